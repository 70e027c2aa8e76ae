/*
 * Contract for serializable objects identified by a boxed Long id, which may therefore be null
 * before it is assigned.
 */
package com.example.hssuper.entity;

import java.io.Serializable;

/**
 * 领域对象
 */
public interface Domain extends Serializable {
    public Long getId();

    public void setId(Long id);
}

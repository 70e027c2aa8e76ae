/*
 * Declares an empty class with no fields or methods.
 */
package com.example.hssuper.entity;

public class TestOrder {

}

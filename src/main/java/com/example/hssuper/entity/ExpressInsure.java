/*
 * Insurance rate entry for express shipments: a type name, a ratio, and a low and a max price,
 * plus whatever BaseEntity adds.
 */
package com.example.hssuper.entity;

import java.math.BigDecimal;

public class ExpressInsure extends BaseEntity {

    private String typeName;
    /**
     * BigDecimal keeps ratio and prices exact, and no rounding, range or low-below-max check
     * happens here.
     */
    private BigDecimal ratio;
    private BigDecimal lowPrice;
    private BigDecimal maxPrice;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public BigDecimal getRatio() {
        return ratio;
    }

    public void setRatio(BigDecimal ratio) {
        this.ratio = ratio;
    }

    public BigDecimal getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(BigDecimal lowPrice) {
        this.lowPrice = lowPrice;
    }

    public BigDecimal getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(BigDecimal maxPrice) {
        this.maxPrice = maxPrice;
    }

}

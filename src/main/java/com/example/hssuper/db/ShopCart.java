/*
 * Plain holder for one cart line: a product id, how many of it, and the store type it belongs to.
 */
package com.example.hssuper.db;

/**
 *
 * 购物车数据库
 */
public class ShopCart {
   private Long productId;
   /**
    * Primitive int, so an unset quantity reads as 0 rather than null, unlike the two Long ids.
    */
   private int quantity;
   private Long storeTypeId;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Long getStoreTypeId() {
        return storeTypeId;
    }

    public void setStoreTypeId(Long storeTypeId) {
        this.storeTypeId = storeTypeId;
    }

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }
}

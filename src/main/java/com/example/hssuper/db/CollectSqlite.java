/*
 * Stores one local record pairing an item id with a shop id, which LitePal persists as a table
 * row.
 */
package com.example.hssuper.db;

import org.litepal.crud.DataSupport;

/**
 * Extending DataSupport gives each instance LitePal's save and query methods, and both ids are
 * boxed Long, so either may be null.
 */
public class CollectSqlite extends DataSupport {
    private Long commondityId;//物品id
    private Long shopTypeId;//商店id

    public Long getCommondityId() {
        return commondityId;
    }

    public void setCommondityId(Long commondityId) {
        this.commondityId = commondityId;
    }

    public Long getShopTypeId() {
        return shopTypeId;
    }

    public void setShopTypeId(Long shopTypeId) {
        this.shopTypeId = shopTypeId;
    }
}

/*
 * Bundles everything one promotional screen response carries: lists of advertisements, web
 * activities, limit-buy, sell-well and special-price product views, plus a complaint phone string
 * and a store-entry URL. It holds no logic. Each setter stores the given reference and each getter
 * returns that same reference, so lists are shared with the caller and not copied. Any field never
 * set reads as null.
 */
package com.example.hssuper.entity;

import java.util.List;

public class ActivityView {

    private String complaintCall;
    /**
     * Any of these lists may be null when the sender left it out, so callers iterating one must
     * check it first.
     */
    private List<AdvertiseView> advertiseList;
    private List<ActivityWebView> activityWebList;
    /**
     * Elements are ProductLimitBuyView entries, each carrying its own per-product purchase limit
     * in limitNumb.
     */
    private List<ProductLimitBuyView> productLimitBuyList;
    private List<ProductSellWellView> productSellWellList;
    /**
     * Elements carry a stopTime alongside the product view, and nothing here filters out entries
     * by that time.
     */
    private List<ProductSpecPriceView> productSpecPriceList;
    private String storeEnterUrl;

    public String getComplaintCall() {
        return complaintCall;
    }

    public void setComplaintCall(String complaintCall) {
        this.complaintCall = complaintCall;
    }

    public List<AdvertiseView> getAdvertiseList() {
        return advertiseList;
    }

    public void setAdvertiseList(List<AdvertiseView> advertiseList) {
        this.advertiseList = advertiseList;
    }

    public List<ActivityWebView> getActivityWebList() {
        return activityWebList;
    }

    public void setActivityWebList(List<ActivityWebView> activityWebList) {
        this.activityWebList = activityWebList;
    }

    public List<ProductLimitBuyView> getProductLimitBuyList() {
        return productLimitBuyList;
    }

    public void setProductLimitBuyList(List<ProductLimitBuyView> productLimitBuyList) {
        this.productLimitBuyList = productLimitBuyList;
    }

    public List<ProductSellWellView> getProductSellWellList() {
        return productSellWellList;
    }

    public void setProductSellWellList(List<ProductSellWellView> productSellWellList) {
        this.productSellWellList = productSellWellList;
    }

    public List<ProductSpecPriceView> getProductSpecPriceList() {
        return productSpecPriceList;
    }

    public void setProductSpecPriceList(List<ProductSpecPriceView> productSpecPriceList) {
        this.productSpecPriceList = productSpecPriceList;
    }

    public String getStoreEnterUrl() {
        return storeEnterUrl;
    }

    public void setStoreEnterUrl(String storeEnterUrl) {
        this.storeEnterUrl = storeEnterUrl;
    }
}

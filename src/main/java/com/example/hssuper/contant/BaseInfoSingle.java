/*
 * Keeps the app-wide state of the chosen community in one eagerly built instance, reached by every
 * caller through getInstance. clear() resets the community, store list, store map and today's list
 * together when the community is switched.
 */
package com.example.hssuper.contant;

import java.util.ArrayList;
import java.util.HashMap;

import com.example.hssuper.entity.CommunityView;
import com.example.hssuper.entity.ProductSpecPriceView;
import com.example.hssuper.entity.StoreView;

/**
 * 当前小区及其店铺、首页特价、投诉电话
 */
public class BaseInfoSingle {

	/**
	 * Created at class load, so getInstance never returns null.
	 */
	private static BaseInfoSingle instance = new BaseInfoSingle();

	private CommunityView community;

	private ArrayList<StoreView> storeList = new ArrayList<StoreView>();

	/** storeTypeId -> 店铺 */
	private HashMap<Long, StoreView> hashStore;

	/**
	 * This list has no setter, so the same object lasts for the instance's life and is filled
	 * through getListToday.
	 */
	private ArrayList<ProductSpecPriceView> listToday = new ArrayList<ProductSpecPriceView>();

	private String complaintCall;

	public static BaseInfoSingle getInstance() {
		return instance;
	}

	public CommunityView getCommunity() {
		return community;
	}

	public void setCommunity(CommunityView community) {
		this.community = community;
	}

	public ArrayList<StoreView> getStoreList() {
		return storeList;
	}

	public void setStoreList(ArrayList<StoreView> storeList) {
		this.storeList = storeList;
	}

	public HashMap<Long, StoreView> getHashStore() {
		return hashStore;
	}

	public void setHashStore(HashMap<Long, StoreView> hashStore) {
		this.hashStore = hashStore;
	}

	public ArrayList<ProductSpecPriceView> getListToday() {
		return listToday;
	}

	public String getComplaintCall() {
		return complaintCall;
	}

	public void setComplaintCall(String complaintCall) {
		this.complaintCall = complaintCall;
	}

	/** 切换小区时清除小区和店铺；小区留一个空的（首页据此显示“点击此处选择小区”） */
	public void clear() {
		community = new CommunityView();
		// A new list replaces the old one instead of clearing it, so a list fetched earlier by
		// getStoreList keeps its old stores.
		storeList = new ArrayList<StoreView>();
		// The map is null before setHashStore and again after this, so readers of getHashStore
		// must check for null before a lookup.
		hashStore = null;
		// Cleared in place, unlike storeList, so anyone holding the list from getListToday sees it
		// empty.
		listToday.clear();
	}
}

/*
 * Builds the full address of each server endpoint by appending a fixed path segment to one base
 * address read from the saved settings. The base is read once, when this class is first loaded,
 * and every constant below is computed from it at that moment. A later SpGetSet.setHsUrl call
 * therefore changes none of them until the process starts again.
 */
package com.example.hssuper.contant;

/**
 * 接口地址，由设置中的服务器地址拼成
 */
public class HttpUrl {

	/**
	 * SpGetSet opens its preferences through LitePalApplication's context, so this class must not
	 * be loaded before that context is set up.
	 */
	public static final String HOST = SpGetSet.getHsUrl();

	/**
	 * Each value is the base followed by a slash and the segment, so a base of B yields B +
	 * "/ActivityProduct". A base that already ends in a slash gives a double slash.
	 */
	public static final String ActivityProduct = HOST + "/ActivityProduct";
	public static final String AddComment = HOST + "/AddComment";
	public static final String CancelOrders = HOST + "/CancelOrders";
	public static final String ChangeLaundryRECOrder = HOST + "/ChangeLaundryRECOrder";
	public static final String ChangeMessageStatus = HOST + "/ChangeMessageStatus";
	public static final String ChangePswd = HOST + "/ChangePswd";
	public static final String CommentOrder = HOST + "/CommentOrder";
	public static final String ExParcelType = HOST + "/ExParcelType";
	public static final String ExpressMoneyPay = HOST + "/ExpressMoneyPay";
	public static final String ForgetPswd = HOST + "/ForgetPswd";
	public static final String GetChit = HOST + "/GetChit";
	public static final String GetCityArea = HOST + "/GetCityArea";
	public static final String GetCollectInfo = HOST + "/GetCollectInfo";
	public static final String GetCommentList = HOST + "/GetCommentList";
	public static final String GetCommunity = HOST + "/GetCommunity";
	public static final String GetExpressOrderDetail = HOST + "/GetExpressOrderDetail";
	public static final String GetExpressOrders = HOST + "/GetExpressOrders";
	public static final String GetExpressPayInfo = HOST + "/GetExpressPayInfo";
	public static final String GetFirmorderInfo = HOST + "/GetFirmorderInfo";
	public static final String GetFirstClassify = HOST + "/GetFirstClassify";
	public static final String GetInvitation = HOST + "/GetInvitation";
	public static final String GetLaundryOrders = HOST + "/GetLaundryOrders";
	public static final String GetMessageList = HOST + "/GetMessageList";
	public static final String GetNewsDetail = HOST + "/GetNewsDetail";
	public static final String GetNewsList = HOST + "/GetNewsList";
	public static final String GetOrderDetail = HOST + "/GetOrderDetail";
	public static final String GetOrders = HOST + "/GetOrders";
	public static final String GetPayStr = HOST + "/GetPayStr";
	public static final String GetProvince = HOST + "/GetProvince";
	public static final String GetShopCart = HOST + "/GetShopCart";
	public static final String GetSigninInfo = HOST + "/GetSigninInfo";
	public static final String GetStairAllCommondity = HOST + "/GetStairAllCommondity";
	public static final String GetUserChit = HOST + "/GetUserChit";
	public static final String GetVersion = HOST + "/GetVersion";
	/**
	 * Segments are sent in the exact case written here, such as the all-capital LOGIN and the
	 * lower-case start of confirmOrder and getProductForId below. Renaming a constant leaves its
	 * path unchanged, but editing the string changes the address.
	 */
	public static final String LOGIN = HOST + "/LOGIN";
	public static final String MainAdvertise = HOST + "/MainAdvertise";
	public static final String NearbyCommunity = HOST + "/NearbyCommunity";
	public static final String NearbyShopInfo = HOST + "/NearbyShopInfo";
	public static final String Register = HOST + "/Register";
	public static final String SearchCommondity = HOST + "/SearchCommondity";
	public static final String ShopCommodityType = HOST + "/ShopCommodityType";
	public static final String Signin = HOST + "/Signin";
	public static final String SubmitExpress = HOST + "/SubmitExpress";
	public static final String SubmitInvitation = HOST + "/SubmitInvitation";
	public static final String SubmitLaundryOrder = HOST + "/SubmitLaundryOrder";
	public static final String SubmitOpinion = HOST + "/SubmitOpinion";
	public static final String SubmitOrder = HOST + "/SubmitOrder";
	public static final String TodayProduct = HOST + "/TodayProduct";
	public static final String UpUserInfo = HOST + "/UpUserInfo";
	public static final String VerifyPhone = HOST + "/VerifyPhone";
	public static final String confirmOrder = HOST + "/confirmOrder";
	public static final String getProductForId = HOST + "/getProductForId";
}

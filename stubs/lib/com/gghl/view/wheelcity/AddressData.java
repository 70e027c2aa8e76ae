/**
 * Stand-in for the wheel picker's AddressData (com.gghl.view.wheelcity): a small set of
 * provinces, their cities and the cities' counties. CITIES[p], C_ID[p] (city codes) and
 * COUNTIES[p] run in parallel for province p; every level has at least two entries.
 */
package com.gghl.view.wheelcity;

public class AddressData {

	public static final String[] PROVINCES = { "四川", "广东", "浙江" };

	public static final String[][] CITIES = {
			{ "成都", "绵阳", "自贡" },
			{ "广州", "深圳", "珠海" },
			{ "杭州", "宁波" } };

	/** City codes, the same shape as CITIES. */
	public static final int[][] C_ID = {
			{ 5101, 5107, 5103 },
			{ 4401, 4403, 4404 },
			{ 3301, 3302 } };

	public static final String[][][] COUNTIES = {
			{
					{ "锦江区", "青羊区", "金牛区", "武侯区", "成华区" },
					{ "涪城区", "游仙区", "江油市" },
					{ "自流井区", "贡井区", "大安区" } },
			{
					{ "越秀区", "海珠区", "天河区" },
					{ "罗湖区", "福田区", "南山区" },
					{ "香洲区", "斗门区", "金湾区" } },
			{
					{ "上城区", "拱墅区", "西湖区" },
					{ "海曙区", "江北区", "北仑区" } } };
}

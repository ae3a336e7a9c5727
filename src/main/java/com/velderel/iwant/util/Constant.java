/*
 * Holds the integer codes the app's screens use to tell their activity requests and replies apart.
 * Each request code below has a matching *_SUCCESS code here, for example CHOOSE_PHOTO (122) with
 * CHOOSE_PHOTO_SUCCESS (211).
 */
package com.velderel.iwant.util;

/**
 * Every value in this class is distinct, so a switch on one code can match only one name. A new
 * constant has to keep that rule.
 */
public class Constant {
	/**
	 * Reply codes. None of them is -1 or 0, the values Activity uses for RESULT_OK and
	 * RESULT_CANCELED, so they cannot be mistaken for those results.
	 */
	public static final int CHOOSE_STREET_SUCCESS = 1;
	public static final int CHOOSE_PHOTO_SUCCESS = 211;
	public static final int CHOOSE_MERCHANT_LOCATION_SUCCESS = 231;
	public static final int CHOOSE_COUNTY_SUCCESS = 332;
	public static final int CHOOSE_CITY_SUCCESS = 331;
	public static final int CHOOSE_BUSINESS_TIME_SUCCESS = 431;
	public static final int ADDADDRESSSUCCESS = 421;
	public static final int MODIFYADDRESSSUCCESS = 521;
	public static final int UPLOAD_SHOP_PHOTO_SUCCESS = 531;
	public static final int MODIFYUSERINFOSUCCESS = 711;
	public static final int CHOOSE_MERCHANT_CLASSIFY_SUCCESS = 721;
	public static final int COMMENT_SUCCESS = 821;
	public static final int TAKE_VIDEO_SUCCESS = 713;
	public static final int CHOOSE_GOODS_CLASSIFY_SUCCESS = 715;
	public static final int MODIFYSHOP_SUCCESS = 921;
	public static final int BIND_MOBILE_SUCCESS = 631;
	
	
	//选择相册
	public static final int CHOOSE_PHOTO = 122;
	//添加地址
	public static final int ADDADDRESS = 124;
	//修改地址
	public static final int MODIFYADDRESS = 125;
	//发布新的商圈的时候选择商圈类型；
	public static final int CHOOSE_MERCHANT_CLASSIFY = 127;
	//对商家进行评论
	public static final int COMMENT = 128;
	//监听是否登录；
	public static final int GOTOLOGIN = 116;
	//修改我的信息
	public static final int MODIFYUSERINFO = 117;
	//添加新的地址 or 修改提交订单时候的地址；
	public static final int POSTFORADDADDRESS = 126;
	//监听是否退出登录
	public static final int LOGINOUT = 811;
	//设置界面的跳转；
	public static final int SETTING = 118;
	//修改商铺信息的值；
	public static final int MODIFYSHOP = 129;
	//选择街道
	public static final int CHOOSE_STREET = 110;
	//登录成功
	public static final int LOGINSUCCESS =611;
	//类似选择区域的页面；
	public static final int CHOOSE_MERCHANT_LOCATION = 132;
	//选择城市的监听值
	public static final int CHOOSE_CITY = 133;
	//选择县城的监听值
	public static final int CHOOSE_COUNTY = 233;
	//选择营业时间的监听值
	public static final int CHOOSE_BUSINESS_TIME = 134;
	//上传商家照片的监听值
	public static final int UPLOAD_SHOP_PHOTO = 135;
	//我的专区绑定手机号码
	public static final int BIND_MOBILE = 136;
	//录制视频的请求码
	public static final int TAKE_VIDEO = 137;
	//选择商品分类的请求码
	public static final int CHOOSE_GOODS_CLASSIFY = 714;
	
	
	
}

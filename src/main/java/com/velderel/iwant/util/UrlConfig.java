/*
 * Holds the absolute HTTP address of every server endpoint the app calls, as string constants
 * built from one host-and-port prefix. Most endpoints sit under /index.php/api5/woyao/. Account
 * actions use member1, the static pages use apps, and payments use apipays roots. Nothing here
 * sends a request: callers read a constant and send their own request to it. Every field is a
 * static final String built only from literals and other such constants, so Java inlines the
 * values into each class that reads them, and a change to IP takes effect only after those classes
 * are recompiled.
 */
package com.velderel.iwant.util;

/**
 * Has no state and no methods of its own, so it is used only through its static fields; nothing
 * stops instantiation, because it keeps the implicit public constructor.
 */
public class UrlConfig {

	/**
	 * Scheme, host and port shared by every URL below except APKURL. It has no trailing slash, so
	 * each appended path must start with '/'. Changing it moves all endpoints at once.
	 */
	public static final String IP = "http://203.0.113.10:8080";

	/**
	 * Register, password reset and login each pair a subs path with a captcha path under the same
	 * member1 controller, so the captcha URL for a flow differs only in its last segment.
	 */
	public static final String REGISTER = IP + "/index.php/member1/register/subs";// 注册

	public static final String REGISTERCHECKCODE = IP + "/index.php/member1/register/captcha";// 获取注册验证码

	public static final String LOGIN = IP + "/index.php/member1/login/subs";// 登录

	/**
	 * The third-party login actions share the member1/login controller with LOGIN, and the CAPTCHA
	 * below belongs to that controller, not to register or reset.
	 */
	public static final String OTHERS = IP + "/index.php/member1/login/others";// 第三方登录

	public static final String BINDS = IP + "/index.php/member1/login/binds";// 绑定第三方帐号

	public static final String CAPTCHA = IP + "/index.php/member1/login/captcha";// 获取绑定第三方帐号验证码

	public static final String FORGETPWD = IP + "/index.php/member1/reset/subs";// 忘记密码

	public static final String FORGETPWDCHECKCODE = IP + "/index.php/member1/reset/captcha";// 获取忘记密码验证码

	/**
	 * The three pages under apps/ are page addresses rather than api5 actions; ABOUT_US_H5 and
	 * GET_ABOUT_US point at different controllers.
	 */
	public static final String USER_AGREEMENT_H5 = IP + "/index.php/apps/agree/index";// 服务协议

	public static final String ABOUT_US_H5_USE_EXPLAIN = IP + "/index.php/apps/agree/index_coupon";// 使用说明

	public static final String ABOUT_US_H5 = IP + "/index.php/apps/about/index";// 关于我们

	/**
	 * From here the api5/woyao actions are grouped by feature: profile, collections, own posts and
	 * replies, then posting and comments.
	 */
	public static final String GET_PERSONAL_DETAIL = IP + "/index.php/api5/woyao/get_user_info";// 我要个人详情

	public static final String MODIFY_PERSONAL_DETAIL = IP + "/index.php/api5/woyao/change_user_info";// 我要修改个人详情

	public static final String UPLOAD_IMG = IP + "/index.php/api5/woyao/upload_img";// 上传图片

	public static final String COLLECT_POST = IP + "/index.php/api5/woyao/add_posts_collect";// 收藏帖子

   public static final String MY_COLLECT = IP + "/index.php/api5/woyao/member_collect_my";// 我的收藏列表

	public static final String DEL_COLLECT = IP + "/index.php/api5/woyao/del_posts_collect";// 删除收藏的帖子

	public static final String MY_POST_THEME = IP + "/index.php/api5/woyao/member_posts_my";// 我的主题列表

	public static final String DEL_MY_POSTS = IP + "/index.php/api5/woyao/del_my_posts";// 删除主题列表中的帖子

	public static final String MY_POST_REPLY = IP + "/index.php/api5/woyao/member_posts_reply_my";// 我的回复列表

	public static final String REPLY_ME = IP + "/index.php/api5/woyao/member_comment_my";// 回复我的列表

	public static final String PRAISE_ME = IP + "/index.php/api5/woyao/member_praise_my";// 赞我的列表

	/**
	 * VERSION_CHECK and SHARE resolve to the identical URL, so both read the same site_set
	 * response; editing one path without the other makes them diverge.
	 */
	public static final String VERSION_CHECK = IP + "/index.php/api5/woyao/site_set";// 版本检测接口
    
    public static final String TONGCHENGBA = IP + "/index.php/api5/woyao/posts_city_bar";// 同城吧
    
    public static final String HOMEADV = IP + "/index.php/api5/woyao/index_adv";// 首页广告位
    
    public static final String PRAISE = IP + "/index.php/api5/woyao/praise_act";// 点赞帖子
    
    public static final String PUBLISH_POST = IP + "/index.php/api5/woyao/add_posts";// 发布帖子
    
    public static final String PUBLISH_POST_COMMENT = IP + "/index.php/api5/woyao/add_posts_comment";// 发布帖子评论
    
    public static final String DEL_POSTS_COMMENT = IP + "/index.php/api5/woyao/del_posts_comment";// 删除帖子评论
    
    public static final String POST_COMMENT_LIST= IP + "/index.php/api5/woyao/get_posts_comment";// 帖子评论列表
    
    public static final String POST_DETAIL= IP + "/index.php/api5/woyao/get_posts_info";// 帖子详情
    
    public static final String POST_CLASSIFY= IP + "/index.php/api5/woyao/get_forum_classify";// 帖子分类
    
    public static final String CITY_LIST= IP + "/index.php/api5/woyao/city_region_all";// 帖子发布城市列表
    
    public static final String CITY= IP + "/index.php/api5/woyao/city_region_android";// 定位城市接口
    
    /* index_shops模块 请求路径 */
    public static final String SHOP_CLASSIFY= IP + "/index.php/api5/woyao/get_wyshops_classify";// 本地商家分类
    
    public static final String HOTCITY= IP + "/index.php/api5/woyao/hot_city";// 热门城市接口
    
    public static final String GET_SHOPS_LISTS= IP + "/index.php/api5/woyao/get_shops_lists";// 本地商家列表接口
    
    public static final String MERCHANT_DETAIL= IP + "/index.php/api5/woyao/get_shops_info";// 商家详情接口
    
    public static final String GET_GOODS_INFO= IP + "/index.php/api5/woyao/get_goods_info";// 商品/原创技能详情接口
    
    public static final String GET_SHOPS_INFO_POSTS= IP + "/index.php/api5/woyao/get_shops_info_posts";// 商家主题帖接口
    
    public static final String GET_SHOPS_INFO_GOODS= IP + "/index.php/api5/woyao/get_shops_info_goods";//  商品/原创技能列表接口
    
    /**
     * Payment addresses leave api5 entirely. Each paid feature has its own apipays root with an
     * alipay and a weixin variant, both ending in /pay, so a new payment type needs a new root
     * rather than a new woyao action.
     */
    public static final String MERCHANT_ALIPAY= IP + "/index.php/apipays/alipay/pay";//  帖子置顶支付宝支付接口
    
    public static final String MERCHANT_WECHANT_PAY= IP + "/index.php/apipays/weixin/pay";//  帖子置顶微信支付接口
    
    public static final String DISCOUNT_ALIPAY_PAY= IP + "/index.php/apipays_package/alipay/pay";//  打包支付宝支付接口
    
    public static final String DISCOUNT_WECHANT_PAY= IP + "/index.php/apipays_package/weixin/pay";//  打包微信支付接口
    
    public static final String EREDAR_WECHANT_PAY= IP + "/index.php/apipays_skill/weixin/pay";//  达人打赏微信支付接口
    
    public static final String EREDAR_ALIPAY= IP + "/index.php/apipays_skill/alipay/pay";//  达人打赏支付宝支付接口
    
    /**
     * Following is split by target: FOLLOWED and UNFOLLOW handle shops, while the _user pair below
     * handles users, so a caller must pick the pair that matches what is being followed.
     */
    public static final String FOLLOWED= IP + "/index.php/api5/woyao/followed";//  关注/收藏商家接口
    
    public static final String UNFOLLOW= IP + "/index.php/api5/woyao/unfollow";//  取消关注/收藏商家接口
    
    public static final String UNFOLLOW_USER= IP + "/index.php/api5/woyao/unfollow_user";//  取消关注/收藏用户接口
    
    public static final String FOLLOWED_USER= IP + "/index.php/api5/woyao/followed_user";//  关注/收藏用户接口
    
    public static final String GET_HOME_INFO= IP + "/index.php/api5/woyao/get_home_info";//  获取我的个人中心接口
    
    public static final String GET_HOME_FANS= IP + "/index.php/api5/woyao/get_home_fans";//  获取我的粉丝接口
    
    public static final String GET_MY_ATTENTION= IP + "/index.php/api5/woyao/get_my_attention";//  获取我的关注接口
    
    public static final String SHOP_INFO= IP + "/index.php/api5/woyao/get_my_shops_info";//  获取我的商家信息接口
    
    public static final String ID_RENZHENG= IP + "/index.php/api5/woyao/change_master_info";//  实名认证接口
    
    /**
     * This password change goes through api5 and is separate from FORGETPWD, which uses
     * member1/reset.
     */
    public static final String RESET_PWD= IP + "/index.php/api5/woyao/change_password";//  修改密码
    
    
    
    /**
     * Unlike every other field, this is a bare path with no IP prefix, so a caller must join it to
     * a host itself before loading it.
     */
    public static final String APKURL = "/Phpqrcode/invite_code.png";


	public static final String SHOP_PHOTO_COVER = IP + "/index.php/api5/woyao/set_shops_thumb";//  商家相册的设置封面接口

	public static final String GET_SHOP_PHOTO = IP + "/index.php/api5/woyao/get_my_shops_photos";//  商家相册的获取接口

	public static final String UPLOAD_SHOP_PHOTO = IP + "/index.php/api5/woyao/add_my_shops_photos";//  商家相册的上传接口

	public static final String EDIT_SHOP = IP + "/index.php/api5/woyao/save_my_shops";//  保存商家信息接口

	public static final String DEL_SHOP_PHOTO = IP + "/index.php/api5/woyao/del_my_shops_photos";//  商家相册的删除接口

	public static final String GET_COUNTY_BY_AREAID = IP + "/index.php/api5/woyao/get_county_by_areaid";//  查询县

	public static final String GET_AREA_ID = IP + "/index.php/api5/woyao/get_area_id";//  查询areaId

	public static final String GET_BROWSING_LOG = IP + "/index.php/api5/woyao/get_browsing_log";//  获取我的足迹接口


	public static final String GET_SEARCH_LOG = IP + "/index.php/api5/woyao/get_search_log";//  获取我的搜索记录接口

	public static final String CLEAR_SEARCH_LOG = IP + "/index.php/api5/woyao/clear_search_log";//  清除我的搜索记录接口

	public static final String SEARCH_CENTER = IP + "/index.php/api5/woyao/search_center";//  搜索接口中心

	public static final String SHOPS_NOTICE_ACT = IP + "/index.php/api5/woyao/shops_server_act";//  商家服务动态列表

	public static final String SYSTEM_NOTICE = IP + "/index.php/api5/woyao/system_msg";//  系统消息列表

	public static final String ABOUTME_NUM = IP + "/index.php/api5/woyao/about_nums";//  与我相关的数量

	public static final String SHARE = IP + "/index.php/api5/woyao/site_set";//  分享

	public static final String GOODS_CLASSIFY_ACT = IP + "/index.php/api5/woyao/goods_classify_act";//  商品分类

	public static final String GOODS_CLASSIFY_ADD = IP + "/index.php/api5/woyao/goods_classify_add";//  添加自定义分类接口


	/**
	 * Goods use separate add and edit actions, whereas shop info has the single save_my_shops
	 * action in EDIT_SHOP.
	 */
	public static final String ADD_NEW_GOODS = IP + "/index.php/api5/woyao/add_new_goods";//  添加新商品

	public static final String EDIT_NEW_GOODS = IP + "/index.php/api5/woyao/edit_new_goods";//  编辑商品

	public static final String GET_MY_GOODS = IP + "/index.php/api5/woyao/get_my_goods";//  我的商品服务列表

	public static final String DEL_NEW_GOODS = IP + "/index.php/api5/woyao/del_new_goods";//  删除商品服务

	public static final String GET_SKILL_LIST = IP + "/index.php/api5/woyao/get_skill_list";//  获取技能列表

	public static final String SAVE_MEMBER_HOME = IP + "/index.php/api5/woyao/save_member_home";//  设置技能

	public static final String SET_SECURITY = IP + "/index.php/api5/woyao/set_security";//  安全设置

	public static final String GET_ABOUT_US = IP + "/index.php/api5/woyao/get_about_us";//  关于我们

	public static final String SAVE_MEMBER_POINT = IP + "/index.php/api5/woyao/save_member_point";//  设置地区

	public static final String GET_MEMBER_DISTRICT = IP + "/index.php/api5/woyao/get_member_district";  // 获取地区

	/**
	 * GET_WYSHOPS_FANS targets a shop's followers, as distinct from GET_HOME_FANS for a user's own
	 * fans, so callers pick by whose followers are being shown.
	 */
	public static final String CITY_SKILL_PEOPLE = IP + "/index.php/api5/woyao/city_skill_people";  // 同城技能人

	public static final String GET_WYSHOPS_FANS = IP + "/index.php/api5/woyao/get_wyshops_fans";  // 获取商家粉丝

	public static final String GET_NOTICE_LIST = IP + "/index.php/api5/woyao/get_notice_list";  // 通知列表

	public static final String ADD_NOTES = IP + "/index.php/api5/woyao/add_notes";  // 添加记录

}

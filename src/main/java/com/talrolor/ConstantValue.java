/*
 * Holds the shared constants the rest of the app reads: a text encoding name, string names for
 * broadcast events, integer request codes, and the server address with the endpoint paths. Nothing
 * here runs logic. The nested classes only group static fields, so callers reach them by qualified
 * names such as ConstantValue.URL.PATTERN_PAY. Each endpoint path in URL carries three annotations
 * from com.core.annotation that give its parameter names and access flags, so any code reading
 * those annotations gets the path and its call settings from one field. There is no state beyond
 * these fields and no call order to respect.
 */
package com.talrolor;

import com.core.annotation.AccessParameterNames;
import com.core.annotation.AccessSettings;
import com.core.annotation.MappingLocalJson;

/**
 * Acts only as a namespace: every member is static, so nothing here needs an instance, and the
 * nested classes can be used without one.
 */
public class ConstantValue {
	/**
	 * Unlike the other values in this class, this one is not final, so any code can reassign it,
	 * and every later reader then sees the new value. Because it is not a compile-time constant,
	 * other classes read it at run time instead of having it copied in when they are compiled.
	 */
	public static String ENCODING = "UTF-8";

	/**
	 * Every value here is a static final String initialised from a literal, which makes it a
	 * compile-time constant that javac copies into each class using it. After changing a value,
	 * recompile every user, or old class files keep the previous string. Sender and receiver must
	 * use the same constant. Watch the near-identical values "deleSuccess" and "deleteSuccess":
	 * they are different strings, so swapping NAME_POST_DELETE for NAME_DELETE_VOUCHER produces
	 * the other event name.
	 */
	public static class BroadCastNames {
		/** get unread message count */
		public static final String NAME_UNREAD_MSG = "unread_msg_count";
		/** LOCATION COMMING */
		public static final String NAME_LOCATION_COMMING = "locationComming";
		/** DISCOUNT */
		public static final String NAME_GET_DISCOUNT = "getdiscount";

		/**
		 * QRCODE SUCCESS */
		public static final String NAME_QRCODE_SUCCESS = "qrcodesuccess";

		/** CHANGE THE LIST */
		public static final String NAME_CHANGE_ATTENTION = "changeSuccess";
		/** delete successed */
		public static final String NAME_POST_DELETE = "deleSuccess";
		/** delete the voucher */
		public static final String NAME_DELETE_VOUCHER = "deleteSuccess";

		/**
		 * String equality in Java is case-sensitive. Values written all lowercase with no
		 * separator, such as "releasediscount", "getdiscount" and "qrcodesuccess", must therefore
		 * be matched exactly as written, just like the camel-case ones such as "locationComming".
		 */
		public static final String NAME_RELEASE_DISCOUNT = "releasediscount";
		/**
		 * Each value must stay unique within this class or two events become indistinguishable.
		 * Five of them end in "Success": "changeSuccess", "deleSuccess", "deleteSuccess",
		 * "bindSuccess" and "skillSuccess". A new name ending that way needs checking against all
		 * five.
		 */
		public static final String NAME_BIND_MOBILE = "bindSuccess";
		/**
		 * The last of the event names. A new entry added below it follows the same rules: static
		 * final, a unique literal value, and the same constant used on both the sending and
		 * receiving side.
		 */
		public static final String NAME_CHANGE_SKILL = "skillSuccess";

	}

	/**
	 * Four static final int constants with the distinct, consecutive values 123 through 126. Being
	 * compile-time constants, they can serve as case labels in a switch. Java rejects duplicate
	 * case labels, so two equal codes would fail to compile in any switch that tests both. Like
	 * the broadcast names, they are copied into using classes at compile time.
	 */
	public static class RequestCode {
		public static final int REQUEST_CODE_CAMERA = 123;
		public static final int REQUEST_CODE_PUBLISH = 124;
		public static final int REQUEST_CODE_LOCATION = 125;
		/**
		 * Ends the run at 126. Any new code needs a value not already used here, for example 127,
		 * so that code comparing a returned code against these four can still tell every caller
		 * apart.
		 */
		public static final int REQUEST_CODE_OPENSHOP = 126;
	}

	/**
	 * BASE_URL has no trailing slash and every PATTERN_ path starts with "/", so plain
	 * concatenation such as BASE_URL + PATTERN_GET_VERSION yields exactly one slash between host
	 * and path. Every entry uses accessMethod = 2, and every MappingLocalJson has useLocalData =
	 * false and an empty value. On every entry except PATTERN_GET_CODE, mandatoryRefresh and
	 * persistence are set opposite to each other; PATTERN_GET_CODE has both false. Some paths
	 * appear under two names with their own annotations. "followed_user" and "unfollow_user" each
	 * back two fields whose hasDialog differs, and "get_shops_info_posts" backs both
	 * PATTERN_MERCHANT_POST and PATTERN_SHOP_POSTS. Editing one twin's annotations leaves the
	 * other unchanged. The api1 entries at the end reuse endpoint names from api5 with different
	 * parameters and flags; for example, PATTERN_API1_MYFANS lists no pagesize or pageindex, while
	 * PATTERN_MYFANS does.
	 */
	public static class URL {

		/**
		 * 服务器地址
		 */
		public static final String BASE_URL = "http://203.0.113.10:8080";

		/** 点赞 */
		@AccessParameterNames({ "uid", "token", "pid", "fuid", "type", "fid",
				"act" })
		@AccessSettings(accessMethod = 2, hasDialog = true, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_PRAISE = "/index.php/api5/woyao/praise_act";

		/** 去付款 */
		@AccessParameterNames({ "uid", "token", "recom_mobile", "linkname",
				"linktell", "address" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_PAY = "/index.php/api5/alipay/pay";

		/** 微信支付 */
		@AccessParameterNames({ "uid", "token", "recom_mobile", "linkname",
				"linktell", "address" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_WEIXIN = "/index.php/api5/weixin/pay";

		/** 二次付款 */
		@AccessParameterNames({ "uid", "token", "paid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_BUY_DISCOUNT = "/index.php/apipays_package/alipay/pay";

		/** 取优惠券数量 */
		@AccessParameterNames({ "uid", "token" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_DISCOUNT_COUNT = "/index.php/api5/woyao/get_rest_packnums";

		/** 取优惠券列表 */
		@AccessParameterNames({ "uid", "token" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_BUY_DISCOUNT_LIST = "/index.php/api5/woyao/get_package_list";

		/** 删除优惠卡 */
		@AccessParameterNames({ "uid", "token", "cpid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_DELETE_VOUCHER = "/index.php/api5/woyao/coupon_del";

		/** 领取优惠券 */
		@AccessParameterNames({ "uid", "token", "cpid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_DISCOUNT_GET = "/index.php/api5/woyao/receive_coupon";

		/** 同城达人 */
		@AccessParameterNames({ "lat", "lon", "uid", "word", "mod_act",
				"token", "pagesize", "pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_EREDAR = "/index.php/api5/woyao/city_skill_people";

		/** 达人 - 关注 */
		@AccessParameterNames({ "uid", "token", "userid" })
		@AccessSettings(accessMethod = 2, hasDialog = true, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_EREDAR_ADD_ATTENTION = "/index.php/api5/woyao/followed_user";

		/** 达人 - 取消关注 */
		@AccessParameterNames({ "uid", "token", "userid" })
		@AccessSettings(accessMethod = 2, hasDialog = true, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_EREDAR_CANCEL_ATTENTION = "/index.php/api5/woyao/unfollow_user";

		/** 商家点单 */
		@AccessParameterNames({ "lat", "lon", "uid", "word", "mod_act",
				"token", "pagesize", "pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MERCHANT = "/index.php/api5/woyao/get_shops_lists";

		/** 商家点单 - 获取我的商家数量、状态 */
		@AccessParameterNames({ "uid", "token" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MY_MERCHANT = "/index.php/api5/woyao/get_my_shops_info";

		/** 商家点单 - 商家 - 关注 */
		@AccessParameterNames({ "uid", "token", "sid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MERCHANT_ADDATTENTION = "/index.php/api5/woyao/followed";

		/** 商家点单 - 商家 - 取消关注 */
		@AccessParameterNames({ "uid", "token", "sid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MERCHANT_CANCELATTENTION = "/index.php/api5/woyao/unfollow";

		/** 商家点单 - 商家 - 信息 */
		@AccessParameterNames({ "uid", "sid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MERCHANT_DETAIL = "/index.php/api5/woyao/get_shops_info";

		/** 商家点单 - 商家 - 商品列表 */
		@AccessParameterNames({ "sid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MERCHANT_GOODS = "/index.php/api5/woyao/get_shops_info_goods";

		/** 商家点单 - 商家 - 帖子列表 */
		@AccessParameterNames({ "uid", "sid", "pagesize", "pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MERCHANT_POST = "/index.php/api5/woyao/get_shops_info_posts";

		/** 商家点单 - 商家 - 点赞记录 */
		@AccessParameterNames({ "fid", "pagesize", "pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_PRIASE_LIST = "/index.php/api5/woyao/forum_praise_user";

		/** 商家点单 - 商家 - 提醒 */
		@AccessParameterNames({ "uid", "token", "act", "server_t", "content" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MERCHANT_NOTICE = "/index.php/api5/woyao/shops_server_act";

		/** 商家点单 - 修改(重设)商家信息 */
		@AccessParameterNames({ "uid", "token", "shops_name", "shops_address",
				"area_name", "county_name", "xpoint", "ypoint", "tellphone",
				"industry_classify" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MERCHANT_RE = "/index.php/api5/woyao/save_shops_act";

		/** 商家点单 - 获取开通红利的用户信息 */
		@AccessParameterNames({ "uid", "token", "type" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_PAY_USER_INFO = "/index.php/api5/woyao/get_pays_info";

		/** 城市 - 城市列表 */
		@AccessParameterNames({ "uid", "county_id", "first_classify",
				"pagesize", "pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = true, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_CITY_TRENDS = "/index.php/api5/woyao/posts_city_bar";

		/** 城市 -favorite 城市列表 删除收藏 */
		@AccessParameterNames({ "uid", "token", "fid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_DELETE_COLLECT = "/index.php/api5/woyao/del_posts_collect";

		/** 城市 -favorite 城市列表 添加收藏 */
		@AccessParameterNames({ "uid", "token", "fid", "fuid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_ADD_COLLECT = "/index.php/api5/woyao/add_posts_collect";

		/** 删除帖子 */
		@AccessParameterNames({ "uid", "token", "fid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_DELETE_POST = "/index.php/api5/woyao/del_my_posts";

		/** 二维码验证 */
		@AccessParameterNames({ "uid", "token", "cpid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_QRCODE_VALIDATION = "/index.php/api5/woyao/read_qrcode_after";

		/** 城市 - 发表 获取社区分类 */
		@AccessParameterNames({})
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_RELEASE_CLASSITY = "/index.php/api5/woyao/get_forum_classify";

		/** 城市 - 发表 发红利 */
		@AccessParameterNames({ "uid", "token", "items_act", "coupon_type", "stime", "etime",
				"coupon_info", "coupon_notice", "amount", "type_money", "min_amount" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_RELEASE_DISCOUNT = "/index.php/api5/woyao/add_coupon";

		/** 商家 - 帖子列表 */
		@AccessParameterNames({ "uid", "sid", "pagesize", "pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_SHOP_POSTS = "/index.php/api5/woyao/get_shops_info_posts";

		/** 我am - 社区 */
		@AccessParameterNames({ "uid", "token", "act", "pagesize", "pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_TRENDS_AND_COLLECT = "/index.php/api5/woyao/member_posts_act";

		/** 我am - 关注 */
		@AccessParameterNames({ "uid", "token", "userid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_ADD_FOLLOW_PRE = "/index.php/api5/woyao/followed_user";

		/** 我am - 取消关注 */
		@AccessParameterNames({ "uid", "token", "userid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_UN_FOLLOW_PRE = "/index.php/api5/woyao/unfollow_user";

		/** 我am - 我的名片 优惠卡列表 */
		@AccessParameterNames({ "uid", "token", "items_act", "coupon_type", "pagesize",
				"pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MY_CARD = "/index.php/api5/woyao/get_my_coupon";

		/** 我am - 我的粉 丝 */
		@AccessParameterNames({ "uid", "token", "act", "type", "pagesize",
				"pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MYFANS = "/index.php/api5/woyao/get_my_attention";

		/** 我am - 个人信息 */
		@AccessParameterNames({ "uid", "token", "tellphone", "skills",
				"skills_profile" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MY_SKILL = "/index.php/api5/woyao/save_member_home";

		/** 我am - 个人信息修改 */
		@AccessParameterNames({ "uid", "token", "nickname", "gender", "ages",
				"avatar", "act", "file:u_thumb" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_CHANGE_PERSINAL_INFO = "/index.php/api5/woyao/change_user_info";

		/** 我am - 绑定手机 */
		@AccessParameterNames({ "uid", "token", "mobile", "captcha" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_BIND_MOBILE = "/index.php/api5/woyao/binds_mobile";

		/** 我am - 我的点单列表 */
		@AccessParameterNames({ "uid", "token", "items_act", "coupon_type", "pagesize",
				"pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_DISCOUNT_LIST = "/index.php/api5/woyao/get_coupon_list";

		/** 我yao点单 - 搜索列表 */
		@AccessParameterNames({ "uid", "lat", "lon", "items_act",
				"coupon_type", "word", "pagesize", "pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_NEARBY_DISCOUNT_LIST = "/index.php/api5/woyao/get_coupons_lists";

		/** 我yao - 上传登陆信息 */
		@AccessParameterNames({ "open_id", "nickname", "avatar", "from",
				"cidtoken" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_LOGIN_INFO_UPLOAD = "/index.php/member1/login/others";

		/** mobile message */
		@AccessParameterNames({ "mobile", "token" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_MOBILE_MESSAGE = "/index.php/member1/captchas/binds";

		/** 获取验证码 */
		@AccessParameterNames({ "mobile" })
		@AccessSettings(accessMethod = 2, hasDialog = true, mandatoryRefresh = false, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_GET_CODE = "/index.php/member1/register/captcha";

		/**
		 * The parameter list is written without braces. Java treats a single value given to an
		 * array-typed annotation element as a one-element array, so this is the same as {
		 * "county_name" }. The same short form is used on the next two entries.
		 */
		@AccessParameterNames("county_name")
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_COUNTRY_ID = "/index.php/api5/woyao/get_county_id";

		/**
		 * Its only parameter name carries a "file:" prefix. Within this class that prefix appears
		 * only here and in "file:u_thumb" on PATTERN_CHANGE_PERSINAL_INFO. The path also skips the
		 * "/woyao" segment that most api5 paths include, so it must be copied exactly as written
		 * rather than built from a shared prefix.
		 */
		@AccessParameterNames("file:files")
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_ERROR = "/index.php/api5/get_android_error";

		/**
		 * The single parameter is named "id", not one of the more specific keys used elsewhere
		 * such as "fid", "cpid" or "sid". A caller must supply the value under exactly this name,
		 * because names are matched as strings.
		 */
		@AccessParameterNames("id")
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_LOCATION_DELETE = "/index.php/api5/woyao/del_point_info";

		/**
		 * The empty braces declare that the endpoint takes no named parameters.
		 * PATTERN_RELEASE_CLASSITY, PATTERN_GET_VERSION and PATTERN_API1_RELEASE_CLASSITY do the
		 * same. Of those four, this entry and PATTERN_RELEASE_CLASSITY set persistence true, while
		 * the other two set mandatoryRefresh true instead.
		 */
		@AccessParameterNames({})
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_LOCATION_RECORD = "/index.php/api5/woyao/get_point_list";

		/**
		 * Uses the same "lat" and "lon" keys as the listing endpoints PATTERN_EREDAR,
		 * PATTERN_MERCHANT and PATTERN_NEARBY_DISCOUNT_LIST. One pair of values can therefore be
		 * supplied under identical names to all of them; renaming a key in one list alone would
		 * make that list differ from the rest.
		 */
		@AccessParameterNames({ "uid", "token", "lat", "lon" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_UPDATE_LOCATION = "/index.php/api5/woyao/save_member_point";

		/**
		 * One of the two entries with an empty parameter list that sets mandatoryRefresh true and
		 * persistence false; the other is PATTERN_API1_RELEASE_CLASSITY. The empty-list entries
		 * with the opposite pairing are PATTERN_RELEASE_CLASSITY and PATTERN_LOCATION_RECORD.
		 */
		@AccessParameterNames({})
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_GET_VERSION = "/index.php/api5/woyao/site_set";

		/**
		 * Lists five names in a fixed order: uid, lat, lon, point_name and county_id. "county_id"
		 * is also a parameter of PATTERN_CITY_TRENDS and PATTERN_CAROUSEL, so the same key name is
		 * shared by these three endpoints. Entries below this one use the same three-annotation
		 * layout as the rest of the class.
		 */
		@AccessParameterNames({ "uid", "lat", "lon", "point_name", "county_id" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_ADD_LOCATION = "/index.php/api5/woyao/add_point_info";

		/** 城市or社区 - 添加评论 */
		@AccessParameterNames({ "uid", "token", "pid", "fuid", "type", "fid",
				"content" })
		@AccessSettings(accessMethod = 2, hasDialog = true, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_INVITATION_COMMENT = "/index.php/api5/woyao/add_posts_comment";

		/** 城市or社区 - 获取评论 */
		@AccessParameterNames({ "uid", "fid" })
		@AccessSettings(accessMethod = 2, hasDialog = true, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_CITY_COMMENT = "/index.php/api5/woyao/get_posts_comment";

		/** 社区消息列表 */
		@AccessParameterNames({ "uid", "token", "pagesize", "pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = true, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_CITY_MESSAGE = "/index.php/api5/woyao/get_forum_news";
		
		/** 获取城市列表 */
		@AccessParameterNames({ "area_id", "sourceof" })
		@AccessSettings(accessMethod = 2, hasDialog = true, mandatoryRefresh = false, persistence = true)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_AREA_LIST = "/index.php/api5/woyao/get_county_by_areaid";

		/** 轮播图 */
		@AccessParameterNames({ "county_id", "type" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_CAROUSEL = "/index.php/api5/woyao/get_carousel";

		/** 我am - 获取个人信息 */
		@AccessParameterNames({ "uid", "token" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_USER_INFO = "/index.php/api5/woyao/get_user_info";

		/** 个人主页 */
		@AccessParameterNames({ "uid", "userid", "pagesize", "pageindex" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_HOME_INFO = "/index.php/api5/woyao/get_home_info";

		/** 帖子详情 */
		@AccessParameterNames({ "uid", "fid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_POST_DETAILS = "/index.php/api5/woyao/get_posts_info";

		/** api1 - 社区分类 */
		@AccessParameterNames({})
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_API1_RELEASE_CLASSITY = "/index.php/api1/woyao/get_forum_classify";

		/** api1 - 我的粉丝 */
		@AccessParameterNames({ "uid", "token", "act", "type" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_API1_MYFANS = "/index.php/api1/woyao/get_my_attention";

		/** api1 - 商家信息 */
		@AccessParameterNames({ "sid" })
		@AccessSettings(accessMethod = 2, hasDialog = false, mandatoryRefresh = true, persistence = false)
		@MappingLocalJson(useLocalData = false, value = "")
		public static final String PATTERN_API1_MERCHANT_DETAIL = "/index.php/api1/woyao/get_shops_info";
	}
}

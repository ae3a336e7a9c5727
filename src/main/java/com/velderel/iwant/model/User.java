/*
 * Serializable user profile in which every scalar, including gender, the flags and all counts, is
 * a string; skills is a list of strings, while skills_arr holds TagModel entries.
 */
package com.velderel.iwant.model;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
	/**
	 * A fixed serialVersionUID lets previously serialized Users still load after fields are added;
	 * the new fields are left null.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String userId;
	/**
	 * 第三方登录名
	 */
	public String u_thumb;
	/**
	 * 性别 0为男 1为女
	 */
	public String gender;
	public String ages;
	/**
	 * 用户名/手机号
	 */
	public String mobile;
	/**
	 * 昵称
	 */
	public String nickname;
	/**
	 * 头像地址
	 */
	public String avatar;
	/**
	 * 是否是手艺人 0不是 1是
	 */
	public String is_open_skills;
	/**
	 * 手艺人认证
	 */
	public List<String> skills;
	public String skills_profile;
	public List<TagModel> skills_arr;

	/**
	 * 商户认证
	 */
	public String is_open_shops;
	/**
	 * 预留图片字段 该字段为逗号分隔的字符串 首个图片(身份证正面照)
	 */
	public String image;
	/**
	 * 介绍
	 */
	public String profile;
	/**
	 * 令牌
	 */
	public String token_app;
	/**
	 * 固定电话
	 */
	public String tellphone;
	/**
	 * QQ帐号
	 */
	public String qq_account;
	/**
	 * 微信帐号
	 */
	public String weixin_account;
	public String passwd;

	/**
	 * All counters are strings, for example "12", so arithmetic or numeric sorting needs parsing
	 * first.
	 */
	public String user_fans_nums;
	public String fans_nums;
	public String aboutme_nums;
	public String posts_nums;
	public String sysinfo_nums;
	public String attention_nums;
	public String focus_nums;
	public String pro_reg_coun;
	public String type_shangjia;
	public String type_geren;
	public String province;
	public String city_id;
	public String county;
}

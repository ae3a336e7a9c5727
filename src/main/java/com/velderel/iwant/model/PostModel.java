/*
 * Serializable post record in which counts and flags such as comment_num, is_hot, is_video and
 * isPraise are all strings and atlas is a list of strings. Its inner Image class does not
 * implement Serializable.
 */
package com.velderel.iwant.model;

import java.io.Serializable;
import java.util.List;

public class PostModel implements Serializable {

	private static final long serialVersionUID = 852946141077663764L;
	public String fid;
	public String title;
	public String video_url;
	public String video_thumb;
	public String content;
	public String nickname;
	public String avatar;
	public String uid;
	public String classify;
	public String share_url;
	public String type_shangjia;
	public String type_geren;
	public String comment_num;
	public String is_hot;
	public String is_video;
	public String isPraise;
	public String isCollect;
	public String like_num;
	public String createtime;
	public List<String> atlas;

	public class Image {
		public String img;
		public String width;
		public String height;
	}
}

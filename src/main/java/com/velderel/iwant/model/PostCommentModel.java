/*
 * Serializable comment record whose counts and flags are strings, with a nested Reply holding
 * content, nickname and time.
 */
package com.velderel.iwant.model;

import java.io.Serializable;

public class PostCommentModel implements Serializable {
	private static final long serialVersionUID = 1828375830854709423L;
	public String fcid;
	public String uid;
	public String nickname;
	public String avatar;
	public String praise_nums;
	public String isPraise;
	public String content;
	public String pid;
	public String fid;
	public String createtime;
	public String isLouzhu;
	public Reply reply;

	/**
	 * Reply declares no serialVersionUID, so Java computes one from the class's shape.
	 */
	public class Reply implements Serializable {
		public String content;
		public String nickname;
		public String createtime;
	}


}

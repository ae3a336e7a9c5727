/*
 * Models a list reply. The outer object carries code, message and the resultCode array. Each
 * ResultCode element describes one post: its author, its text, a list of pictures, an optional
 * video, a share address, counters, and the viewer's praise and collect flags. The @JSONField
 * names map snake-case JSON keys such as is_video or like_num onto the camel-case fields. Only the
 * two counters and the praise and collect flags have setters, so only those values can be changed
 * on an item after it has been parsed. Equality compares every field, and null matches null.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class TrendsList implements Serializable {

	private static final long serialVersionUID = 426892789310889286L;
	private int code;
	private String message;
	@JSONField("resultCode")
	private ArrayList<ResultCode> resultCode;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<ResultCode> getResultCode() {
		return resultCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		TrendsList other = (TrendsList) obj;
		// The lists are compared with ArrayList.equals, so the same posts in a different order
		// make two replies unequal.
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	/**
	 * One post in the resultCode array, nested so that it is serialized together with its outer
	 * reply.
	 */
	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = -1145063565546164611L;
		private int fid;
		private int uid;
		private String nickname;
		private String avatar;
		private String gender;
		private int ages;
		private String content;
		/**
		 * Kept as the text the server sent; no date parsing happens here.
		 */
		private String createtime;
		private ArrayList<String> atlas;
		@JSONField("is_video")
		private int isVideo;
		@JSONField("video_url")
		private String videoUrl;
		@JSONField("video_thumb")
		private String videoThumb;
		@JSONField("share_url")
		private String shareUrl;
		@JSONField("like_num")
		private int likeNum;
		@JSONField("comment_num")
		private int commentNum;
		@JSONField("isPraise")
		private int isPraise;
		@JSONField("isCollect")
		private int isCollect;
		@JSONField("is_open_skills")
		private int isOpenSkills;
		@JSONField("is_open_shops")
		private int isOpenShops;

		public int getFid() {
			return fid;
		}

		public int getUid() {
			return uid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getGender() {
			return gender;
		}

		public int getAges() {
			return ages;
		}

		public String getContent() {
			return content;
		}

		public String getCreatetime() {
			return createtime;
		}

		public ArrayList<String> getAtlas() {
			return atlas;
		}

		public int getIsVideo() {
			return isVideo;
		}

		public String getVideoUrl() {
			return videoUrl;
		}

		public String getVideoThumb() {
			return videoThumb;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public int getLikeNum() {
			return likeNum;
		}

		public void setLikeNum(int likeNum) {
			this.likeNum = likeNum;
		}

		public int getCommentNum() {
			return commentNum;
		}

		public void setCommentNum(int commentNum) {
			this.commentNum = commentNum;
		}

		public int getIsPraise() {
			return isPraise;
		}

		public void setIsPraise(int isPraise) {
			this.isPraise = isPraise;
		}

		public int getIsCollect() {
			return isCollect;
		}

		public void setIsCollect(int isCollect) {
			this.isCollect = isCollect;
		}

		public int getIsOpenSkills() {
			return isOpenSkills;
		}

		public int getIsOpenShops() {
			return isOpenShops;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			// Every field takes part, including the mutable counters and flags, so changing
			// likeNum or isPraise on one copy makes it unequal to a copy parsed fresh from the
			// same reply.
			return fid == other.fid
					&& uid == other.uid
					&& (nickname == null ? other.nickname == null : nickname.equals(other.nickname))
					&& (avatar == null ? other.avatar == null : avatar.equals(other.avatar))
					&& (gender == null ? other.gender == null : gender.equals(other.gender))
					&& ages == other.ages
					&& (content == null ? other.content == null : content.equals(other.content))
					&& (createtime == null ? other.createtime == null : createtime.equals(other.createtime))
					&& (atlas == null ? other.atlas == null : atlas.equals(other.atlas))
					&& isVideo == other.isVideo
					&& (videoUrl == null ? other.videoUrl == null : videoUrl.equals(other.videoUrl))
					&& (videoThumb == null ? other.videoThumb == null : videoThumb.equals(other.videoThumb))
					&& (shareUrl == null ? other.shareUrl == null : shareUrl.equals(other.shareUrl))
					&& likeNum == other.likeNum
					&& commentNum == other.commentNum
					&& isPraise == other.isPraise
					&& isCollect == other.isCollect
					&& isOpenSkills == other.isOpenSkills
					&& isOpenShops == other.isOpenShops;
		}
	}
}

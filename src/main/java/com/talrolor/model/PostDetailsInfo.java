/*
 * Models a post-details response. One resultCode object holds the post id fid and the author's
 * uid, nickname, avatar, gender and age. It also holds the text, a creation time, a list of sized
 * images, a share link, and integer counters and flags. Unlike most models here, likeNum, isPraise
 * and isCollect have setters, so these three can change on the parsed object while everything else
 * stays as received.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class PostDetailsInfo implements Serializable {

	private static final long serialVersionUID = -940710884379925677L;
	private int code;
	private String message;
	@JSONField("resultCode")
	private ResultCode resultCode;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ResultCode getResultCode() {
		return resultCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		PostDetailsInfo other = (PostDetailsInfo) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = 789009743318738526L;
		private int fid;
		private int uid;
		private String nickname;
		private String avatar;
		private String gender;
		private int ages;
		private String content;
		private String createtime;
		/**
		 * Each image is an Atla entry, and the list is compared in order.
		 */
		private ArrayList<Atla> atlas;
		@JSONField("share_url")
		private String shareUrl;
		/**
		 * like_num is the only counter with a setter, and nothing checks that it stays
		 * non-negative.
		 */
		@JSONField("like_num")
		private int likeNum;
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

		public ArrayList<Atla> getAtlas() {
			return atlas;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public int getLikeNum() {
			return likeNum;
		}

		/**
		 * Changing the like count also changes the result of equals against an earlier copy of the
		 * same post.
		 */
		public void setLikeNum(int likeNum) {
			this.likeNum = likeNum;
		}

		public int getIsPraise() {
			return isPraise;
		}

		/**
		 * Nothing ties isPraise to likeNum, so a caller that changes one must adjust the other
		 * itself.
		 */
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

		/**
		 * All fifteen fields take part, including the mutable counter and flags. Two copies of one
		 * post therefore differ once its likes change.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			return fid == other.fid
					&& uid == other.uid
					&& (nickname == null ? other.nickname == null : nickname.equals(other.nickname))
					&& (avatar == null ? other.avatar == null : avatar.equals(other.avatar))
					&& (gender == null ? other.gender == null : gender.equals(other.gender))
					&& ages == other.ages
					&& (content == null ? other.content == null : content.equals(other.content))
					&& (createtime == null ? other.createtime == null : createtime.equals(other.createtime))
					&& (atlas == null ? other.atlas == null : atlas.equals(other.atlas))
					&& (shareUrl == null ? other.shareUrl == null : shareUrl.equals(other.shareUrl))
					&& likeNum == other.likeNum
					&& isPraise == other.isPraise
					&& isCollect == other.isCollect
					&& isOpenSkills == other.isOpenSkills
					&& isOpenShops == other.isOpenShops;
		}

		/**
		 * One image of the post: an img string plus integer width and height, which nothing here
		 * checks against the actual image.
		 */
		public static class Atla implements Serializable {

			private static final long serialVersionUID = -636990039949386421L;
			private String img;
			private int width;
			private int height;

			public String getImg() {
				return img;
			}

			public int getWidth() {
				return width;
			}

			public int getHeight() {
				return height;
			}

			/**
			 * Images are equal only when img, width and height all match, so the same img with
			 * different reported sizes counts as different.
			 */
			@Override
			public boolean equals(Object obj) {
				if (obj == null || getClass() != obj.getClass()) {
					return false;
				}
				Atla other = (Atla) obj;
				return (img == null ? other.img == null : img.equals(other.img))
						&& width == other.width
						&& height == other.height;
			}
		}
	}
}

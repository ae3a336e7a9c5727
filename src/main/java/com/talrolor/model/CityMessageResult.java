/*
 * Serializable model of a JSON reply that holds an int code, a message string and a list of
 * ResultCode entries. Each entry carries string fields (gender, atlas, nickname, avatar, content,
 * f_contents, video_thumb, createtime) and int fields (fid, ages, news_type, is_video). JSONField
 * annotations bind snake_case JSON keys to the camelCase fields. equals on both levels compares
 * field by field, and hashCode is not overridden.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class CityMessageResult implements Serializable {

	private static final long serialVersionUID = -3503289887890516146L;

	/**
	 * The JSON array under the key resultCode is bound here. In equals, a null list and an empty
	 * list count as the same.
	 */
	@JSONField("resultCode")
	private ArrayList<ResultCode> resultCode;
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ArrayList<ResultCode> getResultCode() {
		return resultCode;
	}

	public void setResultCode(ArrayList<ResultCode> resultCode) {
		this.resultCode = resultCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * This is the element type of the resultCode list. The JSONClass annotation names it after
	 * that key.
	 */
	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = -3503289887890516146L;

		private String gender;
		private String atlas;
		private String nickname;
		private String avatar;
		private String content;
		@JSONField("news_type")
		private int newsType;
		private int ages;

		public int getAges() {
			return ages;
		}

		public void setAges(int ages) {
			this.ages = ages;
		}

		@JSONField("video_thumb")
		private String videoThumb;

		public String getVideoThumb() {
			return videoThumb;
		}

		public void setVideoThumb(String videoThumb) {
			this.videoThumb = videoThumb;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		/**
		 * The getter and setter for this field are named getFContents and setFContents, keeping
		 * the leading f.
		 */
		@JSONField("f_contents")
		private String fContents;

		public String getFContents() {
			return fContents;
		}

		public void setFContents(String fContents) {
			this.fContents = fContents;
		}

		public int getNewsType() {
			return newsType;
		}

		public void setNewsType(int newsType) {
			this.newsType = newsType;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		@JSONField("is_video")
		private int isVideo;

		public int getFid() {
			return fid;
		}

		public void setFid(int fid) {
			this.fid = fid;
		}

		private int fid;
		private String createtime;

		public String getCreatetime() {
			return createtime;
		}

		public int getIsVideo() {
			return isVideo;
		}

		public void setIsVideo(int isVideo) {
			this.isVideo = isVideo;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getAtlas() {
			return atlas;
		}

		public void setAtlas(String atlas) {
			this.atlas = atlas;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public ResultCode() {
			super();
		}

		@Override
		public String toString() {
			return "ResultCode [fid=" + fid + ", createtime=" + createtime + ", gender=" + gender + ", atlas=" + atlas + ", nickname=" + nickname + ", isVideo=" + isVideo + ", ages=" + ages + ", videoThumb=" + videoThumb + ", avatar=" + avatar
					+ ", fContents=" + fContents + ", newsType=" + newsType + ", content=" + content + "]";
		}

		/**
		 * An entry equals another only when all twelve fields match. Ints are compared with ==,
		 * and strings match when both are null or String.equals holds. Null and objects of any
		 * other class, subclasses included, give false.
		 */
		@Override
		public boolean equals(Object obj) {
			boolean rust = false;
			if (obj != null && getClass() == obj.getClass()) {
				ResultCode other = (ResultCode) obj;
				rust = fid == other.fid &&
						(createtime == null ? other.createtime == null : createtime.equals(other.createtime)) &&
						(gender == null ? other.gender == null : gender.equals(other.gender)) &&
						(atlas == null ? other.atlas == null : atlas.equals(other.atlas)) &&
						(nickname == null ? other.nickname == null : nickname.equals(other.nickname)) &&
						isVideo == other.isVideo && ages == other.ages &&
						(videoThumb == null ? other.videoThumb == null : videoThumb.equals(other.videoThumb)) &&
						(avatar == null ? other.avatar == null : avatar.equals(other.avatar)) &&
						(fContents == null ? other.fContents == null : fContents.equals(other.fContents)) &&
						newsType == other.newsType &&
						(content == null ? other.content == null : content.equals(other.content));
			}
			return rust;
		}

	}

	public CityMessageResult() {
		super();

	}

	@Override
	public String toString() {
		return "CityMessageResult [code=" + code + ", resultCode=" + resultCode + ", message=" + message + "]";
	}

	/**
	 * Returns true only when code, the list and message all match. The lists must have the same
	 * length, with entries equal in order, and a null list counts the same as an empty one.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean rust;
		if (obj == null) {
			rust = false;
		} else if (getClass() != obj.getClass()) {
			rust = false;
		} else {
			CityMessageResult other = (CityMessageResult) obj;
			if (code != other.code) {
				rust = false;
			} else {
				if (resultCode != null) {
					// Example: with this list [a, b], another list [a, b, c] is rejected here
					// before the loop, while [a] fails inside the loop at i = 1 because i reaches
					// the other list's size.
					if (other.resultCode != null && other.resultCode.size() > resultCode.size()) {
						return false;
					}
					for (int i = 0; i < resultCode.size(); i++) {
						if (other.resultCode == null || i >= other.resultCode.size()
								|| !resultCode.get(i).equals(other.resultCode.get(i))) {
							return false;
						}
					}
				} else if (other.resultCode != null && other.resultCode.size() != 0) {
					return false;
				}
				// This point is reached only after code and the list have matched, and message
				// then decides the result, with two nulls counting as equal.
				rust = message == null ? other.message == null : message.equals(other.message);
			}
		}

		return rust;
	}
}

/*
 * Holds a merchant list response: code and message plus an ArrayList of ResultCode entries. Each
 * entry is a short merchant summary with a name, categories, a thumbnail, voucher strings, a range
 * and counts. Both classes override equals and hashCode as a matched pair, so instances behave
 * consistently as keys in hash-based collections. In both classes a null list and an empty list
 * are equal, and hashCode maps both to 0 so that equal objects still get the same hash.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchantInfo implements Serializable {

	private static final long serialVersionUID = -5630216714714677250L;

	private int code;
	/**
	 * May be null or empty; equals and hashCode treat those two states alike.
	 */
	@JSONField(value = "resultCode")
	private ArrayList<ResultCode> resultCode;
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

	@Override
	public String toString() {
		return "MerchantInfo [code=" + code + ", resultCode=" + resultCode
				+ ", message=" + message + "]";
	}

	@Override
	public boolean equals(Object obj) {
		// Lists are compared element by element, in order, through ResultCode.equals. The first
		// mismatch returns false, and b becomes true only after code, list and message all match.
		boolean b = false;
		if (obj == null) {
			b = false;
		} else if (this.getClass() != obj.getClass()) {
			b = false;
		} else {
			MerchantInfo mInfo = (MerchantInfo) obj;
			if (code != mInfo.code) {
				return false;
			}

			if (resultCode != null) {
				// a null list counts as empty
				if (mInfo.resultCode == null ? resultCode.size() != 0 : mInfo.resultCode.size() != resultCode.size()) {
					return false;
				}
				for (int i = 0; i < resultCode.size(); i++) {
					if (!resultCode.get(i).equals(mInfo.resultCode.get(i))) {
						return false;
					}
				}
			} else {
				// A null list here equals a null or empty list on the other side, mirroring the
				// rule above so that a.equals(b) and b.equals(a) agree.
				if (!(mInfo.resultCode == null || mInfo.resultCode.size() == 0)) {
					return false;
				}
			}

			if (message == null) {
				if (mInfo.message != null) {
					return false;
				}
			} else {
				if (!message.equals(mInfo.message)) {
					return false;
				}
			}

			b = true;

		}
		return b;
	}

	@Override
	public int hashCode() {
		// Folds code, list and message together with the multiplier 31. The isEmpty check is
		// needed because an empty ArrayList hashes to 1 while null maps to 0, and without it two
		// objects that equals calls equal would hash differently. Example: code 1, a null list and
		// a null message give 31 * (31 * 1 + 0) + 0 = 961, and an empty list gives the same
		// result.
		int h = code;
		h = 31 * h + ((resultCode == null || resultCode.isEmpty()) ? 0 : resultCode.hashCode());
		h = 31 * h + (message == null ? 0 : message.hashCode());
		return h;
	}

	@JSONClass(value = "resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = -5638479135093065186L;

		private int isAttention;
		@JSONField(value = "fu_voucher")
		private String fuVoucher;
		private ArrayList<String> cats;
		private String thumb;
		@JSONField(value = "te_voucher")
		private String teVoucher;
		private String range;
		@JSONField(value = "hui_voucher")
		private String huiVoucher;
		@JSONField(value = "shops_name")
		private String shopsName;
		@JSONField(value = "fans_nums")
		private int fansNums;
		private int sid;

		public int getIsAttention() {
			return isAttention;
		}

		public void setIsAttention(int isAttention) {
			this.isAttention = isAttention;
		}

		public String getFuVoucher() {
			return fuVoucher;
		}

		public void setFuVoucher(String fuVoucher) {
			this.fuVoucher = fuVoucher;
		}

		public ArrayList<String> getCats() {
			return cats;
		}

		public void setCats(ArrayList<String> cats) {
			this.cats = cats;
		}

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getTeVoucher() {
			return teVoucher;
		}

		public void setTeVoucher(String teVoucher) {
			this.teVoucher = teVoucher;
		}

		public String getRange() {
			return range;
		}

		public void setRange(String range) {
			this.range = range;
		}

		public String getHuiVoucher() {
			return huiVoucher;
		}

		public void setHuiVoucher(String huiVoucher) {
			this.huiVoucher = huiVoucher;
		}

		public String getShopsName() {
			return shopsName;
		}

		public void setShopsName(String shopsName) {
			this.shopsName = shopsName;
		}

		public int getFansNums() {
			return fansNums;
		}

		public void setFansNums(int fansNums) {
			this.fansNums = fansNums;
		}

		public int getSid() {
			return sid;
		}

		public void setSid(int sid) {
			this.sid = sid;
		}

		@Override
		public String toString() {
			return "ResultCode [isAttention=" + isAttention + ", fuVoucher="
					+ fuVoucher + ", cats=" + cats + ", thumb=" + thumb
					+ ", teVoucher=" + teVoucher + ", range=" + range
					+ ", huiVoucher=" + huiVoucher + ", shopsName=" + shopsName
					+ ", fansNums=" + fansNums + ", sid=" + sid + "]";
		}

		@Override
		public boolean equals(Object obj) {
			// Checks fields in declaration order and returns false at the first mismatch. Strings
			// use the null-safe pattern, where two nulls match.
			boolean b = false;
			if (obj == null) {
				b = false;
			} else if (this.getClass() != obj.getClass()) {
				b = false;
			} else {
				ResultCode rs = (ResultCode) obj;

				if (isAttention != rs.isAttention) {
					return false;
				}

				if (fuVoucher == null) {
					if (rs.fuVoucher != null) {
						return false;
					}
				} else {
					if (!fuVoucher.equals(rs.fuVoucher)) {
						return false;
					}
				}

				// Null and empty category lists match. Otherwise the sizes must agree and each
				// category must equal the one at the same index, so order counts.
				if (cats != null) {
					if (rs.cats == null ? cats.size() != 0 : rs.cats.size() != cats.size()) {
						return false;
					}
					for (int i = 0; i < cats.size(); i++) {

						if (!cats.get(i).equals(rs.cats.get(i))) {
							return false;
						}
					}
				} else {
					if (!(rs.cats == null || rs.cats.size() == 0)) {
						return false;
					}
				}

				if (thumb == null) {
					if (rs.thumb != null) {
						return false;
					}
				} else {
					if (!thumb.equals(rs.thumb)) {
						return false;
					}
				}

				if (teVoucher == null) {
					if (rs.teVoucher != null) {
						return false;
					}
				} else {
					if (!teVoucher.equals(rs.teVoucher)) {
						return false;
					}
				}

				if (range == null) {
					if (rs.range != null) {
						return false;
					}
				} else {
					if (!range.equals(rs.range)) {
						return false;
					}
				}

				if (huiVoucher == null) {
					if (rs.huiVoucher != null) {
						return false;
					}
				} else {
					if (!huiVoucher.equals(rs.huiVoucher)) {
						return false;
					}
				}

				if (shopsName == null) {
					if (rs.shopsName != null) {
						return false;
					}
				} else {
					if (!shopsName.equals(rs.shopsName)) {
						return false;
					}
				}

				if (fansNums != rs.fansNums) {
					return false;
				}

				if (sid != rs.sid) {
					return false;
				}

				b = true;

			}
			return b;
		}

		@Override
		public int hashCode() {
			// Follows the same field order and null rules as equals. Null strings contribute 0,
			// and cats contributes 0 when null or empty, because an empty ArrayList would
			// otherwise add 1. Overflow simply wraps in int arithmetic, which hashing tolerates.
			int h = isAttention;
			h = 31 * h + (fuVoucher == null ? 0 : fuVoucher.hashCode());
			h = 31 * h + ((cats == null || cats.isEmpty()) ? 0 : cats.hashCode());
			h = 31 * h + (thumb == null ? 0 : thumb.hashCode());
			h = 31 * h + (teVoucher == null ? 0 : teVoucher.hashCode());
			h = 31 * h + (range == null ? 0 : range.hashCode());
			h = 31 * h + (huiVoucher == null ? 0 : huiVoucher.hashCode());
			h = 31 * h + (shopsName == null ? 0 : shopsName.hashCode());
			h = 31 * h + fansNums;
			h = 31 * h + sid;
			return h;
		}
	}
}

/*
 * Checks user input strings against fixed formats. Each check returns false for null and uses
 * matches, so the whole string must fit the pattern.
 */
package com.velderel.iwant.util;

public class StringUtils {
	public static Boolean CheckIsPhone(String phone) {
		if (phone == null || phone.length() != 11) {
			return false;
		}
		if (!phone.startsWith("1"))
			return false;
		// After the 1, the second digit must be 3 to 9 and nine more digits follow. "13812345678"
		// passes; "12812345678" fails.
		String regex = "[1][3-9]\\d{9}";
		return phone.matches(regex);
	}

	public static Boolean CheckIsPostCode(String PostCode) {
		if (PostCode == null || PostCode.length() != 6) {
			return false;
		} else {
			// Six digits with no leading zero: "100000" passes and "012345" fails.
			String regex = "[1-9]\\d{5}(?!\\d)";
			return PostCode.matches(regex);
		}

	}

	public static Boolean CheckIsEmail(String email) {
		if (email == null || email.length() == 0) {
			return false;
		} else {
			String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
			return email.matches(regex);
		}
	}

	/**
	 * Only the length is checked: any six characters, letters included, pass.
	 */
	public static Boolean CheckIsCheckCode(String CheckCode) {
		if (CheckCode == null || CheckCode.length() == 0) {
			return false;
		} else if (CheckCode.length() != 6) {
			return false;
		} else {
			return true;
		}
	}
	public static Boolean CheckIsPwd(String pwd) {
		if (pwd == null || pwd.length() == 0) {
			return false;
		} else {
			// 6 to 20 ASCII letters or digits, with no symbols or spaces.
			String regex = "[a-zA-Z0-9]{6,20}";
			return pwd.matches(regex);
		}
	}
	
	
	public static Boolean CheckIsBankCard(String bankcard) {
		if (bankcard == null || bankcard.length() == 0) {
			return false;
		} else {
			// Exactly 19 digits, so a 16-digit card number fails.
			String regex = "[0-9]{19}";
			return bankcard.matches(regex);
		}
	}
	
	public static Boolean CheckIsIDCard(String pwd) {
		if (pwd == null || pwd.length() == 0) {
			return false;
		} else {
			// Exactly 18 letters or digits, in any mix.
			String regex = "[a-zA-Z0-9]{18}";
			return pwd.matches(regex);
		}
	}
}

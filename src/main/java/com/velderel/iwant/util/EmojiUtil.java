/*
 * Classifies one UTF-16 char as emoji or not through a chain of fixed code-point checks; a caller
 * filtering a string tests each char in turn.
 */
package com.velderel.iwant.util;

/**
 * Tells emoji apart from ordinary text, so that input fields can drop them.
 */
public class EmojiUtil {

	/**
	 * True for a char that belongs to an emoji: either half of a surrogate pair (all emoji outside
	 * the basic plane, e.g. U+1F600 is "\uD83D\uDE00"), the joiners and variation selectors that
	 * glue emoji sequences together, and the symbol blocks of the basic plane that phones show as
	 * emoji. Letters, digits, CJK text and common punctuation give false.
	 */
	public static boolean isEmojiCharacter(char c) {
		// Both the high and the low half return true, so a char-by-char filter drops the whole
		// pair and never leaves a lone half behind.
		if (Character.isSurrogate(c)) {
			return true;
		}
		if (c == 0x200D || c == 0x20E3 || (c >= 0xFE00 && c <= 0xFE0F)) {
			// zero width joiner, combining keycap, variation selectors
			return true;
		}
		if (c == 0x00A9 || c == 0x00AE || c == 0x203C || c == 0x2049 || c == 0x2122
				|| c == 0x2139) {
			return true;
		}
		if (c >= 0x2194 && c <= 0x21AA) {
			// arrows shown as emoji
			return true;
		}
		if (c >= 0x2300 && c <= 0x23FF) {
			// miscellaneous technical: watch, hourglass, keyboard, media buttons
			return true;
		}
		if (c == 0x24C2 || c == 0x25AA || c == 0x25AB || c == 0x25B6 || c == 0x25C0
				|| (c >= 0x25FB && c <= 0x25FE)) {
			return true;
		}
		// The whole block is accepted, so every dingbat in it counts, not only those a phone draws
		// as emoji.
		if (c >= 0x2600 && c <= 0x27BF) {
			// miscellaneous symbols and dingbats
			return true;
		}
		if (c == 0x2934 || c == 0x2935 || (c >= 0x2B05 && c <= 0x2B07) || c == 0x2B1B
				|| c == 0x2B1C || c == 0x2B50 || c == 0x2B55) {
			return true;
		}
		if (c == 0x3030 || c == 0x303D || c == 0x3297 || c == 0x3299) {
			return true;
		}
		return false;
	}
}

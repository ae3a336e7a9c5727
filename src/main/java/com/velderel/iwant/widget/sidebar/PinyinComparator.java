/*
 * Orders cities for the lettered list: unequal sortLetters decide first, with "#" placed after
 * every letter, and only equal letters fall back to comparing names.
 */
package com.velderel.iwant.widget.sidebar;

import java.util.Comparator;

/**
 * 按拼音排序: by first letter A-Z, "#" (not a letter) last; within a letter by the whole pinyin.
 */
public class PinyinComparator implements Comparator<CityBean> {

	private CharacterParser characterParser = CharacterParser.getInstance();

	@Override
	public int compare(CityBean o1, CityBean o2) {
		if (!o1.sortLetters.equals(o2.sortLetters)) {
			if ("#".equals(o1.sortLetters)) {
				return 1;
			} else if ("#".equals(o2.sortLetters)) {
				return -1;
			}
			return o1.sortLetters.compareTo(o2.sortLetters);
		}
		// For two cities under the same letter, getSelling turns each area_name into pinyin and
		// the two strings compare lexically.
		return characterParser.getSelling(o1.area_name).compareTo(characterParser.getSelling(o2.area_name));
	}
}

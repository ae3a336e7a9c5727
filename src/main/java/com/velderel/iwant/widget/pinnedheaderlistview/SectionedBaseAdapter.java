/*
 * Maps a flat list position onto a section and an index: each section takes its item count plus
 * one position, and the first of these is its header. getCount, getItem, getItemId, getView and
 * getItemViewType all go through isSectionHeader, getSectionForPosition and
 * getPositionInSectionForPosition. Each of these walks the sections from the start on every call,
 * calling getCountForSection again each time. The subclass's counts must therefore stay the same
 * between getCount and the lookups that follow.
 */
package com.velderel.iwant.widget.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter over sections: each section shows a header row followed by its items. A
 * subclass gives the sections and items; the flat list positions are worked out here.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// The +1 is the header row. For example, sections of 2 and 3 items give 3 + 4 = 7
			// positions.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	/**
	 * The item at a flat position, or null for a section header.
	 */
	@Override
	public final Object getItem(int position) {
		return isSectionHeader(position) ? null : getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		// A header row has no item, so its id is -1.
		return isSectionHeader(position) ? -1 : getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public final int getViewTypeCount() {
		// With two view types, ListView hands recycled header views only to headers and item views
		// only to items; the types 0 and 1 stay within 0 to count - 1.
		return 2;
	}

	/**
	 * The section a flat position falls in (the last section for a position past the end).
	 */
	@Override
	public final int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		// With no sections this gives 0.
		return Math.max(0, getSectionCount() - 1);
	}

	/**
	 * The index within its section of the item at a flat position (-1 for a header).
	 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				// With sections of 2 and 3 items, position 4 falls in section 1 (start 3, end 7),
				// so 4 - 3 - 1 = 0. Header position 3 gives -1.
				return position - start - 1;
			}
			start = end;
		}
		return -1;
	}

	@Override
	public final boolean isSectionHeader(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// Section starts are 0, 3, … for sizes 2 and 3. Position 5 is past both starts, so the
			// loop ends and the result is false.
			if (position == start) {
				return true;
			}
			if (position < start) {
				return false;
			}
			start += getCountForSection(i) + 1;
		}
		return false;
	}
}

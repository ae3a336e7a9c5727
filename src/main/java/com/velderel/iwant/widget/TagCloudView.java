/*
 * Lays out one TextView per tag from left to right and wraps to a new line when the next label
 * would overflow the inner width. onMeasure and onLayout walk the children with the same wrapping
 * rule, so onLayout places labels where onMeasure counted them. mSpace (8dp) is both the gap
 * between labels and the gap between lines. setTags rebuilds every child, so a selection change
 * shows only after it is called again.
 */
package com.velderel.iwant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velderel.iwant.R;
import com.velderel.iwant.model.TagModel;

import java.util.List;

/**
 * Shows tags as small labels that flow from line to line. A selected tag (TagModel.isSelected)
 * has the checked background; a tap on a tag reports its position.
 */
public class TagCloudView extends ViewGroup {

	private OnTagClickListener mOnTagClickListener;
	private int mSpace;

	public TagCloudView(Context context) {
		this(context, null);
	}

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpace = dp(8);
	}

	public interface OnTagClickListener {
		void onTagClick(int position);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.mOnTagClickListener = listener;
	}

	/** Replaces the shown tags with these, in order. */
	public void setTags(List<TagModel> tags) {
		removeAllViews();
		if (tags == null) {
			return;
		}
		for (int i = 0; i < tags.size(); i++) {
			// Copied into a final local so each click listener reports its own index into the list
			// passed here.
			final int position = i;
			TextView tv = new TextView(getContext());
			tv.setText(tags.get(i).name);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			tv.setPadding(dp(10), dp(4), dp(10), dp(4));
			if (tags.get(i).isSelected) {
				tv.setBackgroundResource(R.drawable.tag_checked_normal);
				tv.setTextColor(getResources().getColor(R.color.white));
			} else {
				tv.setBackgroundResource(R.drawable.tag_normal);
				tv.setTextColor(getResources().getColor(R.color.text_general));
			}
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(position);
					}
				}
			});
			addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxWidth = width - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each label may be at most the inner width wide and as tall as it needs.
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(maxWidth, 0), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			// Wrap only when the line already holds a label; a label wider than the line therefore
			// sits alone on its own line instead of leaving an empty line.
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + mSpace;
				lineHeight = 0;
			}
			// x carries a trailing gap after every label. Example: inner width 200, labels 90
			// wide, gap 8: the first ends at x 98, the second fits (98 + 90 = 188) and moves x to
			// 196, and the third wraps (196 + 90 > 200).
			x += child.getMeasuredWidth() + mSpace;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The height is the top of the last line plus its tallest label; with no tags it is just
		// the padding.
		int height = getPaddingTop() + y + lineHeight + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				x = 0;
				y += lineHeight + mSpace;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mSpace;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}

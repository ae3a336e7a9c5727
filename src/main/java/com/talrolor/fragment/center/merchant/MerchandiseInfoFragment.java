/*
 * Shows one shop's goods as two linked lists: category names on the left, and on the right the
 * goods grouped under pinned section headers. The shop id comes from the enclosing
 * MerchantDetailsFragment in onCreateView, and initData fetches get_shops_info_goods for it. The
 * callback keeps only the categories that have goods, in mLeftList, and both adapters read that
 * one list, so a left row index equals a right section index. Tapping a category jumps the right
 * list to that section's header, and scrolling the right list moves the left highlight to the
 * section of the first visible row.
 */
package com.talrolor.fragment.center.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.core.engine.BaseEngine;
import com.core.fragment.CenterFragment;
import com.talrolor.model.MerchantGoods;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.merchant.GoodsDetailActivity;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.velderel.iwant.widget.pinnedheaderlistview.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MerchandiseInfoFragment extends CenterFragment {

	private LinearLayout mLl_merchandise;

	private ListView mListView_left;

	private PinnedHeaderListView mListView_right;

	/**
	 * Shop id read from the parent fragment in onCreateView; it is the only request parameter.
	 */
	private String sid;

	private LeftAdapter mLeftAdapter;

	@Override
	public <T> void onNewDataComming(T data) {

	}

	@Override
	protected void findView() {

		mLl_merchandise = (LinearLayout) findViewById(R.id.ll_merchandise);
		mListView_right = (PinnedHeaderListView) findViewById(R.id.listView_right);
		mListView_left = (ListView) findViewById(R.id.listView_left);
	}

	TestSectionedAdapter sectionedAdapter;
	/**
	 * Category list shared by both adapters; it holds only categories with at least one good.
	 */
	List<MerchantGoods.ResultCode> mLeftList = new ArrayList<MerchantGoods.ResultCode>();

	@Override
	protected void initData() {

		getDataAccesser().access("/index.php/api5/woyao/get_shops_info_goods",
				new String[] { sid }, MerchantGoods.class,
				new BaseEngine.DataCallBack<MerchantGoods>() {

					@Override
					public void onLoadingData() {
						bindLoadViews(mLl_merchandise);
					}

					@Override
					public void onReloadData() {
						initData();
					}

					@Override
					public void onNewDataComming(MerchantGoods data) {
						// Ignores the response once the fragment is detached or when nothing came
						// back.
						if(getActivity()==null || data == null){
							return;
						}

						ArrayList<MerchantGoods.ResultCode> mList = data
								.getResultCode();
						if (mList != null) {
							for (int i = 0; i < mList.size(); i++) {
								// Categories with null or empty goods are dropped, so the
								// sectioned adapter never reads a null goods list and the two
								// lists stay aligned by index.
								if (mList.get(i).getGoodsArr() != null
										&& mList.get(i).getGoodsArr().size() > 0) {
									mLeftList.add(mList.get(i));
								}

							}
						}

						mLeftAdapter = new LeftAdapter(getActivity(),
								mLeftList, R.layout.item_goods_cate_left);
						mListView_left.setAdapter(mLeftAdapter);

						mListView_left
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int section, long id) {
										int postion = 0;
										// Section 0 begins at row 0; other sections use
										// getSelcetion to find the header row. Either way the
										// tapped row is then highlighted.
										if (section == 0) {
											mListView_right.setSelection(0);
										} else {
											postion = mLeftAdapter
													.getSelcetion(section);
											mListView_right
													.setSelection(postion);
										}

										mLeftAdapter.setIndex(section);
									}
								});

						sectionedAdapter = new TestSectionedAdapter(
								getActivity(), mLeftList);
						mListView_right.setAdapter(sectionedAdapter);
						mListView_right
								.setOnScrollListener(new AbsListView.OnScrollListener() {

									@Override
									public void onScrollStateChanged(
											AbsListView view, int scrollState) {

									}

									@Override
									public void onScroll(AbsListView view,
											int firstVisibleItem,
											int visibleItemCount,
											int totalItemCount) {

										// Maps the first visible row to its section, and mSection
										// lets the left adapter redraw only when that section
										// changes, not on every scroll event.
										int section = sectionedAdapter
												.getSectionForPosition(firstVisibleItem);
										if (mSection != section) {
											mLeftAdapter.setIndex(section);
											mSection = section;
										}

									}
								});
					}
				});

	}

	/**
	 * Section last highlighted by scrolling, starting at 0.
	 */
	int mSection;

	/**
	 * Serves the goods by section and position from the filtered category list. The pinned-header
	 * list shows a header row, from getSectionHeaderView, above each section's goods.
	 */
	public class TestSectionedAdapter extends SectionedBaseAdapter {
		List<MerchantGoods.ResultCode> category;
		Context context;

		public TestSectionedAdapter(Context context,
				List<MerchantGoods.ResultCode> category) {
			this.category = category;
			this.context = context;
		}

		@Override
		public Object getItem(int section, int position) {

			return category.get(section).getGoodsArr().get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			// The id is the position within the section, so the same id recurs in different
			// sections.
			return position;
		}

		@Override
		public int getSectionCount() {
			return category.size();
		}

		@Override
		public int getCountForSection(int section) {
			return category.get(section).getGoodsArr().size();
		}

		@Override
		public View getItemView(final int section, final int position,
				View convertView, ViewGroup parent) {
			LinearLayout layout = null;
			// Inflates a new row only when the list has no recycled view to give.
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator
						.inflate(R.layout.item_goods_list, null);
			} else {
				layout = (LinearLayout) convertView;
			}

			((TextView) layout.findViewById(R.id.tv_name)).setText(category
					.get(section).getGoodsArr().get(position).getTitle());
			((TextView) layout.findViewById(R.id.tv_price)).setText(category
					.get(section).getGoodsArr().get(position).getPrice() + "");
			BitmapHelp.setImageView(context,
					(ImageView) layout.findViewById(R.id.iv_image), category
							.get(section).getGoodsArr().get(position)
							.getThumb());

			// The click handler keeps this row's section and position and opens the goods detail
			// screen with the item's gid as the "id" extra.
			layout.findViewById(R.id.ll_group).setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startActivity(new Intent(context,GoodsDetailActivity.class)
								.putExtra("id", category.get(section).getGoodsArr()
										.get(position).getGid()+""));
						}
					});
			return layout;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(R.layout.header_item,
						null);
			} else {
				layout = (LinearLayout) convertView;
			}

			((TextView) layout.findViewById(R.id.textItem)).setText(category
					.get(section).getName());
			return layout;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.sid = getFragment(MerchantDetailsFragment.class).getSid();
		return inflater.inflate(R.layout.fragment_goods, null);
	}

	@Override
	protected void setListener() {

	}

	class LeftAdapter extends MyCommonAdapter<MerchantGoods.ResultCode> {

		private Context context;

		private List<MerchantGoods.ResultCode> list;

		private int mIndex;

		public LeftAdapter(Context context,
				List<MerchantGoods.ResultCode> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		/**
		 * Returns the flat row of a section's header: the goods of all earlier sections plus one
		 * header row for each. With 3 goods and then 2, section 2 gives 3 + 2 + 2 = 7, since rows
		 * 0 and 4 are headers and rows 1-3 and 5-6 are goods.
		 */
		public int getSelcetion(int section) {

			int num = 0;
			for (int i = 0; i < section; i++) {
				if (list.get(i).getGoodsArr() != null) {
					num += list.get(i).getGoodsArr().size();
				}
			}
			return num + section;
		}

		/**
		 * Redraws the list so the highlight moves to the new row.
		 */
		public void setIndex(int index) {
			this.mIndex = index;
			notifyDataSetChanged();
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			TextView text = holder.getText(R.id.tv_name);
			text.setText(list.get(position).getName());
			// Only the row at mIndex gets the red text color; every other row is reset, because
			// rows are reused.
			if (position == mIndex) {
				text.setTextColor(context.getResources().getColor(
						R.color.text_red));
			} else {
				text.setTextColor(context.getResources().getColor(
						R.color.text_general));
			}

		}

	}

}

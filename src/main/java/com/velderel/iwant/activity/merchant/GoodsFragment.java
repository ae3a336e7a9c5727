/*
 * Shows a shop's goods in two panes: a category list on the left and a pinned-header list of goods
 * grouped by category on the right. onCreateView keeps the inflated root view across calls, binds
 * both lists, then posts the shop id to fetch the categories. The success callback keeps only
 * categories that have goods in mLeftList, and both adapters share that list. Tapping a category
 * scrolls the right list to that category's header. Scrolling the right list highlights the
 * category of the first visible row, tracked in mSection. getScrollableView hands the right list
 * to the scrolling header container.
 */
package com.velderel.iwant.activity.merchant;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.velderel.iwant.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.velderel.iwant.widget.scrollhead.ScrollAbleFragment;
import com.velderel.iwant.widget.scrollhead.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

public class GoodsFragment extends ScrollAbleFragment implements ScrollableHelper.ScrollableContainer {
	private Context mContext;
	private View rootView;
	PinnedHeaderListView mListView_right;
	ListView mListView_left;
	TestSectionedAdapter sectionedAdapter;
	LeftAdapter mLeftAdapter;
	List<ResultModel> mLeftList = new ArrayList<ResultModel>();
	String mId;

	public GoodsFragment() {
	}

	/**
	 * Stores the id in the arguments bundle under "sid" as well as the field, because onCreateView
	 * reads it back from the arguments, which also survive re-creation through the no-arg
	 * constructor.
	 */
	public GoodsFragment(String id) {
		this.mId = id;
		Bundle args = new Bundle();
		args.putString("sid", id);
		setArguments(args);
	}

	@Override
	public View getScrollableView() {
		return mListView_right;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mId = getArguments().getString("sid");
		// The root view is inflated once and kept; on later calls it is first detached from its
		// old parent, since a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_goods, null);
			mContext = rootView.getContext();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// Both steps run on every call, so the views are re-bound and the data re-fetched even
		// when the cached root is reused.
		initView(rootView);
		getData();
		return rootView;
	}

	private void initView(View view) {
		mListView_right = (PinnedHeaderListView) view.findViewById(R.id.listView_right);
		mListView_left = (ListView) view.findViewById(R.id.listView_left);
	}

	private void getData() {
		// Nothing is sent while the fragment is detached, because the activity serves as the
		// request context and as the adapters' context.
		if (getActivity() != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("sid", mId);
			HttpRequestFactory.sendPostRequest(getActivity(), "http://203.0.113.1:8080/index.php/api5/woyao/get_shops_info_goods", params, new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>() {
				@Override
				public void onParseSuccess(GsonObjModel<List<ResultModel>> response, String result) {
					if (response != null) {
						List<ResultModel> list = response.resultCode;
						// Clearing before refilling stops repeated fetches from duplicating
						// categories; the same list instance goes to both adapters, so their
						// section indices stay in step.
						mLeftList.clear();
						// 去掉空分类
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).goods_arr != null && list.get(i).goods_arr.size() > 0) {
								mLeftList.add(list.get(i));
							}
						}
						
						mLeftAdapter = new LeftAdapter(getActivity(), mLeftList, R.layout.item_goods_cate_left);
						mListView_left.setAdapter(mLeftAdapter);
						mListView_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Category indices are turned into flat row positions of the right
								// list through getSelcetion.
								if (position == 0) {
									mListView_right.setSelection(0);
								} else {
									int postion = mLeftAdapter.getSelcetion(position);
									mListView_right.setSelection(postion);
								}
								mLeftAdapter.setIndex(position);
							}
						});

						sectionedAdapter = new TestSectionedAdapter(getActivity(), mLeftList);
						mListView_right.setAdapter(sectionedAdapter);
						mListView_right.setOnScrollListener(new AbsListView.OnScrollListener() {
							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {
							}

							@Override
							public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
								// Maps the flat first visible row back to its section; the left
								// list is only redrawn when that section changes.
								int section = sectionedAdapter.getSectionForPosition(firstVisibleItem);
								if (mSection != section) {
									mLeftAdapter.setIndex(section);
									mSection = section;
								}
							}
						});
					}
				}
			});
		}

	}

	class ResultModel {
		public String id;
		public String name;
		public List<Goods> goods_arr;
	}

	class Goods {
		public String gid;
		public String title;
		public String price;
		public String thumb;
	}

	/**
	 * Section last highlighted by scrolling; it starts at 0, like LeftAdapter's initial mIndex.
	 */
	int mSection;

	/**
	 * One row per category; the row at mIndex is drawn in red, the rest in the general text color.
	 */
	class LeftAdapter extends MyCommonAdapter<ResultModel> {
		private List<ResultModel> list;
		private Context context;
		private int mIndex;

		public LeftAdapter(Context context, List<ResultModel> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		// 下标
		public int getSelcetion(int section) {
			// Adds up the item counts of all earlier categories plus one header row per earlier
			// category. Example: counts 3 and 2 before section 2 give 5 + 2 = 7, the flat position
			// of section 2's header.
			int num = 0;
			for (int i = 0; i < section; i++) {
				if (list.get(i).goods_arr != null) {
					num += list.get(i).goods_arr.size();
				}
			}
			return num + section;
		}

		/**
		 * Redraws every row so that only the new index shows as highlighted.
		 */
		public void setIndex(int index) {
			mIndex = index;
			notifyDataSetChanged();
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			TextView text = holder.getText(R.id.tv_name);
			text.setText(list.get(position).name);
			if (position == mIndex) {
				text.setTextColor(context.getResources().getColor(R.color.text_red));
			} else {
				text.setTextColor(context.getResources().getColor(R.color.text_general));
			}
		}
	}

	/**
	 * Each category is a section whose header shows the category name and whose rows are its
	 * goods.
	 */
	public class TestSectionedAdapter extends SectionedBaseAdapter {
		List<ResultModel> category;
		Context context;

		public TestSectionedAdapter(Context context, List<ResultModel> category) {
			this.category = category;
			this.context = context;
		}

		@Override
		public Object getItem(int section, int position) {
			// goods_arr is read without a null check; categories with null or empty goods were
			// removed before this adapter was built.
			return category.get(section).goods_arr.get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			// Item ids are only unique within one section.
			return position;
		}

		@Override
		public int getSectionCount() {
			return category.size();
		}

		@Override
		public int getCountForSection(int section) {
			return category.get(section).goods_arr.size();
		}

		@Override
		public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
			LinearLayout layout = null;

			// A recycled row is reused when given, so rows are not inflated again on every scroll.
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(R.layout.item_goods_list, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			((TextView) layout.findViewById(R.id.tv_name)).setText(category.get(section).goods_arr.get(position).title);
			((TextView) layout.findViewById(R.id.tv_price)).setText(category.get(section).goods_arr.get(position).price);
			BitmapHelp.setImageView(context, (ImageView) layout.findViewById(R.id.iv_image), category.get(section).goods_arr.get(position).thumb);
			// The listener is set again on every bind so the captured section and position match
			// the row now shown; a tap opens the detail screen with the goods gid as "id".
			layout.findViewById(R.id.ll_group).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("id", category.get(section).goods_arr.get(position).gid));
				}
			});
			return layout;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			((TextView) layout.findViewById(R.id.textItem)).setText(category.get(section).name);
			return layout;
		}
	}

	/**
	 * Measures every row with unspecified sizes and sets the list height to their sum plus one
	 * divider between each pair of rows. Example: three 50px rows with 1px dividers give 150 + 2 =
	 * 152px. Does nothing when the list has no adapter.
	 */
	public void setListViewHeight(ListView mListView) {
		ListAdapter listAdapter = mListView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, mListView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = totalHeight + (mListView.getDividerHeight() * (listAdapter.getCount() - 1));
			mListView.setLayoutParams(params);
		} else {
			return;
		}
	}
}

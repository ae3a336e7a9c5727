/*
 * Shows a shop's goods in two linked panes inside a StickyScrollView: a plain list of categories
 * on the left and a pinned-header list of goods grouped by category on the right. onCreateView
 * reads the shop id from the arguments, wires the views and sends one POST request. The success
 * callback filters the categories into mLeftList, builds both adapters over that same list and
 * links the panes: tapping a category jumps the right list to it, and scrolling the right list
 * moves the category highlight. The parent AppDetailFragment must pass its scroll callback through
 * setScrollCallBack before the view is created, and it reads or restores the sticky offset through
 * getStickyHeight and setStickyH.
 */
package com.velderel.iwant.widget.stickviewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.velderel.iwant.activity.merchant.GoodsDetailActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.velderel.iwant.widget.pinnedheaderlistview.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class DetailFragment2 extends Fragment{

	/**
	 * Shop id, sent as "sid"; onCreateView reloads it from the arguments.
	 */
	private String mId;
	PinnedHeaderListView mListView_right;
	ListView mListView_left;
	private StickyScrollView scrollView;
	private AppDetailFragment.StickyScrollCallBack scrollListener;
	public DetailFragment2() {
	}

	/**
	 * The id also goes into the arguments Bundle, because a fragment the system recreates is built
	 * with the empty constructor and only its arguments survive.
	 */
	public DetailFragment2(String id) {
		mId = id;
		Bundle args = new Bundle();
		args.putString("sid", id);
		setArguments(args);
	}
	
	/**
	 * Categories that have at least one goods item. Both adapters share this list, so left row i
	 * and right section i are always the same category.
	 */
	List<ResultModel> mLeftList = new ArrayList<ResultModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mId = getArguments().getString("sid");
		View view = inflater.inflate(R.layout.main_detail2, null);
		initView(view);
		getData();
		return view;
	}
	
	private void initView(View view) {
		scrollView = (StickyScrollView) view.findViewById(R.id.scrollview);
		
		View placeHolder = view.findViewById(R.id.placeHolder);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) placeHolder.getLayoutParams();
		// Edits the placeholder's existing LayoutParams in place to reserve STICKY_HEIGHT2 pixels
		// at the top of the scroll content.
		lp.height = AppDetailFragment.STICKY_HEIGHT2;
		
		// Passes on whatever listener is stored at this moment, so setScrollCallBack has to run
		// before onCreateView.
		scrollView.setScrollCallBack(scrollListener);
		
		mListView_right = (PinnedHeaderListView)view.findViewById(R.id.listView_right);
		
		mListView_left = (ListView)view.findViewById(R.id.listView_left);
		
	}
	
	public void setScrollCallBack(AppDetailFragment.StickyScrollCallBack scrollListener){
		this.scrollListener = scrollListener;
	}

	/**
	 * @return 当前的滑动距离
	 */
	public int getStickyHeight(){
		// With a limit of 200, an offset of 40 returns 40. Once the first row has scrolled off,
		// getFirstViewScrollTop returns Integer.MAX_VALUE and this clamps it to STICKY_HEIGHT1.
		int scrollHeight = getFirstViewScrollTop();
		if(scrollHeight>AppDetailFragment.STICKY_HEIGHT1){
			scrollHeight = AppDetailFragment.STICKY_HEIGHT1;
		}
		return scrollHeight;
	}
	
	/**
	 * @return 第一个视图滚动的距离
	 */
	public int getFirstViewScrollTop() {
		// The offset is known only while adapter position 0 is the first visible row; if it is
		// not, or the list has no children, Integer.MAX_VALUE means "scrolled past everything".
		if (mListView_right.getFirstVisiblePosition() == 0) {
			View firstView = mListView_right.getChildAt(0);
			if (firstView != null) {
				// getTop of a row pushed up by 30 pixels is -30, so the offset is 30.
				return -firstView.getTop();
			}
		}
		return Integer.MAX_VALUE;
	}
	
	public void invalidScroll(){
		scrollView.invalidScroll();
	}

	public void setStickyH(int stickyH) {
		// Changes under 10 pixels are ignored. For example, stickyH 100 against a current 95 does
		// nothing, but against 80 it scrolls to 100. The comparison uses the right list's offset,
		// but the scroll is applied to the scroll view.
		if(Math.abs(stickyH -getStickyHeight()) >=10){
			scrollView.scrollTo(0, stickyH);
		}
	}
	
	private void getData() {
		// A detached fragment has no activity, so no request is sent.
		if(getActivity() != null){
			RequestParams params = new RequestParams();
			params.addBodyParameter("sid", mId);
			
			HttpRequestFactory.sendPostRequest(getActivity(), "http://203.0.113.10:8080/index.php/api5/woyao/get_shops_info_goods", params, new HttpRequestAdapter<GsonObjModel<List<ResultModel>>>(){
				@Override
				public void onParseSuccess(GsonObjModel<List<ResultModel>> response, String result) {
					if(response != null){
						List<ResultModel> list = response.resultCode;
						// Rebuilt from scratch on each reply, dropping categories whose goods_arr
						// is null or empty, so every right section has at least one row.
						mLeftList.clear();
						for(int i = 0; i < list.size(); i++){
							if(list.get(i).goods_arr != null && list.get(i).goods_arr.size() > 0){
								mLeftList.add(list.get(i));
							}
						}
						mLeftAdapter = new LeftAdapter(getActivity(), mLeftList, R.layout.item_goods_cate_left);
						mListView_left.setAdapter(mLeftAdapter);
						
						// Sets the list's height to the full height of all its rows, so every
						// category is laid out at once inside the scroll view.
						setListViewHeight(mListView_left);
						
						mListView_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,View view, int section, long id) {
								if (section == 0) {
									mListView_right.setSelection(0);
								} else {
									// Converts the category index to a flat position that counts
									// header rows. With earlier categories of 3 and 2 goods,
									// section 2 maps to 3 + 2 + 2 = 7.
									int postion = mLeftAdapter.getSelcetion(section);
									mListView_right.setSelection(postion);
								}
								mLeftAdapter.setIndex(section);
							}
						});
						
						sectionedAdapter = new TestSectionedAdapter(getActivity(), mLeftList);
						mListView_right.setAdapter(sectionedAdapter);
						
						// The cast requires the parent fragment to be an AppDetailFragment. The
						// parent's stored offset is applied only after the right adapter exists,
						// because getStickyHeight reads that list's first child.
						AppDetailFragment fragment = (AppDetailFragment) getParentFragment();
						setStickyH(fragment.stic);
						fragment.initBarHeight();
						
						// Sized after setAdapter, because setListViewHeight returns early when
						// there is no adapter.
						setListViewHeight(mListView_right);

						mListView_right.setOnScrollListener(new AbsListView.OnScrollListener() {

							@Override
							public void onScrollStateChanged(AbsListView view,int scrollState) {

							}

							@Override
							public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {
								int section = sectionedAdapter.getSectionForPosition(firstVisibleItem);
								// The highlight changes only when the top section changes, so
								// notifyDataSetChanged does not run on every scroll frame.
								if (mSection != section) {
									mLeftAdapter.setIndex(section);
									mSection = section;
								}
							}
						});
						
						mListView_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Treats the item at the clicked flat position as Goods and opens
								// its detail screen with gid as "id".
								Goods goods = (Goods) sectionedAdapter.getItem(position);
								startActivity(new Intent(getActivity(), GoodsDetailActivity.class).putExtra("id", goods.gid));
							}
						});
					}
				}
			});
		}
		
	}
	
	/**
	 * Section most recently highlighted by scrolling; it starts at 0.
	 */
	int mSection;
	TestSectionedAdapter sectionedAdapter;

	/**
	 * Sections are categories and rows are their goods_arr entries. Every lookup indexes the
	 * category list by section, which relies on the null and empty filtering done in getData.
	 */
	public class TestSectionedAdapter extends SectionedBaseAdapter {
		Context context;
		List<ResultModel> category;
		
		public TestSectionedAdapter(Context context, List<ResultModel> category) {
			this.category = category;
			this.context = context;
		}

		@Override
		public Object getItem(int section, int position) {
			return category.get(section).goods_arr.get(position);
		}

		@Override
		public long getItemId(int section, int position) {
			// The id is only the position inside its section, so ids repeat across sections.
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
		public View getItemView(int section, int position, View convertView,
				ViewGroup parent) {
			LinearLayout layout = null;
			// Reuses convertView when one is given and inflates item_goods_list otherwise. Title,
			// price and thumbnail are rebound on every call, so recycled rows show no stale data.
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(R.layout.item_goods_list, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			((TextView) layout.findViewById(R.id.tv_name)).setText(category.get(section).goods_arr.get(position).title);
			((TextView) layout.findViewById(R.id.tv_price)).setText(category.get(section).goods_arr.get(position).price);
			BitmapHelp.setImageView(context,(ImageView) layout.findViewById(R.id.iv_image), category.get(section).goods_arr.get(position).thumb);
			return layout;
		}

		@Override
		public View getSectionHeaderView(int section, View convertView,
				ViewGroup parent) {
			LinearLayout layout = null;
			if (convertView == null) {
				LayoutInflater inflator = (LayoutInflater) parent.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
			} else {
				layout = (LinearLayout) convertView;
			}
			((TextView) layout.findViewById(R.id.textItem)).setText(category.get(section).name);
			return layout;
		}

	}
	
	LeftAdapter mLeftAdapter;

	/**
	 * One category from the response, with its goods.
	 */
	class ResultModel{
		public String id;
		public String name;
		public List<Goods> goods_arr;
	}
	
	/**
	 * One goods item; price stays a string and is shown as received.
	 */
	class Goods{
		public String gid;
		public String title;
		public String price;
		public String thumb;
	}
	
	/**
	 * Shows category names and draws the row at mIndex in the highlight colour.
	 */
	class LeftAdapter extends MyCommonAdapter<ResultModel>{
		private Context context;
		private List<ResultModel> list;
		public LeftAdapter(Context context, List<ResultModel> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}
		
		public int getSelcetion(int section){
			// Sums the goods in every earlier category and adds one header per earlier category; a
			// null goods_arr counts as zero.
			int num = 0;
			for (int i = 0; i < section; i++) {
				if(list.get(i).goods_arr != null){
					num += list.get(i).goods_arr.size();
				}
			}
			return num + section;
		}
		
		/**
		 * Highlighted row; it starts at 0, so the first category is highlighted before any tap or
		 * scroll.
		 */
		private int mIndex;
		public void setIndex(int index){
			mIndex = index;
			// Redraws every row so the old highlight is cleared.
			notifyDataSetChanged();
		}
		

		@Override
		public void setData(MyViewHolder holder,final int position) {
			TextView text = holder.getText(R.id.tv_name);
			text.setText(list.get(position).name);
			
			if(position == mIndex){
				text.setTextColor(context.getResources().getColor(R.color.text_red));
			} else {
				text.setTextColor(context.getResources().getColor(R.color.text_general));
			}
		}
		
	}
	
	/**
	 * 计算listview的高度
	 */
	public void setListViewHeight(ListView mListView) {
		// Builds a fresh view for each row, measures it with unspecified specs and sets the list
		// height to the rows' total plus one divider per gap. Three 50-pixel rows with a 1-pixel
		// divider give 152.
		ListAdapter listAdapter = mListView.getAdapter();
		if (listAdapter == null) {
			return;
		} else {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = listAdapter.getView(i, null, mListView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = totalHeight + mListView.getDividerHeight() * (listAdapter.getCount() - 1);
			mListView.setLayoutParams(params);
		}
	}
	
}

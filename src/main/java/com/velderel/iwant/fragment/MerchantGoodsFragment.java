/*
 * Lists one shop's goods in a grid with four category tabs and paging. Each request posts the shop
 * id, the selected type string, a page size of 10 and the page index. Each reply is appended to an
 * accumulated list, which a fresh adapter renders. Tab clicks reset to page 1, choose a type,
 * reload and move the highlight. Scrolling to the bottom of the BottomScrollView loads the next
 * page, guarded by mLoadingMore, which the request's onEnd clears. The root view is cached across
 * onCreateView calls and detached from its old parent before reuse.
 */
package com.velderel.iwant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.merchant.GoodsDetailActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GoodsModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.widget.BottomScrollView;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 商家商品列表
 * 
 */
public class MerchantGoodsFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private GridView mGridView;
	/**
	 * One-based page index, reset to 1 on every view creation and tab click.
	 */
	private int pageIndex = 1;
	private boolean mLoadingMore;
	private Context mContext;
	/**
	 * Holds only the most recently fetched page. Its size decides whether a bottom scroll requests
	 * another page.
	 */
	private List<GoodsModel> mGoodsList = new ArrayList<>();
	/**
	 * All pages fetched so far for the current type. It is cleared when page 1 arrives and backs
	 * both the grid and the item clicks.
	 */
	private List<GoodsModel> mCopyOfGoodsList = new ArrayList<>();;
	private GoodsAdapter mGoodsAdapter;
	private SwipeRefreshLayout mRefreshLayout;
	private TextView mTv_goods_tag0, mTv_goods_tag1, mTv_goods_tag2, mTv_goods_tag3;
	private TextView[] mTabs_goods;
	private String id;
	private ScrollView mScrollView;
	private int index_goods = 0;
	private int currentTabIndex_goods = 0;
	private BottomScrollView mMyScrollView;
	/**
	 * Type string for the selected tab. It starts at tab 0's value.
	 */
	private String classify = "100";

	public MerchantGoodsFragment(String id,ScrollView scrollView) {
		this.id = id;
		mScrollView=scrollView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_merchant_goods, null);
			mContext = rootView.getContext();
		} else {
			// A view can have only one parent, so the cached root is removed from its old
			// container before it is returned again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		initView(rootView);
		pageIndex = 1;
		getShopData();
		setListener();
		return rootView;
	}

	private void setListener() {
		mTv_goods_tag0.setOnClickListener(this);
		mTv_goods_tag1.setOnClickListener(this);
		mTv_goods_tag2.setOnClickListener(this);
		mTv_goods_tag3.setOnClickListener(this);
		mMyScrollView.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean b) {
				// Loads more only if the last page had more than 9 items, i.e. a full page of 10.
				// A page of 7 items stops further requests.
				if (b && mGoodsList.size() > 9 && !mLoadingMore) {
					mLoadingMore = true;
					// The index is incremented before the call, so getShopData sends the next page
					// number.
					pageIndex++;
					getShopData();
				}
			}
		});

	}

	private void initView(View view) {
		mMyScrollView = (BottomScrollView) view.findViewById(R.id.bottom_scrollview);
		mGridView = (GridView) view.findViewById(R.id.gridview);
		mTv_goods_tag0 = (TextView) view.findViewById(R.id.tv_goods_tag0);
		mTv_goods_tag1 = (TextView) view.findViewById(R.id.tv_goods_tag1);
		mTv_goods_tag2 = (TextView) view.findViewById(R.id.tv_goods_tag2);
		mTv_goods_tag3 = (TextView) view.findViewById(R.id.tv_goods_tag3);
		mTabs_goods = new TextView[4];
		mTabs_goods[0] = mTv_goods_tag0;
		mTabs_goods[1] = mTv_goods_tag1;
		mTabs_goods[2] = mTv_goods_tag2;
		mTabs_goods[3] = mTv_goods_tag3;
		mTabs_goods[0].setSelected(true);
	}

	private void getShopData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", id);
		params.addBodyParameter("type", classify);
		params.addBodyParameter("pagesize", "10");
		params.addBodyParameter("pageindex", pageIndex + "");
		HttpRequestFactory.sendPostRequest(mContext, "http://203.0.113.10:8080/index.php/api5/woyao/get_shops_info_goods", params, new HttpRequestAdapter<GsonObjModel<List<GoodsModel>>>() {

			@Override
			public void onEnd() {
				// Clears the guard when the request ends, so the next bottom scroll can load
				// again.
				mLoadingMore = false;
				super.onEnd();
			}

			@Override
			public void onParseSuccess(GsonObjModel<List<GoodsModel>> response, String result) {
				if (response != null) {
					mGoodsList = response.resultCode;
					// pageIndex is read when the reply arrives. Page 1 replaces the accumulated
					// list instead of appending to it.
					if (pageIndex == 1) {
						mCopyOfGoodsList.clear();
					}
					mCopyOfGoodsList.addAll(mGoodsList);
					// A new adapter is built over the whole accumulated list on every reply, so
					// earlier pages stay visible after appending.
					mGoodsAdapter = new GoodsAdapter(mContext, mCopyOfGoodsList, R.layout.item_shop_goods);
					mGridView.setAdapter(mGoodsAdapter);
					mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The position indexes mCopyOfGoodsList, the same list the adapter
							// draws from.
							startActivity(new Intent(mContext, GoodsDetailActivity.class).putExtra("id", mCopyOfGoodsList.get(position).gid));
						}
					});
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		// a new category starts again at the first page
		pageIndex = 1;

		//--------------商品----------------------
		if (R.id.tv_goods_tag0 == v.getId()) {
			index_goods = 0;
			classify = "100";
			getShopData();
		} else if (R.id.tv_goods_tag1 == v.getId()) {
			index_goods = 1;
			classify = "3";
			getShopData();
		} else if (R.id.tv_goods_tag2 == v.getId()) {
			index_goods = 2;
			classify = "1";
			getShopData();
		} else if (R.id.tv_goods_tag3 == v.getId()) {
			index_goods = 3;
			classify = "2";
			getShopData();
		}

		// currentTabIndex_goods still holds the previous tab here, so its highlight is cleared
		// before the new tab is marked.
		mTabs_goods[currentTabIndex_goods].setSelected(false);
		mTabs_goods[index_goods].setSelected(true);

		currentTabIndex_goods = index_goods;

	}

	/**
	 * 商品适配器
	 */
	class GoodsAdapter extends MyCommonAdapter<GoodsModel> {

		private Context context;
		private List<GoodsModel> list;

		/**
		 * Keeps a reference to the list passed in, which is mCopyOfGoodsList itself, so later
		 * appends show up here.
		 */
		public GoodsAdapter(Context context, List<GoodsModel> datas, int itemLayoutId) {
			super(context, datas, itemLayoutId);
			this.context = context;
			this.list = datas;
		}

		@Override
		public void setData(MyViewHolder vh, int position) {
			vh.setText(R.id.tv_title, list.get(position).title);
			vh.setText(R.id.tv_price, list.get(position).price);
			vh.setImageView(context, R.id.iv_image, list.get(position).thumb);
			TextView tv_type = vh.getText(R.id.tv_type);
			String type = list.get(position).type;
			// Labels the item by its type string. Types other than "1", "2" and "3" leave the
			// label as the layout set it.
			if ("1".equals(type)) {
				tv_type.setText("新品");
			} else if ("3".equals(type)) {
				tv_type.setText("服务");
			} else if ("2".equals(type)) {
				String price = list.get(position).price;
				String sale_price = list.get(position).sale_price;
				// The discount is sale_price/price times 10, formatted to one decimal. For
				// example, 80/100 gives 0.8, then 8.0, shown as "8.0折". A non-numeric price makes
				// Double.valueOf throw NumberFormatException.
				double result=Double.valueOf(sale_price)/Double.valueOf(price);
				String zhe = new DecimalFormat("0.0").format(result*10);
				tv_type.setText(zhe+"折");
			}

		}
	}

}

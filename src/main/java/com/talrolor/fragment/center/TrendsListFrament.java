/*
 * Shows a paged list of city-bar posts below a header that holds an image carousel, two fixed
 * images and a category picker. initData sends up to three requests: categories, the carousel
 * (only when a country id is stored) and page one of posts. onNewDataComming routes each response
 * by its type: carousel data fills the header, category data arms the picker, and anything else is
 * passed to the base ListFragment. createAdapter and addDataToAdapter take the TrendsList pages,
 * building the list from the first page and appending later ones. The fields currId, currCountryId
 * and currClassify hold the current query so loadMore can ask for later pages with the same
 * filters, and pull-to-refresh, broadcasts and activity results all restart from page one.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.fragment.ListFragment;
import com.core.utils.ImageUtils;
import com.talrolor.activity.PostDetailsActivity;
import com.talrolor.adapter.TrendsAdapter;
import com.talrolor.model.CityBarImageInfo;
import com.talrolor.model.ReleaseClassifyResult;
import com.talrolor.model.ShufflingInfo;
import com.talrolor.model.TrendsList;
import com.velderel.iwant.MainActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.LoadingUtil;
import com.velderel.iwant.widget.recycle.ImageCycleView;
import com.velderel.iwant.widget.recycle.ImageCycleViewListener;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class TrendsListFrament extends ListFragment
{
	/**
	 * Set by createAdapter from the first page; addDataToAdapter appends later pages into its
	 * result list, so it relies on createAdapter having run first.
	 */
	private TrendsList mInfo;

	private String currId;
	/**
	 * Country used by every post query; initData keeps a non-null value and falls back to the
	 * stored login country only while it is null, and a county pick or the releaseSuccess
	 * broadcast overwrites it.
	 */
	private String currCountryId;
	/**
	 * Category filter sent as the third post-query parameter: empty after initData or
	 * initDataByCounty, "-1" after choosing id 0 in the picker, otherwise the chosen id; loadMore
	 * reuses it so later pages keep the filter.
	 */
	private String currClassify = "";
	private SwipeRefreshLayout mRefreshLayout;
	private ImageView iv_go_top;
	private Dialog dialog;
	private ListView listView;
	/**
	 * Picker rows, replaced on each category response; MyAdapter reads this field directly
	 * whenever it draws a row.
	 */
	private ArrayList<ReleaseClassifyResult.ResultCode> mList;
	private TextView mTv_choose;
	// 广告轮播
	private ImageCycleView mImageCycleView;
	private ImageView mIv_img1;
	private ImageView mIv_img2;

	@Override
	protected int getListViewId()
	{
		return R.id.lv_content;
	}

	@Override
	public void onLoadingData()
	{
		bindLoadViews(new View[]
		{ mRefreshLayout });
	}

	@Override
	public void onReloadData()
	{
		initData();
	}

	@Override
	public <T> void onNewDataComming(T data)
	{
		// Every response ends the pull-to-refresh spinner and closes the loading overlay,
		// whichever request it answers.
		mRefreshLayout.setRefreshing(false);
		LoadingUtil.close();
		if (data instanceof CityBarImageInfo && data != null)
		{
			CityBarImageInfo imageInfo = (CityBarImageInfo) data;
			// Only a response with a non-null top list touches the header; left and right are then
			// read without checks, so this path expects both to be present.
			final CityBarImageInfo.ResultCode shuffling = imageInfo.getResultCode();
			if (shuffling != null)
			{
				if (shuffling.getTop() != null)
				{
					ArrayList<ShufflingInfo.ResultCode> topImage = shuffling.getTop();
					// 广告轮播
					ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener()
					{
						@Override
						public void onImageClick(int position, View imageView)
						{
							// 图片点击事件
							if (getContext() != null)
							{
								// The position indexes the same top list given to
								// setImageResources, so the fid belongs to the clicked slide.
								startActivity(new Intent(getContext(), PostDetailsActivity.class).putExtra("fid",
										shuffling.getTop().get(position).getFid() + "").putExtra("img", "img"));
							}
						}

						@Override
						public void displayImage(String imageURL, ImageView imageView)
						{
							BitmapHelp.setImageView(getContext(), imageView, imageURL);
						}
					};
					mImageCycleView.setImageResources(topImage, mAdCycleViewListener);
					mImageCycleView.startImageCycle();
					ImageUtils.getInstance(getContext()).setImage(mIv_img1,
							"http://203.0.113.10:8080" + shuffling.getLeft().getFile());
					ImageUtils.getInstance(getContext()).setImage(mIv_img2,
							"http://203.0.113.10:8080" + shuffling.getRight().getFile());
					mIv_img1.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							startActivity(new Intent(getContext(), PostDetailsActivity.class).putExtra("fid",
									shuffling.getLeft().getFid() + "").putExtra("img", "img"));
						}
					});
					mIv_img2.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							startActivity(new Intent(getContext(), PostDetailsActivity.class).putExtra("fid",
									shuffling.getRight().getFid() + "").putExtra("img", "img"));
						}
					});
				}
			}
		} else if (data instanceof ReleaseClassifyResult)
		{
			// The picker listener is set again on each category response, and because it reads the
			// mList field when tapped it always shows the latest list.
			mList = ((ReleaseClassifyResult) data).getResultCode();
			ReleaseClassifyResult.ResultCode resultCode = new ReleaseClassifyResult.ResultCode();

			if (mList != null)
			{
				resultCode.setName("全部");
				// Each classify response replaces mList and puts a fresh "全部" entry (id 0) at index
				// 0. A picked row hands its entry's id to getClassifyData.
				mList.add(0, resultCode);
				mTv_choose.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// A new bottom-anchored dialog holding a plain ListView is built on every
						// tap; requestWindowFeature comes before setContentView, as Android
						// requires.
						dialog = new Dialog(getActivity());
						Window window = dialog.getWindow();
						window.setGravity(Gravity.BOTTOM); // dialog显示在底部
						window.setWindowAnimations(R.style.mystyle); // 添加动画
						dialog.setCanceledOnTouchOutside(true);// 点击屏幕其他位置则取消
						dialog.setCancelable(true);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						listView = new ListView(getContext());
						dialog.setContentView(listView);
						dialog.show();
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id)
							{
								// The ListView has no header rows, so the position indexes mList
								// directly; the entry's id, not its position, goes to
								// getClassifyData, and its name replaces the picker label.
								getClassifyData(mList.get(position).getId());
								mTv_choose.setText(mList.get(position).getName());
								dialog.dismiss();
							}
						});
						MyAdapter myAdapter = new MyAdapter();
						listView.setAdapter(myAdapter);
					}
				});

			}

		} else
		{
			super.onNewDataComming(data);
		}
	}

	@Override
	protected void findView()
	{
		findViewById(R.id.lv_content);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
	}

	@Override
	protected void setListener()
	{
		iv_go_top.setOnClickListener(this);
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// 刷新操作
				mRefreshLayout.setRefreshing(true);
				// The reload waits 500 ms on a Handler bound to the current thread's Looper; the
				// spinner stays on until onNewDataComming turns it off.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// 延迟0.5秒后重新加载
						initData();
					}
				}, 500);
			}
		});

	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId())
		{
		case R.id.iv_go_top:
			// Scrolls the list back to position 0.
			getAdapterView().smoothScrollToPosition(0);
			break;
		default:
			break;
		}
	}

	@Override
	public void initData()
	{
		getDataAccesser().access("/index.php/api5/woyao/get_forum_classify", new String[]
		{}, ReleaseClassifyResult.class, getCallBack(ReleaseClassifyResult.class));
		if (!TextUtils.isEmpty(LoginInfo.getCountryId(getContext())))
		{
			getDataAccesser().access("/index.php/api5/woyao/get_carousel", new String[]
			{ LoginInfo.getCountryId(getContext()), "1" }, CityBarImageInfo.class,
					getCallBack(CityBarImageInfo.class));
		}
		reset();
		currId = LoginInfo.getID(getContext());
		currClassify = "";
		// Example: after a county pick sets currCountryId to "12", a pull-to-refresh still queries
		// "12"; the login country applies only while it is null, and with no country at all no
		// post request is sent.
		currCountryId = currCountryId == null ?
				LoginInfo.getCountryId(getContext()) : currCountryId;
		if (!TextUtils.isEmpty(currCountryId))
		{
			getDataAccesser().access("/index.php/api5/woyao/posts_city_bar", new String[]
			{ currId, currCountryId, "", "10", "1" }, TrendsList.class, getCallBack(TrendsList.class));
		}
	}

	/**
	 * Loads page one for a chosen county and makes it the current country; unlike initData it
	 * sends no category or carousel request and does no empty-country check, but it also clears
	 * the category filter.
	 */
	public void initDataByCounty(String choose_county_id)
	{
		reset();
		currId = LoginInfo.getID(getContext());
		currCountryId = choose_county_id;
		currClassify = "";
		getDataAccesser().access("/index.php/api5/woyao/posts_city_bar", new String[]
		{ currId, currCountryId, "", "10", "1" }, TrendsList.class, getCallBack(TrendsList.class));
	}

	@Override
	public View onCreateView(LayoutInflater inflater)
	{
		// Each receiver reloads from page one; login and delete keep the current country, while
		// releaseSuccess first adopts the county_id extra, and a missing extra leaves it null so
		// initData falls back to the login country.
		registerReceiver("loginSuccess", new BaseActivity.OnBroadCastResultCallBack()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				reset();
				initData();
			}
		});
		registerReceiver("releaseSuccess", new BaseActivity.OnBroadCastResultCallBack()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				currCountryId = intent.getStringExtra("county_id");
				reset();
				initData();
			}
		});
		registerReceiver("deleSuccess", new BaseActivity.OnBroadCastResultCallBack()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				reset();
				initData();
			}
		});
		return inflater.inflate(R.layout.fragment_common_list_has_gotop_btn, null);
	}

	@Override
	public View onCreateHeaderView(LayoutInflater inflater)
	{
		return inflater.inflate(R.layout.layout_citybar_header, null);
	}

	@Override
	protected void findViewFromView(View headerView)
	{
		// These header views are used by the carousel and category branches of onNewDataComming.
		mImageCycleView = (ImageCycleView) headerView.findViewById(R.id.cycleView);
		mIv_img1 = (ImageView) headerView.findViewById(R.id.iv_img1);
		mIv_img2 = (ImageView) headerView.findViewById(R.id.iv_img2);
		mTv_choose = (TextView) headerView.findViewById(R.id.tv_choose);
	}

	@Override
	protected BaseAdapter createAdapter(Object data)
	{
		mInfo = (TrendsList) data;

		// Fewer than 10 items (the page size sent in every post request) or a null list marks the
		// last page, so loading more is switched off; e.g. 7 items stop paging, while exactly 10
		// keep it on.
		if (mInfo.getResultCode() == null || mInfo.getResultCode().size() < 10)
		{
			closeLoadMore();
		}
		return new TrendsAdapter(mInfo.getResultCode(), getContext(), -1);
	}

	@Override
	protected void addDataToAdapter(Object newData)
	{
		ArrayList<com.talrolor.model.TrendsList.ResultCode> datas = ((TrendsList) newData).getResultCode();
		if (datas != null && datas.size() > 0)
		{
			// Later pages are appended to mInfo's result list; a null or empty page calls
			// notifyNoMoreData instead.
			mInfo.getResultCode().addAll(((TrendsList) newData).getResultCode());
		} else
		{
			notifyNoMoreData();
		}
	}

	@Override
	protected void loadMore(int pageIndex)
	{
		// Later pages reuse the stored user, country and category so paging follows the last
		// query; pageIndex is sent as text, e.g. 2 becomes "2".
		getDataAccesser().access("/index.php/api5/woyao/posts_city_bar",
				new String[]
				{ currId, currCountryId, currClassify, "10", pageIndex + "" }, TrendsList.class, getCallBack(TrendsList.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 233 carries a county pick: its name goes to the main activity's location
		// bar and its id reloads the posts. Any other request that returns RESULT_OK reloads
		// everything through initData.
		if (requestCode == 233 && resultCode == Activity.RESULT_OK)
		{
			if (data != null)
			{
				String county_id = data.getStringExtra("id");
				String county_name = data.getStringExtra("name");
				setFragmentBar2LocationText(county_name);
				initDataByCounty(county_id);
			}

		} else if (resultCode == Activity.RESULT_OK)
		{
			initData();
		}
	}

	private void setFragmentBar2LocationText(String text)
	{
		// The cast requires the fragment to be hosted by MainActivity.
		MainActivity main = (MainActivity) getActivity();
		main.mFragmentBar2.mTv_city_name.setText(text);
	}

	protected void getClassifyData(int position)
	{
		reset();
		// Choosing id 0 sends category "-1"; any other id is sent as it is, e.g. id 5 gives "5".
		// Both branches below send the value currClassify now holds, with the user id read fresh
		// from LoginInfo.
		currClassify = position == 0 ? -1 + "" : position + "";
		currCountryId = currCountryId == null ?
				LoginInfo.getCountryId(getContext()) : currCountryId;
		if (position == 0)
		{
			getDataAccesser().access("/index.php/api5/woyao/posts_city_bar", new String []
			{ LoginInfo.getID(getContext()), currCountryId,-1 + "", "10", "1" }, TrendsList.class, getCallBack(TrendsList.class));
		} else
		{
			getDataAccesser().access("/index.php/api5/woyao/posts_city_bar", new String []
			{ LoginInfo.getID(getContext()), currCountryId,position + "", "10", "1" }, TrendsList.class, getCallBack(TrendsList.class));
		}
	}

	/**
	 * Draws the picker rows straight from mList. Every item id is 0 and goes unused, since the
	 * click handler reads mList by position.
	 */
	class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder stored as their tag; a row is inflated only when
			// none is offered.
			if (convertView == null)
			{
				convertView = View.inflate(getActivity(), R.layout.item_left_cate_no_arrow, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(mList.get(position).getName());
			return convertView;
		}
	}

	class ViewHolder
	{
		TextView tv_name;
	}

	/**
	 * Converts dp to pixels, rounding half up: at density 1.5, 3 dp gives 4.5 + 0.5 = 5 px, and 5
	 * dp gives 7.5 + 0.5 = 8 px.
	 */
	public static int dp2px(Context context, int dp)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}

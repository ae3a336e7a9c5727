/*
 * Lets the user pick a city, and optionally a district within it, and hands the choice back to the
 * calling activity through setResult. On creation it builds a list header from stored location
 * values, then loads the full city list plus recent and hot picks from the server. Each city is
 * tagged with a pinyin initial and sorted, then shown in a list driven by a side letter bar and a
 * search box. A city tap records result 331, then asks for that city's districts: a district list
 * opens a picker that returns RESULT_OK, otherwise the 331 city result is returned. The header is
 * always list row 0, so list handlers offset indexes by one.
 */
package com.velderel.iwant.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.core.engine.BaseEngine;
import com.core.utils.DisplayUtils;
import com.talrolor.MyBaseActivity;
import com.talrolor.model.AreaList;
import com.talrolor.utils.LocationTool;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.sidebar.CharacterParser;
import com.velderel.iwant.widget.sidebar.CityBean;
import com.velderel.iwant.widget.sidebar.PinyinComparator;
import com.velderel.iwant.widget.sidebar.SelectCityAdapter;
import com.velderel.iwant.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseCityActivity extends MyBaseActivity implements View.OnClickListener {

	/**
	 * 显示字母的TextView
	 */
	private TextView dialog;
	private SideBar sideBar;
	private PinyinComparator pinyinComparator;

	/**
	 * Full city list after fillData and sorting; when the search box is empty, list row n maps to
	 * index n - 1 here.
	 */
	private List<CityBean> mDatas = new ArrayList<CityBean>();
	/**
	 * Raw city_list from the server reply; fillData reuses its CityBean objects, so these entries
	 * also get sortLetters.
	 */
	private List<CityBean> mList = new ArrayList<CityBean>();
	private ListView sortListView;
	private GridView mGridView_recent, mGridView_hot, mGridView_county;
	private EditText mClearEditText;
	/**
	 * Set in onCreate; initData's callback returns early when it is null.
	 */
	private ChooseCityActivity activity;
	private TextView mTv_current_city, mTv_location_city, mTv_county_switch;
	private SharedPreferences mSharePreferences;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private SelectCityAdapter adapter;

	/**
	 * 清除字符串
	 */
	private ImageView mIv_clear;

	/**
	 * Trimmed search text, recomputed after every edit only to show or hide the clear icon.
	 */
	private String mStr;

	/**
	 * Starts false, so the county grid's shown state is flipped by each tap on the switch label.
	 */
	private boolean isShowCounty;

	/**
	 * District name picked in the dialog; initview prefers it over the stored location for the
	 * current-city label.
	 */
	private String areaName;

	/**
	 * Assigned after initview, so it is only read inside tap handlers that run later.
	 */
	public LocationTool locSdk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		setTitle("城市选择");
		activity = this;
		// Must be assigned before initview, which reads the stored location keys from these
		// preferences.
		mSharePreferences = getSharedPreferences(LoginInfo.SP,
				Context.MODE_PRIVATE);
		initview();
		setListener();
		locSdk = LocationTool.getInstance(this);
	}

	private void initData(final String city_id, final String city_name) {
		// Sends the city id and an empty second argument to the district endpoint and parses the
		// reply as AreaList.
		accesser.access("/index.php/api5/woyao/get_county_by_areaid", new String[] {city_id, ""}, AreaList.class, new BaseEngine.DataCallBack<AreaList>() {
			@Override
			public void onNewDataComming(final AreaList t) {
				if (activity == null) {
					return;
				}
				// A reply carrying a district list opens a picker; a reply without one returns the
				// city itself.
				if (t.getResultCode() != null) {
					final Dialog dialog = new Dialog(ChooseCityActivity.this);
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					WindowManager.LayoutParams layoutParas = dialog.getWindow()
							.getAttributes();
					// Stretches the dialog to the full display width.
					layoutParas.width = DisplayUtils
							.getDisplayWidth(ChooseCityActivity.this);
					dialog.getWindow().setAttributes(layoutParas);
					dialog.setTitle("请选择区域");
					View view = View.inflate(ChooseCityActivity.this,
							R.layout.dialog_choose_group, null);
					dialog.setContentView(view);
					List<String> arr = new ArrayList<String>();
					for (AreaList.ResultCode area : t.getResultCode()) {
						arr.add(area.getAreaName());
					}
					ListView lv_content = (ListView) view;
					lv_content
							.setAdapter(new ArrayAdapter<String>(
									ChooseCityActivity.this,
									android.R.layout.simple_list_item_1, arr));
					lv_content
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The position maps straight into resultCode because the
									// dialog list has no header and arr was filled in the same
									// order.
									final AreaList.ResultCode item = t.getResultCode()
											.get(position);
									final String areaId = item.getAreaId()
											+ "";
									areaName = item.getAreaName();
									Intent intent = new Intent();
										intent.putExtra("id", areaId);
										intent.putExtra("name", areaName);
										intent.putExtra("city_name", city_name);
										intent.putExtra("city_id", city_id);
									// This path uses RESULT_OK and carries the district id and
									// name plus the parent city's name and id.
									setResult(RESULT_OK, intent);
									dialog.dismiss();
									ChooseCityActivity.this.finish();
								}
							});
					if (dialog != null) {
						dialog.show();
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("id", city_id);
					intent.putExtra("name", city_name);
					// With no district list the city's id and name go back under result 331.
					setResult(331, intent);
					ChooseCityActivity.this.finish();
				}
			}
		});
	}

	private void setListener() {

		// Clear-icon taps reach onClick below, which empties the search box.
		mIv_clear.setOnClickListener(this);
		/**
		 * 输入内容监听
		 */
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Trimming keeps the icon hidden for spaces-only input, although filterData still
				// receives the untrimmed text.
				mStr = mClearEditText.getText().toString().trim();
				if (mStr.length() == 0) {
					mIv_clear.setVisibility(View.INVISIBLE);
				} else {
					mIv_clear.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	private void initview() {
		mClearEditText = (EditText) findViewById(R.id.filter_edit);
		mIv_clear = (ImageView) findViewById(R.id.search_clear);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// The header is added here, while the adapter is set only later in the server callback, so
		// the header is row 0 of the list.
		sortListView = (ListView) findViewById(R.id.listview);
		/** 最近热门通用头布局 */
		View head = LayoutInflater.from(this).inflate(
				R.layout.layout_choose_city_head, null);
		mGridView_recent = (GridView) head.findViewById(R.id.gridview_recent);
		mGridView_hot = (GridView) head.findViewById(R.id.gridview_hot);
		mGridView_county = (GridView) head.findViewById(R.id.gridview_county);
		mTv_current_city = (TextView) head.findViewById(R.id.tv_current_city);
		String locationCity = mSharePreferences.getString("LocationCity", "");
		String LocationCounty = mSharePreferences
				.getString("LocationCounty", "");
		final String LocationCounty_ID = mSharePreferences.getString(
				"LocationCounty_ID", "");
		// With no district picked, the label joins the stored city and county, e.g. "X" and "Y"
		// show as "XY"; missing keys read as "".
		if (!TextUtils.isEmpty(areaName)) {
			mTv_current_city.setText(areaName);
		} else {
			mTv_current_city.setText(locationCity + LocationCounty);
		}
		// The location row shows "LocationCity", but a tap on it returns the city stored under
		// "TEMPCITY" and "TEMPCITY_ID".
		final String tempCity = mSharePreferences.getString("TEMPCITY", "");
		final String tempCity_id = mSharePreferences.getString("TEMPCITY_ID", "");
		mTv_location_city = (TextView) head.findViewById(R.id.tv_location_city);
		mTv_location_city.setText(locationCity);
		ImageView iv_back = (ImageView) head.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseCityActivity.this.finish();
			}
		});
		mTv_location_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", tempCity);
				intent.putExtra("id", tempCity_id);
				// The 331 city result is set before initData, so if the district dialog is
				// cancelled and the screen is then left, the city is still returned.
				setResult(331, intent);
				initData(tempCity_id, tempCity);
			}
		});
		mTv_county_switch = (TextView) head.findViewById(R.id.tv_county_switch);
		mTv_county_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the flag and the county grid between VISIBLE and GONE.
				if (isShowCounty) {
					isShowCounty = false;
					mGridView_county.setVisibility(View.GONE);
				} else {
					isShowCounty = true;
					mGridView_county.setVisibility(View.VISIBLE);
				}
			}
		});
		sortListView.addHeaderView(head);
		// Loads the city data only after the header is in place.
		getCityFromServer();
	}

	private void getCityFromServer() {
		RequestParams params = new RequestParams();
		HttpRequestFactory.sendPostRequest(
				this,
				"http://203.0.113.10:8080/index.php/api5/woyao/city_region_android", params,
				new HttpRequestAdapter<GsonObjModel<ResultModel>>() {
					@Override
					public void onParseSuccess(
							final GsonObjModel<ResultModel> response,
							String result) {
						if (response != null) {
							// Kept in a field so fillData can build mDatas from it below.
							mList = response.resultCode.city_list;
							final List<CityBean> arr_citylog = response.resultCode.arr_citylog;
							mGridView_recent
									.setAdapter(new HotCityAdapter(activity,
											arr_citylog, R.layout.item_city_hot));
							mGridView_recent
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											Intent intent = new Intent();
											intent.putExtra(
													"name",
													arr_citylog.get(position).area_name);
											intent.putExtra("id",
													arr_citylog.get(position).area_id);
											// Same pattern as the list rows: record 331 with the
											// city, then look for its districts.
											setResult(331, intent);
											initData(arr_citylog.get(position).area_id,
													arr_citylog.get(position).area_name);
										}
									});
							final List<CityBean> hot_city = response.resultCode.hot_city;
							mGridView_hot
									.setAdapter(new HotCityAdapter(activity,
											hot_city, R.layout.item_city_hot));
							mGridView_hot
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											Intent intent = new Intent();
											intent.putExtra("name",
													hot_city.get(position).area_name);
											intent.putExtra("id",
													hot_city.get(position).area_id);
											setResult(331, intent);
											initData(hot_city.get(position).area_id, hot_city.get(position).area_name);
										}
									});
							// The county grid request starts only after this city reply arrives.
							getCountyById();
							/**
							 * 获得所有城市 排序分组
							 */
							mDatas = fillData(mList);
							// Sorting with pinyinComparator groups cities by sortLetters so the
							// side bar can jump to the first row of a letter.
							Collections.sort(mDatas, pinyinComparator);
							/** 所有城市 */
							adapter = new SelectCityAdapter(
									ChooseCityActivity.this, mDatas);
							sortListView.setAdapter(adapter);
							sortListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											if (position == 0) {
												// Tapping the header asks for a fresh location fix.
												// The result is the city name from that fix with
												// its area id from the city list ("" when the list
												// has no such city), and the county step in
												// initData is skipped.
												locSdk.getAddrNow(new LocationTool.WDLocationListenner() {
													@Override
													public void onLocationComing(
															BDLocation location) {
														String areaId = "";
														for (CityBean city : mDatas) {
															// There is no break, so if several cities share the
															// located name, the last one's id is used; a null
															// city name never matches and leaves the id "".
															if (city.area_name.equals(location.getCity())) {
																areaId = city.area_id;
															}
														}
														Intent intent = new Intent();
														intent.putExtra(
																"name",
																location.getCity());
														intent.putExtra("id", areaId);
														setResult(331, intent);
														ChooseCityActivity.this
																.finish();
													}
												});
											} else {
												// Subtracting one skips the header row, e.g. row 3
												// picks mDatas index 2.
												Intent intent = new Intent();
												intent.putExtra(
														"name",
														mDatas.get(position - 1).area_name);
												intent.putExtra("id",
														mDatas.get(position - 1).area_id);
												setResult(331, intent);
												initData(mDatas.get(position - 1).area_id,
														mDatas.get(position - 1).area_name);
											}
										}

									});
							sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
								@Override
								public void onTouchingLetterChanged(String s) {
									// These symbol entries jump to row 0, the header.
									if (s.equals("!") || s.equals("#")
											|| s.equals("$") || s.equals("*")) {
										sortListView.setSelection(0);
									} else {
										// 该字母首次出现的位置
										int position = adapter
												.getPositionForSection(s
														.charAt(0));
										if (position != -1) {
											// Adapter positions exclude the header, e.g. a letter
											// first found at index 5 with one header selects row
											// 6; -1 means no city has that letter.
											sortListView.setSelection(position + sortListView.getHeaderViewsCount());
										}
									}
								}
							});
						}
					}
				});
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 * @return 带有首字母的城市列表
	 */
	private List<CityBean> fillData(List<CityBean> list) {
		// Tags each city with the uppercase first letter of its pinyin, e.g. pinyin "shanghai"
		// gives "S"; initials outside A-Z become "#".
		List<CityBean> mSortList = new ArrayList<CityBean>();

		for (int i = 0; i < list.size(); i++) {
			CityBean entity = new CityBean();
			// The entity is the list's own object, so sortLetters is written onto the shared
			// CityBean rather than a copy.
			entity = list.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(entity.area_name);
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				entity.sortLetters = sortString.toUpperCase();
			} else {
				entity.sortLetters = "#";
			}
			mSortList.add(entity);
		}
		return mSortList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		final List<CityBean> filterDateList = new ArrayList<CityBean>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.addAll(mDatas);
			// Each call replaces the list click listener so row indexes map to whichever list is
			// now shown.
			sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position == 0) {
						locSdk.getAddrNow(new LocationTool.WDLocationListenner() {
							@Override
							public void onLocationComing(BDLocation location) {
								String areaId = "";
								for (CityBean city : mDatas) {
									if (city.area_name.equals(location.getCity())) {
										areaId = city.area_id;
									}
								}
								Intent intent = new Intent();
								intent.putExtra("name", location.getCity());
								intent.putExtra("id", areaId);
								setResult(331, intent);
								ChooseCityActivity.this.finish();
							}
						});
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("name",
							mDatas.get(position - 1).area_name);
					intent.putExtra("id", mDatas.get(position - 1).area_id);
					setResult(331, intent);
					initData(mDatas.get(position - 1).area_id, mDatas.get(position - 1).area_name);
				}
			});
		} else {
			filterDateList.clear();
			for (CityBean sortModel : mDatas) {
				String name = sortModel.area_name;
				// A city matches if its name contains the text or its pinyin starts with it, e.g.
				// "sh" matches a city whose pinyin begins "sh"; both checks are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
			sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// While a filter is active, tapping the header does nothing.
					if (position == 0) {
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("name",
							filterDateList.get(position - 1).area_name);
					intent.putExtra("id", filterDateList.get(position - 1).area_id);
					setResult(331, intent);
					initData(filterDateList.get(position - 1).area_id, filterDateList.get(position - 1).area_name);
				}
			});
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter exists only after the city list has loaded, so text typed earlier changes
		// only the click listener.
		if (adapter != null)
			adapter.updateListView(filterDateList);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_clear:
			// Clearing the text fires the watcher, which restores the full list and hides the
			// clear icon.
			mClearEditText.getText().clear();
			break;
		}
	}

	/**
	 * Binds each CityBean's area_name to the tv_name view of the hot-city cell layout; shared by
	 * the recent, hot and county grids.
	 */
	class HotCityAdapter extends MyCommonAdapter<CityBean> {

		private List<CityBean> list;
		private Context context;

		public HotCityAdapter(Context context, List<CityBean> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			// Reads from its own list reference, so rows show the list given at construction.
			holder.setText(R.id.tv_name, list.get(position).area_name);
		}

	}

	/**
	 * Holds the three lists read from response.resultCode: recent picks, hot cities and the full
	 * city list.
	 */
	class ResultModel {
		List<CityBean> arr_citylog;
		List<CityBean> hot_city;
		List<CityBean> city_list;
	}

	private void getCountyById() {
		RequestParams params = new RequestParams();
		// Uses the stored county id, or "" when none was stored.
		params.addBodyParameter("area_id", mSharePreferences.getString(
				"LocationCounty_ID", ""));
		HttpRequestFactory.sendPostRequest(
				activity,
				"http://203.0.113.10:8080/index.php/api5/woyao/get_county_by_areaid", params,
				new HttpRequestAdapter<GsonObjModel<List<CityBean>>>() {
					@Override
					public void onParseSuccess(
							GsonObjModel<List<CityBean>> response,
							String result) {
						if (response != null) {
							final List<CityBean> list = response.resultCode;
							mGridView_county.setAdapter(new HotCityAdapter(
									activity, list, R.layout.item_city_hot));
							mGridView_county
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position,
												long id) {
											Intent intent = new Intent();
											intent.putExtra("county", list.get(position).area_name);
											intent.putExtra(
													"name",
													list.get(position).area_name);
											intent.putExtra(
													"id",
													list.get(position).area_id);
											// Result 332 carries the tapped county in "county",
											// "name" and "id".
											setResult(332, intent);
											// Finishes at once; county taps skip the district
											// lookup in initData.
											ChooseCityActivity.this.finish();
										}
									});
						}
					}
				});
	}
}

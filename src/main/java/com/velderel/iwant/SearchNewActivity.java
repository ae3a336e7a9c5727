/*
 * Runs a search screen with four category tabs that share one type code, mType, which every
 * request sends as its "type" body parameter. onCreate binds the views, attaches listeners and
 * loads the recent-search history for type "1". Submitting a word, either typed or picked from
 * history, calls submit. Its response installs the adapter and row click handler for that type and
 * swaps the history frame for the result panel. History entries can be deleted one at a time or
 * all at once through the same clear endpoint, told apart only by whether a "seid" parameter is
 * sent.
 */
package com.velderel.iwant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.activity.MerchantDetailsActivity;
import com.talrolor.activity.PersonalHomeActivity;
import com.talrolor.activity.PostDetailsActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.activity.merchant.GoodsDetailActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.TimeUtil;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.util.List;

/**
 * 搜索页面
 */
public class SearchNewActivity extends Activity implements OnClickListener {

	/**
	 * Holds this instance so anonymous listeners and request callbacks can pass the activity as a
	 * Context.
	 */
	private SearchNewActivity activity;
	private TextView mTv_tag0, mTv_tag1, mTv_tag2, mTv_tag3;
	/**
	 * Indexed 0 to 3 in the same order as tv_tag0 to tv_tag3, so the index set in onClick picks
	 * the matching tab for the selected state.
	 */
	private TextView[] mTabs;
	private EditText mEdt_search;
	private ImageView mIv_clear;
	private ListView mListView_historySearch, mListView_result;
	private FrameLayout mFrameLayout;
	private LinearLayout mLl_result;
	/**
	 * Replaced by each history response; the history click listener and each row's delete button
	 * read entries from it by list position.
	 */
	private List<HistorySearchModel> mHistoryList;
	/**
	 * Rows from the latest search; the click handlers installed by submit read this field when a
	 * row is clicked, so they index into the newest response.
	 */
	private List<SearchModel.Result> mList;
	private HistorySearchAdapter historySearchAdapter;
	private GoodsAdater mGoodsAdater;
	private MerchantAdater mMerchantAdater;
	private PostAdater mPostAdater;
	private SkillAdater mSkillAdater;
	/**
	 * Opened in onCreate from the login preference file; submit reads the location and city keys
	 * from it.
	 */
	private SharedPreferences mSharePreferences;
	/**
	 * Starts at "1" to match tab 0 being selected in initView; onClick sets "1" to "4" for tabs 0
	 * to 3.
	 */
	private String mType = "1";
	/**
	 * index is the tab chosen by the latest click and currentTabIndex the one marked selected
	 * before it; both start at 0.
	 */
	private int index, currentTabIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_new);
		
		activity=this;
		// Mode 0 is Context.MODE_PRIVATE.
		mSharePreferences=getSharedPreferences(LoginInfo.SP, 0);
		
		// initView must run before setListener, which dereferences the view fields, and the
		// history request goes last so its callback finds the history list view already bound.
		initView();
		setListener();
		getListFromServer(mType);
	}
	
	private void initView() {
		mLl_result=(LinearLayout)findViewById(R.id.ll_result);
		mEdt_search=(EditText)findViewById(R.id.edt_search);
		mIv_clear=(ImageView)findViewById(R.id.search_clear);
		mListView_historySearch=(ListView)findViewById(R.id.listview_history_search);
		mListView_result=(ListView)findViewById(R.id.listview_result);
		mFrameLayout=(FrameLayout)findViewById(R.id.framelayout);
		mTv_tag0=(TextView)findViewById(R.id.tv_tag0);
		mTv_tag1=(TextView)findViewById(R.id.tv_tag1);
		mTv_tag2=(TextView)findViewById(R.id.tv_tag2);
		mTv_tag3=(TextView)findViewById(R.id.tv_tag3);
		
		mTabs=new TextView[4];
		mTabs[0]=mTv_tag0;
		mTabs[1]=mTv_tag1;
		mTabs[2]=mTv_tag2;
		mTabs[3]=mTv_tag3;
		// Only the selected state is set here; the green and gray backgrounds are applied only in
		// onClick, so tab 0 keeps its layout background until a tab is tapped.
		mTabs[0].setSelected(true);
	}
	
	// 获取最近搜索列表
	private void getListFromServer(String type) {
		// Fetches the recent-search list for one type code; called at start-up and on every tab
		// click.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/get_search_log", params, new HttpRequestAdapter<GsonObjModel<List<HistorySearchModel>>>() {

			@Override
			public void onParseSuccess( GsonObjModel<List<HistorySearchModel>> response, String result) {
				if (response != null) {
					// resultCode carries the history list itself, and a new adapter is built
					// because each response brings a new list object.
					mHistoryList = response.resultCode;
					historySearchAdapter = new HistorySearchAdapter(activity, mHistoryList, R.layout.item_history_search);
					mListView_historySearch.setAdapter(historySearchAdapter);
				}
				super.onParseSuccess(response, result);
			}
		});
	}

	private void setListener() {
		mTv_tag0.setOnClickListener(this);
		mTv_tag1.setOnClickListener(this);
		mTv_tag2.setOnClickListener(this);
		mTv_tag3.setOnClickListener(this);
		
		mListView_historySearch.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes straight into mHistoryList, the same list the history adapter
				// was built on, so the tapped row and the submitted word match.
				String word=mHistoryList.get(position).word;
				mEdt_search.setText(word);
				// The text is set first so the box shows the submitted word, and afterTextChanged
				// then reveals the clear icon.
				submit(mType,word);
			}
		});

		// 提交搜索
		findViewById(R.id.tv_search).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The word is trimmed, but unlike the tab handler this path submits it even when
				// it is empty.
				String word=mEdt_search.getText().toString().trim();
				submit(mType,word);
			}
		});

		findViewById(R.id.ll_recent).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// 清理所有搜索记录
		findViewById(R.id.tv_clear).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clear(mType);
			}
		});

		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		// 清理输入框字符
		mIv_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text triggers afterTextChanged, which hides this icon; showing the
				// history frame and hiding the result panel reverses what a successful search did.
				mEdt_search.getText().clear();
				mFrameLayout.setVisibility(View.VISIBLE);
				mLl_result.setVisibility(View.GONE);

			}
		});

		// 监听输入框变化
		mEdt_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace-only input counts as empty, so a single space leaves the clear icon
				// invisible.
				String mStr = mEdt_search.getText().toString().trim();
				if (mStr.length() == 0) {
					mIv_clear.setVisibility(View.INVISIBLE);
				} else {
					mIv_clear.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// 清空搜索记录
	private void clear(String type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		// Without a seid parameter the request covers all history of this type; the local list is
		// emptied only after a parsed response arrives.
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/clear_search_log", params, new HttpRequestAdapter<GsonObjModel<String>>() {

			@Override
			public void onParseSuccess( GsonObjModel<String> response, String result) {
				if (response != null) {
					mHistoryList.clear();
					// Rebuilding the adapter on the emptied list makes the history view show no
					// rows.
					historySearchAdapter = new HistorySearchAdapter(activity, mHistoryList, R.layout.item_history_search);
					mListView_historySearch.setAdapter(historySearchAdapter);
				}
			}
		});
	}

	// 删除单条搜索记录
	private void clear(String type,final HistorySearchModel target) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		// seid carries the entry's server id, narrowing the same clear endpoint to one record.
		params.addBodyParameter("seid", target.id);
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/clear_search_log", params, new HttpRequestAdapter<GsonObjModel<String>>() {

			@Override
			public void onParseSuccess( GsonObjModel<String> response, String result) {
				if (response != null) {
					// Removal matches by object identity, since HistorySearchModel has no equals
					// of its own; target is the instance the delete button took from this same
					// list.
					mHistoryList.remove(target);
					// When the last entry goes the adapter is rebuilt; otherwise the existing
					// adapter, which holds this list, is told to redraw.
					if(mHistoryList.size()==0){
						historySearchAdapter = new HistorySearchAdapter(activity, mHistoryList, R.layout.item_history_search);
						mListView_historySearch.setAdapter(historySearchAdapter);						
					}else{
						historySearchAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	

	@Override
	public void onClick(View v) {

		// Each case paints the tapped tab green and the others gray, sets index and mType, reloads
		// history for that type and reruns the current word under the new type.
		switch (v.getId()) {
		case R.id.tv_tag0:
			mTv_tag0.setBackgroundResource(R.drawable.shape_corner__round_green);
			mTv_tag1.setBackgroundResource(R.drawable.shape_corner__round_gray);
			mTv_tag2.setBackgroundResource(R.drawable.shape_corner__round_gray);
			mTv_tag3.setBackgroundResource(R.drawable.shape_corner__round_gray);
			index=0;
			mType = "1";
			getListFromServer(mType);
			String word=mEdt_search.getText().toString().trim();
			// Example: with "shoes" in the box, tapping tv_tag1 reloads type "2" history and
			// searches "shoes" as type "2"; with an empty box only the history reloads.
			if(!"".equals(word)){
				submit(mType,word);
			}					
			break;
		case R.id.tv_tag1:
			mTv_tag1.setBackgroundResource(R.drawable.shape_corner__round_green);
			mTv_tag0.setBackgroundResource(R.drawable.shape_corner__round_gray);
			mTv_tag2.setBackgroundResource(R.drawable.shape_corner__round_gray);
			mTv_tag3.setBackgroundResource(R.drawable.shape_corner__round_gray);
			index=1;
			mType = "2";
			getListFromServer(mType);
			String word1=mEdt_search.getText().toString().trim();
			if(!"".equals(word1)){
				submit(mType,word1);
			}		
			break;
		case R.id.tv_tag2:
			mTv_tag2
					.setBackgroundResource(R.drawable.shape_corner__round_green);
			mTv_tag0
					.setBackgroundResource(R.drawable.shape_corner__round_gray);
			mTv_tag1
					.setBackgroundResource(R.drawable.shape_corner__round_gray);
			mTv_tag3
					.setBackgroundResource(R.drawable.shape_corner__round_gray);
			index=2;
			mType = "3";
			getListFromServer(mType);
			String word2=mEdt_search.getText().toString().trim();
			if(!"".equals(word2)){
				submit(mType,word2);
			}		
			break;
		case R.id.tv_tag3:
			mTv_tag3
					.setBackgroundResource(R.drawable.shape_corner__round_green);
			mTv_tag0
					.setBackgroundResource(R.drawable.shape_corner__round_gray);
			mTv_tag1
					.setBackgroundResource(R.drawable.shape_corner__round_gray);
			mTv_tag2
					.setBackgroundResource(R.drawable.shape_corner__round_gray);
			index=3;
			mType = "4";
			getListFromServer(mType);		
			String word3=mEdt_search.getText().toString().trim();
			if(!"".equals(word3)){
				submit(mType,word3);
			}	
			break;
		}
		
		// Moves the selected state from the previous tab to the new one; for a view that is none
		// of the four tabs, index is unchanged and the same tab is deselected then reselected.
		mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex=index;
	}

	// 提交搜索
	private void submit(final String type,String word) {
		// Sends the word with the type and the stored location fields, then replaces the result
		// list's adapter and click handler to suit the type.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("word", word);
		// Location values are read as strings from shared preferences; a key never saved sends an
		// empty value.
		params.addBodyParameter("area_id", mSharePreferences.getString("LocationCounty_ID",""));
		params.addBodyParameter("lon", mSharePreferences.getString("Longitude",""));
		params.addBodyParameter("lat", mSharePreferences.getString("Latitude",""));
		params.addBodyParameter("point_id", mSharePreferences.getString("TEMPCITY_ID",""));
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/search_center", params, new HttpRequestAdapter<GsonObjModel<SearchModel>>() {

			@Override
			public void onParseSuccess( GsonObjModel<SearchModel> response, String result) {
				if (response != null) {
					// resultCode holds the SearchModel, whose data list becomes mList.
					SearchModel model=response.resultCode;	
					mList=model.data;
					// The type captured when the request was made, not the current mType, picks
					// the adapter, so a response is drawn with the adapter matching its own
					// request.
					if("1".equals(type)){
						mGoodsAdater=new GoodsAdater(activity, mList, R.layout.item_search_result);
						mListView_result.setAdapter(mGoodsAdater);
						mListView_result.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								Intent intent=new Intent(activity,GoodsDetailActivity.class);
								// Goods rows pass gid under "id"; merchant, post and person rows
								// pass sid, fid and id, so each detail screen receives the field
								// matching its row kind.
								intent.putExtra("id", mList.get(position).gid);
								startActivity(intent);
							}
						});			
					}else if("2".equals(type)){
						mMerchantAdater=new MerchantAdater(activity, mList, R.layout.item_search_merchant);
						mListView_result.setAdapter(mMerchantAdater);
						mListView_result.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								Intent intent=new Intent(activity,MerchantDetailsActivity.class);
								intent.putExtra("id", mList.get(position).sid);
								startActivity(intent);
							}
						});					
					}else if("3".equals(type)){
						mPostAdater=new PostAdater(activity, mList, R.layout.item_search_post);
						mListView_result.setAdapter(mPostAdater);
						mListView_result.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
								Intent intent=new Intent(activity,PostDetailsActivity.class);
								intent.putExtra("fid", mList.get(position).fid);
								startActivity(intent);
							}
						});							
					}else if("4".equals(type)){
						mSkillAdater=new SkillAdater(activity, mList, R.layout.item_skill_person);
						mListView_result.setAdapter(mSkillAdater);
						mListView_result.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> parent, View view,
									int position, long id) {
								Intent intent=new Intent(activity,PersonalHomeActivity.class);
								intent.putExtra("id", mList.get(position).id);
								startActivity(intent);
							}
						});	
					}
					// The result panel is shown for any parsed response; a type outside "1" to "4"
					// leaves the previous adapter on the list.
					mLl_result.setVisibility(View.VISIBLE);
					mFrameLayout.setVisibility(View.GONE);					
				}
				super.onParseSuccess(response, result);
			}


		});		
	}

	/**
	 * Draws each history word and wires its delete icon to remove that single entry under the
	 * current mType.
	 */
	class HistorySearchAdapter extends MyCommonAdapter<HistorySearchModel> {

		private List<HistorySearchModel> list;
		private Context context;

		public HistorySearchAdapter(Context context, List<HistorySearchModel> list,
				int resId) {
			super(context, list, resId);
			this.list = list;
			this.context = context;
		}

		@Override
		public void setData(MyViewHolder holder, final int position) {

			holder.setText(R.id.tv_name, list.get(position).word);
			
			
			holder.getView(R.id.iv_delete).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is fixed when the row is bound, and list.get(position) is resolved
					// at click time against the shared history list.
					clear(mType,list.get(position));
				}
			});
			
			
		}
	}

	/**
	 * Binds title, description, price and thumbnail for type "1" results.
	 */
	class GoodsAdater extends MyCommonAdapter<SearchModel.Result> {

		private List<SearchModel.Result> list;
		private Context context;

		public GoodsAdater(Context context, List<SearchModel.Result> list,
				int resId) {
			super(context, list, resId);
			this.list = list;
			this.context = context;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_title, list.get(position).title);
			holder.setText(R.id.tv_content, list.get(position).describe);
			holder.setText(R.id.tv_price, list.get(position).price);
			holder.setImageView(context, R.id.iv_image, list.get(position).thumb);
		}
	}

	/**
	 * Binds type "2" merchant rows: name, distance, follower count and thumbnail.
	 */
	class MerchantAdater extends MyCommonAdapter<SearchModel.Result> {

		private List<SearchModel.Result> list;
		private Context context;

		public MerchantAdater(Context context, List<SearchModel.Result> list,
				int resId) {
			super(context, list, resId);
			this.list = list;
			this.context = context;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_title, list.get(position).shops_name);
			// range and fans_nums are shown as the server sent them, after fixed Chinese labels.
			holder.setText(R.id.tv_business_time, "距离:" + list.get(position).range);
			holder.setText(R.id.tv_num, "关注人数:" + list.get(position).fans_nums);
			holder.setImageView(context, R.id.iv_image, list.get(position).thumb);
		}
	}

	class PostAdater extends MyCommonAdapter<SearchModel.Result> {

		private List<SearchModel.Result> list;
		private Context context;

		public PostAdater(Context context, List<SearchModel.Result> list,
				int resId) {
			super(context, list, resId);
			this.list = list;
			this.context = context;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_content, list.get(position).title);
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			// createtime is a timestamp string that TimeUtil turns into a yyyy-MM-dd date for the
			// post row.
			String date=TimeUtil.stamp2Date(list.get(position).createtime,"yyyy-MM-dd");
			holder.setText(R.id.tv_date, date);
			holder.setImageView(context, R.id.iv_icon, list.get(position).avatar);
		}
	}

	/**
	 * Binds type "4" person rows: nickname, phone, skills, follower count and avatar.
	 */
	class SkillAdater extends MyCommonAdapter<SearchModel.Result> {

		private List<SearchModel.Result> list;
		private Context context;

		public SkillAdater(Context context, List<SearchModel.Result> list,
				int resId) {
			super(context, list, resId);
			this.list = list;
			this.context = context;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			holder.setText(R.id.tv_mobile, list.get(position).tellphone);
			holder.setText(R.id.tv_skill, list.get(position).skills);
			holder.setText(R.id.tv_num, list.get(position).user_fans_nums);
			holder.setImageView(context, R.id.iv_image, list.get(position).avatar);
		}
	}

	/**
	 * 最近搜索MODEL
	 */
	public class HistorySearchModel {
		/**
		 * Filled from the history response; id is what the single-entry delete sends as seid, and
		 * word is both the row label and the resubmitted search text.
		 */
		public String id;
		public String type;
		public String word;
	}

	/**
	 * 搜索结果MODEL
	 */
	public class SearchModel {
		public String nums;
		public String word;
		/**
		 * Becomes mList in submit; one Result class serves all four types, with each adapter
		 * reading its own subset of fields.
		 */
		public List<Result> data;

		public class Result {
			/**
			 * The identifier read depends on type: gid for goods, sid for merchants, fid for posts
			 * and id for people.
			 */
			public String id;
			public String gid;
			public String sid;
			public String fid;
			public String avatar;
			public String nickname;
			public String title;
			public String shops_name;
			public String describe;
			public String thumb;
			public String createtime;
			public String skills;
			public String tellphone;
			public String fans_nums;
			public String user_fans_nums;
			public String range;
			public String sale_price;
			public String price;
			public String type;
			public String hours_start;
			public String hours_end;
		}
	}

}

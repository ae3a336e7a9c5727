/*
 * Shows search results for one of four kinds, selected by the string codes "1" to "4", and lets
 * the user open a result's detail screen. onCreate reads the kind and keyword from the launching
 * Intent, fills the header and posts the first search at once. The search button posts again with
 * whatever kind and text are current. Each successful response replaces the result list, then
 * builds the adapter and item click listener for that kind. Each adapter maps its own subset of
 * the shared Result fields into a row layout. The kind popup only changes the kind field and label
 * and never starts a search itself.
 */
package com.velderel.iwant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.activity.MerchantDetailsActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.merchant.GoodsDetailActivity;
import com.velderel.iwant.activity.personal.PersonalZoneActivity;
import com.velderel.iwant.activity.personal.PostDetailActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.EmojiUtil;
import com.velderel.iwant.util.TimeUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.CommonPopupWindow;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchResultActivity extends Activity implements View.OnClickListener {
	private EditText mEdt_search;
	private ListView mListView;
	private TextView mTv_type;
	private MerchantAdater mMerchantAdater;
	private GoodsAdater mGoodsAdater;
	private SkillAdater mSkillAdater;
	private PostAdater mPostAdater;
	/**
	 * Latest results from the server. The click listeners read this field when a row is tapped
	 * rather than a captured list, so they index into whichever search finished last.
	 */
	private List<SearchModel.Result> mList;
	private CommonPopupWindow pop;
	private SharedPreferences mSharePreferences;
	
	/**
	 * onCreate overwrites this with the "type" extra, which is null when the extra is absent, and
	 * the kind popup changes it later. submit receives it as an argument.
	 */
	private String type = "1";			// 1商品 2商家 3帖子 4技能
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// Must be loaded before the first submit, which reads the county id from it.
		mSharePreferences = getSharedPreferences(LoginInfo.SP, MODE_PRIVATE);
		
		type = getIntent().getStringExtra("type");
		// Runs before submit because the response callback writes into mListView. It also runs
		// before setListener, which uses mTv_type and mEdt_search.
		initView();
		
		String keyWord = getIntent().getStringExtra("word");
		submit(type, keyWord);			// 提交搜索
		setListener();
	}

	/**
	 * 提交搜索
	 */
	private void submit(final String type, String word) {
		// Posts the kind, the keyword and the stored county id. When no county is stored, area_id
		// is sent as an empty string.
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("word", word);
		params.addBodyParameter("area_id", mSharePreferences.getString("LocationCounty_ID", ""));
		HttpRequestFactory.sendPostRequest(this, 
				"http://203.0.113.1:8080/index.php/api5/woyao/search_center", 
				params, new HttpRequestAdapter<GsonObjModel<SearchModel>>(){
			@Override
			public void onParseSuccess(GsonObjModel<SearchModel> response,
					String result) {
				if(response != null){
					SearchModel model = response.resultCode;
					// The list is replaced, not appended, so each search shows only its own
					// results.
					mList = model.data;
					
					// 商品
					if("1".equals(type)){
						mGoodsAdater = new GoodsAdater(SearchResultActivity.this, mList, R.layout.item_search_result);
						mListView.setAdapter(mGoodsAdater);
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(SearchResultActivity.this, GoodsDetailActivity.class);
								// Goods rows open their detail screen by the gid field.
								intent.putExtra("id", mList.get(position).gid);
								startActivity(intent);
							}
						});
					}
					// 商家
					else if("2".equals(type)){
						mMerchantAdater = new MerchantAdater(SearchResultActivity.this, mList, R.layout.item_search_merchant);
						mListView.setAdapter(mMerchantAdater);
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(SearchResultActivity.this, MerchantDetailsActivity.class);
								// Merchant rows pass sid as the id.
								intent.putExtra("id", mList.get(position).sid);
								startActivity(intent);
							}
						});
					}
					// 帖子
					else if("3".equals(type)){
						mPostAdater = new PostAdater(SearchResultActivity.this, mList, R.layout.item_search_post);
						mListView.setAdapter(mPostAdater);
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(SearchResultActivity.this, PostDetailActivity.class);
								// Post rows pass fid as the id.
								intent.putExtra("id", mList.get(position).fid);
								startActivity(intent);
							}
						});
					}
					
					// 技能
					else if("4".equals(type)){
						mSkillAdater = new SkillAdater(SearchResultActivity.this, mList, R.layout.item_skill_person);
						mListView.setAdapter(mSkillAdater);
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(SearchResultActivity.this, PersonalZoneActivity.class);
								// Skill rows open the person's zone by the plain id field.
								intent.putExtra("id", mList.get(position).id);
								startActivity(intent);
							}
						});
					}
					
				}
				// The base handler runs after the list is set up, and also when the response is
				// null.
				super.onParseSuccess(response, result);
			}
		});
	}
	private void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		// Each tap on the kind label builds and shows a new popup.
		mTv_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop();
			}
		});
		//过滤表情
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
			public void afterTextChanged(Editable editable) {
				// Checks only the character just before the cursor, which is the one just typed.
				// For example, with the cursor at 3 it tests index 2. A cursor at 0, as in empty
				// text, gives -1 and the check is skipped.
				int mIndex = mEdt_search.getSelectionStart() - 1;
				 if (mIndex >= 0) {
	          		   char gc = editable.charAt(mIndex);
	          		   if (EmojiUtil.isEmojiCharacter(gc)) {
	          			    Editable edit = mEdt_search.getText();
	          			    // Removes that one char. Changing the Editable here makes the watcher
	          			    // run again on the shortened text.
	          			    edit.delete(mIndex,mIndex+1);
	          		   }
          		 }
			}
		});
	}
	private void initView() {
		mTv_type = (TextView) findViewById(R.id.tv_type);
		// 1商品 2商家 3帖子 4技能
		if("1".equals(type)){
			mTv_type.setText("商品");
		}else if("2".equals(type)){
			mTv_type.setText("商家");
		}else if("3".equals(type)){
			mTv_type.setText("帖子");
		}else if("4".equals(type)){
			mTv_type.setText("技能");
		}
		
		mEdt_search = (EditText) findViewById(R.id.edt_search);
		// Prefills the box with the first keyword so a repeat search starts from it.
		mEdt_search.setText(getIntent().getStringExtra("word"));
		mListView = (ListView) findViewById(R.id.listview);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.tv_search:
			String keyWord = mEdt_search.getText().toString();
			// Only an empty string is refused. Text made only of spaces is sent as typed.
			if(keyWord == null || keyWord.isEmpty()){
				ToastUtil.show("搜索内容不能为空");
			}else{
				// Uses the current type field, so a kind chosen in the popup takes effect from
				// this search on.
				submit(type, keyWord);
			}
			break;
		}
	}
	
	/**
	 * 显示分类
	 */
	protected void showPop(){
		// The four rows set the kind code and label in the same order as initView, "1" to "4",
		// then close the popup.
		pop = new CommonPopupWindow(this, R.layout.layout_search_type, 
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
			
			@Override
			public void setUpPopupView(View view) {
				view.findViewById(R.id.ll_tag0).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						type = "1";
						mTv_type.setText("商品");
						dismiss();
					}
				});
				view.findViewById(R.id.ll_tag1).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						type = "2";
						mTv_type.setText("商家");
						dismiss();
					}
				});
				view.findViewById(R.id.ll_tag2).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						type = "3";
						mTv_type.setText("帖子");
						dismiss();
					}
				});
				view.findViewById(R.id.ll_tag3).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						type = "4";
						mTv_type.setText("技能");
						dismiss();
					}
				});
			}
		};
		// Drops the popup below the kind label, offset 40 pixels down.
		pop.showAsDropDown(findViewById(R.id.tv_type), 0, 40);
	}
	
	/**
	 * Response body of the search. Only data is read here.
	 */
	public class SearchModel{
		public String word;
		public String nums;                                 
		public List<Result> data;
		/**
		 * One shape serves all four kinds. Goods rows use gid, title, describe, price and thumb.
		 * Merchants use sid, shops_name, hours_start, hours_end, fans_nums and thumb. Posts use
		 * fid, title, nickname and createtime. Skills use id, nickname, tellphone, skills,
		 * user_fans_nums and avatar.
		 */
		public class Result{
			public String id;
			public String type;
			public String gid;
			public String title;
			public String describe;
			public String price;
			public String sale_price;
			public String thumb;
			public String sid;
			public String shops_name;
			public String fid;
			
			public String user_fans_nums;
			public String skills;
			public String nickname;
			public String avatar;
			public String tellphone;
			public String fans_nums;
			public String hours_start;
			public String hours_end;
			public String createtime;
		}
	}
	
	/**
	 * 商品
	 */
	class GoodsAdater extends MyCommonAdapter<SearchModel.Result>{
		private List<SearchModel.Result> list;
		private Context context;
		/**
		 * Keeps the same list reference given to the base adapter so setData can read rows by
		 * position.
		 */
		public GoodsAdater(Context context, List<SearchModel.Result> list, int resId) {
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
	 * 商家
	 */
	class MerchantAdater extends MyCommonAdapter<SearchModel.Result>{
		private List<SearchModel.Result> list;
		private Context context;
		public MerchantAdater(Context context, List<SearchModel.Result> list, int resId) {
			super(context, list, resId);
			this.list = list;
			this.context = context;
		}
		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_title, list.get(position).shops_name);
			// Joins the opening and closing times with a dash, so "09:00" and "21:00" become
			// "营业时间：09:00-21:00". A missing time shows as "null".
			holder.setText(R.id.tv_business_time, "营业时间："+list.get(position).hours_start+"-"+list.get(position).hours_end);
			holder.setText(R.id.tv_num, list.get(position).fans_nums);
			holder.setImageView(context, R.id.iv_image, list.get(position).thumb);
		}
	}
	
	/**
	 * 技能
	 */
	class SkillAdater extends MyCommonAdapter<SearchModel.Result>{
		private List<SearchModel.Result> list;
		private Context context;
		public SkillAdater(Context context, List<SearchModel.Result> list, int resId) {
			super(context, list, resId);
			this.list = list;
			this.context = context;
		}
		
		@Override
		public void setData(MyViewHolder holder, int position) {
			// Skill rows show the phone number and user_fans_nums, not fans_nums.
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			holder.setText(R.id.tv_mobile, list.get(position).tellphone);
			holder.setText(R.id.tv_skill, list.get(position).skills);
			holder.setText(R.id.tv_num, list.get(position).user_fans_nums);
			holder.setImageView(context, R.id.iv_image, list.get(position).avatar);
		}
	}
	
	/**
	 * 帖子
	 */
	class PostAdater extends MyCommonAdapter<SearchModel.Result>{
		private List<SearchModel.Result> list;
		private Context context;
		public PostAdater(Context context, List<SearchModel.Result> list, int resId) {
			super(context, list, resId);
			this.list = list;
			this.context = context;
		}
		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_title, list.get(position).title);
			holder.setText(R.id.tv_nickname, list.get(position).nickname);
			// Converts createtime with TimeUtil into a day-only yyyy-MM-dd string.
			String date=TimeUtil.stamp2Date(list.get(position).createtime, "yyyy-MM-dd");
			holder.setText(R.id.tv_date, date);
		}
	}
}

/*
 * Search entry screen. It shows the server's search history for the selected category, offers four
 * categories in a drop-down, and launches SearchResultActivity with a keyword. The type field
 * holds the current category code as a string, and the history load, the clear request and every
 * submit all read it. Picking a category updates type and the label, then reloads the history.
 * Tapping a history entry or pressing search both end in submit(), which passes word and type and
 * closes this screen, while a text watcher strips an emoji typed just before the cursor.
 */
package com.velderel.iwant.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.util.EmojiUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.CommonPopupWindow;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener{

	private TextView mTv_type;
	private EditText mEdt_search;
	private ListView mListView_historySearch; 
	private HistorySearchAdapter historySearchAdapter;
	/**
	 * Item clicks index into this list, so it has to stay the list the current adapter was built
	 * with.
	 */
	private List<SearchModel> mHistoryList;
	private CommonPopupWindow pop;
	
	/**
	 * Category code "1" to "4"; it starts at "1" to match the history request made in onCreate.
	 */
	private String type = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		initView();
		setListener();
		getListFromServer("1");
	}

	private void getListFromServer(String type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/api5/woyao/get_search_log",
				params, new HttpRequestAdapter<GsonObjModel<List<SearchModel>>>() {
			@Override
			public void onParseSuccess(GsonObjModel<List<SearchModel>> response, String result) {
				if(response != null){
					// The history list arrives in resultCode. A fresh adapter is built around it
					// on each load, so switching category replaces all rows.
					mHistoryList = response.resultCode;
					historySearchAdapter = new HistorySearchAdapter(SearchActivity.this, mHistoryList, R.layout.item_history_search);
					mListView_historySearch.setAdapter(historySearchAdapter);
				}
				super.onParseSuccess(response, result);
			}
		});
		
		
	}

	private void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.tv_clear).setOnClickListener(this);
		mTv_type.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				showPop();
			}
		});
		mListView_historySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position maps straight onto mHistoryList because the adapter wraps that same
				// list.
				submit(type,mHistoryList.get(position).word);
			}
		});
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
				// Index of the character just before the cursor. For example, after typing a sixth
				// character the cursor sits at 6 and index 5 is checked; at the start of the field
				// the index is -1 and nothing is checked.
				int tempSelection = mEdt_search.getSelectionStart() - 1;
				if (tempSelection >= 0) {
					// Only this one character is inspected, so pasted text is checked only at its
					// last character.
					if (EmojiUtil.isEmojiCharacter(editable.charAt(tempSelection)))
					{  
						Editable edit = mEdt_search.getText();  
						edit.delete(tempSelection, tempSelection+1);  
					} 
				}
			}
		});
		
	}

	
	protected void showPop() {
		// A new popup is built on every tap. Each of its four rows sets type, relabels the
		// selector, reloads the history for that category and dismisses the popup.
		pop = new CommonPopupWindow(SearchActivity.this, R.layout.layout_search_type, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT) {

			@Override
			public void setUpPopupView(View view) {
				view.findViewById(R.id.ll_tag0).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						type = "1";
						mTv_type.setText("商品");
						getListFromServer(type);
						dismiss();
					}
				});
				view.findViewById(R.id.ll_tag1).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						type = "2";
						mTv_type.setText("商家");
						getListFromServer(type);
						dismiss();
					}
				});
				view.findViewById(R.id.ll_tag2).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						type = "3";
						mTv_type.setText("帖子");
						getListFromServer(type);
						dismiss();
					}
				});
				view.findViewById(R.id.ll_tag3).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						type = "4";
						mTv_type.setText("技能");
						getListFromServer(type);
						dismiss();
					}
				});
			}
		};
		// Drops below the type selector, shifted 40 pixels down.
		pop.showAsDropDown(findViewById(R.id.tv_type), 0, 40);
	}

	private void initView() {
		mTv_type = (TextView)findViewById(R.id.tv_type);
		mEdt_search = (EditText) findViewById(R.id.edt_search);
		mListView_historySearch = (ListView) findViewById(R.id.listview_history_search);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.iv_back == id){
			finish();
		}else if(R.id.tv_search == id){
			String keyWord = mEdt_search.getText().toString();
			// The keyword is sent without trimming; only a completely empty field is rejected.
			if(keyWord == null || keyWord.isEmpty()){
				ToastUtil.show("搜索内容不能为空");
			}else{
				submit(type,keyWord);
			}
		}else if(R.id.tv_clear == id){
			// Clears the history of the selected category only.
			clear(type);
		}
		
	}

	private void clear(String type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/api5/woyao/clear_search_log",
				params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if(response != null){
					// Empties the existing list in place and rebinds a fresh adapter so the list
					// view shows no rows.
					mHistoryList.clear();
					historySearchAdapter = new HistorySearchAdapter(SearchActivity.this, mHistoryList, R.layout.item_history_search);
					mListView_historySearch.setAdapter(historySearchAdapter);
				}
			}
		});
		
	}
	/**
	 * Binds each entry's word into tv_title of item_history_search. It keeps its own reference to
	 * the list it was given.
	 */
	class HistorySearchAdapter extends MyCommonAdapter<SearchModel>{

		private List<SearchModel> list;
		private Context context;
		
		public HistorySearchAdapter(Context context, List<SearchModel> list,
				int resourceId) {
			super(context, list, resourceId);
			this.list = list;
			this.context = context;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			holder.setText(R.id.tv_title, list.get(position).word);
		}
		
	}
	private void submit(String type,String keyWord) {
		Intent intent = new Intent(this,SearchResultActivity.class);
		intent.putExtra("word", keyWord);
		intent.putExtra("type", type);
		// finish() only marks this activity to close, so startActivity still runs and the result
		// screen replaces the search screen instead of stacking above it.
		finish();
		startActivity(intent);
	}
	
	/**
	 * One history row. word is shown and sent again on tap; type is never read in this class.
	 */
	public class SearchModel{
		public String type;
		public String word;
	}
}

/*
 * Shows up to three notice texts passed in as the extras "hui", "fu" and "te", and lets the user
 * add a notice, edit one entry or delete one after confirming. onCreate stores the three extras in
 * fields and in huiList, in that order. Each onResume posts a list request; on a non-null parsed
 * response it keeps the payload in mList and rebuilds the adapter over huiList. Deleting posts the
 * entry's category code and, on success, removes the entry from huiList and redraws the list. The
 * adapter's click handlers and the request callbacks all work through the shared activity field.
 */
package com.velderel.iwant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.talrolor.activity.ReleaseNoticeActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.NoticeModel;
import com.velderel.iwant.util.DialogUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告管理
 */
public class NoticeManageActivity extends BaseActivity {

	private NoticeManageActivity activity;
	private ListView mListView;
	private MyAdapter mAdapter;
	private List<NoticeModel> mList;
	private String huiInfo;
	private String fuInfo;
	private String teiInfo;
	private List<String> huiList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_manage);
		activity = this;
		setTitle("公告管理");
		initView();
		setListener();
		huiInfo = getIntent().getStringExtra("hui");
		fuInfo = getIntent().getStringExtra("fu");
		teiInfo = getIntent().getStringExtra("te");
		// Extras that are absent come back as null and are still added, so huiList holds exactly
		// three entries after onCreate.
		huiList = new ArrayList<String>();
		huiList.add(huiInfo);
		huiList.add(fuInfo);
		huiList.add(teiInfo);

	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listView);
	}

	private void setListener() {
		findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ReleaseNoticeActivity.class);
				// The three extras are passed on unchanged, so the release screen sees the same
				// three categories.
				intent.putExtra("hui",huiInfo);
				intent.putExtra("fu",fuInfo);
				intent.putExtra("te",teiInfo);
				startActivity(intent);
			}
		});
	}


	//获取公告列表
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		// This runs on every onResume, so the adapter is rebuilt whenever the user returns from
		// the release or edit screen.
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/get_notice_list", params, new HttpRequestAdapter<GsonObjModel<List<NoticeModel>>>() {
			@Override
			public void onParseSuccess(GsonObjModel<List<NoticeModel>> response, String result) {
				if (response != null) {
					mList = response.resultCode;
					mAdapter = new MyAdapter(activity,huiList,R.layout.item_notice_manage);
					mListView.setAdapter(mAdapter);
				}
			}
		});
	}

	//删除
	private	void delete(String notice){
		RequestParams params = new RequestParams();   //此接口就是删除的接口
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("act", "2");
		// The category code comes from matching the text against the extras in order. A match with
		// huiInfo gives "1", a match with fuInfo gives "2", and anything else gives "3". For
		// example, text equal only to fuInfo sends "2". If two extras hold the same text, the
		// first match wins.
		params.addBodyParameter("server_t", TextUtils.equals(notice, huiInfo) ? "1" : TextUtils.equals(notice, fuInfo) ? "2" : "3");
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/shops_server_act", params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if (response != null) {
					// remove(Object) drops only the first entry equal to notice.
					huiList.remove(notice);			    //删除指定的对象
					// An emptied list gets a fresh adapter. Otherwise the existing adapter is
					// notified, because it holds this same huiList reference.
					if(huiList.size()==0){
						mAdapter = new MyAdapter(activity,huiList,R.layout.item_notice_manage);
						mListView.setAdapter(mAdapter);
					}else{
						//刷新界面
						mAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
			}
		});
	}

	@Override
	protected void onResume() {
		getData();
		super.onResume();
	}

	/**
	 * The adapter keeps the list it was given, which is huiList, so removals made in delete show
	 * up after notifyDataSetChanged.
	 */
	class MyAdapter extends MyCommonAdapter<String>{
		private Context context;
		private List<String> list;

		public MyAdapter(Context context, List<String> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, final int position) {
			holder.setText(R.id.tv_content, list.get(position));
			// list.get(position) is read when the click happens, not when the row is bound, so it
			// returns whatever entry sits at that index at that moment.
			holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,PublishNoticeActivity.class);
					// Only the text is passed as "content". Because it is non-null,
					// PublishNoticeActivity takes its release path on submit.
					intent.putExtra("content", list.get(position));
					startActivity(intent);
				}
			});

			holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogUtil.showYesOrNoDialog(activity, "确定要删除吗？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delete(list.get(position));
						}
					});
				}
			});
		}
	}

}

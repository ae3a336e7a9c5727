/*
 * Lets the user pick up to three skill tags, grouped under parent categories, and hand the choice
 * back to the calling screen. The category list is fetched from the server, and categories without
 * second-level tags are dropped. Tags whose names match the tags passed in as the "data" extra are
 * pre-marked. Each tag's isSelected flag lives on the shared TagModel objects, which both the save
 * handler and the three-item counter selectedNum read. On save, the chosen ids and names are
 * returned through the result Intent. If nothing is chosen, empty values are posted to the server
 * instead.
 */
package com.velderel.iwant.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.ClassifyModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.TagModel;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;
import com.velderel.iwant.widget.TagCloudView;

import java.util.ArrayList;
import java.util.List;

public class ChooseTagActivity extends BaseActivity implements
		TagCloudView.OnTagClickListener {
	private ChooseTagActivity activity;
	private ListView mListView;
	private List<ClassifyModel> mList = new ArrayList<ClassifyModel>();
	private MyAdapter mAdapter;
	/**
	 * Previously chosen tags from the launching Intent. They are compared only by name against the
	 * fetched tags, so it may be null when nothing was chosen before.
	 */
	List<TagModel> tempList;
	/**
	 * Holds the same TagModel instances that are flagged isSelected. Its size caps selection at
	 * three across all categories, not per category.
	 */
	List<TagModel> selectedNum = new ArrayList<TagModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_tag);
		setTitle("选择技能");
		setTextEdit("保存");
		activity = this;
		tempList = (List<TagModel>) getIntent().getSerializableExtra("data");
		initView();
		getDataFromServer();
		setListener();
	}

	private void setListener() {
		findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> keylist = new ArrayList<String>();
				String str = "";
				String key = "";
				String value = "";
				// Scans every category and tag in list order. For example, tags A(id 5) and B(id
				// 7) picked under category 2 give parentId "2", key "5,7" and value "A,B".
				for (int i = 0; i < mList.size(); i++) {
					if (mList.get(i).second_level != null) {
						for (int j = 0; j < mList.get(i).second_level.size(); j++) {
							if (mList.get(i).second_level.get(j).isSelected) {
								if (!keylist.contains(mList.get(i).id)) {// 避免重复添加父ID
									keylist.add(mList.get(i).id);
								}
								value += mList.get(i).second_level.get(j).name
										+ ",";
								key += mList.get(i).second_level.get(j).id + ",";
							}
						}
					}
				}
				// A non-empty keylist means at least one tag was added, so each of the three
				// strings ends in a comma and trimming one character is within bounds.
				if (keylist.size() > 0) {
					for (int q = 0; q < keylist.size(); q++) {
						str += keylist.get(q) + ",";
					}
					str = str.substring(0, str.length() - 1);
					value = value.substring(0, value.length() - 1);
					key = key.substring(0, key.length() - 1);

					Intent intent = new Intent();
					intent.putExtra("parentId", str);
					intent.putExtra("key", key);
					intent.putExtra("value", value);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// With no tag selected, the empty selection is posted to the server, and the
					// screen closes only after a successful parse.
					submit("", "", "");
				}

			}
		});

	}

	/**
	 * The parameters are sent as given. The only caller passes three empty strings, so this path
	 * clears the stored skills for the logged-in uid and token.
	 */
	protected void submit(String skills_first_cats, String skills_second_cats,
			String skills) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("skills", skills);
		params.addBodyParameter("skills_first_cats", skills_first_cats);
		params.addBodyParameter("skills_second_cats", skills_second_cats);
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("act", "2");

		HttpRequestFactory.sendPostRequest(activity,
				"http://203.0.113.68:8080/index.php/api5/woyao/save_member_home", params,
				new HttpRequestAdapter<GsonObjModel<String>>() {

					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
						super.onHttpCodeIsError(result);
					}

					@Override
					public void onParseSuccess(GsonObjModel<String> response,
							String result) {
						if (response != null) {
							ToastUtil.show("保存成功");
							activity.finish();
						}
					}
				});
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
	}

	@Override
	public void onTagClick(int position) {

	}

	private void getDataFromServer() {
		RequestParams params = new RequestParams();
		HttpRequestFactory.sendPostRequest(
				ChooseTagActivity.this,
				"http://203.0.113.68:8080/index.php/api5/woyao/get_skill_list",
				params,
				new HttpRequestAdapter<GsonObjModel<List<ClassifyModel>>>() {
					@Override
					public void onParseSuccess(
							GsonObjModel<List<ClassifyModel>> response,
							String result) {
						if (response != null) {
							List<ClassifyModel> datas = response.resultCode;

							// A category with second_level null has only a first level and is
							// skipped. Such categories never reach the adapter or the save loop.
							for (int i = 0; i < datas.size(); i++) {
								if (datas.get(i).second_level != null) {//去除只有一级分类的数据
									mList.add(datas.get(i));

								}
							}

							if (tempList != null) {
								for (ClassifyModel classifyModel : mList) {
									List<TagModel> data = classifyModel.second_level;
									if (data != null && data.size() > 0) {
										for (int j = 0; j < data.size(); j++) {
											// Every tempList entry with an equal name adds the tag
											// again. Pre-marked tags count toward the three-item
											// limit exactly like clicked ones.
											for (int i = 0; i < tempList.size(); i++) {
												if (data.get(j).name
														.equals(tempList.get(i).name)) {
													data.get(j).isSelected = true;
													selectedNum.add(data.get(j));
												}
											}
										}
									}
								}
							}

							// The adapter is attached only after the list arrives, so the ListView
							// stays empty until then.
							mAdapter = new MyAdapter(ChooseTagActivity.this,
									mList, R.layout.item_skill);
							mListView.setAdapter(mAdapter);

						}
					}
				});

	}

	class MyAdapter extends MyCommonAdapter<ClassifyModel> {

		private List<ClassifyModel> list;
		private Context context;

		public MyAdapter(Context context, List<ClassifyModel> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;

		}

		@Override
		public void setData(MyViewHolder holder, int pos) {
			// The adapter reuses the activity's mList. Toggling isSelected here changes the same
			// objects the save handler later scans.
			final List<TagModel> data = list.get(pos).second_level;
			if (data != null && data.size() > 0) {
				holder.setText(R.id.tv_skill_parent, list.get(pos).name);

				final TagCloudView tagCloudView0 = (TagCloudView) holder
						.getView(R.id.tag_cloud_view_0);

				tagCloudView0.setTags(data);
				tagCloudView0
						.setOnTagClickListener(new TagCloudView.OnTagClickListener() {

							@Override
							public void onTagClick(int position) {
								// setTags(data) is called again after each toggle to redraw the
								// cloud with the changed selection flags.
								if (data.get(position).isSelected) {
									if (selectedNum.contains(data.get(position))) {
										selectedNum.remove(data.get(position));
									}
									data.get(position).isSelected = false;
									tagCloudView0.setTags(data);
								} else {
									// A size above 2 means three tags are already chosen. With
									// three selected, a fourth click only shows the toast and
									// changes nothing.
									if (selectedNum.size() > 2) {
										ToastUtil.show("最多选择三项技能！");
									} else {
										if (!selectedNum.contains(data
												.get(position))) {
											selectedNum.add(data.get(position));
										}
										data.get(position).isSelected = true;
										tagCloudView0.setTags(data);
									}
								}
							}
						});
			}
		}
	}
}

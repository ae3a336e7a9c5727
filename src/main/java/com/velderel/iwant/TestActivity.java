/*
 * Shows a TagCloudView. onCreate fills it with ten fixed placeholder tags. getData posts the
 * viewed user's id and the logged-in id, then rebuilds the tags from the returned skills. The
 * activity implements the tag-click callback, toasting the clicked position.
 */
package com.velderel.iwant;

import android.os.Bundle;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.TagModel;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.TagCloudView;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity implements TagCloudView.OnTagClickListener {

	private TagCloudView tagCloudView;
	private TestActivity activity;
	private ResultModel mModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		activity = this;
		
		tagCloudView = (TagCloudView) findViewById(R.id.tag_cloud_view_0);
		// Ten identical tags, each named "haaaa" with id "1", give the cloud content before any
		// data arrives.
		List<TagModel> list = new ArrayList<TagModel>();
		for (int j = 0; j < 10; j++) {
			TagModel tag = new TagModel();
			tag.name = "haaaa";
			tag.id = "1";

			list.add(tag);
		}
		tagCloudView.setTags(list);

	}

	private void getData() {
		RequestParams params = new RequestParams();
		// userid comes from the launching intent's "id" extra; uid is the stored login id.
		params.addBodyParameter("userid", getIntent().getStringExtra("id"));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/api5/woyao/get_home_info",
				params, new HttpRequestAdapter<GsonObjModel<ResultModel>>() {

					@Override
					public void onParseSuccess(
							GsonObjModel<ResultModel> response, String result) {
						if (response != null) {
							// mModel keeps the whole payload, but only skills becomes tags. Each
							// skill string turns into a tag name with the constant id "1",
							// replacing the placeholders.
							mModel = response.resultCode;
							
							
							List<TagModel> list = new ArrayList<TagModel>();
							for (int j = 0; j < mModel.skills.size(); j++) {
								TagModel tag = new TagModel();
								tag.name = mModel.skills.get(j).toString();
								tag.id = "1";

								list.add(tag);
							}
							tagCloudView.setTags(list);
							tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
								
								@Override
								public void onTagClick(int position) {
									
								}
							});
							
						}
					}

					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
					}
				});
	}

	/**
	 * Payload carried in the response's resultCode. Counts and flags arrive as strings.
	 */
	class ResultModel {
		public List<String> atlas;
		public String thumb;
		public String tellphone;
		public String nickname;
		public String profile;
		public String photo_count;
		public String user_fans_nums;
		public String isAttention;
		public String id;
		public List<String> skills;
	}

	@Override
	public void onTagClick(int position) {
		Toast.makeText(getApplicationContext(), "点击 position : " + position,
				Toast.LENGTH_SHORT).show();
	}

}

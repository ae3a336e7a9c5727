/*
 * Shows the shop photos returned by the server in a grid and lets the user upload new ones, pick a
 * cover and delete photos. Every server call sends the stored uid and token plus the optional type
 * extra. Every successful change, whether a delete, a cover change or an upload result, ends by
 * calling getData, which replaces mList and builds a new PhotoAdapter. The isEdit flag is shared
 * between the edit toggle and the adapter: the toggle flips it and asks for a redraw, and setData
 * reads it to show or hide the checkboxes.
 */
package com.velderel.iwant.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.UpLoadShopPhotoActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.util.List;

public class ShopPhotoActivity extends BaseActivity {
	private ShopPhotoActivity activity;
	private GridView mGridView;
	private TextView mTv_delete;
	private List<PhotoModel> mList;
	private PhotoAdapter mAdapter;
	private boolean isEdit;
	/**
	 * Read from the "show" extra with default 0; when it is 1 the adapter hides each photo's
	 * action text.
	 */
	private int show;
	/**
	 * Optional "type" extra; when it is null no type parameter is added to any request.
	 */
	private String mType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_photo);
		mType = getIntent().getStringExtra("type");
		setTitle(getIntent().getStringExtra("name"));
		show = getIntent().getIntExtra("show", 0);
		setTextEdit("编辑");
		activity = this;
		initView();
		getData();
		setListener();
	}

	private void initView() {
		mGridView = (GridView) findViewById(R.id.gridview);
		mTv_delete = (TextView) findViewById(R.id.submit);
	}

	private void setListener() {
		findViewById(R.id.tv_upload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 135 pairs with onActivityResult, which reloads only when this
				// screen returns result code 531.
				startActivityForResult(new Intent(activity, UpLoadShopPhotoActivity.class).putExtra("type", mType), 135);
			}
		});
		mTv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// One delete request goes out per checked photo, and each success triggers its own
				// getData; the null check covers a click before the first load has finished.
				for (int i = 0; mList != null && i < mList.size(); i++) {
					if (mList.get(i).isChecked) {
						delete(mList.get(i));
					}
				}
			}
		});
		findViewById(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// notifyDataSetChanged only schedules the rebind, so setData runs after isEdit is
				// flipped below and sees the new mode.
				if (isEdit) {
					mTv_delete.setVisibility(View.GONE);
					if (mAdapter != null) mAdapter.notifyDataSetChanged();
					isEdit = false;
				} else {
					mTv_delete.setVisibility(View.VISIBLE);
					if (mAdapter != null) mAdapter.notifyDataSetChanged();
					isEdit = true;
				}

			}
		});
	}

	/**
	 * Removes the photo identified by its URL; an error code toasts the server message, and a
	 * parsed response reloads the whole list so the grid reflects the deletion.
	 */
	protected void delete(PhotoModel model) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("photos_url", model.photo);
		if (mType!=null) {
			params.addBodyParameter("type", mType);
		}
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.1:8080/index.php/api5/woyao/del_my_shops_photos", params,
				new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if (response != null) {
					getData();
				}
			}
		});
	}

	/**
	 * Each successful load builds a fresh adapter over the new list instead of updating the old
	 * one, which also drops every isChecked flag.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		if (mType!=null) {
			params.addBodyParameter("type", mType);
		}
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.1:8080/index.php/api5/woyao/get_my_shops_photos", params,
				new HttpRequestAdapter<GsonObjModel<List<PhotoModel>>>() {
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<List<PhotoModel>> response,
					String result) {
				if (response != null) {
					// In this response resultCode holds the payload list itself.
					mList = response.resultCode;
					mAdapter = new PhotoAdapter(activity, mList, R.layout.item_shop_photo);
					mGridView.setAdapter(mAdapter);
				}
			}
		});
	}

	/**
	 * Binds one photo per cell and reads the outer isEdit and show fields, so it must be rebuilt
	 * or notified when they change.
	 */
	class PhotoAdapter extends MyCommonAdapter<PhotoModel>{
		private Context context;
		private List<PhotoModel> list;

		public PhotoAdapter(Context context, List<PhotoModel> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, final int position) {
			holder.setImageView(context, R.id.iv_image, list.get(position).photo);
			TextView tv_action = holder.getText(R.id.tv_action);
			CheckBox checkbox = (CheckBox) holder.getView(R.id.checkbox);
			if (show==1) {
				tv_action.setVisibility(View.GONE);
			}
			// is_thumb "1" marks the current cover; any other value, including null, gets the
			// set-as-cover text.
			if ("1".equals(list.get(position).is_thumb)) {
				tv_action.setText("封面");
			} else {
				tv_action.setText("设置成封面");
			}
			if (isEdit) {
				tv_action.setBackgroundResource(R.drawable.shape_corner_gray);
				checkbox.setVisibility(View.VISIBLE);
			} else {
				tv_action.setBackgroundResource(R.drawable.sumbit_selector);
				checkbox.setVisibility(View.GONE);
			}
			// The listener is reassigned on every bind, so it always refers to this position;
			// checking the cover is undone at once with a toast, so the cover never gets isChecked
			// and is never picked up by the delete loop.
			checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if ("1".equals(list.get(position).is_thumb)) {
						ToastUtil.show("封面不能删除");
						buttonView.setChecked(false);
					} else {
						list.get(position).isChecked = buttonView.isChecked();
					}

				}
			});
			tv_action.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the action text sends the cover request for this photo whatever its
					// current is_thumb value.
					setCover(list.get(position));

				}
			});
		}
	}
	/**
	 * Marks the photo, by URL, as the cover; on success it toasts and reloads so the cover label
	 * moves to that photo.
	 */
	private void setCover(PhotoModel model) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("photos_url", model.photo);
		if (mType!=null) {
			params.addBodyParameter("type", mType);
		}
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.1:8080/index.php/api5/woyao/set_shops_thumb", params,
				new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response,
					String result) {
				if (response != null) {
					ToastUtil.show("设置成功");
					getData();
				}
			}
		});
	}

	/**
	 * Filled from the server JSON; photo is the image URL and also the key sent with delete and
	 * cover requests, while isChecked is local selection state only.
	 */
	class PhotoModel{
		public String photo;
		public boolean isEdit;
		public boolean isChecked;
		public String is_thumb;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 135 with result code 531 refreshes the grid; a cancelled upload leaves the
		// list unchanged.
		if (requestCode == 135 && resultCode == 531) {
			getData();
		}
	}
}

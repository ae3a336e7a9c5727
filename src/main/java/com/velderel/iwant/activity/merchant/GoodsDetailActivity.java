/*
 * Shows one product's details, looked up by the "id" intent extra. getData posts that id as "gid"
 * and, on a parsed response, fills the text views, the cover image and a list of detail images. It
 * also stores the phone number and coordinates that the click handlers read. Because the handlers
 * in setListener depend on those fields, they only act once the data has arrived. The merchant row
 * opens MerchantDetailsActivity with the product's sid, the phone icon opens the dialer, and the
 * address opens BaseMapActivity with x and y.
 */
package com.velderel.iwant.activity.merchant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrolor.activity.MerchantDetailsActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GoodsModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.widget.BaseMapActivity;
import com.velderel.iwant.widget.MyCommonAdapter;
import com.velderel.iwant.widget.MyViewHolder;

import java.util.List;

/**
 * 商品详情
 *
 */
public class GoodsDetailActivity extends BaseActivity {

	/**
	 * Kept as the Context for code inside anonymous listeners and callbacks, where this would
	 * refer to the listener rather than the activity.
	 */
	private GoodsDetailActivity activity;
	private TextView mTv_goods_name;
	private TextView mTv_goods_des;
	private TextView mTv_goods_price;
	private ListView mListView;
	private ScrollView mScrollView;
	private ImageView mIv_cover;
	private GoodsModel mGoodsModel;
	private String mPhoneNumber;
	private String mXpoint;
	private String mYpoint;
	private TextView mTv_location;
	private TextView mTv_shop_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		activity = this;
		setTitle("商品详情");
		initView();
		getData();
		setListener();
	}

	private void initView() {
		mScrollView = (ScrollView) findViewById(R.id.scrollview);
		mListView = (ListView) findViewById(R.id.listview);
		mIv_cover = (ImageView) findViewById(R.id.iv_cover);
		mTv_location = (TextView) findViewById(R.id.tv_location);
		mTv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		mTv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		mTv_goods_des = (TextView) findViewById(R.id.tv_goods_des);
		mTv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
	}

	private void setListener() {
		findViewById(R.id.ll_merchant).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the request completes mGoodsModel is null, so taps on the merchant row do
				// nothing until then.
				if (mGoodsModel != null) {
					startActivity(new Intent(activity, MerchantDetailsActivity.class).putExtra("id", mGoodsModel.sid));
				}
			}
		});
		findViewById(R.id.iv_mobile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty phone string skips the dialer. ACTION_DIAL opens the dialer with
				// the number filled in and does not place the call itself.
				if (!"".equals(mPhoneNumber)) {
					Intent dialogIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNumber));
					dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(dialogIntent);
				}
			}
		});
		mTv_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map is opened only when both coordinates are non-empty strings, and they are
				// passed on as the string extras "x" and "y".
				if (!"".equals(mXpoint) && !"".equals(mYpoint)) {
					startActivity(new Intent(activity, BaseMapActivity.class).putExtra("x", mXpoint).putExtra("y", mYpoint));
				}
			}
		});
	}

	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("gid", getIntent().getStringExtra("id"));
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.1:8080/index.php/api5/woyao/get_goods_info", params, new HttpRequestAdapter<GsonObjModel<GoodsModel>>() {
			@Override
			public void onParseSuccess(GsonObjModel<GoodsModel> response, String result) {
				if (response != null) {
					// The payload object comes in the response's resultCode field, and every view
					// below is filled from it.
					mGoodsModel = response.resultCode;
					mPhoneNumber = mGoodsModel.tellphone;
					mXpoint = mGoodsModel.xpoint;
					mYpoint = mGoodsModel.ypoint;
					mTv_goods_name.setText(mGoodsModel.title);
					mTv_goods_des.setText(mGoodsModel.describe);
					mTv_goods_price.setText(mGoodsModel.price);
					mTv_shop_name.setText(mGoodsModel.shops_name);
					mTv_location.setText(mGoodsModel.shops_address);
					BitmapHelp.setImageView(activity, mIv_cover, mGoodsModel.thumb);

					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// The cover is set to full screen width at a 4:3 ratio; on a screen 1080 px
					// wide it becomes 810 px tall.
					mIv_cover.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, dm.widthPixels * 3 / 4));
					// The detail-image list is attached only after the data arrives, using the
					// picture_details list from the same response.
					mListView.setAdapter(new ImageAdapter(activity, mGoodsModel.picture_details, R.layout.item_image));

					// Returns the scroll view to the top once the content has been filled in, so
					// the screen opens at the cover.
					mScrollView.smoothScrollTo(0, 0);
				}
			}

			@Override
			public void onHttpCodeIsError(BaseModel result) {
				// Adds nothing beyond the base handling of an error HTTP code.
				super.onHttpCodeIsError(result);
			}
		});
	}

	/**
	 * Shows each detail image at full screen width, with its height scaled to keep the aspect
	 * ratio that the server reports.
	 */
	class ImageAdapter extends MyCommonAdapter<GoodsModel.Image> {
		private List<GoodsModel.Image> list;
		private Context context;

		public ImageAdapter(Context context, List<GoodsModel.Image> list, int resId) {
			super(context, list, resId);
			this.context = context;
			this.list = list;
		}

		@Override
		public void setData(MyViewHolder holder, int position) {
			ImageView image = (ImageView) holder.getView(R.id.iv_image);
			BitmapHelp.setImageView(context, image, list.get(position).img);

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Width and height arrive as strings and must parse as integers, or parseInt throws
			// while the row is being bound.
			int width = Integer.parseInt(list.get(position).width);
			int height = Integer.parseInt(list.get(position).height);
			// The height is divided as a float before multiplying, so the ratio is not cut down to
			// 0 by integer division. For example, an 800×600 image on a screen 1080 px wide gives
			// 600/800×1080 = 810 px.
			int imageHeight = (int) ((float) height / width * dm.widthPixels);
			image.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, imageHeight));
		}
	}
}

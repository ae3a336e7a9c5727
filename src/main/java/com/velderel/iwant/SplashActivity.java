/*
 * Decides on launch between a one-time swipeable guide and a short splash image, then opens
 * MainActivity and finishes itself. The ISFIRSTLOAD flag in the LoginInfo.SP preferences drives
 * the choice. While the flag is true, setUpVp builds the pager pages and matching dots, and only a
 * tap on the last page's image clears the flag and leaves. Otherwise the splash image shows for
 * 1500 ms before the switch. getCityId uses the same preferences to cache a county name with the
 * id the server returns.
 */
package com.velderel.iwant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.LocationClient;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.AdvAdapter;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

	private ViewPager mVPager;
	private SharedPreferences mSharePreferences;

	private ImageView mIv_image;

	private LocationClient mLocClient;
	private String mLastCity;
	public boolean isFirstLocation = true;

	private List<ImageView> mImageViewList;

	/**
	 * Drawable ids in page order; the guide gets one page and one dot per entry.
	 */
	private int[] mImages = { // 引导界面的图片
			R.drawable.qidongye1, R.drawable.qidongye2, R.drawable.qidongye3,
			R.drawable.qidongye4 };

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mSharePreferences = getSharedPreferences(LoginInfo.SP, MODE_PRIVATE);
		mIv_image = (ImageView) findViewById(R.id.iv_start);
		// County name cached by getCityId under LocationCounty, or an empty string when nothing is
		// stored yet.
		mLastCity = mSharePreferences.getString("LocationCounty", "");
		
		
		// Defaults to true, so a fresh install or cleared preferences shows the guide again.
		boolean flag = mSharePreferences.getBoolean("ISFIRSTLOAD", true);
		if (flag) { //第一次登陆就进入引导界面
			setUpVp(mImages);
		} else {
			mIv_image.setVisibility(View.VISIBLE);

			// The Handler is made on the main thread, so the runnable runs there after 1500 ms.
			// finish keeps the splash off the back stack.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(intent);// 进入主界面
					finish();// 直接结束引导页面
				}
			}, 1500);
		}

	};

//	根据地区名查询地区id并缓存，然后进入主界面
	private void getCityId(final String name) {
		// Name and returned area_id are committed in one edit, so LocationCounty and
		// LocationCounty_ID stay paired.
		RequestParams params = new RequestParams();
		params.addBodyParameter("area_name", name);
		
		HttpRequestFactory.sendPostRequest(SplashActivity.this,
				"http://203.0.113.10:8080/index.php/api5/woyao/get_area_id", params,
				new HttpRequestAdapter<GsonObjModel<AreaId>>() {

					@Override
					public void onParseSuccess(
							GsonObjModel<AreaId> response, String result) {
						// A null response skips both the cache write and the navigation, leaving
						// this screen open. The error path below still opens MainActivity.
						if (response != null) {
							SharedPreferences.Editor editor = mSharePreferences
									.edit();
							editor.putString("LocationCounty", name);
							editor.putString("LocationCounty_ID",
									response.resultCode.area_id);
							editor.commit();
							Intent intent = new Intent(SplashActivity.this,
									MainActivity.class);
							startActivity(intent);// 进入主界面
							finish();// 直接结束引导页面
					
						}
					}

					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
						Intent intent = new Intent(SplashActivity.this,
								MainActivity.class);
						startActivity(intent);// 进入主界面
						finish();// 直接结束引导页面
					}
				});
	}

	class AreaId {
		public String area_id;
	}
	
	
	// 初始化数据，动态生成的底部圆点也是根据有几张图片决定要生成几个底部圆点
		public void setUpVp(int[] imgs) {
			
			
			// 1.数据初始化

			mVPager = (ViewPager) findViewById(R.id.vp_start);
			// Pager and splash image are swapped, so only the guide is visible on first run.
			mVPager.setVisibility(View.VISIBLE);
			mIv_image.setVisibility(View.GONE);
			
			LinearLayout group = (LinearLayout) findViewById(R.id.ll_point_group);

			// 声明一个存放圆点的集合
			final ArrayList<ImageView> points = new ArrayList<ImageView>();

			// 存储 集合对象
			mImageViewList = new ArrayList<ImageView>();
			mImageViewList.clear();

			// 1. 根据数量载入 图片
			for (int i = 0; i < imgs.length; i++) {
				// 容器加入图片

				int resource = imgs[i];

				// 创建图片视图
				ImageView img = new ImageView(this);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setImageResource(resource);

				// 加入到集合
				mImageViewList.add(img);
			}

			// 2. 添加点
			LinearLayout.LayoutParams layp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 5 px left margin plus 5 px padding on each side puts neighbouring dot images about
			// 15 px apart.
			layp.setMargins(5, 0, 0, 0); // Margin l t r b

			// Clearing the list and the group keeps the dot count equal to the image count on a
			// rerun, because onPageSelected indexes points by page position.
			points.clear();

			// 为了防止因为刷新带来的BUG，在这先执行一次
			group.removeAllViews();

			// 围绕 图片数量加入 ImageView
			for (int i = 0; i < mImageViewList.size(); i++) {

				// 创建小点
				ImageView point = new ImageView(this);
				// 圆点资源
				point.setImageResource(R.drawable.point_gray);
				point.setLayoutParams(layp);
				points.add(point);

				// 为了防止图片与点的连在一起的问题，在这里添加padding
				point.setPadding(5, 0, 5, 0);

				// 添加到容器
				group.addView(point);
			}

			// The adapter gets the same list the listener reads, so page i matches image i and dot
			// i.
			mVPager.setAdapter(new AdvAdapter(mImageViewList, this));

			// 3. 设置监听，为了点和图片的同步切换
			mVPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				// 每次切换图片的时候，切换相应的点
				@Override
				public void onPageSelected(int position) {
					// 当切换到某一张图片时，绘制相应的绿点

					for (int i = 0; i < mImageViewList.size(); i++) {
						// Exactly one dot turns green: with four images and position 2, dot 2 is
						// green and dots 0, 1 and 3 are gray. All dots start gray until the first
						// page change.
						if (i == position)
							points.get(i).setImageResource(
									R.drawable.point_green);
						else
							points.get(i).setImageResource(
									R.drawable.point_gray);
					}

					// 如果滑动到最后一张,点击进入主界面

					if ((mImageViewList.size() - 1) == position) {
						// The listener is attached only after the last page is selected, so taps
						// on earlier pages do nothing.
						mImageViewList.get(mImageViewList.size() - 1)
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										// Storing false is what stops the guide on later launches.
										// commit writes synchronously, before finish.
										SharedPreferences.Editor edt = mSharePreferences.edit();
										edt.putBoolean("ISFIRSTLOAD", false);
										edt.commit();

										Intent intent = new Intent(
												SplashActivity.this,
												MainActivity.class);
										startActivity(intent);
										finish();

									}
								});

					}

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
}

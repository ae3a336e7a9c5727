/*
 * Shows the image paths from the "pic" extra as a swipeable pager, one PhotoView per path, and
 * titles the screen with the current position out of the total. onCreate builds the progress
 * dialog before setUpViewPager because each page's long-press handler uses that dialog while
 * saving. Long-pressing a picture offers a single save option. That option downloads the image
 * over HTTP into the directory from FileUtils.getPicPath, reports progress and asks the media
 * scanner to index the new file.
 */
package com.velderel.iwant.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.FileUtils;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowBigImageActivity extends BaseActivity {

	private ViewPager mViewPager;

	private List<PhotoView> imageviews;
	private List<String> images;
	
	private ProgressDialog pdg ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_big_image);
		
		images = (List<String>) getIntent().getSerializableExtra("pic");
		
		pdg =new ProgressDialog(this);
		pdg.setMessage("正在保存图片...");
		pdg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the dialog stays up until the download callback dismisses it on
		// success or failure.
		pdg.setCancelable(false);
		setUpViewPager(images);
		// 设置要显示第几张图片
		int index = getIntent().getIntExtra("index", 0);
		// Must follow setUpViewPager, which assigns mViewPager and installs the adapter; the
		// default of 0 opens the first picture.
		mViewPager.setCurrentItem(index);
	}

	/**
	 * 设置ViewPager要展示的View
	 */
	public void setUpViewPager(List<String> imgs) {
		// The starting title assumes page one; with an empty list no title is set and the pager
		// gets no pages.
		if (images.size() > 0) {
			setTitle("1/" + images.size());
		}
		mViewPager = (ViewPager) findViewById(R.id.vp);

		imageviews = new ArrayList<PhotoView>();
		for (int i = 0; i < imgs.size(); i++) {
			PhotoView imageView = new PhotoView(this);
			// Strips backslashes and double quotes, so a JSON-escaped value like \"a\/b.jpg\"
			// becomes a/b.jpg before it is loaded and later appended to the download host.
			final String url = imgs.get(i).replaceAll("\\/", "/")
					.replaceAll("\\\\", "").replaceAll("\"", "");
			BitmapHelp.setImageView(this, imageView,url);
			imageView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ShowBigImageActivity.this);
					String[] string={getResources().getString(R.string.save_picture)};
					builder.setItems(string,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							String pathDir = FileUtils.getPicPath();
							// The file name is the current time in milliseconds, so each save
							// produces a new file and the existence check normally passes.
							String pathFile = pathDir +"/"+System.currentTimeMillis()+".jpg";
							final File file = new File(pathFile);
							if (!file.exists()) {
								HttpUtils http = new HttpUtils();
								http.download("http://203.0.113.10:8080/"+url,
											  pathFile, true, true, new RequestCallBack<File>() {
												  
												  @Override
												  public void onSuccess(ResponseInfo<File> arg0) {
													  ToastUtil.show("保存成功");
														// Broadcasting a scan request for the new file makes
														// it show up in the device gallery.
														Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
														Uri uri = Uri.fromFile(file);
														intent.setData(uri);
														sendBroadcast(intent);
														pdg.dismiss();
												  }
												  
												  @Override
												  public void onFailure(HttpException arg0, String arg1) {
												    	  ToastUtil.show("下载失败");
												    	  pdg.dismiss();
												  }
												  
												  @Override
												  public void onLoading(long total, long current, boolean isUploading) {
													  // Percentage of bytes received: 500 of 2000 gives
													  // 25, and a zero or unknown total yields 0 instead
													  // of dividing by zero.
													  long scal= total > 0 ? (current*100/total) : 0;
													  pdg.setProgress((int)scal);
													  super.onLoading(total, current, isUploading);
												  }

												@Override
												public void onStart() {
													pdg.show();
													super.onStart();
												}
								});
							}
						}
					});
					builder.show();
					// Returning false leaves the long-click unconsumed.
					return false;
				}
			});
			imageviews.add(imageView);

		}

		mViewPager.setAdapter(new AdvAdapter(imageviews, this));

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Positions are zero-based, so page 0 shows "1/N".
				setTitle((arg0 + 1) + "/" + images.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * The pages are the prebuilt PhotoViews, created once for every image; the adapter only
	 * attaches and detaches them, and each view also serves as its own page key.
	 */
	private class AdvAdapter extends PagerAdapter {

		private List<PhotoView> views;

		private Context context;

		public AdvAdapter(List<PhotoView> data, Context context) {
			views = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1));
			return views.get(arg1);
		}
	}

}

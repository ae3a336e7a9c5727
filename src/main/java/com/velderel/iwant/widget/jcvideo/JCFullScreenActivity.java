/*
 * toActivity packs the url and title into an Intent for this activity. onCreate removes the title
 * bar, goes full screen and plays that url in a VideoView built in code, with a MediaController
 * for pause and seek.
 */
package com.velderel.iwant.widget.jcvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 全屏播放视频: plays the video at "url" (a web address or a local file path) with the system
 * player controls.
 */
public class JCFullScreenActivity extends Activity {

	public static void toActivity(Context context, String url, String title) {
		Intent intent = new Intent(context, JCFullScreenActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle(getIntent().getStringExtra("title"));
		String url = getIntent().getStringExtra("url");
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(url.contains("://") ? Uri.parse(url) : Uri.fromFile(new java.io.File(url)));
		videoView.start();
	}
}

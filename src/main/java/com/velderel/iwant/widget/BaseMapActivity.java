/*
 * Sets the map title and shows the two coordinate extras formatted through the map_point string.
 */
package com.velderel.iwant.widget;

import android.os.Bundle;
import android.widget.TextView;

import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;

/**
 * The map of a place. Extras "x" (longitude) and "y" (latitude). No map service is reachable
 * here, so the screen shows the point itself.
 */
public class BaseMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_map);
		setTitle(getString(R.string.map_title));
		((TextView) findViewById(R.id.tv_point)).setText(getString(R.string.map_point,
				getIntent().getStringExtra("x"), getIntent().getStringExtra("y")));
	}
}

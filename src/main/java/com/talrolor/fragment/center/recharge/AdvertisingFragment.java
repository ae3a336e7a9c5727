/*
 * Shows the advertising purchase page and opens the phone dialer with a fixed number when the
 * ll_tell row is tapped. The CenterFragment lifecycle drives it: the layout is inflated, findView
 * looks up the row, and setListener attaches the click handler. No data is loaded, so initData and
 * onNewDataComming do nothing.
 */
package com.talrolor.fragment.center.recharge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.core.fragment.CenterFragment;
import com.velderel.iwant.R;

public class AdvertisingFragment extends CenterFragment {

	private LinearLayout ll_tell;

	@Override
	public <T> void onNewDataComming(T newData) {

	}

	@Override
	protected void findView() {

		ll_tell = (LinearLayout) findViewById(R.id.ll_tell);

	}

	@Override
	protected void initData() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflate call passes a null parent, so layout params declared on the root of
		// activity_advertising are not applied against a container.
		return inflater.inflate(R.layout.activity_advertising, null);
	}

	@Override
	protected void setListener() {
		// Relies on findView having already set ll_tell; if it is still null, this call throws
		// NullPointerException.
		ll_tell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// ACTION_DIAL fills in the dialer and needs no permission; the user places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:4000123456"));
				startActivity(intent);
			}
		});


	}

}

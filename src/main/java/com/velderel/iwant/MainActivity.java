/*
 * Creates each tab's fragment the first time it is chosen and adds it to fragment_container. After
 * that the fragment is only hidden or shown, so it keeps its state between visits. mCurrentTab
 * tracks the visible tab and starts at -1, so the first showTab hides nothing. Only the shown
 * tab's button is marked selected.
 */
package com.velderel.iwant;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.talrolor.MyBaseActivity;
import com.talrolor.utils.LocationTool;
import com.velderel.iwant.fragment.FragmentBar2;
import com.velderel.iwant.fragment.FragmentHome;
import com.velderel.iwant.fragment.FragmentMerchant;
import com.velderel.iwant.fragment.FragmentPersonal;
import com.velderel.iwant.fragment.FragmentSkill;

/**
 * The main screen: five tabs (home, city bar, merchants, skills, me) over one fragment container.
 */
public class MainActivity extends MyBaseActivity implements View.OnClickListener {

	public LocationTool locSdk;
	public FragmentBar2 mFragmentBar2;

	private Button[] mTabs;
	private Fragment[] mFragments = new Fragment[5];
	private int mCurrentTab = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Exposed as a public field; LocationTool returns the same instance the application holds.
		locSdk = LocationTool.getInstance(this);
		mTabs = new Button[] { (Button) findViewById(R.id.btn_tab0), (Button) findViewById(R.id.btn_tab1),
				(Button) findViewById(R.id.btn_tab2), (Button) findViewById(R.id.btn_tab3),
				(Button) findViewById(R.id.btn_tab4) };
		for (Button tab : mTabs) {
			tab.setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_main;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mTabs.length; i++) {
			if (mTabs[i] == v) {
				showTab(i);
			}
		}
	}

	/** Creates the tab's fragment on first use. */
	private Fragment createTab(int index) {
		switch (index) {
		case 0:
			return new FragmentHome();
		case 1:
			// mFragmentBar2 is set only when tab 1 is first opened, so it stays null until then.
			return mFragmentBar2 = new FragmentBar2();
		case 2:
			return new FragmentMerchant();
		case 3:
			return new FragmentSkill();
		default:
			return new FragmentPersonal();
		}
	}

	private void showTab(int index) {
		// Tapping the current tab does nothing: no transaction runs and the selection stays as it
		// is.
		if (index == mCurrentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrentTab >= 0) {
			transaction.hide(mFragments[mCurrentTab]);
		}
		if (mFragments[index] == null) {
			mFragments[index] = createTab(index);
			transaction.add(R.id.fragment_container, mFragments[index]);
		} else {
			transaction.show(mFragments[index]);
		}
		// commitAllowingStateLoss lets the switch run even after the activity state was saved; the
		// change is then lost if that state is restored.
		transaction.commitAllowingStateLoss();
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == index);
		}
		mCurrentTab = index;
	}
}

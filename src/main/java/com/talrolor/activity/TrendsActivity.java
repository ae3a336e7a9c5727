/*
 * Builds a screen from a header fragment titled 动态 and a MyTrendsListFrament body, both obtained
 * from FragmentFactory for this activity and shown together through changeView.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.MyTrendsListFrament;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

public class TrendsActivity extends MyBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base activity is set up first, so it is ready before the fragments are requested
		// from the factory.
		super.onCreate(savedInstanceState);
		//添加头部布局
		TitleWithBackAndRightTextBtnFragment title_frag = FragmentFactory.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		title_frag.setTitle("动态");
    	 
    	 //获取fragment
		MyTrendsListFrament fragment = FragmentFactory.getFragment(this, MyTrendsListFrament.class);
		
		//加载头部和内容布局
		changeView(title_frag, fragment);
	}
}

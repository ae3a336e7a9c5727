/*
 * Opens the message list under a back-button title bar titled 消息. The list gets no arguments and
 * the right-hand text has no action.
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.MessageListFrament;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

/**
 * 消息: title bar over the news about my posts (likes and comments).
 */
public class MessageActivity extends MyBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleWithBackAndRightTextBtnFragment fragment = FragmentFactory
				.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		// Set before changeView. The title fragment stores it and applies it when its views are
		// created.
		fragment.setTitle("消息");
		changeView(fragment,
				FragmentFactory.getFragment(this, MessageListFrament.class));
	}

}

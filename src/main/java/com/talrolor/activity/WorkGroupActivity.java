/*
 * Shows a header with a 保存 button above a WorkGroupFragment body. The work-group list from the
 * launching intent is passed on to that fragment as a Bundle argument, and tapping the header's
 * right button calls the fragment's save().
 */
package com.talrolor.activity;

import android.os.Bundle;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.WorkGroupFragment;
import com.talrolor.fragment.title.TitleWithBackAndRightTextBtnFragment;

import java.io.Serializable;

public class WorkGroupActivity extends MyBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
    	TitleWithBackAndRightTextBtnFragment title_frag = FragmentFactory.getFragment(this, TitleWithBackAndRightTextBtnFragment.class);
		title_frag.setTitle("经营类型");
		title_frag.setTextRight("保存");
		title_frag.setFunc_right(new Runnable() {
			
			@Override
			public void run() {
				// The fragment is looked up through FragmentFactory only when the button is
				// tapped, so save() runs on whatever instance the factory returns for this
				// activity at that moment.
				WorkGroupFragment fragment = FragmentFactory.getFragment(WorkGroupActivity.this, WorkGroupFragment.class);
				fragment.save();
			}
		});
    	
    	// The extra is copied under the same key without being read; if the intent lacks it, null
    	// goes into the bundle.
    	Serializable workGroupList = getIntent().getSerializableExtra("workGroupList");
    	Bundle bundle = new Bundle();
    	 bundle.putSerializable("workGroupList", workGroupList);
    	changeView(title_frag, FragmentFactory.getFragment(this, WorkGroupFragment.class),bundle);
	}
}

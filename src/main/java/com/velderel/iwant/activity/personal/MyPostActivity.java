/*
 * Hosts two pages in a ViewPager, a TrendsListFrament and a CollectListFragment, under two tab
 * labels and a sliding cursor. A tab click only changes the pager's current item. onPageSelected
 * then recolors the labels and animates the cursor, so swipes and clicks share one path. In
 * onCreate the views are looked up before listeners are attached, and the cursor is sized before
 * the pager is set up.
 */
package com.velderel.iwant.activity.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.factory.FragmentFactory;
import com.talrolor.MyBaseActivity;
import com.talrolor.fragment.center.CollectListFragment;
import com.talrolor.fragment.center.TrendsListFrament;
import com.velderel.iwant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 *
 */
public class MyPostActivity extends MyBaseActivity implements View.OnClickListener {
	private TextView mTv_tag0,mTv_tag1;
	
	private List<Fragment> mList;
    private TrendsListFrament mfragment1;
    private CollectListFragment mfragment2;
	private ViewPager mViewPager;
	/**
	 * One tab's width in pixels, which is also the cursor's travel between the two pages.
	 */
	private int mCursorWidth;
	private ImageView mImageCursor;
	private Animation mAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_post);
		
		initView();
		setListener();
		setUpCursor(2);
        // Runs after setUpCursor, so mImageCursor and mCursorWidth are ready before any page
        // callback animates them.
        setUpViewPager();

	}
	private void setListener(){
		mTv_tag0.setOnClickListener(this);
		mTv_tag1.setOnClickListener(this);
		
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	
    public void setUpCursor (int tagNum) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 720-pixel display with 2 tabs gives a 360-pixel cursor.
        mCursorWidth = dm.widthPixels / tagNum;

        mImageCursor = (ImageView) findViewById(R.id.iv_cursor);
        ViewGroup.LayoutParams cursor_Params = mImageCursor.getLayoutParams();

        cursor_Params.width = mCursorWidth;

        mImageCursor.setLayoutParams(cursor_Params);

    }

	private void setUpViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.vPager);

        mList = new ArrayList<>();

        // Both fragments are created once here and reused by the adapter for the activity's
        // lifetime.
        mfragment1 = FragmentFactory.getFragment(getApplicationContext(), TrendsListFrament.class);
        mfragment2 = FragmentFactory.getFragment(getApplicationContext(), CollectListFragment.class);

        mList.add(mfragment1);
        mList.add(mfragment2);

        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),mList));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int index) {
                if (index == 0) {
                    // Page 0 slides the cursor from one tab width back to 0. Page 1 slides it from
                    // 0 to one tab width.
                    mAnimation = new TranslateAnimation(mCursorWidth, 0, 0, 0);

                    mTv_tag0.setTextColor(getResources().getColor(R.color.bg_title_bar));
                    mTv_tag1.setTextColor(getResources().getColor(R.color.text_normal));

                } else if (index == 1) {

                    mAnimation = new TranslateAnimation(0, mCursorWidth, 0, 0);

                    mTv_tag0.setTextColor(getResources().getColor(R.color.text_normal));
                    mTv_tag1.setTextColor(getResources().getColor(R.color.bg_title_bar));


                }

                // setFillAfter keeps the cursor at its end offset, because a TranslateAnimation
                // does not move the view's layout position.
                mAnimation.setFillAfter(true);
                mAnimation.setDuration(300);
                mImageCursor.startAnimation(mAnimation);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
	
	private void initView(){
		mTv_tag0 = (TextView)findViewById(R.id.tv_tag0);
		mTv_tag1 = (TextView)findViewById(R.id.tv_tag1);
	}

	@Override
	public void onClick(View v) {
		// Selecting the page already shown changes nothing, so no animation runs for a click on
		// the active tab.
		if (R.id.tv_tag0 == v.getId()) {

            mViewPager.setCurrentItem(0);
        } else if (R.id.tv_tag1 == v.getId()) {
            mViewPager.setCurrentItem(1);

        }
	}
	
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragmentsList;

        public MyFragmentPagerAdapter (FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter (FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            mFragmentsList = fragments;
        }

        @Override
        public int getCount () {
            return mFragmentsList.size();
        }

        @Override
        public Fragment getItem (int arg0) {
            // Returns the same preallocated fragment for each position instead of creating a new
            // one.
            return mFragmentsList.get(arg0);
        }

        @Override
        public int getItemPosition (Object object) {
            return super.getItemPosition(object);
        }
    }
	

}

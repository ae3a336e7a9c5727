/*
 * Checks the two ways the app starts, with SplashActivity built fresh under Robolectric in each
 * test. On a first run the four-page guide pager shows, and tapping its last page starts
 * MainActivity, finishes the splash and sets the first-load flag in shared preferences to false.
 * On a later run, with that flag already false, the splash image shows and MainActivity starts
 * only after a delay. Both tests read the started intent from the splash activity's shadow.
 */
package com.velderel.iwant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velderel.iwant.model.LoginInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_start);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(4, guide.getAdapter().getCount());

        // Idling the main looper after the jump lets the pager lay out the last page, so that its
        // view is among the pager's children.
        guide.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View lastPage = null;
        // If several children have a click listener, the last one wins; if none has, lastPage
        // stays null and the click throws.
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).hasOnClickListeners()) {
                lastPage = guide.getChildAt(i);
            }
        }
        lastPage.performClick();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The default of true means a missing flag fails this check just as a flag still set to
        // true would.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(LoginInfo.SP, Context.MODE_PRIVATE)
                .getBoolean("ISFIRSTLOAD", true));
        // The captured intent is passed into MainActivity, which must open with its first tab
        // selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.btn_tab0).isSelected());
    }

    @Test
    public void laterRunOpensMainAfterTheSplashDelay() {
        // commit() writes at once, so the flag is already false when SplashActivity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences(LoginInfo.SP, Context.MODE_PRIVATE).edit()
                .putBoolean("ISFIRSTLOAD", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.iv_start).getVisibility());

        // Nothing is started after 1400 ms, but MainActivity is started by 1600 ms, so the splash
        // delay is more than 1400 ms and at most 1600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

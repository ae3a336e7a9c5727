/*
 * Exercises the home tab of MainActivity under Robolectric, with the server side served from the
 * shared store that `server.store()` returns. Each flow clicks a view, takes the intent that click
 * started from the activity's shadow, and builds the next screen from it. Where that screen
 * returns a result, the result code and intent are handed back through `receiveResult` on the same
 * request. The device location comes from system properties that `locateAt` sets before the
 * activity is built. Lists fill asynchronously, so every check on loaded data sits inside
 * `waitUntil` rather than being asserted at once.
 */
package com.velderel.iwant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.activity.MerchantDetailsActivity;
import com.talrolor.activity.PostDetailsActivity;
import com.velderel.iwant.activity.ChooseCityActivity;
import com.velderel.iwant.activity.SearchActivity;
import com.velderel.iwant.activity.SearchResultActivity;
import com.velderel.iwant.activity.merchant.MerchantDetailActivity;
import com.velderel.iwant.widget.sidebar.CityBean;
import com.velderel.iwant.widget.sidebar.SideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Posts;
import stub.server.SearchHandlers;
import stub.server.Store;

/** The home tab: its adverts, choosing a city and a county, locating, and searching. */
public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsTheAdvertsOfTheLocatedCity() {
        // Set before `MainActivity` is built, so its setup already locates the device in this
        // city.
        locateAt("郑州市", "268");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ListView grid = (ListView) main.findViewById(R.id.gridview);
        // Three adverts of the located city fill the grid; the adapter is checked for null because
        // it is only set once the reply arrives.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("郑州市", shownText(main, R.id.tv_location_city));
        ViewPager carousel = (ViewPager) main.findViewById(R.id.cycleView).findViewById(R.id.adv_pager);
        // The carousel's pager lives inside `cycleView`; two pages here, as against three grid
        // rows, shows the two come from separate lists.
        assertEquals(2, carousel.getAdapter().getCount());
        // each row on screen shows its picture, also where a view measured before it asked first
        waitUntil(() -> grid.getChildCount() == 3 && pictured(grid, R.id.iv_image) == 3);

        // each advert opens the page of its shop
        carousel.getChildAt(0).performClick();
        // `getNextStartedActivity` removes the intent from the shadow's queue, so the call after
        // the grid click below sees only that click's intent.
        MerchantDetailActivity shop = Robolectric.buildActivity(MerchantDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> "二七广场美食城".equals(textOrNull(shop, R.id.tv_name)));
        // Position 2 with id 2 yields the extra "4", so the shop id comes from the row's item and
        // not from the position or id arguments.
        grid.performItemClick(null, 2, 2);
        assertEquals("4", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aCityAndThenACountyShowOnTheHomeTabAndTheCityBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_location_city).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // `request` is kept so the picker's result can later be delivered against this same
        // intent.
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, request).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.listview);
        waitUntil(() -> cityNames(list).size() == 13);

        // The `+ 1` skips the list's single header row, because `cityNames` indexes from the first
        // city; if 广州市 were the third city, the click would go to position 3.
        list.performItemClick(null, 1 + cityNames(list).indexOf("广州市"), 0);
        // Picking a city does not finish the picker; it opens a dialog listing that city's
        // counties.
        ListView counties = countyDialogList();
        assertEquals(Arrays.asList("越秀区", "天河区"), names(counties));
        // Position 1 is 天河区, and choosing a county is what finishes the picker with `RESULT_OK`.
        counties.performItemClick(null, 1, 0);
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());

        shadowOf(main).receiveResult(request, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("天河区", shownText(main, R.id.tv_location_city));
        ListView grid = (ListView) main.findViewById(R.id.gridview);
        // The grid reloads with the chosen county's two adverts.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        main.findViewById(R.id.btn_tab1).performClick();
        // The city bar tab's view exists only once its page is built, so `findViewById` returns
        // null until then.
        waitUntil(() -> main.findViewById(R.id.tv_name_city) != null);
        assertEquals("天河区", shownText(main, R.id.tv_name_city));
    }

    @Test
    public void aCountyOfTheCurrentCityIsPickedFromTheHeaderGrid() {
        // Picks 老城区 first, so that 洛阳市 becomes the current city for the second visit.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChooseCityActivity choose = openChooseCity(main);
        ListView list = (ListView) choose.findViewById(R.id.listview);
        list.performItemClick(null, 1 + cityNames(list).indexOf("洛阳市"), 0);
        ListView counties = countyDialogList();
        counties.performItemClick(null, 0, 0);
        // `openChooseCity` only peeks, so this call still returns the picker's request intent.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), shadowOf(choose).getResultCode(),
                shadowOf(choose).getResultIntent());
        assertEquals("老城区", shownText(main, R.id.tv_location_city));

        // Next time the header offers the counties of that city: the tapped one is the result.
        choose = openChooseCity(main);
        choose.findViewById(R.id.tv_county_switch).performClick();
        android.widget.GridView grid = (android.widget.GridView) choose.findViewById(R.id.gridview_county);
        assertEquals(View.VISIBLE, grid.getVisibility());
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemClick(null, 1, 0);
        assertTrue(choose.isFinishing());
        // The header grid returns 332, which differs from the `RESULT_OK` of a county picked from
        // the dialog, and the home tab accepts both.
        assertEquals(332, shadowOf(choose).getResultCode());
        assertEquals("410305", shadowOf(choose).getResultIntent().getStringExtra("id"));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 332, shadowOf(choose).getResultIntent());
        assertEquals("涧西区", shownText(main, R.id.tv_location_city));
        // Picking the county also stores its id in the app's shared preferences under
        // `LocationCounty_ID`.
        assertEquals("410305", main.getSharedPreferences(com.velderel.iwant.model.LoginInfo.SP, 0)
                .getString("LocationCounty_ID", ""));
    }

    @Test
    public void sideBarJumpsToALetterAndTypingFiltersTheCities() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChooseCityActivity choose = openChooseCity(main);
        ListView list = (ListView) choose.findViewById(R.id.listview);
        SideBar sideBar = (SideBar) choose.findViewById(R.id.sidrbar);
        TextView letter = (TextView) choose.findViewById(R.id.dialog);
        // Aims at the middle of H's band on the bar: each of the `SideBar.b.length` entries gets
        // an equal share of the height. Were H the 8th of 27 entries on a 270-pixel bar, y = 7.5 ×
        // 10 = 75.
        float y = (Arrays.asList(SideBar.b).indexOf("H") + 0.5f) * sideBar.getHeight() / SideBar.b.length;
        // While the finger is down, the large letter overlay shows the touched letter; releasing
        // it hides the overlay again.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("H", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, y, 0));
        // the letter's first city comes to the top
        waitUntil(() -> !visibleCities(list).isEmpty() && "杭州市".equals(visibleCities(list).get(0)));
        assertEquals(View.INVISIBLE, letter.getVisibility());

        EditText filter = (EditText) choose.findViewById(R.id.filter_edit);
        // The filter runs on each text change, so `cityNames` reads the narrowed list straight
        // away, without waiting.
        filter.setText("州");
        assertEquals(Arrays.asList("广州市", "杭州市", "苏州市", "温州市", "郑州市"), cityNames(list));
        // A Latin letter still matches 南京市 and 宁波市, so the filter looks at more than the Chinese
        // name.
        filter.setText("n");
        assertEquals(Arrays.asList("南京市", "宁波市"), cityNames(list));
        list.performItemClick(null, 0, 0);
        // Position 0 is the header row, so tapping it chooses nothing and the picker stays open.
        assertFalse(choose.isFinishing());
        // Position 2 is the header plus the second filtered city, 宁波市, whose county dialog then
        // opens.
        list.performItemClick(null, 2, 0);
        assertEquals(Arrays.asList("海曙区", "鄞州区"), names(countyDialogList()));
        filter.setText("");
        // Clearing the filter brings back all 13 cities.
        assertEquals(13, cityNames(list).size());
    }

    @Test
    public void locatingReportsTheCityOfTheDevice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChooseCityActivity choose = openChooseCity(main);
        // Set after the picker is open, so the header row at position 0 reports this located city.
        locateAt("广州市", "257");
        ListView list = (ListView) choose.findViewById(R.id.listview);
        // a filter typed and cleared again leaves the header as it was
        EditText filter = (EditText) choose.findViewById(R.id.filter_edit);
        filter.setText("州");
        filter.setText("");
        // The header row's view is passed in, because the tap is handled on that row; the picker
        // finishes later, once locating has answered.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(choose::isFinishing);
        // 331 is a third result code, besides `RESULT_OK` and 332, and the home tab accepts it as
        // well.
        assertEquals(331, shadowOf(choose).getResultCode());
        assertEquals("广州市", shadowOf(choose).getResultIntent().getStringExtra("name"));
        // its area id, as the picker's list has it: the home then shows that city's adverts
        assertEquals("440100", shadowOf(choose).getResultIntent().getStringExtra("id"));

        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 331, shadowOf(choose).getResultIntent());
        assertEquals("广州市", shownText(main, R.id.tv_location_city));
        ListView grid = (ListView) main.findViewById(R.id.gridview);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
    }

    @Test
    public void searchFindsAStoredMerchantAndPostAndKeepsTheWordUntilCleared() {
        Store store = server.store();
        // The store is locked while it is changed, since server threads read it while the app
        // runs.
        synchronized (store) {
            Store.User owner = store.addUser("13800000001", "123456", "老王");
            Posts.Post post = new Posts.Post();
            post.fid = 9;
            post.uid = owner.id;
            post.content = "周末美食节约起";
            // The post belongs to the same county as the located area, so the post search can find
            // it.
            post.countyId = "410102";
            store.state(Posts.class).all.add(post);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchNewActivity search = openSearch(main);
        ListView results = (ListView) search.findViewById(R.id.listview_result);

        // `tv_tag1` selects the merchant kind of search; `tv_tag2`, further down, selects posts.
        search.findViewById(R.id.tv_tag1).performClick();
        ((EditText) search.findViewById(R.id.edt_search)).setText("美食");
        search.findViewById(R.id.tv_search).performClick();
        // Results count only once the result panel has replaced the history panel.
        waitUntil(() -> search.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE
                && results.getAdapter() != null && results.getAdapter().getCount() == 1);
        assertEquals("二七广场美食城", rowText(results, 0, R.id.tv_title));
        results.performItemClick(null, 0, 0);
        Intent shop = shadowOf(search).getNextStartedActivity();
        // A merchant row opens `MerchantDetailsActivity` (not `MerchantDetailActivity`), with the
        // shop id as a string.
        assertEquals(MerchantDetailsActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("id"));

        // Switching the kind searches the same word again, so the row now shows the stored post
        // and its author's nickname.
        search.findViewById(R.id.tv_tag2).performClick();
        waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() == 1
                && "周末美食节约起".equals(rowText(results, 0, R.id.tv_content)));
        assertEquals("老王", rowText(results, 0, R.id.tv_nickname));
        results.performItemClick(null, 0, 0);
        Intent post = shadowOf(search).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), post.getComponent().getClassName());
        // A post row passes the post's `fid` as a string.
        assertEquals("9", post.getStringExtra("fid"));

        // The word is kept for both kinds; a later visit lists it, and clearing empties the list.
        SearchNewActivity again = openSearch(main);
        ListView history = (ListView) again.findViewById(R.id.listview_history_search);
        again.findViewById(R.id.tv_tag2).performClick();
        waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        assertEquals("美食", rowText(history, 0, R.id.tv_name));
        again.findViewById(R.id.tv_clear).performClick();
        waitUntil(() -> history.getAdapter().getCount() == 0);
        // The server log holds only one entry, of type 2, although the word was searched under
        // both tags.
        assertEquals(Arrays.asList("2:美食"), searchLog());
    }

    @Test
    public void anEmptySearchWordIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchNewActivity search = openSearch(main);
        ((EditText) search.findViewById(R.id.edt_search)).setText("   ");
        search.findViewById(R.id.tv_search).performClick();
        // A dialog appears while the request is tried; the rest of the test waits until it is gone
        // before checking that no results were shown.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, search.findViewById(R.id.ll_result).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.framelayout).getVisibility());
        // Nothing reaches the search log, so the refusal happens in the app.
        assertEquals(new ArrayList<String>(), searchLog());

        // The older search screen checks the word itself before opening its results.
        SearchActivity old = Robolectric.buildActivity(SearchActivity.class).setup().get();
        old.findViewById(R.id.tv_search).performClick();
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        // The old screen starts nothing on an empty word, so the shadow's queue stays empty.
        assertEquals(null, shadowOf(old).getNextStartedActivity());
        ((EditText) old.findViewById(R.id.edt_search)).setText("烧烤");
        old.findViewById(R.id.tv_search).performClick();
        Intent next = shadowOf(old).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The old screen hands the word to `SearchResultActivity` under the "word" extra.
        assertEquals("烧烤", next.getStringExtra("word"));
    }

    // ---- helpers ----

    /** The stand-in's search log (the app's calls name no user), as "type:word". */
    private static List<String> searchLog() {
        // Returns an empty list when nothing was logged, because `getOrDefault` supplies an empty
        // list for a missing user.
        List<String> out = new ArrayList<String>();
        // The store's lock is held while reading, since server threads append to the log.
        synchronized (server.store()) {
            SearchHandlers.SearchLog log = server.store().state(SearchHandlers.SearchLog.class);
            for (java.util.Map<String, Object> m : log.byUser.getOrDefault("", new ArrayList<java.util.Map<String, Object>>())) {
                out.add(m.get("type") + ":" + m.get("word"));
            }
        }
        return out;
    }

    private static void locateAt(String city, String cityCode) {
        // Latitude and longitude stay fixed; only the reported city name and city code vary
        // between tests.
        System.setProperty("location.latitude", "34.7466");
        System.setProperty("location.longitude", "113.6253");
        System.setProperty("location.city", city);
        System.setProperty("location.citycode", cityCode);
    }

    /**
     * Opens the picker from the home tab's city label and waits until all 13 cities are listed.
     */
    private static ChooseCityActivity openChooseCity(MainActivity main) {
        main.findViewById(R.id.tv_location_city).performClick();
        // Peeks instead of taking, so the request stays queued and the caller can still take it
        // and pass it to `receiveResult`.
        Intent request = shadowOf(main).peekNextStartedActivity();
        assertEquals(ChooseCityActivity.class.getName(), request.getComponent().getClassName());
        ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class, request).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.listview);
        waitUntil(() -> cityNames(list).size() == 13);
        return choose;
    }

    /**
     * Opens the search screen from the home tab's search bar and consumes the intent that started
     * it.
     */
    private static SearchNewActivity openSearch(MainActivity main) {
        main.findViewById(R.id.ll_search).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchNewActivity.class.getName(), request.getComponent().getClassName());
        SearchNewActivity search = Robolectric.buildActivity(SearchNewActivity.class, request).setup().get();
        ListView history = (ListView) search.findViewById(R.id.listview_history_search);
        // The history adapter is set once the stored words arrive, and callers rely on it being
        // non-null.
        waitUntil(() -> history.getAdapter() != null);
        return search;
    }

    /** The city rows of the picker's list (behind its header). */
    private static List<String> cityNames(ListView list) {
        // A null adapter gives an empty list, so `waitUntil` can poll this before the picker has
        // loaded.
        List<String> out = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        if (a != null) {
            // Starts after the header rows, so index 0 is the first city; each item is a
            // `CityBean`.
            for (int i = list.getHeaderViewsCount(); i < a.getCount(); i++) {
                out.add(((CityBean) a.getItem(i)).area_name);
            }
        }
        return out;
    }

    /** The city names on screen now. */
    private static List<String> visibleCities(ListView list) {
        // Reads only the rows laid out now, in screen order; rows without `tv_selectcity_item` are
        // skipped.
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_selectcity_item);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /** The list of the county dialog, once it shows. */
    private static ListView countyDialogList() {
        // The lambda cannot assign a local variable, so the found list is passed out through a
        // one-slot array.
        ListView[] found = new ListView[1];
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing count, so the county dialog from an earlier pick is
                // not returned again.
                if (d.isShowing() && d.getWindow().getDecorView() instanceof ViewGroup) {
                    ListView l = findList((ViewGroup) d.getWindow().getDecorView());
                    if (l != null) {
                        found[0] = l;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Searches depth first, in child order, and returns the first `ListView` met. It does not look
     * inside that `ListView`, and it returns null when the tree has none.
     */
    private static ListView findList(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ListView) {
                return (ListView) v;
            }
            if (v instanceof ViewGroup) {
                ListView l = findList((ViewGroup) v);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Uses each item's string form, so the result follows whatever the adapter's items
            // print as.
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** How many of the list's rows on screen show a picture in view id. */
    private static int pictured(ListView list, int id) {
        // Counts the visible rows whose image view already holds a drawable; rows not laid out are
        // never counted.
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(id)).getDrawable() != null) {
                n++;
            }
        }
        return n;
    }

    /** The text of that view in that row, or null when the row has no such view. */
    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row with a null convertView, so the text comes from binding and not from
        // whatever is on screen.
        TextView v = (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    private static String shownText(Activity a, int id) {
        View v = a.findViewById(id);
        // Fails with a plain assertion when the view is absent, rather than with a cast error.
        assertNotNull(v);
        return ((TextView) v).getText().toString();
    }
}

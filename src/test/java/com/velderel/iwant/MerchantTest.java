/*
 * Robolectric tests drive the merchants tab of MainActivity and the shop, goods and map screens it
 * leads to, against an in-process server whose Store they seed and then inspect. Each test seeds
 * data either through the app's own screens (shop() runs the merchant-management flow, publish()
 * the post screen) or by writing shop records directly under the store's lock. It then opens the
 * tab, waits for the asynchronous replies with waitUntil, and checks texts read from views or
 * bound by adapters. The device is located in 金水区 before every test, and shop() moves that
 * location for its own flow and then restores it.
 */
package com.velderel.iwant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.activity.MerchantDetailsActivity;
import com.talrolor.activity.MerchantManagerActivity;
import com.velderel.iwant.activity.ChooseShopLocationActivity;
import com.velderel.iwant.activity.PublishPostActivity;
import com.velderel.iwant.activity.merchant.GoodsDetailActivity;
import com.velderel.iwant.activity.merchant.MerchantDetailActivity;
import com.velderel.iwant.widget.BaseMapActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Follows;
import stub.server.Shops;
import stub.server.Store;

/** The merchants tab (FragmentMerchant) and a shop's pages, from MainActivity. */
public class MerchantTest extends AppTestCase {

	/**
	 * Sets the point that list distances are measured from, so the distance order in each test
	 * starts from the same place.
	 */
	@Before
	public void locate() {
		locateInJinshui();
	}

	@Test
	public void tabListsShopsNearestFirstAndLoadsMoreAndRefreshes() {
		// Eight shops sit 0.002 apart in longitude east of the located point, so 店铺1 is the
		// nearest and distance order follows the numbering.
		for (int i = 1; i <= 8; i++) {
			shop("店铺" + i, LON + i * 0.002, LAT);
		}
		MainActivity main = openTab(R.id.btn_tab2);
		RecyclerView list = recycler(main);
		// the 8 new shops of 金水区 and the city's 4 seeded ones, the nearest first
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
		assertEquals("店铺1", shownShops(main).get(0));

		// scrolled to the end, the list asks for the next page
		list.scrollBy(0, 100000);
		// The second page brings the total from 10 to all 12 shops.
		waitUntil(() -> list.getAdapter().getItemCount() == 12);
		list.scrollBy(0, 100000);
		// A further scroll past the last row must end with the footer gone, which marks that no
		// page is left. The seeded shop 中原家政服务 must by then be among the visible rows.
		waitUntil(() -> shownShops(main).contains("中原家政服务") && main.findViewById(R.id.footerView).getVisibility() == View.GONE);

		// pulled down, it starts again from the first page
		shop("新开的店", LON, LAT);
		// Calls the swipe layout's listener directly instead of performing a pull gesture.
		refreshListener(main).onRefresh();
		// The reload is one first page of 10 rows, though 13 shops now exist.
		waitUntil(() -> list.getAdapter().getItemCount() == 10);
		// the merchant tab's own button: the home tab (shown first) has one with the same id
		((View) main.findViewById(R.id.recyclerview).getParent()).findViewById(R.id.icon_back_to_top).performClick();
		// 新开的店 sits exactly at the located point, so it sorts to the very top once the list is
		// scrolled back up.
		waitUntil(() -> "新开的店".equals(shownShops(main).get(0)));
	}

	@Test
	public void tabFiltersTheSeededShopsByCountyDistrictAndCategory() {
		MainActivity main = openTab(R.id.btn_tab2);
		// With no shops added, the list holds only the four seeded ones, in the order the next
		// line asserts.
		waitUntil(() -> listedShops(main).size() == 4);
		assertEquals(list("金水河畔茶社", "二七广场美食城", "郑东新区KTV", "中原家政服务"), listedShops(main));

		// 全部区域: the counties of the located city; 中原区 -> 全部商圈: the whole county
		ListView counties = countyPopup(main);
		assertEquals(list("全部区域", "中原区", "金水区"), rowTexts(counties, R.id.tv_name));
		// Row 1 is 中原区, which opens that county's districts in the right-hand list.
		shadowOf(counties).performItemClick(1);
		ListView districts = popupList(R.id.listview_right);
		assertEquals(list("全部商圈", "碧沙岗商圈"), rowTexts(districts, R.id.tv_name));
		shadowOf(districts).performItemClick(0);
		// Picking 全部商圈 filters by the whole county, which keeps two of the four seeded shops.
		waitUntil(() -> listedShops(main).equals(list("二七广场美食城", "中原家政服务")));
		assertEquals("中原区", textOrNull(main, R.id.tv_cate_tag1));

		// 金水区 -> 紫荆山商圈: the shops of that business district
		shadowOf(countyPopup(main)).performItemClick(2);
		ListView jinshui = popupList(R.id.listview_right);
		assertEquals(list("全部商圈", "花园路商圈", "紫荆山商圈"), rowTexts(jinshui, R.id.tv_name));
		// Row 2 is 紫荆山商圈, a single business district of 金水区.
		shadowOf(jinshui).performItemClick(2);
		waitUntil(() -> listedShops(main).equals(list("金水河畔茶社")));
		assertEquals("紫荆山商圈", textOrNull(main, R.id.tv_cate_tag1));

		// 全部分类 -> 美食 -> 小吃快餐, in the whole city
		shadowOf(countyPopup(main)).performItemClick(0);
		waitUntil(() -> listedShops(main).size() == 4);
		main.findViewById(R.id.ll_cate_tag0).performClick();
		ListView firsts = popupList(R.id.listview_left);
		// The category rows arrive after the tap, so the test waits for all five before reading
		// them.
		waitUntil(() -> firsts.getAdapter() != null && firsts.getAdapter().getCount() == 5);
		assertEquals(list("全部分类", "美食", "休闲娱乐", "丽人", "生活服务"), rowTexts(firsts, R.id.tv_name));
		shadowOf(firsts).performItemClick(1);
		ListView seconds = popupList(R.id.listview_right);
		assertEquals(list("全部", "火锅", "小吃快餐"), rowTexts(seconds, R.id.tv_name));
		// Row 2 of 美食 is 小吃快餐, which is expected to keep one shop only.
		shadowOf(seconds).performItemClick(2);
		waitUntil(() -> listedShops(main).equals(list("二七广场美食城")));
		assertEquals("小吃快餐", textOrNull(main, R.id.tv_cate_tag0));
	}

	@Test
	public void shopPageShowsItsNoticesGoodsByCategoryAndItsOwnersPosts() {
		Shops.Shop shop = shop("老街火锅", LON, LAT);
		Store.User owner = server.store().user(shop.uid);
		// Shop records are edited under the store's lock because the server's handlers read these
		// same objects.
		synchronized (server.store()) {
			shop.more.put("hours_start", "10:00");
			shop.more.put("hours_end", "22:00");
			shop.more.put("profile", "三十年老店");
			goodsClass(shop, "1", "锅底", "1");
			goodsClass(shop, "2", "涮菜", "2");
			// 空分类 has no goods, and the category list must leave it out.
			goodsClass(shop, "3", "空分类", "3");
			goods(shop, "11", "2", "毛肚", "38");
			goods(shop, "12", "1", "麻辣锅底", "58");
		}
		publish(owner, "本周全场八折");
		// A post by a user who does not own the shop must not show on the shop's posts page.
		publish(user("路人"), "不是店铺的帖子");
		MerchantDetailActivity page = openShop(openTab(R.id.btn_tab2), "老街火锅");
		waitUntil(() -> "三十年老店".equals(textOrNull(page, R.id.tv_content)));
		assertEquals("老街火锅", textOrNull(page, R.id.tv_name));
		assertEquals("10:00", textOrNull(page, R.id.tv_hours_start));
		assertEquals("22:00", textOrNull(page, R.id.tv_hours_end));

		ListView categories = (ListView) page.findViewById(R.id.listView_left);
		waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
		assertEquals(list("锅底", "涮菜"), rowTexts(categories, R.id.tv_name));
		ListView goods = (ListView) page.findViewById(R.id.listView_right);
		// The goods list puts a header row (textItem) before each category's goods, ordered by
		// sort. rowTexts takes whichever of the two ids a row has, which gives 锅底, 麻辣锅底, 涮菜, 毛肚.
		assertEquals(list("锅底", "麻辣锅底", "涮菜", "毛肚"), rowTexts(goods, R.id.textItem, R.id.tv_name));

		// 主题帖: what the owner published
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
		// Pager page 2 is the posts page, whose list view exists only once that page has been
		// built.
		pager.setCurrentItem(2);
		waitUntil(() -> page.findViewById(R.id.listView) != null
				&& ((ListView) page.findViewById(R.id.listView)).getAdapter() != null);
		assertEquals(list("本周全场八折"), rowTexts((ListView) page.findViewById(R.id.listView), R.id.tv_content));

		// back on the posts page later, a post published meanwhile shows too
		publish(owner, "新到鲜毛肚");
		// Switching away and draining the main looper before coming back makes the posts page load
		// again. The newer post is then expected first.
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(2);
		waitUntil(() -> ((ListView) page.findViewById(R.id.listView)).getAdapter().getCount() == 2);
		assertEquals(list("新到鲜毛肚", "本周全场八折"), rowTexts((ListView) page.findViewById(R.id.listView), R.id.tv_content));
	}

	@Test
	public void followingAShopCountsAFanAndUnfollowingTakesItBack() {
		Store.User me = signIn();
		MerchantDetailActivity page = openShop(openTab(R.id.btn_tab2), "金水河畔茶社");
		// A fan count of "0" shows that the header's reply has arrived.
		waitUntil(() -> "0".equals(textOrNull(page, R.id.tv_fans_num)));

		page.findViewById(R.id.tv_add_follow).performClick();
		waitUntil(() -> "1".equals(textOrNull(page, R.id.tv_fans_num)));
		// Shop 2 is the seeded 金水河畔茶社, as the store records the follow.
		assertTrue(follows().isFollowing(me.id, Follows.SHOP, 2));
		// After a follow, the unfollow control replaces the follow control.
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_un_follow).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tv_add_follow).getVisibility());

		page.findViewById(R.id.tv_un_follow).performClick();
		waitUntil(() -> "0".equals(textOrNull(page, R.id.tv_fans_num)));
		assertFalse(follows().isFollowing(me.id, Follows.SHOP, 2));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_add_follow).getVisibility());
	}

	@Test
	public void followNeedsALiveLogin() {
		MerchantDetailActivity page = openShop(openTab(R.id.btn_tab2), "金水河畔茶社");
		waitUntil(() -> "0".equals(textOrNull(page, R.id.tv_fans_num)));
		// Without a login, the refusal toast comes from the app itself at once, with no server
		// call awaited.
		page.findViewById(R.id.tv_add_follow).performClick();
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());

		// an expired login: the stand-in refuses and says so (the framework screen shows it)
		Store.User me = signIn();
		synchronized (server.store()) {
			// The client keeps a token that the server no longer accepts.
			server.store().dropToken(me);
		}
		MerchantDetailsActivity details = Robolectric.buildActivity(MerchantDetailsActivity.class,
				new Intent().putExtra("id", "2")).setup().get();
		waitUntil(() -> "0".equals(textOrNull(details, R.id.tv_fans_num)));
		details.findViewById(R.id.ll_right).performClick();
		waitUntil(() -> "登录状态已失效".equals(ShadowToast.getTextOfLatestToast()));
		// The refused request leaves no fan on the server and the shown count unchanged.
		assertTrue(follows().fans(Follows.SHOP, 2).isEmpty());
		assertEquals("0", textOrNull(details, R.id.tv_fans_num));
	}

	@Test
	public void goodsPageOpensFromTheShopAndLeadsToTheShopWhoseTitleFollows() {
		Store.User me = signIn();
		// The shop returned by get(1) is opened below as 二七广场美食城 and later followed as shop 1.
		Shops.Shop shop = server.store().state(Shops.class).get(1);
		synchronized (server.store()) {
			goodsClass(shop, "1", "小吃", "1");
			Map<String, Object> g = goods(shop, "12", "1", "烩面", "18");
			g.put("describe", "羊肉烩面");
		}
		MerchantDetailActivity page = openShop(openTab(R.id.btn_tab2), "二七广场美食城");
		ListView goods = (ListView) page.findViewById(R.id.listView_right);
		// Two rows: the 小吃 header and the 烩面 goods row.
		waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		// Row 1 is the goods row; its ll_group view handles the tap.
		goods.getAdapter().getView(1, null, goods).findViewById(R.id.ll_group).performClick();

		GoodsDetailActivity item = next(page, GoodsDetailActivity.class);
		waitUntil(() -> "烩面".equals(textOrNull(item, R.id.tv_goods_name)));
		assertEquals("羊肉烩面", textOrNull(item, R.id.tv_goods_des));
		assertEquals("18", textOrNull(item, R.id.tv_goods_price));
		assertEquals("二七广场美食城", textOrNull(item, R.id.tv_shop_name));

		// the goods page's shop: the framework's details screen, followed from its title
		item.findViewById(R.id.ll_merchant).performClick();
		MerchantDetailsActivity details = next(item, MerchantDetailsActivity.class);
		waitUntil(() -> "0".equals(textOrNull(details, R.id.tv_fans_num)));
		assertEquals("二七广场美食城", textOrNull(details, R.id.tv_title));

		// The same title control toggles: the first tap follows and the second unfollows.
		details.findViewById(R.id.ll_right).performClick();
		waitUntil(() -> "1".equals(textOrNull(details, R.id.tv_fans_num)));
		assertTrue(follows().isFollowing(me.id, Follows.SHOP, 1));
		details.findViewById(R.id.ll_right).performClick();
		waitUntil(() -> "0".equals(textOrNull(details, R.id.tv_fans_num)));
		assertFalse(follows().isFollowing(me.id, Follows.SHOP, 1));
	}

	@Test
	public void shopAddressOpensTheMapOfItsPoint() {
		MerchantDetailActivity page = openShop(openTab(R.id.btn_tab2), "金水河畔茶社");
		waitUntil(() -> "0".equals(textOrNull(page, R.id.tv_fans_num)));
		assertEquals("郑州市金水区金水路16号", textOrNull(page, R.id.tv_address));
		page.findViewById(R.id.tv_location).performClick();

		BaseMapActivity map = next(page, BaseMapActivity.class);
		assertEquals("经度 113.65\n纬度 34.775", textOrNull(map, R.id.tv_point));

		// the shop page's map icon shows the same point
		page.findViewById(R.id.iv_location).performClick();
		// The map icon's intent carries the point as the strings x and y.
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals("113.65", next.getStringExtra("x"));
		assertEquals("34.775", next.getStringExtra("y"));
	}

	@Test
	public void aShopWithoutAPointOpensNoMap() {
		// A shop saved at (0, 0) has no usable point, so the map icon must start nothing.
		Shops.Shop shop = shop("流动摊位", 0, 0);
		// opened as an advert opens a shop, by its id
		MerchantDetailActivity page = Robolectric.buildActivity(MerchantDetailActivity.class,
				new Intent().putExtra("id", String.valueOf(shop.sid))).setup().get();
		waitUntil(() -> "0".equals(textOrNull(page, R.id.tv_fans_num)) && "流动摊位".equals(textOrNull(page, R.id.tv_name)));
		page.findViewById(R.id.iv_location).performClick();
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void theShopPageTakesATapBeforeItsReplyAndComesBackWhenTurned() {
		openTab(R.id.btn_tab2);
		ActivityController<MerchantDetailActivity> opened;
		// opened by its id, as an advert opens it; before the shop's reply the phone row has no
		// number to dial
		synchronized (server.store()) {
			// Holding the store's lock while the page is built and tapped keeps the server from
			// replying in between, so the tap is sure to land before the shop's reply.
			opened = Robolectric.buildActivity(MerchantDetailActivity.class, new Intent().putExtra("id", "2")).setup();
			opened.get().findViewById(R.id.tv_tel).performClick();
		}
		assertEquals(null, shadowOf(opened.get()).getNextStartedActivity());
		waitUntil(() -> "0".equals(textOrNull(opened.get(), R.id.tv_fans_num)));

		// turned: the system makes the page and its pages anew, for the same shop
		MerchantDetailActivity page = opened.recreate().get();
		waitUntil(() -> "郑州市金水区金水路16号".equals(textOrNull(page, R.id.tv_address)));
		page.findViewById(R.id.tv_tel).performClick();
		// After recreation the reply has filled the phone row, so a tap starts a dial intent.
		assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
	}

	// ---- helpers ----

	private static Store.User signIn() {
		return signIn("13800000001", "secret", "小王");
	}

	/**
	 * A shop of 金水区 opened the app's way: its owner, paid (the test's own call), saves 商家管理
	 * with the device's location at (x, y) picked as the address.
	 */
	private static Shops.Shop shop(String name, double x, double y) {
		// The owner is a new user named after the shop.
		Store.User owner = user(name + "老板");
		synchronized (server.store()) {
			owner.more.put("payment", 1);
		}
		// The location system properties give the point and address the screens locate at during
		// this flow.
		System.setProperty("location.longitude", String.valueOf(x));
		System.setProperty("location.latitude", String.valueOf(y));
		System.setProperty("location.addr", "郑州市金水区" + name);
		asUser(owner, () -> {
			MerchantManagerActivity manager = Robolectric.buildActivity(MerchantManagerActivity.class).setup().get();
			click(manager, R.id.ll_address);
			// peek leaves the intent queued for next() and keeps it at hand as the request passed
			// to receiveResult.
			Intent locating = shadowOf(manager).peekNextStartedActivity();
			ChooseShopLocationActivity where = next(manager, ChooseShopLocationActivity.class);
			ListView places = (ListView) where.findViewById(R.id.bmap_listview);
			// The place list holds a single row, the located point.
			waitUntil(() -> places.getAdapter().getCount() == 1);
			places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
			// Robolectric does not route activity results on its own, so the chooser's result is
			// handed back to the manager by hand.
			shadowOf(manager).receiveResult(locating, shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());
			// The negative button dismisses the dialog that appears after the address is picked.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			type(manager, R.id.ed_name, name);
			type(manager, R.id.ed_tel, "13712345678");
			click(manager, R.id.btn_submit);
			// The manager finishes only once the save has gone through.
			waitUntil(manager::isFinishing);
		});
		// Restores the test's starting point and drops the address property, so later screens do
		// not keep this shop's address.
		locateInJinshui();
		System.clearProperty("location.addr");
		// Looks up the saved shop by its owner's id.
		return server.store().state(Shops.class).ofUser(owner.id);
	}

	/** A post of the city bar published by author on the publishing screen. */
	private static void publish(Store.User author, String content) {
		asUser(author, () -> {
			// The id extra picks the bar the post goes to; "1" is the city bar.
			PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class,
					new Intent().putExtra("id", "1")).setup().get();
			type(publish, R.id.edt_content, content);
			// tv_edit submits, and the screen finishes once the post is saved.
			click(publish, R.id.tv_edit);
			waitUntil(publish::isFinishing);
		});
	}

	private static void goodsClass(Shops.Shop shop, String id, String name, String sort) {
		// An insertion-ordered map holds one goods category. Its id and sort are strings, and
		// goods point to it through classify_id.
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", id);
		c.put("name", name);
		c.put("sort", sort);
		shop.goodsClassify.add(c);
	}

	private static Map<String, Object> goods(Shops.Shop shop, String gid, String classifyId, String title, String price) {
		// Optional fields start empty. The map is returned so a caller can fill them, as the
		// goods-page test does with describe.
		Map<String, Object> g = new LinkedHashMap<String, Object>();
		g.put("gid", gid);
		g.put("classify_id", classifyId);
		g.put("title", title);
		g.put("describe", "");
		g.put("price", price);
		g.put("sale_price", "");
		g.put("type", "1");
		g.put("thumb", "");
		g.put("picture_details", new ArrayList<Object>());
		shop.goods.add(g);
		return g;
	}

	private static MerchantDetailActivity openShop(MainActivity main, String name) {
		// Only attached rows are scanned, so the shop must already be on screen. Every row whose
		// title matches is clicked.
		waitUntil(() -> shownShops(main).contains(name));
		RecyclerView list = recycler(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
				row.performClick();
			}
		}
		MerchantDetailActivity page = next(main, MerchantDetailActivity.class);
		// the header's own reply (name, point, follow state) comes apart from the notice page's
		waitUntil(() -> name.equals(textOrNull(page, R.id.tv_name)));
		return page;
	}

	/** The area filter's list (全部区域 and the located city's counties), once loaded. */
	private static ListView countyPopup(Activity main) {
		// Tapping the area tag opens the popup. The counties load after the tap, so the helper
		// waits for all three rows.
		main.findViewById(R.id.ll_cate_tag1).performClick();
		ListView counties = popupList(R.id.listview_left);
		waitUntil(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 3);
		return counties;
	}

	/** The shop names the list shows, top to bottom. */
	private static List<String> shownShops(Activity main) {
		// Reads only the rows currently attached to the RecyclerView, so rows scrolled out of view
		// are not included.
		List<String> names = new ArrayList<String>();
		RecyclerView list = recycler(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
		}
		return names;
	}

	/** The shop names of all the list's rows, as its adapter binds them. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static List<String> listedShops(Activity main) {
		RecyclerView list = recycler(main);
		RecyclerView.Adapter a = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; a != null && i < a.getItemCount(); i++) {
			// A fresh holder is created and bound for each position, so every item is read
			// whatever the scroll position.
			RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
			a.bindViewHolder(h, i);
			names.add(((TextView) h.itemView.findViewById(R.id.tv_title)).getText().toString());
		}
		return names;
	}

	/** A pull on the list, as the swipe layout reports it. */
	private static SwipeRefreshLayout.OnRefreshListener refreshListener(Activity main) {
		// Passes the swipe layout to the inherited overload that takes a view.
		return refreshListener(main.findViewById(R.id.swipeRefreshLayout));
	}

	/** The texts of each row's views with these ids (the first one the row has), as the list binds them. */
	private static List<String> rowTexts(AdapterView<?> list, int... ids) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate each row anew.
			View row = list.getAdapter().getView(i, null, (ViewGroup) list);
			// The ids are tried in order and the first one present wins. A row with none of them
			// adds nothing.
			for (int id : ids) {
				TextView t = (TextView) row.findViewById(id);
				if (t != null) {
					out.add(t.getText().toString());
					break;
				}
			}
		}
		return out;
	}
}

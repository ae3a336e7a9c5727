package com.velderel.iwant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

import stub.server.Follows;
import stub.server.Posts;
import stub.server.Shops;
import stub.server.Store;

/** The merchants tab (FragmentMerchant) and a shop's pages, from MainActivity. */
public class MerchantTest extends AppTestCase {

	@Before
	public void locate() {
		locateInJinshui();
	}

	@Test
	public void tabListsShopsNearestFirstAndLoadsMoreAndRefreshes() {
		for (int i = 1; i <= 12; i++) {
			shop("店铺" + i, "410105", "101", LON + i * 0.01, LAT);
		}
		MainActivity main = openTab(R.id.btn_tab2);
		RecyclerView list = recycler(main);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
		assertEquals("店铺1", shownShops(main).get(0));

		// scrolled to the end, the list asks for the next page
		list.scrollBy(0, 100000);
		waitUntil(() -> list.getAdapter().getItemCount() == 12);
		list.scrollBy(0, 100000);
		waitUntil(() -> shownShops(main).contains("店铺12") && main.findViewById(R.id.footerView).getVisibility() == View.GONE);

		// pulled down, it starts again from the first page
		shop("新开的店", "410105", "101", LON, LAT);
		refreshListener(main).onRefresh();
		waitUntil(() -> list.getAdapter().getItemCount() == 10);
		// the merchant tab's own button: the home tab (shown first) has one with the same id
		((View) main.findViewById(R.id.recyclerview).getParent()).findViewById(R.id.icon_back_to_top).performClick();
		waitUntil(() -> "新开的店".equals(shownShops(main).get(0)));
	}

	@Test
	public void tabFiltersByCountyAndByCategory() {
		shop("老街火锅", "410105", "101", LON + 0.001, LAT);
		shop("川味小吃", "410102", "102", LON + 0.002, LAT);
		shop("星光影院", "410105", "202", LON + 0.003, LAT);
		shop("洛阳面馆", "410302", "102", 112.45, 34.62);
		MainActivity main = openTab(R.id.btn_tab2);
		waitUntil(() -> shownShops(main).size() == 3);
		assertEquals(list("老街火锅", "川味小吃", "星光影院"), shownShops(main));

		// 全部区域: the counties of the located city, bound through MyCommonAdapter rows
		main.findViewById(R.id.ll_cate_tag1).performClick();
		ListView counties = popupList(R.id.listview_left);
		waitUntil(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 3);
		assertEquals(list("全部区域", "中原区", "金水区"), rowTexts(counties, R.id.tv_name));
		shadowOf(counties).performItemClick(2);
		waitUntil(() -> shownShops(main).size() == 2);
		assertEquals(list("老街火锅", "星光影院"), shownShops(main));
		assertEquals("金水区", textOrNull(main, R.id.tv_cate_tag1));

		// 全部分类 -> 美食 -> 火锅, within 金水区
		main.findViewById(R.id.ll_cate_tag0).performClick();
		ListView firsts = popupList(R.id.listview_left);
		waitUntil(() -> firsts.getAdapter() != null && firsts.getAdapter().getCount() == 5);
		assertEquals(list("全部分类", "美食", "休闲娱乐", "丽人", "生活服务"), rowTexts(firsts, R.id.tv_name));
		shadowOf(firsts).performItemClick(1);
		ListView seconds = popupList(R.id.listview_right);
		assertEquals(list("全部", "火锅", "小吃快餐"), rowTexts(seconds, R.id.tv_name));
		shadowOf(seconds).performItemClick(1);
		waitUntil(() -> shownShops(main).size() == 1);
		assertEquals(list("老街火锅"), shownShops(main));
		assertEquals("火锅", textOrNull(main, R.id.tv_cate_tag0));
	}

	@Test
	public void shopPageShowsItsNoticesGoodsByCategoryAndPosts() {
		Shops.Shop shop = shop("老街火锅", "410105", "101", LON, LAT);
		synchronized (server.store()) {
			shop.more.put("hours_start", "10:00");
			shop.more.put("hours_end", "22:00");
			shop.more.put("profile", "三十年老店");
			goodsClass(shop, "1", "锅底", "1");
			goodsClass(shop, "2", "涮菜", "2");
			goodsClass(shop, "3", "空分类", "3");
			goods(shop, "11", "2", "毛肚", "38");
			goods(shop, "12", "1", "麻辣锅底", "58");
			Posts.Post post = new Posts.Post();
			post.fid = 7;
			post.uid = shop.uid;
			post.sid = shop.sid;
			post.content = "本周全场八折";
			server.store().state(Posts.class).all.add(post);
			Posts.Post other = new Posts.Post();
			other.fid = 8;
			other.uid = shop.uid;
			other.content = "不是店铺的帖子";
			server.store().state(Posts.class).all.add(other);
		}
		MerchantDetailActivity page = openShop(openTab(R.id.btn_tab2), "老街火锅");
		waitUntil(() -> "三十年老店".equals(textOrNull(page, R.id.tv_content)));
		assertEquals("老街火锅", textOrNull(page, R.id.tv_name));
		assertEquals("10:00", textOrNull(page, R.id.tv_hours_start));
		assertEquals("22:00", textOrNull(page, R.id.tv_hours_end));

		ListView categories = (ListView) page.findViewById(R.id.listView_left);
		waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
		assertEquals(list("锅底", "涮菜"), rowTexts(categories, R.id.tv_name));
		ListView goods = (ListView) page.findViewById(R.id.listView_right);
		assertEquals(list("锅底", "麻辣锅底", "涮菜", "毛肚"), rowTexts(goods, R.id.textItem, R.id.tv_name));

		ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
		pager.setCurrentItem(2);
		waitUntil(() -> page.findViewById(R.id.listView) != null
				&& ((ListView) page.findViewById(R.id.listView)).getAdapter() != null);
		assertEquals(list("本周全场八折"), rowTexts((ListView) page.findViewById(R.id.listView), R.id.tv_content));

		// back on the posts page later, a post published meanwhile shows too
		synchronized (server.store()) {
			Posts.Post post = new Posts.Post();
			post.fid = 9;
			post.uid = shop.uid;
			post.sid = shop.sid;
			post.content = "新到鲜毛肚";
			server.store().state(Posts.class).all.add(post);
		}
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		pager.setCurrentItem(2);
		waitUntil(() -> ((ListView) page.findViewById(R.id.listView)).getAdapter().getCount() == 2);
		assertEquals(list("新到鲜毛肚", "本周全场八折"), rowTexts((ListView) page.findViewById(R.id.listView), R.id.tv_content));
	}

	@Test
	public void followingAShopCountsAFanAndUnfollowingTakesItBack() {
		Store.User me = signIn();
		Shops.Shop shop = shop("老街火锅", "410105", "101", LON, LAT);
		MerchantDetailActivity page = openShop(openTab(R.id.btn_tab2), "老街火锅");
		waitUntil(() -> "0".equals(textOrNull(page, R.id.tv_fans_num)));

		page.findViewById(R.id.tv_add_follow).performClick();
		waitUntil(() -> "1".equals(textOrNull(page, R.id.tv_fans_num)));
		assertTrue(follows().isFollowing(me.id, Follows.SHOP, shop.sid));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_un_follow).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tv_add_follow).getVisibility());

		page.findViewById(R.id.tv_un_follow).performClick();
		waitUntil(() -> "0".equals(textOrNull(page, R.id.tv_fans_num)));
		assertFalse(follows().isFollowing(me.id, Follows.SHOP, shop.sid));
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_add_follow).getVisibility());
	}

	@Test
	public void followNeedsALiveLogin() {
		Shops.Shop shop = shop("老街火锅", "410105", "101", LON, LAT);
		MerchantDetailActivity page = openShop(openTab(R.id.btn_tab2), "老街火锅");
		waitUntil(() -> "0".equals(textOrNull(page, R.id.tv_fans_num)));
		page.findViewById(R.id.tv_add_follow).performClick();
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());

		// an expired login: the stand-in refuses and says so (the framework screen shows it)
		Store.User me = signIn();
		synchronized (server.store()) {
			server.store().dropToken(me);
		}
		MerchantDetailsActivity details = Robolectric.buildActivity(MerchantDetailsActivity.class,
				new Intent().putExtra("id", String.valueOf(shop.sid))).setup().get();
		waitUntil(() -> "0".equals(textOrNull(details, R.id.tv_fans_num)));
		details.findViewById(R.id.ll_right).performClick();
		waitUntil(() -> "登录状态已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows().fans(Follows.SHOP, shop.sid).isEmpty());
		assertEquals("0", textOrNull(details, R.id.tv_fans_num));
	}

	@Test
	public void goodsPageOpensFromTheShopAndLeadsToTheShopWhoseTitleFollows() {
		Store.User me = signIn();
		Shops.Shop shop = shop("老街火锅", "410105", "101", LON, LAT);
		synchronized (server.store()) {
			goodsClass(shop, "1", "锅底", "1");
			Map<String, Object> g = goods(shop, "12", "1", "麻辣锅底", "58");
			g.put("describe", "牛油现炒");
		}
		MerchantDetailActivity page = openShop(openTab(R.id.btn_tab2), "老街火锅");
		ListView goods = (ListView) page.findViewById(R.id.listView_right);
		waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		goods.getAdapter().getView(1, null, goods).findViewById(R.id.ll_group).performClick();

		GoodsDetailActivity item = next(page, GoodsDetailActivity.class);
		waitUntil(() -> "麻辣锅底".equals(textOrNull(item, R.id.tv_goods_name)));
		assertEquals("牛油现炒", textOrNull(item, R.id.tv_goods_des));
		assertEquals("58", textOrNull(item, R.id.tv_goods_price));
		assertEquals("老街火锅", textOrNull(item, R.id.tv_shop_name));

		// the goods page's shop: the framework's details screen, followed from its title
		item.findViewById(R.id.ll_merchant).performClick();
		MerchantDetailsActivity details = next(item, MerchantDetailsActivity.class);
		waitUntil(() -> "0".equals(textOrNull(details, R.id.tv_fans_num)));
		assertEquals("老街火锅", textOrNull(details, R.id.tv_title));

		details.findViewById(R.id.ll_right).performClick();
		waitUntil(() -> "1".equals(textOrNull(details, R.id.tv_fans_num)));
		assertTrue(follows().isFollowing(me.id, Follows.SHOP, shop.sid));
		details.findViewById(R.id.ll_right).performClick();
		waitUntil(() -> "0".equals(textOrNull(details, R.id.tv_fans_num)));
		assertFalse(follows().isFollowing(me.id, Follows.SHOP, shop.sid));
	}

	@Test
	public void shopAddressOpensTheMapOfItsPoint() {
		shop("老街火锅", "410105", "101", 113.6512, 34.7803);
		MerchantDetailActivity page = openShop(openTab(R.id.btn_tab2), "老街火锅");
		waitUntil(() -> "0".equals(textOrNull(page, R.id.tv_fans_num)));
		page.findViewById(R.id.tv_location).performClick();

		BaseMapActivity map = next(page, BaseMapActivity.class);
		assertEquals("经度 113.6512\n纬度 34.7803", textOrNull(map, R.id.tv_point));

		// the shop page's map icon shows the same point
		page.findViewById(R.id.iv_location).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals("113.6512", next.getStringExtra("x"));
		assertEquals("34.7803", next.getStringExtra("y"));
	}

	@Test
	public void aShopWithoutAPointOpensNoMap() {
		shop("流动摊位", "410105", "101", 0, 0);
		MerchantDetailActivity page = openShop(openTab(R.id.btn_tab2), "流动摊位");
		waitUntil(() -> "0".equals(textOrNull(page, R.id.tv_fans_num)));
		page.findViewById(R.id.iv_location).performClick();
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	// ---- helpers ----

	private static Store.User signIn() {
		return signIn("13800000001", "secret", "小王");
	}

	/** A shop of its own owner, as the console would have opened it. */
	private static Shops.Shop shop(String name, String countyId, String classify, double x, double y) {
		synchronized (server.store()) {
			Store.User owner = server.store().addUser("1390000" + (1000 + server.store().users.size()), "pw", name + "老板");
			Shops.Shop s = new Shops.Shop();
			s.sid = server.store().nextId("shop");
			s.uid = owner.id;
			s.name = name;
			s.countyId = countyId;
			s.classify = classify;
			s.xpoint = x;
			s.ypoint = y;
			s.address = "金水路" + s.sid + "号";
			s.tellphone = "13712345678";
			server.store().state(Shops.class).all.add(s);
			return s;
		}
	}

	private static void goodsClass(Shops.Shop shop, String id, String name, String sort) {
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", id);
		c.put("name", name);
		c.put("sort", sort);
		shop.goodsClassify.add(c);
	}

	private static Map<String, Object> goods(Shops.Shop shop, String gid, String classifyId, String title, String price) {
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

	/** The shop names the list shows, top to bottom. */
	private static List<String> shownShops(Activity main) {
		List<String> names = new ArrayList<String>();
		RecyclerView list = recycler(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
		}
		return names;
	}

	/** A pull on the list, as the swipe layout reports it. */
	private static SwipeRefreshLayout.OnRefreshListener refreshListener(Activity main) {
		return refreshListener(main.findViewById(R.id.swipeRefreshLayout));
	}

	/** The texts of each row's views with these ids (the first one the row has), as the list binds them. */
	private static List<String> rowTexts(AdapterView<?> list, int... ids) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, (ViewGroup) list);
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

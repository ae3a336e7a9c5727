/*
 * Robolectric tests of the coupon flow, run against the in-process stub server. They cover
 * publishing from the shop and skill consoles, claiming from a shop's page, and the per-member
 * issuing quota. Each test seeds the server's `Store` under its lock, drives the screens through
 * the helpers at the bottom, then checks both the screens and the server's `Coupons` state. The
 * quota is read as 100 until the server records a count in `packnums`. Publishing lowers it, and
 * deleting a refused coupon gives its count back.
 */
package com.velderel.iwant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolor.activity.MerchantDetailsActivity;
import com.talrolor.fragment.center.discount.DiscountDetailsActivity;
import com.talrolor.fragment.center.discount.DiscountManagerActivity;
import com.talrolor.fragment.center.discount.GetDiscountActivity;
import com.talrolor.fragment.center.discount.ReleaseDiscountActivity;
import com.talrolor.fragment.center.discount.ReleaseVoucherActivity;
import com.talrolor.fragment.center.discount.VoucherManagerActivity;
import com.talrolor.fragment.center.recharge.BuyDiscountActivity;
import com.velderel.iwant.activity.merchant.GoodsDetailActivity;
import com.velderel.iwant.activity.merchant.MerchantDetailActivity;
import com.velderel.iwant.activity.personal.HomeManageActivity;
import com.velderel.iwant.activity.personal.ShopManageActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Coupons;
import stub.server.Shops;
import stub.server.Store;

/** Coupons and vouchers: published from the consoles, claimed from a shop's page, their quota. */
public class CouponTest extends AppTestCase {

	/**
	 * Each test starts from a located device, so the merchants tab lists the shops near by.
	 */
	@Before
	public void locate() {
		locateInJinshui();
	}

	/**
	 * Quota arithmetic traced here: the release screen first shows 100. Publishing 10 discounts
	 * leaves 90 on the voucher screen, and 20 vouchers leave 70 in `packnums`.
	 */
	@Test
	public void shopPublishesADiscountAndAVoucherThatListInItsManagers() {
		Store.User me = signIn("13800000001", "老王");
		Shops.Shop shop = shop(me, "老王面馆");
		ShopManageActivity console = console(ShopManageActivity.class, R.id.tv_pay);

		// 店铺折扣: 满 100 减 20, ten of them
		click(console, R.id.ll_tag18);
		// The release screen loads the remaining quota from the server, so the form is only filled
		// once that count shows 100.
		DiscountManagerActivity discounts = next(console, DiscountManagerActivity.class);
		click(discounts, R.id.tv_add);
		ReleaseDiscountActivity release = next(discounts, ReleaseDiscountActivity.class);
		waitUntil(() -> "100".equals(textOrNull(release, R.id.tv_discount_count)));
		type(release, R.id.et_full, "100");
		type(release, R.id.et_subtract, "20");
		fill(release, LocalDate.now().plusDays(30), "全场通用", "每桌限用一张", "10");
		click(release, R.id.btn_release);
		waitUntil(release::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// The list shows amounts with a trailing space, so the expected row text keeps it.
		waitUntil(() -> rows(discounts, R.id.tv_full).equals(Arrays.asList("100 ")));
		assertEquals(Arrays.asList("20 "), rows(discounts, R.id.tv_subtract));
		assertEquals(Arrays.asList("审核通过"), rows(discounts, R.id.tv_get));
		assertEquals(Arrays.asList("10(剩)"), rows(discounts, R.id.tv_remain));
		// The coupon's fields are checked on the server side: type 1 means a discount, carrying
		// this shop's id, the subtracted amount and the minimum spend.
		Coupons.Coupon discount = coupons().published.get(0);
		assertEquals(1, discount.couponType);
		assertEquals(shop.sid, discount.sid);
		assertEquals(20, discount.typeMoney, 0);
		assertEquals(100, discount.minAmount, 0);
		assertEquals(LocalDate.now().plusDays(30).toString(), discount.etime);

		// 商家优惠券: a voucher worth 50, twenty of them, from what is left to issue
		click(console, R.id.ll_tag19);
		// The voucher manager is opened from the same console, which is still alive under the
		// finished discount screens.
		VoucherManagerActivity vouchers = next(console, VoucherManagerActivity.class);
		click(vouchers, R.id.tv_add);
		ReleaseVoucherActivity releaseVoucher = next(vouchers, ReleaseVoucherActivity.class);
		// 90 is the starting 100 less the ten discounts just published.
		waitUntil(() -> "90".equals(textOrNull(releaseVoucher, R.id.tv_discount_count)));
		type(releaseVoucher, R.id.et_full, "50");
		fill(releaseVoucher, LocalDate.now().plusDays(7), "到店消费可用", "不找零", "20");
		click(releaseVoucher, R.id.btn_release);
		waitUntil(releaseVoucher::isFinishing);
		waitUntil(() -> rows(vouchers, R.id.tv_money).equals(Arrays.asList("50 元代金券")));
		assertEquals(Arrays.asList("20(剩)"), rows(vouchers, R.id.tv_remain));
		assertEquals(2, coupons().published.get(1).couponType);
		// `packnums` now holds 100 − 10 − 20 = 70 for this member.
		assertEquals(70, (int) coupons().packnums.get(me.id));
	}

	/**
	 * Covers a member without a shop who publishes through the skill console, so the voucher
	 * carries no shop.
	 */
	@Test
	public void pastTheQuotaTheReleaseScreenLeadsToAPackageWhosePaymentStaysUnpaid() {
		Store.User me = signIn("13800000001", "小李");
		// The payment flag is set under the store's lock, before the console asks whether the
		// member has paid.
		synchronized (server.store()) {
			me.more.put("payment", 1);
		}
		HomeManageActivity console = console(HomeManageActivity.class, R.id.tv_zhifu);
		click(console, R.id.ll_tag9);
		VoucherManagerActivity vouchers = next(console, VoucherManagerActivity.class);
		click(vouchers, R.id.tv_add);
		ReleaseVoucherActivity release = next(vouchers, ReleaseVoucherActivity.class);
		waitUntil(() -> "100".equals(textOrNull(release, R.id.tv_discount_count)));

		// more than may still be issued: refused, nothing published
		type(release, R.id.et_full, "30");
		// A count of 150 exceeds the 100 still allowed, so the server refuses it and the screen
		// stays open.
		fill(release, LocalDate.now().plusDays(10), "家教试听", "提前预约", "150");
		click(release, R.id.btn_release);
		waitUntil(() -> "剩余可发布数量不足(剩余100)，请购买发行量".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(release.isFinishing());
		assertTrue(coupons().published.isEmpty());

		// 购买发行量: the packages; paying for one never completes, so nothing more may be issued
		click(release, R.id.tv_recharge_center);
		BuyDiscountActivity buy = next(release, BuyDiscountActivity.class);
		waitUntil(() -> "您目前剩余的可发布代金券数量为: 100".equals(textOrNull(buy, R.id.tv_discout_num)));
		// The packages are compared by price text. The second row's count line is checked
		// separately.
		waitUntil(() -> rows(buy, R.id.tv_money).equals(Arrays.asList("50 元", "100 元", "180 元")));
		assertEquals("可发布 500 个优惠券或者代金券", rows(buy, R.id.tv_count).get(1));
		ListView packs = (ListView) buy.findViewById(R.id.lv_content);
		// Position 2 selects the third package, the 180 one, before submitting.
		shadowOf(packs).performItemClick(2);
		click(buy, R.id.btn_submit);
		// The payment choice appears as a popup window, found through the application shadow
		// rather than the activity.
		PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pay.isShowing());
		pay.getContentView().findViewById(R.id.tv_alipay).performClick();
		waitUntil(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(buy.isFinishing());
		// The failed payment leaves the quota where it was, still the default of 100.
		assertEquals(100, restPacknums(me));

		// within what is left, the person's voucher is published and listed
		type(release, R.id.et_count, "100");
		click(release, R.id.btn_release);
		waitUntil(release::isFinishing);
		waitUntil(() -> rows(vouchers, R.id.tv_money).equals(Arrays.asList("30 元代金券")));
		Coupons.Coupon c = coupons().published.get(0);
		// Vouchers from the skill console come back with `itemsAct` 2 and shop id 0, unlike the
		// `coupon` helper's shop coupons with `itemsAct` 1.
		assertEquals(2, c.itemsAct);
		assertEquals(0, c.sid);
		// All 100 used up: 100 − 100 = 0.
		assertEquals(0, restPacknums(me));
	}

	/**
	 * A different member claims a shop's voucher of 10. The remaining count on the server drops to
	 * 9, and a `received` entry records the claimer and the shop.
	 */
	@Test
	public void anotherMemberClaimsAVoucherFromTheShopsPage() {
		Shops.Shop shop = listedShop("老街火锅");
		Coupons.Coupon voucher = coupon(shop, 2, 50, 0, 10);
		Store.User me = signIn("13800000002", "小张");

		GoodsDetailActivity goods = goodsPage(shop.name);
		MerchantDetailsActivity page = shopPage(goods);
		View row = couponRow(page, 0);
		assertEquals("50 元代金券", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
		assertEquals("10", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
		row.performClick();
		GetDiscountActivity get = next(page, GetDiscountActivity.class);
		assertEquals("50 元代金券", textOrNull(get, R.id.tv_full));
		assertEquals("立即领取", textOrNull(get, R.id.btn_use));
		click(get, R.id.btn_use);
		waitUntil(get::isFinishing);
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		// `rest` is read from the same object the server holds in `published`, so the decrement is
		// visible here.
		assertEquals(9, voucher.rest);
		assertEquals(1, coupons().received.size());
		assertEquals(me.id, coupons().received.get(0).get("ruid"));
		assertEquals(shop.sid, coupons().received.get(0).get("sid"));

		// one fewer left in the shop's own list; the same voucher is not handed out twice
		Store.User owner = server.store().user(shop.uid);
		// The shop owner's console must show the same count of 9 as the server.
		signIn(owner);
		ShopManageActivity console = console(ShopManageActivity.class, R.id.tv_pay);
		click(console, R.id.ll_tag19);
		VoucherManagerActivity vouchers = next(console, VoucherManagerActivity.class);
		waitUntil(() -> rows(vouchers, R.id.tv_count).equals(Arrays.asList("9")));
		signIn(me);
		// The claim screen is rebuilt from the same intent, so the second attempt asks for the
		// very same coupon.
		assertEquals("您已领取过该优惠券", claim(get.getIntent()));
		assertEquals(9, voucher.rest);

		// a member who leaves the screen before the reply still gets one
		signIn("13800000003", "小赵");
		// A third member opens the claim screen fresh from the saved intent.
		ActivityController<GetDiscountActivity> leaving = Robolectric.buildActivity(GetDiscountActivity.class, get.getIntent()).setup();
		ShadowToast.reset();
		// The click and the teardown happen inside one block holding the store's monitor. Any
		// server work that synchronizes on the store waits until the screen has been destroyed.
		// The toast is then awaited outside the block.
		synchronized (server.store()) {
			click(leaving.get(), R.id.btn_use);
			leaving.pause().stop().destroy();
		}
		waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, voucher.rest);
	}

	/**
	 * With a count of 1: the owner is refused, the first other member gets it, and the next finds
	 * none left. Only one `received` entry results.
	 */
	@Test
	public void aCouponGoesToOthersOnlyWhileAnyAreLeft() {
		Shops.Shop shop = listedShop("老街火锅");
		coupon(shop, 2, 20, 0, 1);
		Store.User owner = server.store().user(shop.uid);
		signIn("13800000002", "小张");
		MerchantDetailsActivity page = shopPage(goodsPage(shop.name));
		couponRow(page, 0).performClick();
		// Only the intent the shop page started is kept. Each claim builds its own screen from it.
		Intent opened = shadowOf(page).getNextStartedActivity();

		// the shop's own owner may not claim it
		signIn(owner);
		assertEquals("不能领取自己发布的优惠券", claim(opened));
		// the only one goes to the first member, the next finds none left
		signIn("13800000002", "小张");
		assertEquals("领取成功", claim(opened));
		signIn("13800000003", "小赵");
		assertEquals("优惠券已领完", claim(opened));
		assertEquals(1, coupons().received.size());
	}

	@Test
	public void aDiscountShowsItsAmountsTheSameWayOnTheClaimAndDetailsScreens() {
		Shops.Shop shop = listedShop("老街火锅");
		coupon(shop, 1, 20, 100, 5);
		signIn("13800000002", "小张");
		MerchantDetailsActivity page = shopPage(goodsPage(shop.name));
		couponRow(page, 0).performClick();
		Intent opened = shadowOf(page).getNextStartedActivity();

		GetDiscountActivity get = Robolectric.buildActivity(GetDiscountActivity.class, opened).setup().get();
		assertEquals("满: 100", textOrNull(get, R.id.tv_full));
		assertEquals(" 减: 20", textOrNull(get, R.id.tv_subtract));
		// The details screen gets a new intent that carries only the extras of the one the shop
		// page built.
		DiscountDetailsActivity details = Robolectric.buildActivity(DiscountDetailsActivity.class, new Intent().putExtras(opened)).setup().get();
		assertEquals("满: 100", textOrNull(details, R.id.tv_full));
		assertEquals(" 减: 20", textOrNull(details, R.id.tv_subtract));
	}

	@Test
	public void aRefusedCouponIsDeletedFromTheManagerAndFreesItsCount() {
		Store.User me = signIn("13800000001", "老王");
		Shops.Shop shop = shop(me, "老王面馆");
		Coupons.Coupon refused = coupon(shop, 1, 10, 50, 30);
		synchronized (server.store()) {
			// Status −1 is what the manager shows as refused, and only then is its delete control
			// visible.
			refused.status = -1;
			coupons().packnums.put(me.id, 70);
		}
		ShopManageActivity console = console(ShopManageActivity.class, R.id.tv_pay);
		click(console, R.id.ll_tag18);
		DiscountManagerActivity discounts = next(console, DiscountManagerActivity.class);
		waitUntil(() -> rows(discounts, R.id.tv_get).equals(Arrays.asList("已驳回")));
		View delete = row(discounts, 0).findViewById(R.id.tv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Deletion asks for confirmation first. Idling the main looper runs what the positive
		// button posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		waitUntil(() -> rows(discounts, R.id.tv_get).isEmpty());
		assertTrue(coupons().published.isEmpty());
		assertEquals(100, restPacknums(me));
	}

	// ---- helpers ----

	private static Store.User signIn(String mobile, String nickname) {
		return signIn(mobile, "123456", nickname);
	}

	/** A paid member's shop, as the shop console leaves it (the test's own call past the gate). */
	private static Shops.Shop shop(Store.User owner, String name) {
		synchronized (server.store()) {
			owner.more.put("payment", 1);
			owner.more.put("is_open_shops", 1);
			Shops.Shop s = new Shops.Shop();
			s.sid = server.store().nextId("shop");
			s.uid = owner.id;
			s.name = name;
			s.countyId = "410105";
			s.xpoint = LON;
			s.ypoint = LAT;
			s.tellphone = "13712345678";
			server.store().state(Shops.class).all.add(s);
			return s;
		}
	}

	/** Another member's shop near by, with one goods item (its page leads to the shop's page). */
	private static Shops.Shop listedShop(String name) {
		// The owner is created under the lock and then passed to `shop`, which takes the lock
		// again itself.
		Store.User owner;
		synchronized (server.store()) {
			owner = server.store().addUser("13900001111", "pw", name + "老板");
		}
		Shops.Shop s = shop(owner, name);
		synchronized (server.store()) {
			// One category and one goods item in it. `goodsPage` expects exactly these two entries
			// in the shop's list.
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", "1");
			c.put("name", "锅底");
			c.put("sort", "1");
			s.goodsClassify.add(c);
			Map<String, Object> g = new LinkedHashMap<String, Object>();
			g.put("gid", "12");
			g.put("classify_id", "1");
			g.put("title", "麻辣锅底");
			g.put("describe", "");
			g.put("price", "58");
			g.put("sale_price", "");
			g.put("type", "1");
			g.put("thumb", "");
			g.put("picture_details", new ArrayList<Object>());
			s.goods.add(g);
		}
		return s;
	}

	/** A coupon the shop published and the site passed: type 1 满 min 减 money, 2 worth money. */
	private static Coupons.Coupon coupon(Shops.Shop shop, int type, double money, double min, int count) {
		synchronized (server.store()) {
			Coupons.Coupon c = new Coupons.Coupon();
			c.id = server.store().nextId("coupon");
			c.uid = shop.uid;
			c.itemsAct = 1;
			c.sid = shop.sid;
			c.couponType = type;
			c.stime = LocalDate.now().toString();
			c.etime = LocalDate.now().plusDays(30).toString();
			c.info = "全场通用";
			c.notice = "每桌限用一张";
			c.amount = count;
			c.rest = count;
			c.typeMoney = money;
			c.minAmount = min;
			coupons().published.add(c);
			return c;
		}
	}

	private static Coupons coupons() {
		return server.store().state(Coupons.class);
	}

	/**
	 * Returns the member's remaining quota, or 100 when the server has no entry for them yet.
	 */
	private static int restPacknums(Store.User u) {
		synchronized (server.store()) {
			Integer n = coupons().packnums.get(u.id);
			return n == null ? 100 : n;
		}
	}

	/** A console of the "me" tab (我的生意 or 我的技能) opened from it, once the server's answer shows it paid (in payView). */
	private static <T extends Activity> T console(Class<T> cls, int payView) {
		// The shop console is reached through the merchant-manage entry, and every other console
		// through the skill entry.
		MainActivity main = openTab(R.id.btn_tab4);
		main.findViewById(cls == ShopManageActivity.class ? R.id.ll_merchant_manage : R.id.rl_my_skill).performClick();
		T console = next(main, cls);
		// Returns only after the server's answer has marked the console paid in `payView`. Tests
		// rely on that before opening its managers.
		waitUntil(() -> "已支付".equals(textOrNull(console, payView)));
		return console;
	}

	/** The goods page of the named shop, from the merchants tab. */
	private static GoodsDetailActivity goodsPage(String name) {
		MainActivity main = openTab(R.id.btn_tab2);
		android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.recyclerview)
				.findViewById(R.id.recycler_view);
		// Clicks the first shop the merchants list shows, so the shop under test has to be that
		// first row.
		waitUntil(() -> list.getChildCount() > 0);
		list.getChildAt(0).performClick();
		MerchantDetailActivity shop = next(main, MerchantDetailActivity.class);
		ListView goods = (ListView) shop.findViewById(R.id.listView_right);
		// Waits for two entries, the category and goods item `listedShop` adds, and opens the one
		// at position 1 from a freshly built row view.
		waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
		goods.getAdapter().getView(1, null, goods).findViewById(R.id.ll_group).performClick();
		GoodsDetailActivity item = next(shop, GoodsDetailActivity.class);
		// The goods page is ready once the shop's name has loaded.
		waitUntil(() -> name.equals(textOrNull(item, R.id.tv_shop_name)));
		return item;
	}

	/** The shop's own page (the framework's details screen), opened from its goods page. */
	private static MerchantDetailsActivity shopPage(GoodsDetailActivity goods) {
		click(goods, R.id.ll_merchant);
		return next(goods, MerchantDetailsActivity.class);
	}

	/** The shop page's coupon row at index, once loaded. */
	private static View couponRow(MerchantDetailsActivity page, int index) {
		LinearLayout rows = (LinearLayout) page.findViewById(R.id.ll_discount);
		// Coupon rows are added to a plain layout after the page's request returns, so the wait is
		// on its child count.
		waitUntil(() -> rows.getChildCount() > index);
		return rows.getChildAt(index);
	}

	/** Claims on the screen the shop page opened; returns what the app says. */
	private static String claim(Intent opened) {
		// Each call builds a new claim screen from the intent. The toast shadow is reset so an
		// earlier toast is not taken as this claim's answer.
		GetDiscountActivity get = Robolectric.buildActivity(GetDiscountActivity.class, opened).setup().get();
		ShadowToast.reset();
		click(get, R.id.btn_use);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The coupon form's dates (picked in the date dialogs: from today to end), notes and count. */
	private static void fill(Activity release, LocalDate end, String info, String notice, String count) {
		// The start date keeps the dialog's preset and is accepted as shown. Only the end date is
		// moved.
		click(release, R.id.tv_start);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(release, R.id.tv_end);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// `DatePicker` months count from 0 while `LocalDate` months count from 1, hence the minus
		// one.
		picker.updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's date callback reach the form before the text fields are typed.
		shadowOf(Looper.getMainLooper()).idle();
		type(release, R.id.et_discount_content, info);
		type(release, R.id.et_use_cotent, notice);
		type(release, R.id.et_count, count);
	}

	/** The rows of the screen's list (lv_content), without its header and footer. */
	private static ListAdapter rowsAdapter(Activity a) {
		// When the list has a header or footer, its adapter is a wrapper. Unwrapping it makes
		// index 0 the first data row.
		ListAdapter adapter = ((ListView) a.findViewById(R.id.lv_content)).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(Activity a, int index) {
		// Builds a new row view through the adapter with no recycled view, rather than reading the
		// list's on-screen children.
		return rowsAdapter(a).getView(index, null, (ListView) a.findViewById(R.id.lv_content));
	}

	/** The text of view id in each row, as the list shows them. */
	private static List<String> rows(Activity a, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter adapter = rowsAdapter(a);
		// If there is no adapter yet, the result is an empty list, so callers keep waiting instead
		// of failing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(((TextView) row(a, i).findViewById(id)).getText().toString());
		}
		return out;
	}
}

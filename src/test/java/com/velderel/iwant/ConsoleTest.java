/*
 * Robolectric tests of the two paid consoles reached from MainActivity's fourth tab,
 * ShopManageActivity and HomeManageActivity. They cover the payment gate, the shop's profile,
 * hours, goods, photos and notices, the skills editor, and QR coupon checks. Tests seed the server
 * store directly, under its lock, through paid, openShop and coupon, then drive the screens by
 * clicks. controller or next take each started intent, and back returns a finished screen's result
 * to the screen that started it. Server answers arrive asynchronously, so every step waits for a
 * visible change such as a label, the toast count or a screen finishing. Device input comes from
 * system properties, files and the MediaStore provider.
 */
package com.velderel.iwant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talrolor.activity.AddSkillsActivtiy;
import com.talrolor.activity.EredarManagerActivity;
import com.talrolor.activity.MerchantManagerActivity;
import com.talrolor.activity.MyNoticeManageActivity;
import com.talrolor.activity.PayActivity;
import com.talrolor.activity.ReleaseNoticeActivity;
import com.talrolor.activity.WorkGroupActivity;
import com.velderel.iwant.activity.ChooseShopLocationActivity;
import com.velderel.iwant.activity.ShopDescribeActivity;
import com.velderel.iwant.activity.SkillDescribeActivity;
import com.velderel.iwant.activity.UpLoadShopPhotoActivity;
import com.velderel.iwant.activity.merchant.MerchantDetailActivity;
import com.velderel.iwant.activity.personal.BusinessHoursActivity;
import com.velderel.iwant.activity.personal.EditGoodsActivity;
import com.velderel.iwant.activity.personal.HomeManageActivity;
import com.velderel.iwant.activity.personal.MyPublishGoodsActivity;
import com.velderel.iwant.activity.personal.PublishGoodsActivity;
import com.velderel.iwant.activity.personal.ShopManageActivity;
import com.velderel.iwant.activity.personal.ShopPhotoActivity;
import com.velderel.iwant.widget.photopicker.Photo;
import com.velderel.iwant.zxing.activty.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Coupons;
import stub.server.Shops;
import stub.server.Store;

/** The paid consoles of the "me" tab: 我的生意 (ShopManageActivity) and 我的技能 (HomeManageActivity). */
public class ConsoleTest extends AppTestCase {

	// ---- helpers ----

	/** 营业时间 from the console: picks the opening and closing times and saves them. */
	private static void saveHours(Activity console, int startHour, int startMinute, int endHour, int endMinute) {
		// ll_tag6 opens the hours screen. timePicker1 holds the opening time, timePicker2 the
		// closing time, and tv_edit saves them.
		click(console, R.id.ll_tag6);
		BusinessHoursActivity hours = next(console, BusinessHoursActivity.class);
		((TimePicker) hours.findViewById(R.id.timePicker1)).setCurrentHour(startHour);
		((TimePicker) hours.findViewById(R.id.timePicker1)).setCurrentMinute(startMinute);
		((TimePicker) hours.findViewById(R.id.timePicker2)).setCurrentHour(endHour);
		((TimePicker) hours.findViewById(R.id.timePicker2)).setCurrentMinute(endMinute);
		click(hours, R.id.tv_edit);
		// Returning only after the hours screen finishes lets callers read the stored hours
		// straight away.
		waitUntil(hours::isFinishing);
	}

	/** A member in the stand-in, signed in as the app leaves it after a phone login. */
	private static Store.User signIn() {
		// The same number, password and nickname are used in every test here. That is why the pay
		// screen is expected to show 13800000001 as the user's id.
		return signIn("13800000001", "123456", "老王");
	}

	/** The test's own call behind the payment gate: the stand-in marks the user paid. */
	private static void paid(Store.User u) {
		// Like every seeding write in this class, the change is made while holding the store's
		// lock.
		synchronized (server.store()) {
			u.more.put("payment", 1);
		}
	}

	/** A paid user's opened shop, as 商家管理 leaves it. */
	private static Shops.Shop openShop(Store.User u) {
		// The user is marked paid first, so a shop opened here always belongs to a paid user.
		paid(u);
		synchronized (server.store()) {
			Shops.Shop shop = new Shops.Shop();
			// The store's "shop" counter gives the sid. Setting is_open_shops to 1 on the user is
			// what marks the shop as opened.
			shop.sid = server.store().nextId("shop");
			shop.uid = u.id;
			shop.name = "老王面馆";
			shop.tellphone = "037112345678";
			server.store().state(Shops.class).all.add(shop);
			u.more.put("is_open_shops", 1);
			return shop;
		}
	}

	/** The controller of the "me" tab's entry (ll_merchant_manage or rl_my_skill) opened. */
	private static <T extends Activity> ActivityController<T> opened(int entry, Class<T> cls) {
		// The entry click leaves its started intent on MainActivity, and controller then checks
		// its class and takes it.
		MainActivity main = openTab(R.id.btn_tab4);
		main.findViewById(entry).performClick();
		return controller(main, cls);
	}

	/** The "me" tab's entry (ll_merchant_manage or rl_my_skill) opened. */
	private static <T extends Activity> T console(int entry, Class<T> cls) {
		return opened(entry, cls).get();
	}

	/** The controller of 我的生意 of a paid user, once the server's answer has unlocked it. */
	private static ActivityController<ShopManageActivity> shopConsoleShown() {
		ActivityController<ShopManageActivity> console = opened(R.id.ll_merchant_manage, ShopManageActivity.class);
		// The console first shows a status, and tv_pay turns to "已支付" once the server's payment
		// answer is applied.
		waitUntil(() -> "已支付".equals(text(console.get(), R.id.tv_pay)));
		return console;
	}

	/** 我的生意 of a paid user, once the server's answer has unlocked it. */
	private static ShopManageActivity shopConsole() {
		return shopConsoleShown().get();
	}

	/** 我的技能 of a paid user, once the server's answer has unlocked it. */
	private static HomeManageActivity skillConsole() {
		HomeManageActivity console = console(R.id.rl_my_skill, HomeManageActivity.class);
		waitUntil(() -> "已支付".equals(text(console, R.id.tv_zhifu)));
		return console;
	}

	/** The screen that from started, created and resumed. */
	private static <T extends Activity> ActivityController<T> controller(Activity from, Class<T> cls) {
		// The intent is peeked first so its class can be checked, then removed so later lookups
		// see the next start. The activity is built from that same intent, so its extras arrive.
		Intent next = shadowOf(from).peekNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(cls, next).setup();
	}

	/** Hands the result of a finished screen back to the one that started it. */
	private static void back(Activity to, Intent started, Activity from) {
		// The result is read from the finished screen's shadow and delivered under the intent that
		// started it. The screen must already be finishing for that result to be its final one.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Opens the skills description (SkillDescribeActivity) from a row of from, saves text and hands it back. */
	private static void describeSkills(Activity from, int row, String text) {
		click(from, row);
		// The intent is peeked and kept for back, while next removes it.
		Intent describing = peek(from);
		SkillDescribeActivity describe = next(from, SkillDescribeActivity.class);
		type(describe, R.id.edt_content, text);
		click(describe, R.id.tv_edit);
		back(from, describing, describe);
	}

	private static Intent peek(Activity a) {
		return shadowOf(a).peekNextStartedActivity();
	}

	private static View row(AbsListView list, int position) {
		// With no convertView, the adapter builds a fresh row from its current data. Clicks on
		// that row's children reach the adapter's listeners for that position.
		return list.getAdapter().getView(position, null, list);
	}

	private static void confirm() {
		// Takes the most recently shown dialog, assumed to be the confirmation opened by the
		// caller's last click.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A picture file on the device. */
	private static File picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		// A 40x30 JPEG. The 40 reappears later as the width expected for the first goods picture.
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ImageIO.write(img, "jpg", f);
		return f;
	}

	/** The pictures' tick boxes of the photo picker's grid (which also holds date headers). */
	private static List<CheckBox> ticks(GridView grid) {
		List<CheckBox> out = new ArrayList<CheckBox>();
		// Date headers have no child_checkbox, so findViewById returns null for them and they are
		// skipped. Two gallery pictures therefore yield two boxes whatever the number of headers.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CheckBox tick = (CheckBox) row(grid, i).findViewById(R.id.child_checkbox);
			if (tick != null) {
				out.add(tick);
			}
		}
		return out;
	}

	/** The phone's picture gallery (MediaStore) gets pictures with these names; returns their paths. */
	private static List<String> gallery(String... names) throws Exception {
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		List<String> paths = new ArrayList<String>();
		for (String name : names) {
			ContentValues values = new ContentValues();
			// Each inserted MediaStore row gets a DATA path, which is read back. A real 40x30 JPEG
			// is then written at that path so the picker has a file to load.
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			Uri row = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try (Cursor c = media.query(row, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
				c.moveToFirst();
				File f = new File(c.getString(0));
				// The directory of the path may not exist yet, so it is created before the write.
				f.getParentFile().mkdirs();
				ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
				paths.add(f.getPath());
			}
		}
		return paths;
	}

	// ---- the payment gate ----

	@Test
	public void unpaidShopOwnerIsLedToPayingWhichComesBackUnpaid() {
		Store.User u = signIn();
		ShopManageActivity console = console(R.id.ll_merchant_manage, ShopManageActivity.class);
		// The console's state comes from the server, so ll_tag17 is clicked over and over until
		// one click starts a screen. Only then is the gate's answer in place.
		waitUntil(() -> {
			click(console, R.id.ll_tag17);
			return peek(console) != null;
		});
		click(console, R.id.ll_tag8);
		// For an unpaid user, ll_tag8 toasts "请支付" and starts PayActivity.
		assertEquals("请支付", toast());
		PayActivity pay = next(console, PayActivity.class);
		// The fee label is filled in from the server, here "365.00".
		waitUntil(() -> "365.00".equals(text(pay, R.id.tv_rmb)));
		assertEquals("13800000001", text(pay, R.id.tv_id));

		click(pay, R.id.tv_pay);
		// Paying before tv_agree is tapped is refused with a toast about the agreement.
		assertEquals("请仔细阅读商家入驻协议并同意", toast());
		click(pay, R.id.tv_agree);
		// Each of the two payment rows in the popup is tried in turn. Each must close the popup
		// and end with a new toast reading "支付未完成", detected by the toast count rising.
		for (int way : new int[] { R.id.tv_alipay, R.id.tv_wechant }) {
			int toasts = ShadowToast.shownToastCount();
			click(pay, R.id.tv_pay);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			popup.getContentView().findViewById(way).performClick();
			assertFalse(popup.isShowing());
			waitUntil(() -> ShadowToast.shownToastCount() > toasts);
			assertEquals("支付未完成", toast());
		}
		assertFalse(pay.isFinishing());
		// The pay screen stays open, and nothing marked the user paid.
		assertNull(u.more.get("payment"));

		// A new console still sends ll_tag17 to PayActivity and shows "未支付".
		ShopManageActivity again = console(R.id.ll_merchant_manage, ShopManageActivity.class);
		waitUntil(() -> {
			click(again, R.id.ll_tag17);
			return peek(again) != null;
		});
		assertEquals(PayActivity.class.getName(), peek(again).getComponent().getClassName());
		assertEquals("未支付", text(again, R.id.tv_pay));
	}

	@Test
	public void theSkillsConsoleAsksTheTalentFeeAndTheShopConsoleAfterItTheShopFee() {
		signIn();
		HomeManageActivity skills = console(R.id.rl_my_skill, HomeManageActivity.class);
		// On the skills console, ll_tag7 is the row polled for the gate, and ll_tag2 then leads to
		// the talent fee. The title must be "达人入驻开通" with 99.00, against "商家入驻开通" with 365.00 for
		// the shop console.
		waitUntil(() -> {
			click(skills, R.id.ll_tag7);
			return peek(skills) != null;
		});
		click(skills, R.id.ll_tag2);
		assertEquals("请支付", toast());
		PayActivity talent = next(skills, PayActivity.class);
		assertEquals("达人入驻开通", text(talent, R.id.tv_classfiy));
		waitUntil(() -> "99.00".equals(text(talent, R.id.tv_rmb)));

		ShopManageActivity shop = console(R.id.ll_merchant_manage, ShopManageActivity.class);
		waitUntil(() -> {
			click(shop, R.id.ll_tag17);
			return peek(shop) != null;
		});
		PayActivity owner = next(shop, PayActivity.class);
		assertEquals("商家入驻开通", text(owner, R.id.tv_classfiy));
		waitUntil(() -> "365.00".equals(text(owner, R.id.tv_rmb)));
	}

	// ---- the shop console ----

	@Test
	public void paidOwnerOpensTheShopWithItsContactThroughMerchantManagement() {
		Store.User u = signIn();
		paid(u);
		// The location is read from these system properties. The saved shop is later expected to
		// hold the address and an xpoint of 113.66 from them.
		System.setProperty("location.latitude", "34.80");
		System.setProperty("location.longitude", "113.66");
		System.setProperty("location.city", "郑州市");
		System.setProperty("location.district", "金水区");
		System.setProperty("location.addr", "郑州市金水区花园路1号");
		ShopManageActivity console = shopConsole();
		click(console, R.id.ll_tag8);
		// With payment done but no shop, ll_tag8 only toasts "请开通店铺" and starts nothing.
		assertEquals("请开通店铺", toast());
		assertNull(peek(console));

		click(console, R.id.ll_tag15);
		MerchantManagerActivity manager = next(console, MerchantManagerActivity.class);
		click(manager, R.id.ll_address);
		Intent locating = peek(manager);
		ChooseShopLocationActivity where = next(manager, ChooseShopLocationActivity.class);
		ListView places = (ListView) where.findViewById(R.id.bmap_listview);
		// The places list fills asynchronously and is expected to hold exactly one entry.
		waitUntil(() -> places.getAdapter().getCount() == 1);
		places.performItemClick(row(places, 0), 0, 0);
		back(manager, locating, where);
		// Choosing a place brings up a dialog. Its negative button dismisses it before the form
		// goes on.
		AlertDialog more = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(more.isShowing());
		more.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		click(manager, R.id.ll_type);
		Intent choosing = peek(manager);
		WorkGroupActivity industries = next(manager, WorkGroupActivity.class);
		type(industries, R.id.ed_content1, "餐饮");
		type(industries, R.id.ed_content2, "外卖");
		// The two industry entries come back to the manager and are stored joined as "餐饮,外卖".
		click(industries, R.id.tv_right);
		back(manager, choosing, industries);

		type(manager, R.id.ed_name, "老王面馆");
		type(manager, R.id.ed_tel, "037112345678");
		click(manager, R.id.btn_submit);
		waitUntil(manager::isFinishing);
		assertEquals("保存成功", toast());
		Shops.Shop shop = server.store().state(Shops.class).ofUser(u.id);
		assertEquals("老王面馆", shop.name);
		assertEquals("037112345678", shop.tellphone);
		assertEquals("郑州市金水区花园路1号", shop.address);
		assertEquals("410105", shop.countyId);
		assertEquals(113.66, shop.xpoint, 1e-9);
		assertEquals("餐饮,外卖", shop.more.get("industry_classify"));

		// A new console shows the saved shop with 0 followers. ll_tag8 now opens
		// ShopDescribeActivity instead of showing the toast.
		ShopManageActivity opened = shopConsole();
		assertEquals("老王面馆", text(opened, R.id.tv_shop_name));
		assertEquals("郑州市金水区花园路1号", text(opened, R.id.tv_location));
		assertEquals("037112345678", text(opened, R.id.tv_mobile));
		assertEquals("0", text(opened, R.id.tv_follow_num));
		click(opened, R.id.ll_tag8);
		assertEquals(ShopDescribeActivity.class.getName(), peek(opened).getComponent().getClassName());
	}

	@Test
	public void ownerEditsTheShopDescriptionAndHours() {
		Store.User u = signIn();
		Shops.Shop shop = openShop(u);
		// The controller is kept so the console can be paused and resumed later to reload.
		ActivityController<ShopManageActivity> shown = shopConsoleShown();
		ShopManageActivity console = shown.get();
		click(console, R.id.ll_tag8);
		ShopDescribeActivity describe = next(console, ShopDescribeActivity.class);
		type(describe, R.id.edt_content, "三十年老店，手工拉面");
		click(describe, R.id.tv_edit);
		waitUntil(describe::isFinishing);
		assertEquals("修改成功", toast());
		// The description is stored as the shop's "profile" once the describe screen has finished.
		assertEquals("三十年老店，手工拉面", shop.more.get("profile"));

		// Hours are stored zero-padded as HH:mm: 9 and 30 become "09:30", and 21 and 0 become
		// "21:00".
		saveHours(console, 9, 30, 21, 0);
		assertEquals("09:30", shop.more.get("hours_start"));
		assertEquals("21:00", shop.more.get("hours_end"));

		// back on the console, its rows and screens show what was saved
		shown.pause().resume();
		// Only after the resume does tv_business_time show the two times joined by a dash.
		waitUntil(() -> "09:30-21:00".equals(text(console, R.id.tv_business_time)));
		click(console, R.id.ll_tag6);
		BusinessHoursActivity again = next(console, BusinessHoursActivity.class);
		// The reopened hours screen starts at the saved closing hour, 21.
		assertEquals(21, (int) ((TimePicker) again.findViewById(R.id.timePicker2)).getCurrentHour());
		click(console, R.id.ll_tag8);
		assertEquals("三十年老店，手工拉面", text(next(console, ShopDescribeActivity.class), R.id.edt_content));

		// open all day: the shop's page shows the 24-hour clock
		saveHours(console, 0, 0, 23, 59);
		// The shop's page is built directly, with the sid as the string extra "id". For
		// 00:00-23:59 it must show the range and make iv_lock visible.
		MerchantDetailActivity page = Robolectric.buildActivity(MerchantDetailActivity.class,
				new Intent().putExtra("id", String.valueOf(shop.sid))).setup().get();
		waitUntil(() -> "00:00-23:59".equals(text(page, R.id.tv_business_time)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_lock).getVisibility());
	}

	@Test
	public void ownerAddsACategoryAndPublishesEditsAndDeletesGoods() throws Exception {
		// External storage reports mounted before any picture is picked or cropped.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Store.User u = signIn();
		Shops.Shop shop = openShop(u);
		ShopManageActivity console = shopConsole();

		click(console, R.id.ll_tag9);
		// Kept as a controller so the category list can be resumed, and thereby reloaded, after
		// the add.
		ActivityController<GoodsClassifyActivity> categories = controller(console, GoodsClassifyActivity.class);
		click(categories.get(), R.id.submit);
		EditGoodsClassify add = next(categories.get(), EditGoodsClassify.class);
		type(add, R.id.edt_name, "面食");
		type(add, R.id.edt_sort, "1");
		click(add, R.id.tv_edit);
		waitUntil(add::isFinishing);
		// Resuming reloads the list, which must then hold just "面食".
		categories.pause().resume();
		ListView categoryList = (ListView) categories.get().findViewById(R.id.listView);
		waitUntil(() -> rows(categoryList, R.id.tv_name).equals(Arrays.asList("面食")));

		click(console, R.id.ll_tag10);
		PublishGoodsActivity publish = next(console, PublishGoodsActivity.class);
		assertEquals("发布新品", text(publish, R.id.tv_title));
		click(publish, R.id.ll_goods_classify);
		Intent choosing = peek(publish);
		ChooseGoodsClassify choose = next(publish, ChooseGoodsClassify.class);
		ListView choices = (ListView) choose.findViewById(R.id.listView);
		// The choices load asynchronously, and the adapter may still be null until they do.
		waitUntil(() -> choices.getAdapter() != null && choices.getAdapter().getCount() == 1);
		choices.performItemClick(row(choices, 0), 0, 0);
		back(publish, choosing, choose);
		// back delivers the chosen category to the publish screen, which then shows its name.
		assertEquals("面食", text(publish, R.id.tv_goods_classify));
		type(publish, R.id.edt_title, "牛肉面");
		type(publish, R.id.edt_content, "手工拉面，牛骨熬汤");
		type(publish, R.id.edt_price, "18");
		// 主图: 从相册选一张, 裁剪
		click(publish, R.id.ll_main);
		// tv_mobile_get_pic starts a gallery pick, answered with a file URI. The screen then
		// starts the CROP action, which is answered with a 160x160 bitmap under "data".
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_mobile_get_pic).performClick();
		Intent gallery = shadowOf(publish).getNextStartedActivity();
		shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture("main.jpg"))));
		Intent crop = shadowOf(publish).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(publish).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));
		// 商品图片: 相册里选两张, the first far longer to download than the second
		GridView grid = (GridView) publish.findViewById(R.id.gridview);
		// Row 0's iv_add_img starts the multi-picture picker.
		row(grid, 0).findViewById(R.id.iv_add_img).performClick();
		Intent picking = shadowOf(publish).getNextStartedActivity();
		Photo photo = new Photo();
		photo.data = picture("detail.jpg").getPath();
		// 8 << 20 is 8,388,608 bytes appended to the small first JPEG, so it is far larger than
		// the second.
		Files.write(Paths.get(photo.data), new byte[8 << 20], StandardOpenOption.APPEND);
		Photo second = new Photo();
		second.data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "detail2.jpg").getPath();
		ImageIO.write(new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(second.data));
		// The picker's answer carries both Photo entries, in order, as a Serializable ArrayList
		// under "photos", with result code 0xd3.
		shadowOf(publish).receiveResult(picking, 0xd3,
				new Intent().putExtra("photos", (Serializable) new ArrayList<Photo>(Arrays.asList(photo, second))));
		click(publish, R.id.submit);
		waitUntil(publish::isFinishing);
		assertEquals("发布成功", toast());
		assertEquals(1, shop.goods.size());
		Map<String, Object> goods = shop.goods.get(0);
		assertEquals("面食", goods.get("classify_name"));
		// Both detail pictures are recorded, and the goods' thumb names an upload the store holds.
		assertEquals(2, ((List<?>) goods.get("picture_details")).size());
		assertTrue(server.store().uploads.containsKey(goods.get("thumb")));

		click(console, R.id.ll_tag13);
		MyPublishGoodsActivity mine = next(console, MyPublishGoodsActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.listView);
		waitUntil(() -> rows(list, R.id.tv_title).equals(Arrays.asList("牛肉面")));
		row(list, 0).findViewById(R.id.tv_edit).performClick();
		EditGoodsActivity edit = next(mine, EditGoodsActivity.class);
		GridView pictures = (GridView) edit.findViewById(R.id.gridview);
		// the goods' pictures are downloaded again to be sent with the edit
		waitUntil(() -> "牛肉面".equals(text(edit, R.id.edt_title)) && pictures.getAdapter().getCount() == 3
				&& ReflectionHelpers.getField(edit, "file") != null);
		type(edit, R.id.edt_title, "红烧牛肉面");
		type(edit, R.id.edt_price, "20");
		click(edit, R.id.submit);
		waitUntil(edit::isFinishing);
		assertEquals("红烧牛肉面", goods.get("title"));
		assertEquals("20", goods.get("price"));
		// the pictures are sent back in their order
		assertEquals("40", ((Map<?, ?>) ((List<?>) goods.get("picture_details")).get(0)).get("width"));
		assertEquals("60", ((Map<?, ?>) ((List<?>) goods.get("picture_details")).get(1)).get("width"));

		((SwipeRefreshLayout) mine.findViewById(R.id.swipe_container)).setRefreshing(true);
		// onRefresh is called directly after the swipe layout is marked refreshing, as a pull
		// would leave it.
		mine.onRefresh();
		waitUntil(() -> rows(list, R.id.tv_title).equals(Arrays.asList("红烧牛肉面")));
		assertEquals("20", rows(list, R.id.tv_price).get(0));
		row(list, 0).findViewById(R.id.tv_delete).performClick();
		// Delete asks for confirmation first. After it is confirmed, the row and the stored goods
		// both go.
		confirm();
		waitUntil(() -> list.getAdapter().getCount() == 0);
		assertTrue(shop.goods.isEmpty());
	}

	@Test
	public void aCategoryStillHoldingGoodsIsNotDeleted() {
		Store.User u = signIn();
		Shops.Shop shop = openShop(u);
		// Category id "1" and the goods' classify_id "1" tie the goods to that category.
		synchronized (server.store()) {
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("id", "1");
			c.put("name", "面食");
			c.put("sort", "1");
			shop.goodsClassify.add(c);
			Map<String, Object> g = new LinkedHashMap<String, Object>();
			g.put("gid", "1");
			g.put("classify_id", "1");
			g.put("title", "牛肉面");
			shop.goods.add(g);
		}
		ShopManageActivity console = shopConsole();
		click(console, R.id.ll_tag9);
		GoodsClassifyActivity categories = next(console, GoodsClassifyActivity.class);
		ListView list = (ListView) categories.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.tv_delete).performClick();
		confirm();
		// The server refuses with its message, and both the list and the store keep the one
		// category.
		waitUntil(() -> "该分类下还有商品，不能删除".equals(toast()));
		assertEquals(Arrays.asList("面食"), rows(list, R.id.tv_name));
		assertEquals(1, shop.goodsClassify.size());
	}

	@Test
	public void ownerUploadsShopPhotosAndSetsTheCover() throws Exception {
		Store.User u = signIn();
		Shops.Shop shop = openShop(u);
		// Two pictures are put in the gallery before the upload screen queries it.
		gallery("front.jpg", "inside.jpg");
		ShopManageActivity console = shopConsole();
		click(console, R.id.ll_tag5);
		ShopPhotoActivity photos = next(console, ShopPhotoActivity.class);
		assertEquals("店铺照片", text(photos, R.id.tv_title));

		click(photos, R.id.tv_upload);
		Intent uploading = peek(photos);
		UpLoadShopPhotoActivity upload = next(photos, UpLoadShopPhotoActivity.class);
		GridView choices = (GridView) upload.findViewById(R.id.grid);
		// The wait is for the adapter and for one tick box per gallery picture.
		waitUntil(() -> choices.getAdapter() != null && ticks(choices).size() == 2);
		for (CheckBox tick : ticks(choices)) {
			tick.setChecked(true);
		}
		click(upload, R.id.tv_edit);
		waitUntil(upload::isFinishing);
		back(photos, uploading, upload);
		GridView grid = (GridView) photos.findViewById(R.id.gridview);
		// The first uploaded photo is the cover. A row's tv_action reads "封面" for the cover and
		// "设置成封面" for every other photo.
		waitUntil(() -> rows(grid, R.id.tv_action).equals(Arrays.asList("封面", "设置成封面")));

		// Making row 1 the cover swaps the labels, sets shop.thumb to that photo's stored path,
		// and that path is also a key in uploads.
		row(grid, 1).findViewById(R.id.tv_action).performClick();
		waitUntil(() -> rows(grid, R.id.tv_action).equals(Arrays.asList("设置成封面", "封面")));
		assertEquals("设置成功", toast());
		assertEquals(shop.photos.get(1).get("photo"), shop.thumb);
		assertTrue(server.store().uploads.containsKey(shop.thumb));
	}

	@Test
	public void ownerPublishesANoticeThatTheNoticeListShows() {
		Store.User u = signIn();
		Shops.Shop shop = openShop(u);
		ShopManageActivity console = shopConsole();
		click(console, R.id.ll_tag7);
		ActivityController<MyNoticeManageActivity> notices = controller(console, MyNoticeManageActivity.class);
		ListView list = (ListView) notices.get().findViewById(R.id.listView);
		click(notices.get(), R.id.tv_submit);
		ReleaseNoticeActivity release = next(notices.get(), ReleaseNoticeActivity.class);
		// tv_hui picks the notice's kind before the text is typed.
		click(release, R.id.tv_hui);
		type(release, R.id.edt_content, "全场八折");
		click(release, R.id.tv_right);
		waitUntil(release::isFinishing);
		assertEquals("全场八折", shop.notices.get(0).get("content"));

		// Resuming reloads the list, which must then show the new notice.
		notices.pause().resume();
		waitUntil(() -> rows(list, R.id.tv_content).equals(Arrays.asList("全场八折")));

		// edited from its row, it keeps its kind without the tag being tapped again
		row(list, 0).findViewById(R.id.tv_edit).performClick();
		ReleaseNoticeActivity edit = next(notices.get(), ReleaseNoticeActivity.class);
		type(edit, R.id.edt_content, "全场七折");
		click(edit, R.id.tv_right);
		waitUntil(edit::isFinishing);
		assertEquals("全场七折", shop.notices.get(0).get("content"));
	}

	// ---- the skills console ----

	@Test
	public void talentAddsSkillsAndASkillDescription() {
		Store.User u = signIn();
		paid(u);
		// A phone is seeded so the manager screen can prefill ed_tel with it.
		u.more.put("tellphone", "13800000001");
		HomeManageActivity console = skillConsole();
		click(console, R.id.ll_tag0);
		EredarManagerActivity manager = next(console, EredarManagerActivity.class);
		waitUntil(() -> "13800000001".equals(text(manager, R.id.ed_tel)));

		// The skills are chosen through the manager's ll_skill row.
		pickSkills(manager, R.id.ll_skill, "摄影", "家教");

		describeSkills(manager, R.id.ll_skill_describe, "十年婚礼摄影经验");

		type(manager, R.id.ed_tel, "13900000009");
		click(manager, R.id.btn_submit);
		waitUntil(manager::isFinishing);
		assertEquals("保存成功", toast());
		// Skills are stored as a list, the description as text, and the typed phone replaces the
		// prefilled one.
		assertEquals(Arrays.asList("摄影", "家教"), u.more.get("skills"));
		assertEquals("十年婚礼摄影经验", u.more.get("skills_profile"));
		assertEquals("13900000009", u.more.get("tellphone"));
	}

	@Test
	public void skillsAndDescriptionChosenFromTheConsoleRowsAreSavedAndShown() {
		Store.User u = signIn();
		paid(u);
		u.more.put("tellphone", "13800000001");
		HomeManageActivity console = skillConsole();
		assertEquals("13800000001", text(console, R.id.tv_mobile));

		// From the console, ll_tag2 saves the skills at once, and tv_skill shows them
		// comma-joined.
		pickSkills(console, R.id.ll_tag2, "摄影", "家教");
		waitUntil(() -> "摄影,家教".equals(text(console, R.id.tv_skill)));
		assertEquals(Arrays.asList("摄影", "家教"), u.more.get("skills"));
		click(console, R.id.ll_tag2);
		// Reopening the picker prefills its second field with the second saved skill.
		assertEquals("家教", text(next(console, AddSkillsActivtiy.class), R.id.ed_content2));

		describeSkills(console, R.id.ll_tag3, "十年婚礼摄影经验");
		waitUntil(() -> "十年婚礼摄影经验".equals(text(console, R.id.tv_content)));
		assertEquals("十年婚礼摄影经验", u.more.get("skills_profile"));
		// Saving the description from ll_tag3 leaves the skills and the phone as they were.
		assertEquals(Arrays.asList("摄影", "家教"), u.more.get("skills"));
		assertEquals("13800000001", u.more.get("tellphone"));

		// opened again, the rows show what was saved
		HomeManageActivity again = skillConsole();
		// A newly opened console reads the saved skills and description back from the server.
		assertEquals("摄影,家教", text(again, R.id.tv_skill));
		assertEquals("十年婚礼摄影经验", text(again, R.id.tv_content));
	}

	@Test
	public void changingOnlyThePhoneKeepsTheSkillsAsTheyWere() {
		Store.User u = signIn();
		paid(u);
		u.more.put("tellphone", "13800000001");
		// Skills are saved before the edit. Only the phone is changed, and the skills must come
		// back unchanged.
		u.more.put("skills", new ArrayList<String>(Arrays.asList("摄影", "家教")));
		HomeManageActivity console = skillConsole();
		click(console, R.id.ll_tag0);
		EredarManagerActivity manager = next(console, EredarManagerActivity.class);
		waitUntil(() -> "13800000001".equals(text(manager, R.id.ed_tel)));
		type(manager, R.id.ed_tel, "13900000009");
		click(manager, R.id.btn_submit);
		waitUntil(manager::isFinishing);
		assertEquals(Arrays.asList("摄影", "家教"), u.more.get("skills"));
		assertEquals("13900000009", u.more.get("tellphone"));
	}

	// ---- scanning a coupon ----

	/** A coupon the user received, issued by a shop (sid) or by a person (uid, sid 0). */
	private static Map<String, Object> coupon(int id, int sid, int uid) {
		// A coupon starts with status 0, and a successful scan sets it to 1.
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", id);
		c.put("sid", sid);
		c.put("uid", uid);
		c.put("status", 0);
		synchronized (server.store()) {
			server.store().state(Coupons.class).received.add(c);
		}
		return c;
	}

	/** The camera, which the user allowed, sees a QR code holding text. */
	private static void cameraSees(String text) throws Exception {
		// Camera permission is granted, and the text is rendered as a 240x240 QR PNG. Its path
		// goes into the camera.frame property for the scanner to read.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				// Set bits of the matrix become black pixels and clear bits white.
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frame.png");
		ImageIO.write(img, "png", f);
		System.setProperty("camera.frame", f.getPath());
	}

	/** Scans with the console's QR button; returns once the server's verdict is shown. */
	private static void scan(Activity console) {
		// A scan brings two toasts: "正在核对信息,请稍后" straight away, then the server's verdict. The
		// wait therefore ends once the count has grown by two.
		int toasts = ShadowToast.shownToastCount();
		scanned(console);
		assertEquals("正在核对信息,请稍后", toast());
		waitUntil(() -> ShadowToast.shownToastCount() > toasts + 1);
	}

	/** Scans with the console's QR button; returns once the console has the scanner's text. */
	private static void scanned(Activity console) {
		// iv_edit starts CaptureActivity, which finishes once it has read the frame. Its result is
		// then handed back to the console.
		console.findViewById(R.id.iv_edit).performClick();
		Intent scanning = peek(console);
		CaptureActivity capture = next(console, CaptureActivity.class);
		waitUntil(capture::isFinishing);
		back(console, scanning, capture);
	}

	@Test
	public void ownerScansACustomersCouponWhichIsThenUsedUp() throws Exception {
		Store.User u = signIn();
		Shops.Shop shop = openShop(u);
		Map<String, Object> c = coupon(7, shop.sid, 99);
		// The QR text is JSON holding the seeded coupon's id 7, this shop's sid and an amount of
		// 1.
		cameraSees("{\"id\":7,\"sid\":" + shop.sid + ",\"amount\":1}");
		ShopManageActivity console = shopConsole();
		scan(console);
		assertEquals("验证成功，优惠券已使用", toast());
		assertEquals(1, c.get("status"));

		// A second scan of the same coupon is refused as already used.
		scan(console);
		assertEquals("该优惠券已使用", toast());
	}

	@Test
	public void talentScansOnlyCouponsTheyIssued() throws Exception {
		Store.User u = signIn();
		paid(u);
		// Coupon 8 was issued by uid 99 and coupon 9 by this user, and both have sid 0.
		Map<String, Object> theirs = coupon(8, 0, 99);
		Map<String, Object> mine = coupon(9, 0, u.id);
		HomeManageActivity console = skillConsole();
		cameraSees("{\"id\":8}");
		scan(console);
		// Only the user's own coupon is accepted, and the other keeps status 0.
		assertEquals("不是您发放的优惠券", toast());
		cameraSees("{\"id\":9}");
		scan(console);
		assertEquals("验证成功，优惠券已使用", toast());
		assertEquals(0, theirs.get("status"));
		assertEquals(1, mine.get("status"));

		// a code that holds no coupon
		cameraSees("www.example.com");
		// scanned is used rather than scan, because scan waits for a second toast and a text with
		// no coupon is expected to bring only "无法识别该二维码".
		scanned(console);
		assertEquals("无法识别该二维码", toast());
	}
}

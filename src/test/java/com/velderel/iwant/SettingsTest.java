/*
 * Exercises the "me" tab's settings screens through Robolectric against the shared server store.
 * Most tests sign a member in by writing token and ID into prefs, open a screen from MainActivity
 * by clicking, and check the screen, toasts and the state the store recorded. Screens the app
 * starts become activities through next(), or are built directly from the captured intent.
 * Dialogs, popups and started services are read from Robolectric shadows. Several tests change
 * server state partway through (site version, token) to steer the app down a given branch.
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.velderel.iwant.activity.personal.FeedBackActivity;
import com.velderel.iwant.activity.personal.PersonalRenZhengActivity;
import com.velderel.iwant.activity.personal.RenZhengActivity;
import com.velderel.iwant.activity.personal.SettingActivity;
import com.velderel.iwant.activity.personal.SystemNoticeActivity;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.Posts;
import stub.server.SettingsHandlers;
import stub.server.Store;

/** The settings side of the "me" tab: settings, feedback, system notices, certification. */
public class SettingsTest extends AppTestCase {

	// ---- helpers ----

	/** A member in the stand-in, signed in as the app leaves it after a phone login. */
	private static Store.User signIn() {
		// Creates the member and issues a token the store accepts. The prefs get the same keys the
		// app reads after a phone login, with the mobile under both User_Name and Phone.
		Store.User u = server.store().addUser("13800000001", "123456", "小明");
		String token = server.store().issueToken(u);
		prefs().edit().putString(LoginInfo.Token_App, token).putString(LoginInfo.User_ID, String.valueOf(u.id))
				.putString(LoginInfo.User_Name, u.mobile).putString(LoginInfo.Phone, u.mobile).commit();
		return u;
	}

	/** Clicks a view of the "me" tab and opens the screen it starts. */
	private static <T extends Activity> T open(MainActivity main, int id, Class<T> cls) {
		// The click only records a start intent; next() turns it into the running screen.
		main.findViewById(id).performClick();
		return next(main, cls);
	}

	private static void deleteTree(File f) {
		// listFiles gives null for a plain file, which the loop condition covers. Children go
		// first because File.delete fails on a non-empty directory.
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			deleteTree(children[i]);
		}
		f.delete();
	}

	// ---- settings ----

	@Test
	public void settingsShowTheCacheSizeAndClearTheCache() throws Exception {
		signIn();
		// Emptied first so that the measured cache holds only the file written below.
		for (File f : new File(FileUtils.getWorkPath()).listFiles()) { // what earlier runs left
			deleteTree(f);
		}
		File cached = new File(FileUtils.getPicPath(), "cached.jpg");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 3072 bytes is 3 × 1024, which the settings screen shows as 3.00KB.
			out.write(new byte[3072]);
		}
		SettingActivity settings = open(openTab(R.id.btn_tab4), R.id.ll_setting, SettingActivity.class);
		assertEquals("3.00KB", text(settings, R.id.tv_cache));

		settings.findViewById(R.id.ll_cache).performClick();
		// After clearing, the size is shown in a different format, "0k".
		assertEquals("0k", text(settings, R.id.tv_cache));
		assertEquals("清理完成", toast());
		assertFalse(cached.exists());
	}

	@Test
	public void versionCheckDownloadsTheNewerApkAndHandsItToTheInstaller() throws Exception {
		signIn();
		// Reports external storage as mounted for the update flow.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity settings = open(openTab(R.id.btn_tab4), R.id.ll_setting, SettingActivity.class);

		settings.findViewById(R.id.ll_version).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The site version, 1.1, is offered as newer than the app's, and the message is built from
		// it.
		assertEquals("发现新版本1.1，是否下载更新？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the positive button's posted work run, so the service start is recorded.
		shadowOf(Looper.getMainLooper()).idle();

		Intent start = shadowOf(settings).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		assertEquals("http://203.0.113.10:8080/Uploads/apk/iwant.apk", start.getStringExtra("UPDATE_URL"));
		// Robolectric only records the service start. The service is built and started here from
		// the captured intent, with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);

		final Intent[] install = new Intent[1];
		// The one-slot array lets the lambda hand out the intent it polled. The service finishes
		// its download asynchronously before asking the installer.
		waitUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded file is read back from the path in the install intent's data URI.
		String apk = new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), StandardCharsets.UTF_8);
		assertTrue(apk.startsWith("iwant 1.1 apk stand-in"));
	}

	@Test
	public void versionCheckSaysSoWhenTheAppIsTheNewest() {
		signIn();
		// A site version no newer than the app's leads to a toast instead of a dialog, and no
		// download service starts.
		server.store().state(SettingsHandlers.Site.class).version = "1.0";
		SettingActivity settings = open(openTab(R.id.btn_tab4), R.id.ll_setting, SettingActivity.class);

		settings.findViewById(R.id.ll_version).performClick();
		waitUntil(() -> "当前已是最新版本".equals(toast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(settings).getNextStartedService());
	}

	@Test
	public void signOutForgetsTheLoginAndTheTabAsksToSignInAgain() {
		Store.User u = signIn();
		// Gender and avatar are set on the stored user, so the tab loads both images. The wait
		// below covers both drawables and the nickname.
		u.gender = "男";
		u.avatar = "Uploads/classify/forum_1.png";
		MainActivity main = openTab(R.id.btn_tab4);
		ImageView head = (ImageView) main.findViewById(R.id.iv_head);
		ImageView gender = (ImageView) main.findViewById(R.id.iv_gender);
		waitUntil(() -> "小明".equals(text(main, R.id.tv_nick_name)) && gender.getDrawable() != null
				&& head.getDrawable() instanceof BitmapDrawable);
		main.findViewById(R.id.ll_setting).performClick();
		// The start intent is captured and the activity built from it, so the same intent can be
		// paired with the result later.
		Intent start = shadowOf(main).getNextStartedActivity();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, start).setup().get();

		settings.findViewById(R.id.submit).performClick();
		assertTrue(settings.isFinishing());
		// Sign-out finishes the screen with this result code, which main is given below.
		assertEquals(811, shadowOf(settings).getResultCode());
		// The stored login is cleared as well as the screen closed.
		assertNull(LoginInfo.getToken(settings));
		assertEquals("", LoginInfo.getID(settings));

		// Delivers the result to main as the returning settings screen would.
		shadowOf(main).receiveResult(start, 811, null);
		// the tab looks as at first start, also once left and opened again
		click(main, R.id.btn_tab0);
		click(main, R.id.btn_tab4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("登录/注册", text(main, R.id.tv_nick_name));
		assertEquals(R.drawable.bg_initail_head, shadowOf(head.getDrawable()).getCreatedFromResId());
		assertNull(gender.getDrawable());
		main.findViewById(R.id.ll_setting).performClick();
		// Signed out, the settings row starts nothing and only toasts.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("您还未登录", toast());
	}

	// ---- feedback ----

	@Test
	public void feedbackIsSentAndStored() {
		Store.User u = signIn();
		FeedBackActivity feedback = open(openTab(R.id.btn_tab4), R.id.ll_feed_back, FeedBackActivity.class);

		((EditText) feedback.findViewById(R.id.edt_content)).setText("希望增加夜间模式");
		feedback.findViewById(R.id.submit).performClick();
		// Finishing marks a successful send. The store then holds the note with the sender's id.
		waitUntil(feedback::isFinishing);
		assertEquals("提交成功", toast());
		SettingsHandlers.Feedback.Note note = server.store().state(SettingsHandlers.Feedback.class).notes.get(0);
		assertEquals("希望增加夜间模式", note.contents);
		assertEquals(u.id, note.uid);
	}

	@Test
	public void feedbackRefusesEmptyTextAndAnExpiredLogin() {
		Store.User u = signIn();
		FeedBackActivity feedback = open(openTab(R.id.btn_tab4), R.id.ll_feed_back, FeedBackActivity.class);

		// Empty text is refused on the spot, with no request, so the toast can be read without
		// waiting.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("内容不能为空!", toast());

		// Issuing a new token makes the store reject the one saved in prefs.
		server.store().issueToken(u); // signed in elsewhere: this token stops working
		((EditText) feedback.findViewById(R.id.edt_content)).setText("意见");
		feedback.findViewById(R.id.submit).performClick();
		waitUntil(() -> "登录状态已失效".equals(toast()));
		// On the failed send the screen stays open and the store keeps no note.
		assertFalse(feedback.isFinishing());
		assertTrue(server.store().state(SettingsHandlers.Feedback.class).notes.isEmpty());
	}

	// ---- system notices ----

	@Test
	public void systemNoticesAreListedNewestFirst() {
		signIn();
		SystemNoticeActivity notices = open(openTab(R.id.btn_tab4), R.id.ll_system_notice, SystemNoticeActivity.class);

		ListView list = (ListView) notices.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		// Three notices, newest first; index 2 is the oldest.
		assertEquals("[同城吧新版块上线, 商家入驻优惠, 欢迎使用我要]", rows(list, R.id.tv_title).toString());
		assertEquals("感谢您注册我要，祝您使用愉快。", rows(list, R.id.tv_content).get(2));
	}

	@Test
	public void noticesOpenedWithoutTokenSignInWithTheSavedPasswordAndKeepTheToken() {
		Store.User u = server.store().addUser("13800000002", "654321", "小红");
		// No token is saved, only name and password, which the notice screen uses to sign in by
		// itself.
		prefs().edit().putString(LoginInfo.User_Name, u.mobile).putString(LoginInfo.User_Pwd, "654321").commit();
		// as a notice opens it (from="push"): no login check before
		SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SystemNoticeActivity.class).putExtra("from", "push"))
				.setup().get();

		ListView list = (ListView) notices.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// The token saved by the app must match the store's current one for the user, which shows
		// that the password login ran and its token was kept.
		assertEquals(server.store().tokens.get(u.id), LoginInfo.getToken(notices));
		assertEquals(String.valueOf(u.id), LoginInfo.getID(notices));
	}

	// ---- certification ----

	@Test
	public void certificationShowsTheStatusAndAnIdRequestMakesItPending() {
		Store.User u = signIn();
		// type_shangjia set to "1" is what puts 已认证 in tv_tag1, while the personal status in
		// tv_tag0 stays 未认证.
		u.more.put("type_shangjia", "1");
		RenZhengActivity renzheng = open(openTab(R.id.btn_tab4), R.id.ll_renzheng, RenZhengActivity.class);
		waitUntil(() -> "已认证".equals(text(renzheng, R.id.tv_tag1)));
		assertEquals("未认证", text(renzheng, R.id.tv_tag0));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		renzheng.findViewById(R.id.ll_personal_renzheng).performClick();
		PersonalRenZhengActivity apply = next(renzheng, PersonalRenZhengActivity.class);
		((EditText) apply.findViewById(R.id.edt_user_name)).setText("王小明");
		((EditText) apply.findViewById(R.id.edt_id_card)).setText("410105199001011234");
		// A name and ID number without both ID photos are refused before any request.
		apply.findViewById(R.id.submit).performClick();
		assertEquals("请上传身份证正反面", toast());
		pickPhoto(apply, R.id.ll_front);
		pickPhoto(apply, R.id.ll_behind);
		apply.findViewById(R.id.submit).performClick();
		waitUntil(apply::isFinishing);
		assertEquals("申请成功,请等待后台审核", toast());

		// A fresh screen reloads the status, and the pending request now shows as 审核中.
		RenZhengActivity again = Robolectric.buildActivity(RenZhengActivity.class).setup().get();
		waitUntil(() -> "审核中".equals(text(again, R.id.tv_tag0)));
		SettingsHandlers.Certifications.Request request =
				server.store().state(SettingsHandlers.Certifications.class).requests.get(0);
		assertEquals("王小明", request.realname);
		// The request names the front photo's upload under idCard_s, and that upload must be in
		// the store.
		assertTrue(server.store().uploads.containsKey(request.files.get("idCard_s")));
	}

	/** Picks a photo from the album for the picture area id and crops it, as the user does. */
	private static void pickPhoto(Activity a, int id) {
		// The click opens a popup of photo sources. Idling lets it show before it is read.
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.tv_mobile_get_pic).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		// The album answers with a content URI, after which the app starts a crop.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result returns a 160 × 160 bitmap in the "data" extra.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));
	}

	// ---- about me ----

	@Test
	public void aboutMeCountsAndListsWhatOthersLeftOnMyPosts() {
		Store.User me = signIn();
		Store.User other = server.store().addUser("13800000003", "1", "老王");
		Posts posts = server.store().state(Posts.class);
		Posts.Post post = new Posts.Post();
		post.fid = 1;
		post.uid = me.id;
		post.content = "出租两室一厅";
		// One like and one comment from another member on my post give counts of 1 and 1, with no
		// replies.
		post.likes.add(other.id);
		Posts.Comment comment = new Posts.Comment();
		comment.id = 7;
		comment.uid = other.id;
		comment.content = "还在吗？";
		post.comments.add(comment);
		posts.all.add(post);

		com.velderel.iwant.activity.personal.AboutMeActivity about =
				open(openTab(R.id.btn_tab4), R.id.ll_about_me, com.velderel.iwant.activity.personal.AboutMeActivity.class);
		// The counts load asynchronously, so the comment count is waited for before the others are
		// read.
		waitUntil(() -> "1".equals(text(about, R.id.tv_comment_num)));
		assertEquals("1", text(about, R.id.tv_praise_num));
		assertEquals("0", text(about, R.id.tv_reply_num));

		about.findViewById(R.id.ll_comment_me).performClick();
		com.velderel.iwant.activity.personal.AboutMeDetailActivity detail =
				next(about, com.velderel.iwant.activity.personal.AboutMeDetailActivity.class);
		ListView list = (ListView) detail.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null);
		// The detail list shows the comment's text and its author's nickname.
		assertEquals("[还在吗？]", rows(list, R.id.tv_content).toString());
		assertEquals("[老王]", rows(list, R.id.tv_nickname).toString());
	}
}

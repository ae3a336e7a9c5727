/*
 * Drives the city bar tab end to end against the test backend. Each test seeds users and posts
 * straight into the store and opens MainActivity or a screen reached from it. It clicks and types
 * as a user would, waits on the main looper for replies, then checks both the views and the store.
 * Store changes are made under the store's lock because the app's requests read it from other
 * threads. Lists are read through their adapters with fresh row views, so helpers such as
 * feedPosts, rows and rowIndex skip header and footer rows themselves. The nested Gallery provider
 * supplies photos to the picker.
 */
package com.velderel.iwant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolor.activity.CommentActivity;
import com.talrolor.activity.MessageActivity;
import com.talrolor.activity.MyTrendsActivity;
import com.talrolor.activity.PostDetailsActivity;
import com.talrolor.activity.PraiseActivity;
import com.talrolor.activity.ReleaseActivity;
import com.talrolor.fragment.center.CollectListFragment;
import com.talrolor.fragment.center.MyTrendsListFrament;
import com.talrolor.fragment.center.TrendsList2Frament;
import com.talrolor.model.CommentList;
import com.talrolor.model.TrendsList;
import com.velderel.iwant.activity.PublishPostActivity;
import com.velderel.iwant.activity.personal.MyCollectionActivity;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.widget.photopicker.PhotoQuickActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.PostHandlers;
import stub.server.Posts;
import stub.server.Req;
import stub.server.Store;

/** The city bar tab (FragmentBar2) and its posts, from MainActivity. */
public class BarTest extends AppTestCase {

	/**
	 * County ids the posts are filed under and that locate stores; a post in one county is never
	 * in the other's feed.
	 */
	private static final String JINSHUI = "410105", ZHONGYUAN = "410102";
	/** A 4x3 picture. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAYAAAC09K7GAAAAEklEQVR42mPQ3eHzHxkzEBQAAJF1GkGqPSHYAAAAAElFTkSuQmCC";

	@Test
	public void feedListsTheChosenCountysPostsByCategoryRefreshesAndLoadsMore() {
		Store.User author = user("小李");
		// Eleven posts in category 1 plus one in category 2 make 12 in this county. That is two
		// more than a first page of 10, so the second page holds exactly two.
		for (int i = 1; i <= 11; i++) {
			post(author, JINSHUI, "1", "闲置" + i);
		}
		post(author, JINSHUI, "2", "金水出租");
		post(author, ZHONGYUAN, "2", "中原出租");
		locate(JINSHUI, "金水区");

		MainActivity main = openTab(R.id.btn_tab1);
		ListView list = feed(main);
		// The first page shows 10 of the 12 county posts.
		waitUntil(() -> feedPosts(list).size() == 10);
		assertEquals("金水区", main.mFragmentBar2.mTv_city_name.getText().toString());
		// the engine parsed the reply into TrendsList items, newest first
		TrendsList.ResultCode first = (TrendsList.ResultCode) list.getAdapter().getItem(1);
		assertEquals("金水出租", first.getContent());
		assertEquals("小李", first.getNickname());
		assertEquals(author.id, first.getUid());
		// Posts added later come first: the last one seeded leads, then the eleventh of the
		// series.
		assertEquals("闲置11", feedPosts(list).get(1));

		// scrolled to the end, the next page comes
		scrollToEnd(main, list);
		// The second page brings the remaining two, so the oldest post ends at index 11.
		waitUntil(() -> feedPosts(list).size() == 12);
		assertEquals("闲置1", feedPosts(list).get(11));

		// 房屋租售 in the category strip
		ViewGroup strip = (ViewGroup) main.findViewById(R.id.ll_hsv);
		// The category views appear only after the data arrives, so the test waits for all five
		// before clicking.
		waitUntil(() -> strip.getChildCount() == 5);
		classify(strip, "房屋租售").performClick();
		// Only one category-2 post is in this county; the other is filed under ZHONGYUAN.
		waitUntil(() -> feedPosts(list).size() == 1);
		assertEquals("金水出租", feedPosts(list).get(0));

		// pulled down, the category is asked again and a new post shows first
		post(author, JINSHUI, "2", "新的出租");
		// The new post was seeded after the category was chosen, so only a fresh request can show
		// it.
		refreshListener(main).onRefresh();
		waitUntil(() -> feedPosts(list).size() == 2);
		assertEquals(list("新的出租", "金水出租"), feedPosts(list));
		classify(strip, "全部").performClick();
		// Back under all categories, the first page is again 10 of the now 13 county posts.
		waitUntil(() -> feedPosts(list).size() == 10);

		// the city picker (request 233) answers 中原区: the tab shows it and its posts
		main.findViewById(R.id.ll_location).performClick();
		// Consumes the recorded request, giving the picker's intent and request code;
		// receiveResult then answers it through onActivityResult.
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(233, picker.requestCode);
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra("id", ZHONGYUAN).putExtra("name", "中原区"));
		// ZHONGYUAN has a single post, so the list shrinks to one.
		waitUntil(() -> feedPosts(list).size() == 1);
		assertEquals("中原出租", feedPosts(list).get(0));
		assertEquals("中原区", main.mFragmentBar2.mTv_city_name.getText().toString());
	}

	@Test
	public void publishAPostWithTextAndTwoPhotosShowsItFirstInTheFeed() throws Exception {
		Store.User me = signIn(user("小王"));
		post(user("小李"), JINSHUI, "1", "早先的帖子");
		locate(JINSHUI, "金水区");
		// Gallery.photos is static, so it is filled before the provider is registered and read on
		// each query. The authority "media" is the one MediaStore image URIs use.
		Gallery.photos = list(photo("a.png"), photo("b.png"));
		Robolectric.setupContentProvider(Gallery.class, "media");

		MainActivity main = openTab(R.id.btn_tab1);
		ListView list = feed(main);
		// Waits for the one earlier post, so the feed is loaded before publishing.
		waitUntil(() -> feedPosts(list).size() == 1);
		// "+" -> 发布 -> 房屋租售
		main.findViewById(R.id.iv_add_pop).performClick();
		latestPopup().findViewById(R.id.tv_release).performClick();
		ReleaseActivity release = next(main, ReleaseActivity.class);
		GridView categories = (GridView) release.findViewById(R.id.gridview);
		// The category grid fills asynchronously. Item 1 is the second of four, and the saved post
		// is later expected with classify "2".
		waitUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 4);
		shadowOf(categories).performItemClick(1);
		PublishPostActivity publish = next(release, PublishPostActivity.class);

		((EditText) publish.findViewById(R.id.edt_content)).setText("出租两室一厅，近地铁");
		// the add-picture cell -> 从相册选择 -> two photos -> 完成
		GridView pictures = (GridView) publish.findViewById(R.id.gridview);
		// Child 0 of the picture grid is the add cell while no photo has been chosen.
		pictures.getChildAt(0).findViewById(R.id.iv_add_img).performClick();
		latestPopup().findViewById(R.id.tv_mobile_get_pic).performClick();
		// Kept so the picker's answer can be delivered back against the same request.
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		PhotoQuickActivity picker = Robolectric.buildActivity(PhotoQuickActivity.class, pick).setup().get();
		List<View> boxes = new ArrayList<View>();
		// The picker's grid fills from the gallery query in the background, so its checkboxes are
		// collected afresh on each poll.
		waitUntil(() -> {
			boxes.clear();
			collect(picker.findViewById(R.id.grid), R.id.child_checkbox, boxes);
			return boxes.size() == 2;
		});
		for (View box : boxes) {
			box.performClick();
		}
		picker.findViewById(R.id.tv_edit).performClick();
		assertEquals(211, shadowOf(picker).getResultCode());
		// The picker's own code and intent are passed on unchanged, as if it had returned
		// normally.
		shadowOf(publish).receiveResult(pick, 211, shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pictures.getAdapter().getCount());
		// the add cell, reused for the first photo, no longer opens the picker
		View first = pictures.getAdapter().getView(0, pictures.getChildAt(0), pictures);
		assertFalse(first.findViewById(R.id.iv_add_img).performClick());

		publish.findViewById(R.id.tv_edit).performClick();
		// The screen finishes once publishing is done, so by then the store holds the post.
		waitUntil(publish::isFinishing);
		// The user has no other posts, so index 0 is the new one.
		Posts.Post p = posts().byUser(me.id).get(0);
		assertEquals("出租两室一厅，近地铁", p.content);
		assertEquals("2", p.classify);
		assertEquals(JINSHUI, p.countyId);
		assertEquals(2, p.atlas.size());
		// The atlas holds upload keys, and the second one must be among the saved uploads.
		assertTrue(server.store().uploads.containsKey(p.atlas.get(1)));
		// the feed hears of it and shows it first, with its two photos
		waitUntil(() -> feedPosts(list).size() == 2);
		assertEquals("出租两室一厅，近地铁", feedPosts(list).get(0));
		// Position 1 is the first post, after the header, and it carries the same upload keys as
		// the stored post.
		assertEquals(p.atlas, ((TrendsList.ResultCode) list.getAdapter().getItem(1)).getAtlas());
	}

	@Test
	public void anEmptyPostIsRefusedBeforeItIsSent() {
		signIn(user("小王"));
		locate(JINSHUI, "金水区");
		// Built directly with category extra "1", skipping the release screen.
		PublishPostActivity publish = Robolectric.buildActivity(PublishPostActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		((EditText) publish.findViewById(R.id.edt_content)).setText("   ");
		publish.findViewById(R.id.tv_edit).performClick();
		// The refusal comes before any request, so flushing the main looper is enough and nothing
		// waits on the server.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(posts().all.isEmpty());
		assertTrue(!publish.isFinishing());
	}

	@Test
	public void openAPostThenCommentLikeAndCollectItAndTheCountsChange() throws IOException {
		Store.User me = signIn(user("小王"));
		Store.User author = user("小李");
		post(author, JINSHUI, "1", "旧书出售", picture());
		// Three photos of different widths let the detail page's row order be read from their
		// widths.
		Posts.Post wanted = post(author, JINSHUI, "1", "九成新自行车", picture(150, 50), picture(120, 40), picture(90, 30));
		post(author, JINSHUI, "1", "二手冰箱", picture());
		locate(JINSHUI, "金水区");

		MainActivity main = openTab(R.id.btn_tab1);
		ListView list = feed(main);
		waitUntil(() -> feedPosts(list).size() == 3);
		// the carousel's left picture is the second post with photos
		View left = main.findViewById(R.id.iv_img1);
		// The carousel gets its listener only after the feed data arrives, so the wait is on the
		// listener itself.
		waitUntil(left::hasOnClickListeners);
		left.performClick();
		PostDetailsActivity page = next(main, PostDetailsActivity.class);
		ListView comments = (ListView) page.findViewById(R.id.lv_content);
		// The header view is fixed, so this is the live view the page fills in, and polling its
		// texts sees updates.
		View head = header(comments);
		waitUntil(() -> "九成新自行车".equals(text(head, R.id.tv_content)));
		assertEquals("小李", text(head, R.id.tv_nickname));
		assertEquals("0", text(head, R.id.tv_like_number));
		// each photo shows in its own row, in order, the photo list inside the header as tall as its rows
		ListView photos = (ListView) head.findViewById(R.id.listview_image);
		assertEquals(3, photos.getAdapter().getCount());
		// Only laid-out rows are read, and a row without a bitmap yet reads 0. So the list equals
		// 150, 120, 90 only once all three pictures show in order.
		waitUntil(() -> photoWidths(photos).equals(Arrays.asList(150, 120, 90)));

		EditText reply = (EditText) page.findViewById(R.id.edt_reply);
		reply.requestFocus();
		reply.setText("还在吗？想要");
		page.findViewById(R.id.tv_send).performClick();
		// The count includes the header, and the new comment sits at position 1.
		waitUntil(() -> comments.getAdapter().getCount() == 3);
		assertEquals("还在吗？想要", ((CommentList.ResultCode) comments.getAdapter().getItem(1)).getContent());
		// The reply box is emptied once the comment is accepted.
		assertEquals("", reply.getText().toString());

		head.findViewById(R.id.iv_like).performClick();
		waitUntil(() -> "1".equals(text(head, R.id.tv_like_number)));
		head.findViewById(R.id.iv_collet).performClick();
		waitUntil(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Like, collect and comment must all have reached the store, not only the views.
		assertTrue(wanted.collects.contains(me.id));
		assertTrue(wanted.likes.contains(me.id));
		assertEquals(1, wanted.comments.size());

		// back in the feed, pulled down: the post shows one like and one comment, liked and collected
		refreshListener(main).onRefresh();
		// likeCount gives "" while the post is absent during the reload, so the wait keeps polling
		// instead of failing in row().
		waitUntil(() -> likeCount(list, "九成新自行车").equals("1"));
		View row = row(list, "九成新自行车");
		assertEquals("1", text(row, R.id.tv_comment_number));
		// rowIndex includes the header, so getItem gets the right post.
		TrendsList.ResultCode shown = (TrendsList.ResultCode) list.getAdapter().getItem(rowIndex(list, "九成新自行车"));
		assertEquals(1, shown.getIsPraise());
		assertEquals(1, shown.getIsCollect());
	}

	@Test
	public void thePraiseListShowsWhoLikedAPost() {
		signIn(user("小王"));
		Posts.Post p = post(user("小李"), JINSHUI, "1", "周末爬山");
		// Likes are put straight into the store; the list is expected in reverse order of adding.
		p.likes.add(user("小张").id);
		p.likes.add(user("小赵").id);
		post(user("小钱"), JINSHUI, "1", "没人赞的帖子");
		locate(JINSHUI, "金水区");

		MainActivity main = openTab(R.id.btn_tab1);
		ListView list = feed(main);
		waitUntil(() -> feedPosts(list).size() == 2);
		// The count shown comes from the two stored likes.
		assertEquals("2", likeCount(list, "周末爬山"));
		row(list, "周末爬山").findViewById(R.id.rl_like).performClick();
		PraiseActivity praise = next(main, PraiseActivity.class);
		ListView likers = (ListView) praise.findViewById(R.id.lv_content);
		waitUntil(() -> rows(likers, R.id.tv_name).size() == 2);
		assertEquals(list("小赵", "小张"), rows(likers, R.id.tv_name));
	}

	@Test
	public void messagesListWhatOthersDidToMyPosts() {
		Store.User me = signIn(user("小王"));
		Posts.Post mine = post(me, JINSHUI, "1", "我的旧沙发");
		Posts.Comment c = new Posts.Comment();
		c.id = 1;
		c.uid = user("小李").id;
		c.content = "沙发多少钱？";
		c.createTime = Store.now() - 60;
		mine.comments.add(c);
		mine.likes.add(user("小张").id);
		// A like on someone else's post must not reach my messages, so only two rows are expected.
		Posts.Post others = post(user("小赵"), JINSHUI, "1", "别人的帖子");
		others.likes.add(user("小孙").id);
		locate(JINSHUI, "金水区");

		MainActivity main = openTab(R.id.btn_tab1);
		main.findViewById(R.id.iv_add_pop).performClick();
		latestPopup().findViewById(R.id.tv_message).performClick();
		MessageActivity messages = next(main, MessageActivity.class);
		ListView news = (ListView) messages.findViewById(R.id.lv_content);
		waitUntil(() -> rows(news, R.id.tv_city_message_name).size() == 2);
		// The like on my post lists before the comment on it.
		assertEquals(list("小张", "小李"), rows(news, R.id.tv_city_message_name));
		View liked = news.getAdapter().getView(0, null, news);
		assertEquals(View.VISIBLE, liked.findViewById(R.id.iv_like).getVisibility());
		View commented = news.getAdapter().getView(1, null, news);
		assertEquals("沙发多少钱？", text(commented, R.id.tv_f_content));
		assertEquals("我的旧沙发", text(commented, R.id.tv_content));

		// The comment row opens its post's details with the fid as a string extra.
		shadowOf(news).performItemClick(1);
		Intent open = shadowOf(messages).getNextStartedActivity();
		assertEquals(PostDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(String.valueOf(mine.fid), open.getStringExtra("fid"));
	}

	@Test
	public void myPostsAndMyCollectionListWhatIDidAndDeletingRemovesIt() {
		Store.User me = signIn(user("小王"));
		Store.User other = user("小李");
		Posts.Post mine = post(me, JINSHUI, "1", "我发的帖子");
		post(me, JINSHUI, "1", "我发的另一个帖子");
		Posts.Post kept = post(other, JINSHUI, "1", "收藏的帖子");
		collect(me, kept);
		post(other, JINSHUI, "1", "没收藏的帖子");
		locate(JINSHUI, "金水区");

		// the "me" tab's 我的贴子 row
		MainActivity main = openTab(R.id.btn_tab4);
		main.findViewById(R.id.ll_my_post).performClick();
		MyTrendsActivity trends = next(main, MyTrendsActivity.class);
		ListView myPosts = listOf(trends, MyTrendsListFrament.class);
		ListView myCollection = listOf(trends, CollectListFragment.class);
		// Both lists sit in fragments of one activity and load separately, so the wait covers
		// both.
		waitUntil(() -> feedPosts(myPosts).size() == 2 && feedPosts(myCollection).size() == 1);
		// Newest first: the later of my two posts leads.
		assertEquals(list("我发的另一个帖子", "我发的帖子"), feedPosts(myPosts));
		assertEquals(list("收藏的帖子"), feedPosts(myCollection));

		View delete = row(myPosts, "我发的帖子").findViewById(R.id.tv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// Deleting asks for confirmation; only the dialog's positive button sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> feedPosts(myPosts).size() == 1);
		assertEquals(list("我发的另一个帖子"), feedPosts(myPosts));
		// The post is gone from the store, not just hidden in the list.
		assertTrue(!posts().all.contains(mine));

		// 我的收藏 (MyCollectionActivity): a row swiped to the left shows 删除
		main.findViewById(R.id.ll_my_collection).performClick();
		MyCollectionActivity collection = next(main, MyCollectionActivity.class);
		ListView rows = (ListView) collection.findViewById(R.id.swipemenulistview);
		waitUntil(() -> rows(rows, R.id.tv_title).size() == 1);
		assertEquals(list("收藏的帖子"), rows(rows, R.id.tv_title));
		// A leftward drag over row 0 uncovers the menu kept as the row's second child.
		swipeLeft(rows, 0);
		View menu = ((ViewGroup) rows.getChildAt(0)).getChildAt(1);
		assertEquals(View.VISIBLE, menu.getVisibility());
		((ViewGroup) menu).getChildAt(0).performClick();
		// Deleting the only collected post empties the list and clears the post's collectors in
		// the store.
		waitUntil(() -> rows.getAdapter().getCount() == 0);
		assertTrue(kept.collects.isEmpty());
	}

	@Test
	public void signedOutTheMenuAndTheLikesAskForALogin() {
		post(user("小李"), JINSHUI, "1", "周末爬山");
		locate(JINSHUI, "金水区");
		MainActivity main = openTab(R.id.btn_tab1);
		ListView list = feed(main);
		waitUntil(() -> feedPosts(list).size() == 1);
		main.findViewById(R.id.iv_add_pop).performClick();
		// No signIn here, so the app has no token and the menu only shows a toast.
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		row(list, "周末爬山").findViewById(R.id.iv_like).performClick();
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		// The like never reached the store while signed out.
		assertTrue(posts().all.get(0).likes.isEmpty());
	}

	@Test
	public void theServerRefusesAnEmptyCommentAndAnExpiredLogin() {
		Store.User me = signIn(user("小王"));
		post(user("小李"), JINSHUI, "1", "周末爬山");
		locate(JINSHUI, "金水区");
		MainActivity main = openTab(R.id.btn_tab1);
		ListView list = feed(main);
		waitUntil(() -> feedPosts(list).size() == 1);
		row(list, "周末爬山").findViewById(R.id.iv_comment_all).performClick();
		CommentActivity comments = next(main, CommentActivity.class);
		assertEquals("周末爬山", text(comments.getWindow().getDecorView(), R.id.tv_comment));

		// Sent with nothing typed; the refusal toast arrives asynchronously, so the test waits for
		// it.
		comments.findViewById(R.id.btn_publish).performClick();
		waitUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(posts().all.get(0).comments.isEmpty());

		// signed in again elsewhere: this token no longer works
		server.store().issueToken(me);
		((EditText) comments.findViewById(R.id.ed_comment)).setText("几点出发？");
		comments.findViewById(R.id.btn_publish).performClick();
		waitUntil(() -> "登录状态已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(posts().all.get(0).comments.isEmpty());
		// The typed text survives the failed send.
		assertEquals("几点出发？", ((EditText) comments.findViewById(R.id.ed_comment)).getText().toString());
	}

	// ---- helpers ----

	/** The county the app stores from the location or the city picker. */
	private static void locate(String countyId, String countyName) {
		// Writes the preference keys the bar tab reads at start. The city id and coordinates stay
		// fixed whatever county is given.
		prefs().edit().putString(LoginInfo.LocationCounty_ID, countyId).putString(LoginInfo.LocationCounty, countyName)
				.putString(LoginInfo.LocationCity_ID, "410100").putString(LoginInfo.Latitude, "34.80")
				.putString(LoginInfo.Longitude, "113.66").commit();
	}

	/** A post as the publishing screen would have left it. */
	private static Posts.Post post(Store.User author, String countyId, String classify, String content, String... atlas) {
		// Built under the store lock because the app's requests read the post list. Later calls
		// make later posts, which the feed lists first.
		synchronized (server.store()) {
			Posts.Post p = new Posts.Post();
			p.fid = server.store().nextId("post");
			p.uid = author.id;
			p.countyId = countyId;
			p.classify = classify;
			p.content = content;
			p.atlas.addAll(java.util.Arrays.asList(atlas));
			server.store().state(Posts.class).all.add(p);
			return p;
		}
	}

	private static ListView feed(Activity main) {
		// Looked up inside the vp_city pager, so another lv_content in the activity is not picked.
		return (ListView) main.findViewById(R.id.vp_city).findViewById(R.id.lv_content);
	}

	/** The texts of the posts a list shows (its adapter's rows, without header and footer). */
	private static List<String> feedPosts(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Only positions between the header and footer counts are read. With one header, no footer
		// and 11 items, that is positions 1 to 10.
		for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
			View row = a.getView(i, null, list);
			out.add(((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		}
		return out;
	}

	/** The list shows its last row and stops: the list fragment asks for the next page. */
	private static void scrollToEnd(MainActivity main, ListView list) {
		// Moves the last row into view; the idle state is then reported by hand to the list
		// fragment, which loads the next page on it.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// The fragment itself is the scroll listener, so the cast reaches its handler.
			if (f instanceof TrendsList2Frament) {
				((AbsListView.OnScrollListener) f).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
		}
	}

	private static View classify(ViewGroup strip, String name) {
		for (int i = 0; i < strip.getChildCount(); i++) {
			View v = strip.getChildAt(i);
			if (name.equals(((TextView) v.findViewById(R.id.tv_classify)).getText().toString())) {
				return v;
			}
		}
		// A missing category fails the test with its name.
		throw new AssertionError("no category " + name);
	}

	/** A pull on the list, as the swipe layout reports it. */
	private static SwipeRefreshLayout.OnRefreshListener refreshListener(Activity main) {
		return refreshListener(main.findViewById(R.id.vp_city).findViewById(R.id.swipe_container));
	}

	private static Posts posts() {
		return server.store().state(Posts.class);
	}

	private static View latestPopup() {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return pop.getContentView();
	}

	/**
	 * Walks depth first, collecting v itself and every descendant with the id.
	 */
	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/** An uploaded picture of that size, as a post's photo. */
	private static String picture(int width, int height) throws IOException {
		// A blank image of the given size, encoded as PNG, so the decoded bitmap in the app has
		// that width.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height,
				BufferedImage.TYPE_INT_RGB), "png", png);
		synchronized (server.store()) {
			// saveUpload returns the key that a post's atlas refers to.
			return server.store().saveUpload("post", new Req.Part("atlas0", "p.png", "image/png", png.toByteArray()));
		}
	}

	/** The widths of the pictures that the photo list's rows show, 0 for a row showing none. */
	private static List<Integer> photoWidths(ListView photos) {
		List<Integer> out = new ArrayList<Integer>();
		// Reads laid-out children only, so rows not yet on screen are not counted.
		for (int i = 0; i < photos.getChildCount(); i++) {
			Drawable d = ((ImageView) photos.getChildAt(i)
					.findViewById(R.id.iv_image)).getDrawable();
			// A null or non-bitmap drawable counts as 0, the value the test keeps polling past.
			out.add(d instanceof BitmapDrawable
					? ((BitmapDrawable) d).getBitmap().getWidth() : 0);
		}
		return out;
	}

	/** An uploaded picture, as a post's photo. */
	private static String picture() {
		synchronized (server.store()) {
			// The same fixed PNG bytes that photo() writes, saved as an upload.
			return server.store().saveUpload("post", new Req.Part("atlas0", "p.png", "image/png",
					Base64.getDecoder().decode(PNG)));
		}
	}

	/** Collected as add_posts_collect does. */
	private static void collect(Store.User u, Posts.Post p) {
		synchronized (server.store()) {
			// Sets what a collect request would: the post's collectors, plus an id and time under
			// the key fid:uid, e.g. "7:3".
			p.collects.add(u.id);
			PostHandlers.Marks marks = server.store().state(PostHandlers.Marks.class);
			marks.collectIds.put(p.fid + ":" + u.id, server.store().nextId("collect"));
			marks.collectTimes.put(p.fid + ":" + u.id, Store.now());
		}
	}

	private static View header(ListView list) {
		// Position 0 of the wrapping adapter is the header, and the header's own view is returned.
		return ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A list row as the list binds it, by its post's text. */
	private static View row(ListView list, String content) {
		// A freshly bound row, not the one on screen, so its text reflects the adapter's current
		// data.
		return list.getAdapter().getView(rowIndex(list, content), null, list);
	}

	private static int rowIndex(ListView list, String content) {
		int i = feedPosts(list).indexOf(content);
		assertTrue("no row " + content, i >= 0);
		// feedPosts indexes skip the headers, so the header count is added back: index 0 with one
		// header is position 1.
		return i + list.getHeaderViewsCount();
	}

	private static String likeCount(ListView list, String content) {
		// "" while the post is not listed, so callers can poll without failing.
		return feedPosts(list).contains(content) ? text(row(list, content), R.id.tv_like_number) : "";
	}

	/** The texts of a view in each row of a list's adapter. */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		// Like feedPosts but for any view id, and an adapter not set yet gives an empty list.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
			out.add(text(a.getView(i, null, list), id));
		}
		return out;
	}

	private static ListView listOf(Activity host, Class<?> fragment) {
		// Searches the activity's fragments and, through the overload, their nested fragments.
		ListView list = listOf(((android.support.v4.app.FragmentActivity) host).getSupportFragmentManager().getFragments(), fragment);
		if (list == null) {
			throw new AssertionError("no " + fragment.getSimpleName());
		}
		return list;
	}

	/** The list of the fragment of that class among fragments or the fragments they hold. */
	private static ListView listOf(List<Fragment> fragments, Class<?> fragment) {
		for (Fragment f : fragments) {
			if (fragment.isInstance(f)) {
				// The first matching fragment wins, and its view must already be created.
				return (ListView) f.getView().findViewById(R.id.lv_content);
			}
			// Null entries are not searched further, and only added fragments are asked for their
			// child fragments.
			ListView inner = f != null && f.isAdded() ? listOf(f.getChildFragmentManager().getFragments(), fragment) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** A finger drawn to the left over a row. */
	private static void swipeLeft(ListView list, int position) {
		// Runs pending layout so the row has a position and height before the touch.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position);
		// The touch runs through the middle of the row's height.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		// Down near the right edge, move to the middle, up near the left edge, 50 ms apart, so the
		// list sees a leftward drag across most of its width.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
		// Lets the menu's posted work finish before the test checks its visibility.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A small picture in the app's files, as the camera would have left it. */
	private static File photo(String name) throws IOException {
		// The app's files directory, so the picker can read the path the gallery reports.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(Base64.getDecoder().decode(PNG));
		}
		return f;
	}

	/** The device's picture gallery (MediaStore): the given files, taken today. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; tests fill it before
		 * registering the provider.
		 */
		static List<File> photos = new ArrayList<File>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Any URI other than external images gets an empty cursor, so the picker finds no rows
			// there.
			if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				return new MatrixCursor(new String[] { "_id", "image_id", "_data" });
			}
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "date_added" });
			for (int i = 0; i < photos.size(); i++) {
				// Ids start at 1, and date_added is the current time in seconds, so every photo
				// counts as taken now.
				c.addRow(new Object[] { String.valueOf(i + 1), photos.get(i).getPath(), System.currentTimeMillis() / 1000 });
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations do nothing; the picker only queries.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

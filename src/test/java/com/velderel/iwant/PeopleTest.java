/*
 * Drives the app's people screens through Robolectric against the shared server state in
 * server.store(). Each test seeds users, follows and posts while holding that store's lock, opens
 * screens by clicking real views, and then waits until the asynchronous loads show the expected
 * rows. person() builds a member by going through the app's own skills console as that user, so
 * skills and phone reach the store by the app's submit path. RecyclerView rows are read from
 * laid-out children only, while ListView rows are bound afresh per adapter position by rowTexts.
 * Follow state is checked both on screen and in follows().
 */
package com.velderel.iwant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.factory.FragmentFactory;
import com.talrolor.activity.EredarDetailsActivity;
import com.talrolor.activity.EredarManagerActivity;
import com.talrolor.activity.MyFansActivity;
import com.talrolor.activity.PersonalHomeActivity;
import com.talrolor.fragment.center.MyFansSkillFragment;
import com.velderel.iwant.activity.personal.HomeManageActivity;
import com.velderel.iwant.activity.personal.MyFocusActivity;
import com.velderel.iwant.activity.personal.PersonalZoneActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.Follows;
import stub.server.Posts;
import stub.server.Store;

/** The skills tab (FragmentSkill), people's pages, follows and fans, from MainActivity. */
public class PeopleTest extends AppTestCase {

	/**
	 * Runs before every test, so the skills tab is always scoped by this stored ID. People seeded
	 * with 410102 and 410105 show, and the 410302 person in the first test stays out.
	 */
	@Before
	public void locate() {
		// the located city, as the start screen stores it: 郑州市
		prefs().edit().putString("LocationCounty_ID", "410100").commit();
	}

	@Test
	public void skillsTabListsPeopleWithASkillAndFiltersThemByCountyAndTag() {
		Store.User zhang = person("张摄影", "男", "410105", "摄影");
		Store.User li = person("李家教", "女", "410102", "家教", "乐器");
		person("王设计", "男", "410105", "平面设计");
		person("洛阳摄影", "男", "410302", "摄影");
		synchronized (server.store()) {
			// A member in the city with no skills, which must not count among the three rows.
			server.store().addUser("13900000009", "pw", "没技能的人").more.put("county", "410105");
			// With these three follows, 李家教 has two fans (zhang and id 99), 张摄影 has one and 王设计
			// has none. That gives the asserted fan order and the "2" on row 0.
			follows().follow(zhang.id, Follows.USER, li.id);
			follows().follow(99, Follows.USER, li.id);
			follows().follow(li.id, Follows.USER, zhang.id);
		}
		MainActivity main = openTab(R.id.btn_tab3);
		// The list fills asynchronously, and shownPeople sees only laid-out children, so the count
		// is polled rather than read once.
		waitUntil(() -> shownPeople(main).size() == 3);
		// the city's people with a skill, most fans first
		assertEquals(Arrays.asList("李家教", "张摄影", "王设计"), shownPeople(main));
		// Skills are joined by a comma in the order they were given to person().
		assertEquals("家教,乐器", rowText(main, 0, R.id.tv_skill));
		assertEquals("2", rowText(main, 0, R.id.tv_num));

		// 全部区域 -> 金水区
		main.findViewById(R.id.ll_cate_tag1).performClick();
		// The county choices fill the popup's right-hand list. The 全部区域 row comes first, so
		// position 2 is 金水区.
		ListView counties = popupList(R.id.listview_right);
		waitUntil(() -> counties.getAdapter() != null && counties.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("全部区域", "中原区", "金水区"), rowTexts(counties, R.id.tv_name));
		shadowOf(counties).performItemClick(2);
		// Only the two people seeded with 410105 remain, in the same fan order as before.
		waitUntil(() -> shownPeople(main).equals(Arrays.asList("张摄影", "王设计")));
		assertEquals("金水区", text(main, R.id.tv_cate_tag1));

		// 全部分类 -> 设计摄影 -> 摄影, within 金水区
		main.findViewById(R.id.ll_cate_tag0).performClick();
		// The category popup puts first-level groups in its left list, headed by 全部分类.
		ListView firsts = popupList(R.id.listview_left);
		waitUntil(() -> firsts.getAdapter() != null && firsts.getAdapter().getCount() == 4);
		assertEquals(Arrays.asList("全部分类", "设计摄影", "教育培训", "技工维修"), rowTexts(firsts, R.id.tv_name));
		shadowOf(firsts).performItemClick(1);
		// Clicking a group fills the right list at once, which is why the next assertion does not
		// wait.
		ListView seconds = popupList(R.id.listview_right);
		assertEquals(Arrays.asList("全部", "平面设计", "摄影"), rowTexts(seconds, R.id.tv_name));
		shadowOf(seconds).performItemClick(2);
		// The category filter combines with the county picked above, so only 张摄影 is left.
		waitUntil(() -> shownPeople(main).equals(Arrays.asList("张摄影")));
		assertEquals("摄影", text(main, R.id.tv_cate_tag0));
	}

	@Test
	public void aPersonsPageShowsTheProfileTagsAndPosts() {
		Store.User zhang = person("张摄影", "男", "410105", "摄影", "平面设计");
		synchronized (server.store()) {
			zhang.more.put("skills_profile", "十年婚纱摄影");
			// Posted second, so it is expected at the top of the page's list.
			post(zhang, "周末外景跟拍");
			post(zhang, "新到一批镜头");
		}
		PersonalZoneActivity page = openPerson(openTab(R.id.btn_tab3), "张摄影");
		waitUntil(() -> "张摄影".equals(text(page, R.id.tv_title)));
		assertEquals("十年婚纱摄影", text(page, R.id.tv_skill_profile));
		// No follows were seeded, so the fan count is zero.
		assertEquals("0", text(page, R.id.tv_fans_num));
		// The tag cloud holds one TextView per skill, in the order they were picked.
		assertEquals(Arrays.asList("摄影", "平面设计"), childTexts((ViewGroup) page.findViewById(R.id.tag_cloud_view_0)));
		ListView posts = (ListView) page.findViewById(R.id.listview);
		assertEquals(Arrays.asList("新到一批镜头", "周末外景跟拍"), rowTexts(posts, R.id.tv_content));
		// signed out, the page offers a follow that asks for a login first
		page.findViewById(R.id.tv_add_follow).performClick();
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followedPersonShowsInMyFollowsAndIInTheirFans() {
		Store.User me = signIn("小王");
		Store.User zhang = person("张摄影", "男", "410105", "摄影");
		PersonalZoneActivity page = openPerson(openTab(R.id.btn_tab3), "张摄影");
		waitUntil(() -> "张摄影".equals(text(page, R.id.tv_title)));
		page.findViewById(R.id.tv_add_follow).performClick();
		// The unfollow button appearing marks the end of the follow request. Only after that is
		// the store checked.
		waitUntil(() -> page.findViewById(R.id.tv_un_follow).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.tv_add_follow).getVisibility());
		assertTrue(follows().isFollowing(me.id, Follows.USER, zhang.id));

		// 我的关注 on the "me" tab: the followed person, first letter Z
		MyFocusActivity focus = openFromMeTab(R.id.ll_my_focus, MyFocusActivity.class);
		ListView focusList = (ListView) focus.findViewById(R.id.listview);
		waitUntil(() -> focusList.getAdapter() != null && focusList.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("张摄影"), rowTexts(focusList, R.id.tv_selectcity_item));
		assertEquals(Arrays.asList("Z"), rowTexts(focusList, R.id.catalog));

		// signed in as the followed person, 我的粉丝 on the "me" tab lists me
		signIn(zhang);
		MyFansActivity fans = openFromMeTab(R.id.rl_fans, MyFansActivity.class);
		waitUntil(() -> {
			// The fragment's view stays null until the pager creates it, so both the null case and
			// an empty list are waited out.
			View fansPage = FragmentFactory.getFragment(fans, MyFansSkillFragment.class).getView();
			return fansPage != null && !rowTexts((ListView) fansPage.findViewById(R.id.lv_content), R.id.tv_name).isEmpty();
		});
		// Looked up again because the lambda's local is not visible here.
		View fansPage = FragmentFactory.getFragment(fans, MyFansSkillFragment.class).getView();
		assertEquals(Arrays.asList("小王"), rowTexts((ListView) fansPage.findViewById(R.id.lv_content), R.id.tv_name));
	}

	@Test
	public void aFollowedPersonWithoutANicknameIsListedUnderHash() {
		Store.User me = signIn("小王");
		// An empty nickname has no letter to group by; the catalog column is expected to show #
		// for it.
		Store.User nameless = user("");
		synchronized (server.store()) {
			follows().follow(me.id, Follows.USER, nameless.id);
		}
		MyFocusActivity focus = openFromMeTab(R.id.ll_my_focus, MyFocusActivity.class);
		ListView list = (ListView) focus.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("#"), rowTexts(list, R.id.catalog));
	}

	@Test
	public void unfollowInMyFollowsRemovesThePerson() {
		Store.User me = signIn("小王");
		Store.User zhang = person("张摄影", "男", "410105", "摄影");
		Store.User li = person("李家教", "女", "410102", "家教");
		synchronized (server.store()) {
			follows().follow(me.id, Follows.USER, zhang.id);
			follows().follow(me.id, Follows.USER, li.id);
		}
		MyFocusActivity focus = openFromMeTab(R.id.ll_my_focus, MyFocusActivity.class);
		ListView list = (ListView) focus.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Rows are grouped by first letter, so 李家教 comes before 张摄影.
		assertEquals(Arrays.asList("李家教", "张摄影"), rowTexts(list, R.id.tv_selectcity_item));

		// Position 1 is 张摄影. The row is built detached, so the click works only because the
		// adapter wires the unfollow listener while binding the row.
		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_un_follow).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("李家教"), rowTexts(list, R.id.tv_selectcity_item));
		// The store must lose exactly the clicked follow and keep the other one.
		assertFalse(follows().isFollowing(me.id, Follows.USER, zhang.id));
		assertTrue(follows().isFollowing(me.id, Follows.USER, li.id));
	}

	@Test
	public void expertsPageFromMyFollowsShowsTheirInfoAndPosts() {
		Store.User me = signIn("小王");
		Store.User zhang = person("张摄影", "男", "410105", "摄影", "平面设计");
		synchronized (server.store()) {
			zhang.more.put("skills_profile", "十年婚纱摄影");
			zhang.more.put("tellphone", "13712345678");
			post(zhang, "周末外景跟拍");
			follows().follow(me.id, Follows.USER, zhang.id);
		}
		MyFocusActivity focus = openFromMeTab(R.id.ll_my_focus, MyFocusActivity.class);
		ListView list = (ListView) focus.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// Clicking a followed person opens their home page, not the zone page used from the skills
		// tab.
		shadowOf(list).performItemClick(0);
		PersonalHomeActivity home = next(focus, PersonalHomeActivity.class);
		waitUntil(() -> "张摄影".equals(text(home, R.id.tv_eredar_name)));
		// One fan, the signed-in member who follows them.
		assertEquals("1人", text(home, R.id.tv_fans_num));

		home.findViewById(R.id.ll_eredar_info).performClick();
		EredarDetailsActivity expert = next(home, EredarDetailsActivity.class);
		waitUntil(() -> "十年婚纱摄影".equals(text(expert, R.id.tv_content)));
		assertEquals("张摄影", text(expert, R.id.tv_title));
		// The details screen puts the phone stored in more under tellphone after a TEL: prefix.
		assertEquals("TEL:13712345678", text(expert, R.id.tv_tel));
		assertEquals("摄影", text(expert, R.id.tv_tag1));
		assertEquals("平面设计", text(expert, R.id.tv_tag2));
		assertEquals("1", text(expert, R.id.tv_fans_num));

		// 动态: their posts
		((ViewPager) expert.findViewById(R.id.vp_eredar)).setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> {
			ListView posts = trendList(expert);
			return posts != null && posts.getAdapter() != null && posts.getAdapter().getCount() > 1;
		});
		// rowTexts keeps only rows that have a tv_content, so the post is looked for by content,
		// not position.
		assertTrue(rowTexts(trendList(expert), R.id.tv_content).contains("周末外景跟拍"));

		// the title's follow button: followed already, so it unfollows and the count drops
		expert.findViewById(R.id.ll_right).performClick();
		waitUntil(() -> "0".equals(text(expert, R.id.tv_fans_num)));
		assertFalse(follows().isFollowing(me.id, Follows.USER, zhang.id));
	}

	@Test
	public void aPersonsHomePageLoadsAllTheirPostsPageByPage() {
		Store.User zhang = person("张摄影", "男", "410105", "摄影");
		synchronized (server.store()) {
			// Twenty-five posts in pages of ten load as 10, then 20, then 25 rows over two
			// scrolls.
			for (int i = 1; i <= 25; i++) {
				post(zhang, "帖子" + i);
			}
		}
		// as the follow and fans lists start it
		PersonalHomeActivity home = Robolectric.buildActivity(PersonalHomeActivity.class,
				new Intent().putExtra("id", String.valueOf(zhang.id)).putExtra("name", "张摄影")).setup().get();
		ListView list = (ListView) home.findViewById(R.id.lv_content);
		waitUntil(() -> rowTexts(list, R.id.tv_content).size() == 10);
		// Reaching the last row is what triggers the next page; see scrollToEnd.
		scrollToEnd(list);
		waitUntil(() -> rowTexts(list, R.id.tv_content).size() == 20);
		scrollToEnd(list);
		waitUntil(() -> rowTexts(list, R.id.tv_content).size() == 25);
		// Newest first, so the last post made is row 0 and the first post made is row 24.
		assertEquals("帖子25", rowTexts(list, R.id.tv_content).get(0));
		assertEquals("帖子1", rowTexts(list, R.id.tv_content).get(24));
	}

	@Test
	public void myFollowsKeepPeopleAndShopsApartAndMyFansHaveNoUnfollow() {
		Store.User me = signIn("小王");
		Store.User zhang = person("张摄影", "男", "410105", "摄影");
		Store.User li = person("李家教", "女", "410102", "家教");
		synchronized (server.store()) {
			follows().follow(me.id, Follows.USER, zhang.id);
			// A shop follow must stay out of the people list, which still shows a single row.
			follows().follow(me.id, Follows.SHOP, 2);
			// 李家教 following me makes her my fan, for the fans tab below.
			follows().follow(li.id, Follows.USER, me.id);
		}
		MyFocusActivity focus = openFromMeTab(R.id.ll_my_focus, MyFocusActivity.class);
		ListView list = (ListView) focus.findViewById(R.id.listview);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("张摄影"), rowTexts(list, R.id.tv_selectcity_item));

		// 商家: the followed shop
		focus.findViewById(R.id.tv_cate_tag1).performClick();
		waitUntil(() -> rowTexts(list, R.id.tv_selectcity_item).equals(Arrays.asList("金水河畔茶社")));

		// 粉丝 of me as a person: who follows me, without an unfollow button
		focus.findViewById(R.id.tv_cate_tag0).performClick();
		waitUntil(() -> rowTexts(list, R.id.tv_selectcity_item).equals(Arrays.asList("张摄影")));
		focus.findViewById(R.id.tv_tag1).performClick();
		waitUntil(() -> rowTexts(list, R.id.tv_selectcity_item).equals(Arrays.asList("李家教")));
		// Fan rows are bound with the unfollow button hidden.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_un_follow).getVisibility());
	}

	@Test
	public void anExpiredLoginFollowsNobody() {
		Store.User me = signIn("小王");
		Store.User zhang = person("张摄影", "男", "410105", "摄影");
		synchronized (server.store()) {
			// The login stays in prefs but the store no longer accepts its token.
			server.store().dropToken(me);
		}
		PersonalZoneActivity page = openPerson(openTab(R.id.btn_tab3), "张摄影");
		waitUntil(() -> "张摄影".equals(text(page, R.id.tv_title)));
		page.findViewById(R.id.tv_add_follow).performClick();
		// The click shows a loading dialog. Its dismissal marks the end of the failed follow
		// request.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
		// The follow button stays offered and the store records no fan.
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_add_follow).getVisibility());
		assertTrue(follows().fans(Follows.USER, zhang.id).isEmpty());
	}

	@Test
	public void ownPageHasNoFollowButtons() {
		// Signs in as a person who has a skill, so that person appears on the skills tab and their
		// own page can be opened.
		Store.User me = signIn(person("小王", "男", "410105", "摄影"));
		PersonalZoneActivity page = openPerson(openTab(R.id.btn_tab3), "小王");
		waitUntil(() -> "小王".equals(text(page, R.id.tv_title)));
		assertEquals(View.GONE, page.findViewById(R.id.tv_add_follow).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tv_un_follow).getVisibility());
		// On one's own page the follow buttons give way to the edit icon.
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_edit).getVisibility());
	}

	// ---- helpers ----

	private static Store.User signIn(String nickname) {
		// Creates the member with user() and signs in as them.
		return signIn(user(nickname));
	}

	/**
	 * A member of that county (as the profile screen sets it) who opened the skills console the
	 * app's way: paid (the test's own call), then 我的 → 我的技能 → 达人资料 saves skills and phone.
	 */
	private static Store.User person(String nickname, String gender, String county, String... skills) {
		Store.User u = user(nickname);
		synchronized (server.store()) {
			u.gender = gender;
			u.more.put("county", county);
			// city_id comes from the county's parent region, which places the person in the
			// located city.
			u.more.put("city_id", server.data().region(county).parent.id);
			// Marks the console as paid, so the console shows 已支付 and lets the skill form open.
			u.more.put("payment", 1);
		}
		// Runs the console steps signed in as u, so the submit saves u's own skills.
		asUser(u, () -> {
			HomeManageActivity console = openFromMeTab(R.id.rl_my_skill, HomeManageActivity.class);
			// The payment status loads asynchronously and must show before the form is opened.
			waitUntil(() -> "已支付".equals(text(console, R.id.tv_zhifu)));
			click(console, R.id.ll_tag0);
			EredarManagerActivity manager = next(console, EredarManagerActivity.class);
			pickSkills(manager, R.id.ll_skill, skills);
			type(manager, R.id.ed_tel, u.mobile);
			click(manager, R.id.btn_submit);
			// Finishing is the form's sign that the submit succeeded. The skills are stored before
			// the caller goes on.
			waitUntil(manager::isFinishing);
		});
		return u;
	}

	private static void post(Store.User author, String content) {
		Posts.Post p = new Posts.Post();
		// Ids come from the store's "post" counter and rise with each call. The tests expect the
		// later of two posts listed first. Callers hold the store's lock; this method takes none.
		p.fid = server.store().nextId("post");
		p.uid = author.id;
		p.content = content;
		server.store().state(Posts.class).all.add(p);
	}

	/** Opens a row of the "me" tab and the screen it starts. */
	private static <T extends Activity> T openFromMeTab(int row, Class<T> screen) {
		// Opens a fresh MainActivity on the "me" tab each time. The row click starts the screen,
		// and next() turns that start into the running activity.
		MainActivity main = openTab(R.id.btn_tab4);
		main.findViewById(row).performClick();
		return next(main, screen);
	}

	private static PersonalZoneActivity openPerson(MainActivity main, String nickname) {
		// Only laid-out rows are searched, so the person must be within the rows currently shown.
		waitUntil(() -> shownPeople(main).contains(nickname));
		RecyclerView list = recycler(main);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (nickname.equals(((TextView) row.findViewById(R.id.tv_nickname)).getText().toString())) {
				// Every row with a matching nickname is clicked. The returned screen is the one
				// next() takes from main's started activities.
				row.performClick();
			}
		}
		return next(main, PersonalZoneActivity.class);
	}

	/** The nicknames the skills tab shows, top to bottom. */
	private static List<String> shownPeople(Activity main) {
		List<String> names = new ArrayList<String>();
		RecyclerView list = recycler(main);
		// getChildCount counts the rows laid out at this moment, not the adapter's total, so
		// people further down are missing.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_nickname)).getText().toString());
		}
		return names;
	}

	private static String rowText(Activity main, int row, int id) {
		// row is a child index, meaning a position among the laid-out rows.
		return ((TextView) recycler(main).getChildAt(row).findViewById(id)).getText().toString();
	}

	private static ListView trendList(EredarDetailsActivity expert) {
		ViewPager pager = (ViewPager) expert.findViewById(R.id.vp_eredar);
		// The pager's children are the views of the pages it has created. The first one holding
		// lv_content is returned, or null if none exists yet, which callers wait out.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View lv = pager.getChildAt(i).findViewById(R.id.lv_content);
			if (lv != null) {
				return (ListView) lv;
			}
		}
		return null;
	}

	/** Scrolls the list to its last row and lets it come to rest, as a user's fling ends. */
	private static void scrollToEnd(ListView list) {
		// Jumps to the last row, then lets 100 ms of main-looper work run so layout settles.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			// setSelection alone reports no scroll-state change. The list's own scroll listener is
			// fetched by reflection and told the scroll went idle, which is when the next page is
			// expected to load.
			Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
			f.setAccessible(true);
			((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		} catch (ReflectiveOperationException e) {
			// A missing field or a denied access turns into a test failure instead of a silent
			// no-op.
			throw new AssertionError(e);
		}
	}

	private static List<String> childTexts(ViewGroup group) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			// Every child is assumed to be a TextView; any other child throws ClassCastException.
			out.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** The texts of the rows' views with this id, as the list binds them (header and footer rows skipped). */
	private static List<String> rowTexts(AdapterView<?> list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Binds each adapter position with no convert view, so all rows count, not only the
			// laid-out ones. Rows that are null or lack the id, such as headers and footers, are
			// skipped.
			View row = list.getAdapter().getView(i, null, (ViewGroup) list);
			TextView t = row == null ? null : (TextView) row.findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}
}

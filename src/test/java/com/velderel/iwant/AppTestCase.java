/*
 * Shared base for the app's Robolectric tests. A custom runner keeps the backend server's classes
 * outside the sandbox, and each test fetches the server and empties its store. Static helpers then
 * drive activities, read views and set the signed-in user through the app's preferences. Tests set
 * the location and login first, because screens read those preferences as they start. Server
 * replies arrive as callbacks on the main looper, so every server-dependent check goes through
 * waitUntil, which pumps the looper and polls. Device settings written as system properties are
 * dropped after each test.
 */
package com.velderel.iwant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talrolor.activity.AddSkillsActivtiy;
import com.velderel.iwant.model.LoginInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;
import stub.server.Follows;
import stub.server.Store;

/**
 * Base of the app's Robolectric tests. Before each test it starts the backend stand-in
 * (stubs/server) on the JVM's HTTP proxy port, once per JVM, and empties its store. The app's
 * SharedPreferences need no clearing: Robolectric gives each test a fresh application.
 * Robolectric settings come from the manifest and robolectric.properties.
 */
@RunWith(AppTestCase.Runner.class)
public abstract class AppTestCase {

    /**
     * The Robolectric runner, leaving package stub.server to the JVM's class loader: each
     * Robolectric sandbox would otherwise load its own BackendServer and try to bind the port again.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Builds on the default sandbox configuration and only adds the exclusion. The
            // trailing dot limits the prefix to stub.server and its subpackages.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("stub.server.")
                    .build();
        }
    }

    /**
     * Static so the static helpers can reach it; it is reassigned before every test. The app's
     * HTTP threads use the same store, so helpers that change the store lock on it.
     */
    protected static BackendServer server;

    @Before
    public void startBackend() {
        // Runs before every test, so no test sees data a previous one left. The reset follows the
        // start so the store is empty even when the server was already running.
        server = BackendServer.startFromProxySetting();
        server.store().reset();
    }

    /** The device settings (location stand-in, camera stand-in) a test set are dropped after it. */
    @After
    public void clearDeviceSettings() {
        // stringPropertyNames returns a snapshot set, so clearing properties inside the loop does
        // not disturb the iteration.
        for (String name : System.getProperties().stringPropertyNames()) {
            // The prefix covers the four location.* keys that locateInJinshui sets.
            if (name.startsWith("location.") || name.equals("camera.frame")) {
                System.clearProperty(name);
            }
        }
    }

    /** Where the device is: 郑州市金水区. */
    protected static final double LAT = 34.80, LON = 113.66;

    /**
     * Places the device in 郑州市金水区 through the location stand-in, and stores what the start
     * screen keeps of the location (SplashActivity / FragmentHome).
     */
    protected static void locateInJinshui() {
        // These properties live until clearDeviceSettings runs after the test, so a later test
        // starts without a location.
        System.setProperty("location.latitude", String.valueOf(LAT));
        System.setProperty("location.longitude", String.valueOf(LON));
        System.setProperty("location.city", "郑州市");
        System.setProperty("location.district", "金水区");
        // commit writes synchronously, so the values are there before the next screen reads them.
        // String.valueOf drops the trailing zero, so the stored latitude is "34.8".
        prefs().edit().putString("LocationCounty_ID", "410100").putString("Latitude", String.valueOf(LAT))
                .putString("Longitude", String.valueOf(LON)).commit();
    }

    /**
     * Runs the main looper (letting its clock follow real time) until cond holds, so background
     * HTTP and the callbacks it posts to the main thread can finish; fails after about 10 s.
     */
    protected static void waitUntil(BooleanSupplier cond) {
        // The deadline is wall-clock time, not looper time, since idleFor below moves the looper
        // clock independently.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idleFor advances the looper clock by 20 ms and runs what became due, so delayed
            // posts run too. The condition is checked right after, so callbacks that satisfy it
            // end the wait at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that first holds on the last pass still
            // passes.
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                // The real sleep gives the HTTP threads time to answer; with idleFor, the looper
                // clock moves roughly as fast as wall time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the runner still sees the
                // interrupt.
                Thread.currentThread().interrupt();
                fail("interrupted while waiting");
            }
        }
    }

    // ---- helpers shared by the tests ----

    /** The app's own preferences (LoginInfo.SP), where it keeps the login and the location. */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(LoginInfo.SP, Context.MODE_PRIVATE);
    }

    /** A new member in the stand-in, signed in as the app leaves it after a phone login. */
    protected static Store.User signIn(String mobile, String password, String nickname) {
        Store.User u;
        // Adding under the store's lock keeps the app's concurrent requests from seeing a
        // half-added user.
        synchronized (server.store()) {
            u = server.store().addUser(mobile, password, nickname);
        }
        return signIn(u);
    }

    /** A new member in the stand-in, with a mobile number of its own. */
    protected static Store.User user(String nickname) {
        synchronized (server.store()) {
            // The number comes from the user count, so with 2 users it is "1380000" + 1002 =
            // "13800001002". The count and the add share one lock, so two callers cannot get the
            // same number.
            return server.store().addUser("1380000" + (1000 + server.store().users.size()), "secret", nickname);
        }
    }

    /** Signs the user in as the login screens do: token and id in LoginInfo's preferences. */
    protected static Store.User signIn(Store.User u) {
        synchronized (server.store()) {
            // A fresh token is issued on every call. BarTest expires a login by issuing another
            // token for the same user.
            prefs().edit().putString(LoginInfo.Token_App, server.store().issueToken(u))
                    .putString(LoginInfo.User_ID, String.valueOf(u.id)).commit();
        }
        return u;
    }

    /** Runs a step as u would, signed in as u; then the login before it is back. */
    protected static void asUser(Store.User u, Runnable step) {
        // Null when nobody was signed in; putString with null removes the key, so a signed-out
        // state comes back signed out.
        String token = prefs().getString(LoginInfo.Token_App, null);
        String id = prefs().getString(LoginInfo.User_ID, null);
        // The step runs while u's token and id are in the preferences the app reads.
        signIn(u);
        step.run();
        prefs().edit().putString(LoginInfo.Token_App, token).putString(LoginInfo.User_ID, id).commit();
    }

    /** Opens the skills picker (AddSkillsActivtiy) from a row of from, types the skills and hands them back. */
    protected static void pickSkills(Activity from, int row, String... skills) {
        // The row's click must start AddSkillsActivtiy for a result, or next() below fails its
        // class check.
        click(from, row);
        // peekNextStartedActivity leaves the intent in place, so next() can still consume it. The
        // same intent later lets receiveResult match the original request code.
        Intent adding = shadowOf(from).peekNextStartedActivity();
        AddSkillsActivtiy add = next(from, AddSkillsActivtiy.class);
        // At most three skills fit; a fourth would index past this array.
        int[] fields = { R.id.ed_content1, R.id.ed_content2, R.id.ed_content3 };
        for (int i = 0; i < skills.length; i++) {
            type(add, fields[i], skills[i]);
        }
        click(add, R.id.tv_right);
        // The picker's result code and intent go back to from as if the picker had finished,
        // reaching from's onActivityResult.
        shadowOf(from).receiveResult(adding, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    protected static Follows follows() {
        // The follow data the server keeps inside its store, emptied with the rest on reset.
        return server.store().state(Follows.class);
    }

    /** MainActivity with the tab of that button (R.id.btn_tab0..4) open. */
    protected static MainActivity openTab(int tab) {
        // setup() creates, starts and resumes the activity, so the tab buttons exist before the
        // click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        // Runs what the tab switch posted to the main looper, so the tab's views exist when the
        // test looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The screen that from started last, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes the recorded intent, so each started screen can be taken only once. If from
        // started nothing it is null and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The screen is built from the very intent from sent, so it sees the same extras.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of view id, or null while the screen has no such view. */
    protected static String textOrNull(Activity a, int id) {
        View v = a.findViewById(id);
        // Lets a test poll for a view that appears later without a NullPointerException.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The texts of view id in each row of the list, as the list shows them. */
    protected static List<String> rows(AbsListView list, int id) {
        List<String> out = new ArrayList<String>();
        // Asks the adapter for a fresh row per position, so rows off screen are read too, header
        // rows included. A null adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** The list (view id) of the popup window shown last; it must be showing. */
    protected static ListView popupList(int id) {
        // The shadow application remembers the last popup shown; an earlier popup that was
        // dismissed fails the isShowing check.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return (ListView) pop.getContentView().findViewById(id);
    }

    /** The recycler list of a tab's list fragment. */
    protected static RecyclerView recycler(Activity main) {
        // Finds the container first, then the recycler inside it, so a view with the same id
        // elsewhere is not picked.
        return (RecyclerView) main.findViewById(R.id.recyclerview).findViewById(R.id.recycler_view);
    }

    /** The listener a pull on this SwipeRefreshLayout reports to. */
    protected static SwipeRefreshLayout.OnRefreshListener refreshListener(View swipe) {
        try {
            // SwipeRefreshLayout has no getter for its listener, so the private field is read by
            // reflection. Tests call onRefresh directly instead of simulating a pull.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) f.get(swipe);
        } catch (ReflectiveOperationException e) {
            // Turns a missing or inaccessible field into a test failure, not a checked exception.
            throw new AssertionError(e);
        }
    }

    protected static String toast() {
        // Null while no toast has been shown in the test.
        return ShadowToast.getTextOfLatestToast();
    }

    @SafeVarargs
    protected static <T> List<T> list(T... items) {
        // Returns a mutable ArrayList, which equals any other List with the same elements in
        // order.
        List<T> out = new ArrayList<T>();
        for (T t : items) {
            out.add(t);
        }
        return out;
    }
}

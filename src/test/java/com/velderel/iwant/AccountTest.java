/*
 * Robolectric tests that drive the account screens by clicking views and typing, against a server
 * whose store the tests seed and read through server.store(). Most tests begin at MainActivity's
 * fourth tab through openMe and follow each started screen with nextShown. After every click they
 * idle the main looper so the work the click posted runs. Server replies arrive asynchronously, so
 * the tests wait with waitUntil for a visible change before checking the screen, the toast, the
 * stored users, tokens and captchas, and LoginInfo. The main field keeps the MainActivity
 * controller, so a test can pause and resume it and then wait for the tab to show the new state.
 */
package com.velderel.iwant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.velderel.iwant.activity.ForgetPwdActivity;
import com.velderel.iwant.activity.LoginActivity;
import com.velderel.iwant.activity.MobileLoginActivity;
import com.velderel.iwant.activity.RegisterActivity;
import com.velderel.iwant.activity.personal.ModifyUserDetailActivity;
import com.velderel.iwant.activity.personal.ResetPwdActivity;
import com.velderel.iwant.activity.personal.SettingActivity;
import com.velderel.iwant.activity.personal.UserDetailActivity;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.widget.wheelview.WheelView;
import com.velderel.iwant.wxapi.WXEntryActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Store;

/** The "me" tab and the account: sign-up, sign-in, password reset and change, the profile. */
public class AccountTest extends AppTestCase {

    /**
     * Set by openMe and null until then. Tests that pause and resume main must therefore open the
     * tab first, either directly or through openPhoneSignIn.
     */
    private ActivityController<MainActivity> main;

    /** MainActivity with tab 4 ("me") open. */
    private MainActivity openMe() {
        // setup() runs create, start and resume, so the tab button exists and is shown before it
        // is clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btn_tab4).performClick();
        // Runs what the tab click posted to the main looper before the activity is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /** The screen `from` started last, built and shown. */
    private static <T extends Activity> T nextShown(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each start can be taken once.
        // Tests that need the same intent for receiveResult peek it before calling this.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the started intent itself keeps its extras and flags, which the
        // forward-result check relies on.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Click followed by idle: activity starts and handlers triggered by the click have run before
     * the caller's next assertion.
     */
    private static void clickAndIdle(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The "me" tab's way to the phone sign-in: the head, then "手机号登录". */
    private MobileLoginActivity openPhoneSignIn() {
        MainActivity me = openMe();
        clickAndIdle(me, R.id.iv_head);
        LoginActivity login = nextShown(me, LoginActivity.class);
        // From the login screen, rl_mobile is the row that starts the phone sign-in screen.
        clickAndIdle(login, R.id.rl_mobile);
        return nextShown(login, MobileLoginActivity.class);
    }

    /**
     * Full round trip: register with the issued captcha, land on the login screen, then sign in by
     * phone with the new password.
     */
    @Test
    public void registerWithCaptchaThenSignInByPhone() {
        MobileLoginActivity mobileLogin = openPhoneSignIn();
        clickAndIdle(mobileLogin, R.id.tv_register);
        RegisterActivity register = nextShown(mobileLogin, RegisterActivity.class);

        type(register, R.id.edt_user_name, "13812345678");
        clickAndIdle(register, R.id.tv_get_code);
        // The test waits for the get-code button to turn disabled before it reads the captcha the
        // store last issued for this number under the "register" purpose.
        waitUntil(() -> !register.findViewById(R.id.tv_get_code).isEnabled());
        String code = server.store().captchas.lastIssued("13812345678", "register");
        type(register, R.id.edt_auth_code, code);
        type(register, R.id.edt_pwd, "secret123");
        type(register, R.id.edt_repeat_pwd, "secret123");
        ((CheckBox) register.findViewById(R.id.cb_checkbox)).setChecked(true);
        clickAndIdle(register, R.id.submit);
        // The register screen finishing marks success. The toast and the password stored for the
        // number are checked only after that.
        waitUntil(register::isFinishing);
        assertEquals("恭喜您，注册成功！", toast());
        Store.User user = server.store().userByMobile("13812345678");
        assertEquals("secret123", user.password);

        // A finished registration starts LoginActivity from the register screen, and the phone
        // sign-in is reached again from there.
        LoginActivity login = nextShown(register, LoginActivity.class);
        clickAndIdle(login, R.id.rl_mobile);
        mobileLogin = nextShown(login, MobileLoginActivity.class);
        type(mobileLogin, R.id.edt_user_name, "13812345678");
        type(mobileLogin, R.id.edt_pwd, "secret123");
        clickAndIdle(mobileLogin, R.id.submit);
        waitUntil(mobileLogin::isFinishing);
        // The token kept on the device must equal the one the store holds for this user's id, and
        // the id is kept as its decimal string.
        assertEquals(server.store().tokens.get(user.id), LoginInfo.getToken(mobileLogin));
        assertEquals(String.valueOf(user.id), LoginInfo.getID(mobileLogin));

        // Resuming MainActivity makes the tab reload. The expected nickname "用户5678" ends with the
        // last four digits of the registered number.
        main.pause().resume();
        waitUntil(() -> text(main.get(), R.id.tv_nick_name).equals("用户5678"));
    }

    @Test
    public void aPhoneSignInAnswersTheMeTabWhichShowsTheUserAndSavesTheirLocation() {
        Store.User user = server.store().addUser("13812345678", "secret123", "老王");
        // The coordinates saved in preferences before sign-in are what the store is later expected
        // to receive as lat and lon.
        prefs().edit().putString(LoginInfo.Latitude, "34.75").putString(LoginInfo.Longitude, "113.62").commit();
        MainActivity me = openMe();
        clickAndIdle(me, R.id.iv_head);
        // The intent is peeked so it can be passed to receiveResult below. nextShown then removes
        // it.
        Intent toLogin = shadowOf(me).peekNextStartedActivity();
        LoginActivity login = nextShown(me, LoginActivity.class);
        clickAndIdle(login, R.id.rl_mobile);
        MobileLoginActivity mobileLogin = nextShown(login, MobileLoginActivity.class);
        // The login screen finishes as it forwards to the phone screen.
        // FLAG_ACTIVITY_FORWARD_RESULT makes the phone screen's result go to MainActivity, which
        // started the login.
        assertTrue(login.isFinishing());
        assertTrue((mobileLogin.getIntent().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);

        type(mobileLogin, R.id.edt_user_name, "13812345678");
        type(mobileLogin, R.id.edt_pwd, "secret123");
        clickAndIdle(mobileLogin, R.id.submit);
        waitUntil(mobileLogin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(mobileLogin).getResultCode());

        // The phone screen's RESULT_OK and result intent are handed to MainActivity, paired with
        // the intent MainActivity started. The nickname is shown from that result at once, without
        // a wait.
        shadowOf(me).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(mobileLogin).getResultIntent());
        assertEquals("老王", text(me, R.id.tv_nick_name));
        // The location is sent after the sign-in answer, so the test waits for lon to arrive and
        // then checks lat.
        waitUntil(() -> "113.62".equals(user.more.get("lon")));
        assertEquals("34.75", user.more.get("lat"));
    }

    @Test
    public void aNumberOfTheNewerRangesSignsInByPhone() {
        // The number starts with 199 rather than 138, and must be accepted by the phone sign-in
        // all the same.
        Store.User user = server.store().addUser("19912345678", "secret123", "老王");
        MobileLoginActivity mobileLogin = openPhoneSignIn();
        type(mobileLogin, R.id.edt_user_name, "19912345678");
        type(mobileLogin, R.id.edt_pwd, "secret123");
        clickAndIdle(mobileLogin, R.id.submit);
        waitUntil(mobileLogin::isFinishing);
        assertEquals(String.valueOf(user.id), LoginInfo.getID(mobileLogin));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        server.store().addUser("13812345678", "secret123", "老王");
        MobileLoginActivity mobileLogin = openPhoneSignIn();
        type(mobileLogin, R.id.edt_user_name, "13812345678");
        type(mobileLogin, R.id.edt_pwd, "wrong123");
        clickAndIdle(mobileLogin, R.id.submit);
        // The refusal text is the server's message shown as a toast, and the screen stays open.
        waitUntil(() -> "密码错误".equals(toast()));
        assertFalse(mobileLogin.isFinishing());
        assertNull(LoginInfo.getToken(mobileLogin));
        // A refused sign-in leaves no token on the device and none in the store.
        assertTrue(server.store().tokens.isEmpty());
    }

    @Test
    public void weChatAndQqSignInComeBackCancelledAndLeaveTheUserSignedOut() {
        MainActivity me = openMe();
        clickAndIdle(me, R.id.iv_head);
        LoginActivity login = nextShown(me, LoginActivity.class);
        clickAndIdle(login, R.id.rl_qq);
        // rl_qq leaves the login screen open, while rl_wechant finishes it.
        assertFalse(login.isFinishing());
        clickAndIdle(login, R.id.rl_wechant);
        assertTrue(login.isFinishing());

        // The reply is an intent carrying ERR_USER_CANCEL under BaseResp.KEY_ERR_CODE. Building
        // WXEntryActivity with it must toast the cancellation.
        Intent answer = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(BaseResp.KEY_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertEquals("用户取消！", toast());

        // After the cancel there is no token, no user in the store, and the tab still shows
        // "登录/注册".
        assertNull(LoginInfo.getToken(me));
        assertTrue(server.store().users.isEmpty());
        assertEquals("登录/注册", text(me, R.id.tv_nick_name));
    }

    @Test
    public void forgetPasswordResetsIt() {
        Store.User user = server.store().addUser("13812345678", "secret123", "老王");
        MobileLoginActivity mobileLogin = openPhoneSignIn();
        clickAndIdle(mobileLogin, R.id.tv_forgetpwd);
        ForgetPwdActivity forget = nextShown(mobileLogin, ForgetPwdActivity.class);

        type(forget, R.id.edt_user_name, "13812345678");
        clickAndIdle(forget, R.id.tv_get_code);
        waitUntil(() -> !forget.findViewById(R.id.tv_get_code).isEnabled());
        // This captcha is looked up under the "reset" purpose, kept apart from codes issued for
        // "register".
        type(forget, R.id.edt_auth_code, server.store().captchas.lastIssued("13812345678", "reset"));
        type(forget, R.id.edt_pwd, "newpass99");
        type(forget, R.id.edt_repeat_pwd, "newpass99");
        clickAndIdle(forget, R.id.submit);
        waitUntil(forget::isFinishing);
        assertEquals("恭喜您，修改密码成功！", toast());
        assertEquals("newpass99", user.password);
        // A finished reset starts LoginActivity, and nextShown asserts that class.
        nextShown(forget, LoginActivity.class);
    }

    @Test
    public void viewAndEditTheProfile() {
        Store.User user = signIn("13812345678", "secret123", "老王");
        // Gender and age are set on the store's user after sign-in. The detail screen must show
        // them from the server's answer.
        user.gender = "男";
        user.ages = "30";
        MainActivity me = openMe();
        waitUntil(() -> text(me, R.id.tv_nick_name).equals("老王"));

        clickAndIdle(me, R.id.iv_head);
        UserDetailActivity detail = nextShown(me, UserDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_nickname).equals("老王"));
        assertEquals("男", text(detail, R.id.tv_gender));
        assertEquals("30", text(detail, R.id.tv_age));

        clickAndIdle(detail, R.id.tv_edit);
        // Peeked so the edit screen's result can later be paired with this request.
        Intent editIntent = shadowOf(detail).peekNextStartedActivity();
        ModifyUserDetailActivity edit = nextShown(detail, ModifyUserDetailActivity.class);
        assertEquals("老王", text(edit, R.id.edt_nickname));
        // The address row is clicked only once it has a click listener, which it gets some time
        // after the screen is shown.
        waitUntil(() -> edit.findViewById(R.id.tv_address).hasOnClickListeners());
        // The nickname is replaced here, and the spinner on the next line is moved to position 1,
        // which the store later holds as "女".
        type(edit, R.id.edt_nickname, "小李");
        ((Spinner) edit.findViewById(R.id.spinner)).setSelection(1);
        clickAndIdle(edit, R.id.tv_address);
        PopupWindow address = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheels = address.getContentView();
        ((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.id_district)).setCurrentItem(1);
        // With the province, city and district wheels each at index 1, the label reads "广东省 深圳市
        // 南山区". The store then expects county 440305 and the joined label under pro_reg_coun.
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.tv_address));
        // The address popup is dismissed before submitting.
        address.dismiss();
        clickAndIdle(edit, R.id.submit);
        waitUntil(edit::isFinishing);
        // The edit screen finishes with result code 711.
        assertEquals(711, shadowOf(edit).getResultCode());
        assertEquals("小李", user.nickname);
        assertEquals("女", user.gender);
        assertEquals("440305", user.more.get("county"));
        assertEquals("广东省 深圳市 南山区", user.more.get("pro_reg_coun"));

        // Handing back 711 with no data is enough for the detail screen to show the new nickname
        // and gender.
        shadowOf(detail).receiveResult(editIntent, 711, null);
        waitUntil(() -> text(detail, R.id.tv_nickname).equals("小李"));
        assertEquals("女", text(detail, R.id.tv_gender));
    }

    @Test
    public void changeThePassword() {
        Store.User user = signIn("13812345678", "secret123", "老王");
        MainActivity me = openMe();
        // ll_setting opens the settings screen, and ll_reset_pwd opens the password change from
        // it.
        clickAndIdle(me, R.id.ll_setting);
        SettingActivity setting = nextShown(me, SettingActivity.class);
        clickAndIdle(setting, R.id.ll_reset_pwd);
        ResetPwdActivity reset = nextShown(setting, ResetPwdActivity.class);

        type(reset, R.id.edt_old_pwd, "secret123");
        type(reset, R.id.edt_pwd, "newpass99");
        type(reset, R.id.edt_repeat_pwd, "newpass99");
        clickAndIdle(reset, R.id.submit);
        waitUntil(reset::isFinishing);
        // The success toast and the stored password are checked only after the screen has
        // finished.
        assertEquals("恭喜您，修改密码成功！", toast());
        assertEquals("newpass99", user.password);
    }

    @Test
    public void aWrongOldPasswordIsRefused() {
        Store.User user = signIn("13812345678", "secret123", "老王");
        // Built directly rather than through the settings screen: the signed-in state alone is
        // enough for it to run.
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(reset, R.id.edt_old_pwd, "wrong123");
        type(reset, R.id.edt_pwd, "newpass99");
        type(reset, R.id.edt_repeat_pwd, "newpass99");
        clickAndIdle(reset, R.id.submit);
        // The old password is checked against the server, which answers with "原密码错误". The stored
        // password stays unchanged.
        waitUntil(() -> "原密码错误".equals(toast()));
        assertFalse(reset.isFinishing());
        assertEquals("secret123", user.password);
    }

    @Test
    public void registrationNeedsTheCaptchaSentToAnUnregisteredNumber() {
        server.store().addUser("13800000001", "secret123", "老王");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edt_user_name, "13800000001");
        clickAndIdle(register, R.id.tv_get_code);
        waitUntil(() -> "该手机号已注册".equals(toast()));
        // A number that is already registered gets the "该手机号已注册" toast, and no captcha is issued
        // for it.
        assertNull(server.store().captchas.lastIssued("13800000001", "register"));

        type(register, R.id.edt_user_name, "13800000002");
        clickAndIdle(register, R.id.tv_get_code);
        waitUntil(() -> !register.findViewById(R.id.tv_get_code).isEnabled());
        String code = server.store().captchas.lastIssued("13800000002", "register");
        // The typed code always differs from the issued one: it is "000000", unless the issued
        // code is "000000", in which case it is "111111".
        type(register, R.id.edt_auth_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.edt_pwd, "secret123");
        type(register, R.id.edt_repeat_pwd, "secret123");
        ((CheckBox) register.findViewById(R.id.cb_checkbox)).setChecked(true);
        clickAndIdle(register, R.id.submit);
        waitUntil(() -> "验证码错误".equals(toast()));
        // A wrong captcha creates no user and leaves the screen open.
        assertNull(server.store().userByMobile("13800000002"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void anExpiredLoginAsksToSignInAgainOrSignsOut() {
        Store.User user = signIn("13812345678", "secret123", "老王");
        MainActivity me = openMe();
        waitUntil(() -> text(me, R.id.tv_nick_name).equals("老王"));
        // A fresh token for the user leaves the device holding an older one. The next resume's
        // request then brings up the "登录状态已失效！" dialog.
        server.store().issueToken(user);
        main.pause().resume();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("登录状态已失效！", shadowOf(dialog).getMessage().toString());
        // The positive button leads to the sign-in: MainActivity starts LoginActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());

        main.pause().resume();
        // A second resume shows a new dialog, found by its being a different object from the
        // first.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button signs out: the token is null, the id is the empty string, and the
        // tab shows "登录/注册" again.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LoginInfo.getToken(me));
        assertEquals("", LoginInfo.getID(me));
        assertEquals("登录/注册", text(me, R.id.tv_nick_name));
        main.pause().resume();
        // For about a second the looper is advanced in 20 ms steps, with real sleeps between them,
        // so that any request a resume might send has time to answer. The latest dialog must still
        // be the one just dismissed.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertEquals("no new request, no new dialog", again, ShadowAlertDialog.getLatestAlertDialog());
    }
}

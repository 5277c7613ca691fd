/*
 * Exercises account flows through the real login, register and password screens against the
 * running server. Most tests first make an account with registerAndLogin, then clear the saved
 * user so the screens start logged out. openLogin reaches the login screen the way the app does.
 * shown returns the visible fragment of a class, tap idles the main looper and insists the view is
 * enabled, and waitToast polls the latest toast. forgetSmsCode uses reflection to remove a
 * mobile's entry from the server store's codes map, so a second code can be sent.
 */
package com.talraria.talraria.fragment;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.activity.LoginRegisterPawActivity;
import com.talraria.talraria.activity.MainActivity;
import com.talraria.talraria.activity.MoreInfomationActivity;
import com.talraria.talraria.activity.MyActivity;
import com.talraria.talraria.activity.MyLoginActivity;
import com.talraria.talraria.activity.MySettingsActivity;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.utils.CryptUtils;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.utils.UserSaveUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, register with the SMS code, reset and change the password, and an expired session. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerTest {
    /**
     * The application whose preferences UserSaveUtil and Tools read and write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logsInAfterAWrongPassword() {
        String mobile = newMobile();
        registerAndLogin(mobile, "secret1");
        // The account still exists on the server, but the app no longer holds a session.
        UserSaveUtil.clear(app);
        LoginRegisterPawActivity screen = openLogin();
        LoginFragment login = shown(screen, LoginFragment.class);

        login.et_phone.setText(mobile);
        login.et_password.setText("wrong12");
        tap(login.btn_login);
        // The wrong password only toasts; the screen stays open for another try.
        waitToast("密码错误");
        login.et_password.setText("secret1");
        tap(login.btn_login);
        waitToast("登录成功");

        assertTrue(screen.isFinishing());
        assertTrue(Tools.isLogin(app));
        assertEquals(mobile, UserSaveUtil.getString(app, "mobile"));
    }

    @Test
    public void registersWithTheSmsCodeThenLogsInByItself() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        List<Object> written = new ArrayList<>();
        // Records every value written to the default preferences, to check afterwards that the
        // typed password is never one of them.
        SharedPreferences.OnSharedPreferenceChangeListener watch = (prefs, key) -> written.add(prefs.getAll().get(key));
        settings.registerOnSharedPreferenceChangeListener(watch);
        LoginRegisterPawActivity screen = openLogin();
        tap(shown(screen, LoginFragment.class).toolbar_right);
        RegisterFragment register = shown(screen, RegisterFragment.class);
        String mobile = newMobile();

        // Same length as a valid mobile, but the "12" prefix must be refused before any code is
        // sent.
        register.et_phone.setText("12" + mobile.substring(2));
        tap(register.btn_verificationCode);
        assertEquals("手机号码不合法", ShadowToast.getTextOfLatestToast());
        register.et_phone.setText(mobile);
        register.et_yanzhengma.setText("0000");
        register.et_password.setText("secret1");
        register.et_name.setText("新人" + mobile.substring(7)); // the name typed last
        tap(register.btn_register);
        // A typed code is refused until a code has been requested.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        tap(register.btn_verificationCode);
        // The phone field is disabled once the code is sent, so that is the sign to wait for.
        waitFor("the SMS code", () -> !register.et_phone.isEnabled());
        // PortalServer.smsCode gives the code the server issued for this mobile.
        register.et_yanzhengma.setText(PortalServer.smsCode(mobile));
        tap(register.btn_register);
        waitFor("the automatic login", screen::isFinishing);

        // showedToast looks at every toast, not only the latest, since both of these toasts show
        // in turn.
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals("新人" + mobile.substring(7), UserSaveUtil.getString(app, "name"));
        // After the automatic login, MoreInfomationActivity is started and shows the name typed at
        // registration.
        assertEquals("新人" + mobile.substring(7), startNext(screen, MoreInfomationActivity.class).tv_nicheng.getText().toString());
        settings.unregisterOnSharedPreferenceChangeListener(watch);
        // The listener is removed first, so no later write can slip in after the check.
        assertFalse("the password is not stored as typed", written.contains("secret1"));
    }

    @Test
    public void resetsTheForgottenPasswordThenLogsInWithIt() throws Exception {
        String mobile = newMobile();
        registerAndLogin(mobile, "secret1");
        UserSaveUtil.clear(app);
        // Registration already used this mobile's code, so it is removed to let the reset request
        // a new one.
        forgetSmsCode(mobile);
        LoginRegisterPawActivity screen = openLogin();
        tap(shown(screen, LoginFragment.class).tv_forPaw);
        PasswordFragment reset = shown(screen, PasswordFragment.class);

        // A fresh mobile has no account, so the reset refuses to send a code.
        reset.et_phone.setText(newMobile());
        tap(reset.btn_verificationCode);
        waitToast("手机号码未注册过无法找回密码");
        reset.et_phone.setText(mobile);
        tap(reset.btn_verificationCode);
        waitFor("the SMS code", () -> !reset.et_phone.isEnabled());
        reset.et_password.setText("newpass1");
        reset.et_yanzhengma.setText(PortalServer.smsCode(mobile));
        tap(reset.btn_register_or_password);
        // After the reset, the login fragment is shown again on the same screen.
        waitToast("重置成功!");

        LoginFragment login = shown(screen, LoginFragment.class);
        login.et_phone.setText(mobile);
        login.et_password.setText("newpass1");
        tap(login.btn_login);
        waitFor("the login", screen::isFinishing);
        assertTrue(Tools.isLogin(app));
    }

    @Test
    public void changesThePasswordFromSettings() {
        String mobile = newMobile();
        registerAndLogin(mobile, "secret1");
        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        tap(settings.findViewById(R.id.tv_modifyPaw));
        LoginRegisterPawActivity screen = startNext(settings, LoginRegisterPawActivity.class);
        PasswordFragment change = shown(screen, PasswordFragment.class);
        // When changing the password, the phone field comes filled in with the logged-in mobile.
        assertEquals(mobile, change.et_phone.getText().toString());

        // et_password1 takes the old password; a wrong one is rejected by the server.
        change.et_password1.setText("wrong12");
        change.et_password.setText("newpass1");
        tap(change.btn_register_or_password);
        waitToast("密码错误");
        change.et_password1.setText("secret1");
        tap(change.btn_register_or_password);
        waitToast("修改成功");

        assertTrue(screen.isFinishing());
        // Checks on the server side: logging in with the new password, encoded as the app sends
        // it, returns code 0.
        assertEquals(0, call((Request<InvestorData>) cb ->
                ApiManager.getInstance().login(mobile, CryptUtils.encode("newpass1"), cb)).getCode());
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() {
        registerAndLogin(newMobile(), "secret1");
        // Replaces the saved token with a value the server does not accept, while the app still
        // counts as logged in.
        UserSaveUtil.saveString(app, "accessToken", "expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-thread work queued during setup before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(main.findViewById(R.id.toolbar_my));
        startNext(main, MyActivity.class); // its reply lists are answered AccessTokenWasExpired

        waitToast("登录已超时，请重新登录");
        assertFalse(Tools.isLogin(app));
        // The login screen is started for a result.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MyLoginActivity.class.getName(), login.getComponent().getClassName());
    }

    /** The login screen as the app opens it: MyLoginActivity forwards to it and closes. */
    private static LoginRegisterPawActivity openLogin() {
        MyLoginActivity forward = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
        // MyLoginActivity only forwards, finishing itself once it has started the next screen.
        assertTrue(forward.isFinishing());
        return startNext(forward, LoginRegisterPawActivity.class);
    }

    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        // Runs queued fragment transactions first, so the fragment list is current.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Skips hidden fragments, so the one on screen is returned; the first match wins.
            if (cls.isInstance(f) && !f.isHidden()) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " is not shown");
    }

    /** A user's tap: the button must be enabled by the screen's own rules. */
    private static void tap(View view) {
        // Idles first, so the enabled state reflects work still queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("enabled", view.isEnabled());
        view.performClick();
    }

    private static void waitToast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The stand-in sends one SMS a minute to a mobile: forgets the code sent at registration, as
     * if that minute had passed.
     */
    private static void forgetSmsCode(String mobile) throws Exception {
        Object store = serverStore();
        // The store keeps sent codes in a map field named codes, keyed by mobile.
        Field codes = store.getClass().getDeclaredField("codes");
        codes.setAccessible(true);
        // Holds the store's monitor while removing, so this does not interleave with other code
        // that synchronizes on the store.
        synchronized (store) {
            ((Map<?, ?>) codes.get(store)).remove(mobile);
        }
    }
}

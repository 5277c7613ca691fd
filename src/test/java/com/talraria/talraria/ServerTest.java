package com.talraria.talraria;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.api.http.ApiException;
import com.talraria.talraria.api.http.ApiResult;
import com.talraria.talraria.api.http.MyCallback;
import com.talraria.talraria.api.http.RetrofitFactory;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.utils.CryptUtils;
import com.talraria.talraria.utils.UserSaveUtil;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

import butterknife.internal.DebouncingOnClickListener;
import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The app's calls go to the backend stand-in, started once on this machine. Answers arrive on
 * OkHttp's threads and are posted to the main looper, so tests idle it until the screen shows them.
 */
public abstract class ServerTest {

    @Before
    public void pointAtServer() throws Exception {
        System.setProperty(RetrofitFactory.API_BASE_PROPERTY, PortalServer.start());
        // ButterKnife drops clicks until a runnable it posts has run; a test that ended first
        // leaves them off.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Runs the main looper until the condition holds, failing after 60 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the steps while the backend stand-in holds its answers back, so the requests they send
     * stay in flight until the steps end.
     */
    public static void whileServerWaits(Runnable steps) throws Exception {
        synchronized (serverStore()) {
            steps.run();
        }
    }

    /** The backend stand-in's data, for setups no command makes; its answers lock on it. */
    public static Object serverStore() throws Exception {
        Field store = PortalServer.class.getDeclaredField("store");
        store.setAccessible(true);
        return store.get(null);
    }

    /** The list row holding the given view. */
    public static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Lets the main looper's clock run on, e.g. past the 1000 ms delay of a finished refresh. */
    public static void idleFor(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> cls) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " to be started, got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** The first view under root whose text equals the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.currentTimeMillis() % 10000000));

    /** A mobile number no user has registered yet. */
    public static String newMobile() {
        return String.format("139%08d", MOBILES.incrementAndGet() % 100000000);
    }

    /**
     * Registers a user with the SMS code the server sent, logs in and saves the session as the
     * login screen does; answers the logged-in user.
     */
    public static InvestorData registerAndLogin(String mobile, String password) {
        call((Request<String>) cb -> ApiManager.getInstance().getCode(mobile, cb));
        Map<String, String> param = new HashMap<>();
        param.put("mobile", mobile);
        param.put("password", CryptUtils.encode(password));
        param.put("code", PortalServer.smsCode(mobile));
        param.put("channel", "qq");
        param.put("name", "用户" + mobile.substring(7));
        call((Request<String>) cb -> ApiManager.getInstance().register(param, cb));
        InvestorData user = call((Request<InvestorData>) cb ->
                ApiManager.getInstance().login(mobile, CryptUtils.encode(password), cb)).getData();
        UserSaveUtil.saveUser(org.robolectric.RuntimeEnvironment.getApplication(), user);
        return user;
    }

    public interface Request<T> {
        void send(MyCallback<ApiResult<T>> callback);
    }

    /** Sends a request through ApiManager and waits for its answer, which must be a success. */
    public static <T> ApiResult<T> call(Request<T> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.send(new MyCallback<ApiResult<T>>() {
            @Override
            public void doSuccess(Response<ApiResult<T>> response) {
                answer.set(response.body());
            }

            @Override
            public void doFailure(ApiException e) {
                answer.set(e);
            }
        });
        waitFor("an answer", () -> answer.get() != null);
        if (answer.get() instanceof ApiException) {
            throw new AssertionError(((ApiException) answer.get()).getMessage());
        }
        @SuppressWarnings("unchecked")
        ApiResult<T> result = (ApiResult<T>) answer.get();
        assertEquals(result.getMsg(), 0, result.getCode());
        return result;
    }
}

package com.sylelix.drawing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.fragment.ExploreRecommendFragment;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.CacheManager;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.manager.OSSManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.manager.TaskLockManager;
import com.sylelix.drawing.manager.UserPreferenceManager;
import com.sylelix.drawing.presenter.CommentPresenter;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.utils.ActivityCollector;
import com.sylelix.drawing.utils.MyExoPlayer;
import com.sylelix.drawing.utils.QueryPayHandler;
import com.sylelix.drawing.utils.Utils;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backendstub.BackendServer;
import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free loopback port and points the app at it through its own
 * setting (share_data/test_domain), as a run does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        resetSingletons();
        server = BackendServer.start(0, dataDir());
        domain(server.getBaseUrl());
    }

    /** Points the app at a server through its own setting (share_data/test_domain), as a run does. */
    protected static void domain(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit()
                .putString("test_domain", url).commit();
        RBConstants.hasReadTestDomain = false;
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    protected File dataDir() throws IOException {
        return Files.createTempDirectory("backend").toFile();
    }

    /** The app keeps its account, bus, managers, caches, screens and clocks in statics, which outlive one test in Robolectric. */
    private static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{AccountManager.class, OSSManager.class, ConfigManager.class, CacheManager.class}) {
            declared(c, "INSTANCE").set(null, null);
        }
        for (Class<?> c : new Class<?>[]{UserPreferenceManager.class, MyExoPlayer.class, QueryPayHandler.class}) {
            declared(c, "instance").set(null, null);
        }
        declared(EventBus.class, "defaultInstance").set(null, null);
        declared(ProductMgr.class, "_inst").set(null, null);
        declared(Utils.class, "lastClickTime").setLong(null, 0);
        ((Set<?>) declared(TaskLockManager.class, "LOCKED").get(null)).clear();
        ((Set<?>) declared(ExploreRecommendFragment.class, "viewedProductIds").get(null)).clear();
        ActivityCollector.activities.clear();
        AccountManager.lastSubmitTime = 0;
        ConfigPresenter.sCacheBannerList = null;
        CommentPresenter.ts = 0;
        ReportMgr.TaskDetailEven = new HashMap<>();
    }

    /** The field of c or of a superclass, made accessible: tests reach into private state. */
    protected static Field declared(Class<?> c, String name) {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** The value of a (private) field of o. */
    protected static Object field(Object o, String name) {
        try {
            return declared(o.getClass(), name).get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the phone's user in (the stand-in makes the account on first use), as LoginActivity does by SMS. */
    protected void signIn(String phone) throws IOException {
        JsonObject login = login(phone);
        AccountManager.getInstance().setUserId(login.get("userid").getAsInt());
        AccountManager.getInstance().setToken(login.get("token").getAsString());
        AccountManager.getInstance().setDeviceToken(login.get("huashiDevice").getAsString());
    }

    /** Logs the phone's user in at the stand-in only, by SMS code; answers the stand-in's login. */
    protected JsonObject login(String phone) throws IOException {
        call("send_sms_code", "phone_num=" + phone + "&area_num=86");
        return call("login_by_phone", "appid=60000&areaNum=86&type=1&mobile=" + phone
                + "&code=" + server.store().smsCode("86", phone));
    }

    /** The stand-in's user with this phone, or null. */
    protected Store.User user(String phone) {
        return server.store().data.users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    /** The stand-in's record of the signed-in user. */
    protected Store.User me() {
        int id = AccountManager.getInstance().getUserId();
        return server.store().data.users.stream().filter(u -> u.id == id).findFirst().get();
    }

    /** A flat route of the stand-in, called the way Retrofit sends a form. */
    protected JsonObject call(String route, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "huashi/" + route).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds or 20 s pass. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the app and the stand-in run for a while (to see that nothing comes of an action, or let answers arrive). */
    protected void pause(long ms) {
        long until = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /**
     * A tap by a user, who can only touch a view that is shown and has a size, and who waits longer
     * than the app's 300 ms double-tap guard (Utils.canClick). A radio button or check box handles
     * the tap itself (its group listens), other views by their click listener.
     */
    protected static void tap(View v) {
        try {
            declared(Utils.class, "lastClickTime").setLong(null, 0);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        assertTrue("not shown: " + v, v.isShown());
        assertTrue("0 px: " + v, v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(v.performClick() || v instanceof Checkable);
    }

    /** A user's pull up at the end of the list: scrolls to its end, then drags the layout up. */
    protected void pullUp(RecyclerView rows, View layout) {
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        pause(300);
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.8f, step = layout.getHeight() * 0.06f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - i * step, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 10 * step, 0));
    }

    /** A quick touch at x, y of the view: down, then up 50 ms later. */
    protected static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The text of the latest CustomToast, or null. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
    }

    /** Waits until the DialogFragment under the tag is drawn on the screen; returns it. */
    protected DialogFragment dialog(FragmentActivity a, String tag) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null
                && ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView().getWidth() > 0);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The next activity the screen started must be cls; returns its intent. */
    protected static Intent started(Activity a, Class<?> cls) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Forgets the activities the screen has started so far (what its start posted). */
    protected static void dropStarted(Activity a) {
        while (shadowOf(a).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** Writes a w x h picture of one colour to the file, as PNG or (by its name) JPEG. */
    protected static File picture(File f, int w, int h, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(f.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** The first shown view of type c in the activity's window. */
    protected static <T extends View> T find(Activity a, Class<T> c) {
        return find(a.getWindow().getDecorView(), c);
    }

    protected static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v) && v.isShown()) {
            return c.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), c);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The shown TextView under root with exactly this text, or null. */
    protected static View text(View root, String s) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && s.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = text(((ViewGroup) root).getChildAt(i), s);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The texts that the activity's window shows now. */
    protected static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts shown under a view (a dialog's window, say). */
    protected static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

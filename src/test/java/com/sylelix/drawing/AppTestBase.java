package com.sylelix.drawing;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.manager.AccountManager;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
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
import java.util.List;
import java.util.function.BooleanSupplier;

import backendstub.BackendServer;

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
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit()
                .putString("test_domain", server.getBaseUrl()).commit();
        RBConstants.hasReadTestDomain = false;
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    protected File dataDir() throws IOException {
        return Files.createTempDirectory("backend").toFile();
    }

    /** The app keeps the account and the EventBus in statics, which outlive one test in Robolectric. */
    private static void resetSingletons() throws Exception {
        Field account = AccountManager.class.getDeclaredField("INSTANCE");
        account.setAccessible(true);
        account.set(null, null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Signs the phone's user in (the stand-in makes the account on first use), as LoginActivity does by SMS. */
    protected void signIn(String phone) throws IOException {
        call("send_sms_code", "phone_num=" + phone + "&area_num=86");
        JsonObject login = call("login_by_phone", "appid=60000&areaNum=86&type=1&mobile=" + phone
                + "&code=" + server.store().smsCode("86", phone));
        AccountManager.getInstance().setUserId(login.get("userid").getAsInt());
        AccountManager.getInstance().setToken(login.get("token").getAsString());
        AccountManager.getInstance().setDeviceToken(login.get("huashiDevice").getAsString());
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

    /** The texts that the activity's window shows now. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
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

package com.sylelix.drawing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: does the host's part. It starts the backend stand-in, points the app at it,
 * boots MyApp and an activity (the launcher, or -Dhost.start=&lt;activity class or intent action&gt; with
 * -Dhost.extras=key=value,bundle.key=value), prints the texts the screen shows and writes a PNG of it
 * (-Dhost.png). -Dhost.phone=&lt;number&gt; signs that user in first (demo users: 13900000001, 13900000002).
 * Not a test: surefire runs it only when named with -Dtest=AppHost.
 */
public class AppHost extends AppTestBase {

    @Override
    protected File dataDir() {
        return new File(System.getProperty("host.data", "target/backend-data"));
    }

    @Test
    public void run() throws Exception {
        String phone = System.getProperty("host.phone", "");
        if (!phone.isEmpty()) {
            signIn(phone);
        }
        Intent intent = intent(System.getProperty("host.start", MainActivity.class.getName()));
        Bundle extras = new Bundle();
        for (String pair : System.getProperty("host.extras", "").split(",")) {
            if (pair.contains("=")) {
                put(extras, pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        intent.putExtras(extras);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        long until = System.currentTimeMillis() + Long.getLong("host.wait", 3000);
        waitFor(() -> System.currentTimeMillis() > until);

        System.out.println("== " + cls.getName() + " shows:");
        for (String text : visibleTexts(activity)) {
            System.out.println(text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("host.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getAbsolutePath());
    }

    /** An activity class name, or an action resolved the way Android resolves an implicit intent. */
    private static Intent intent(String start) {
        Intent intent;
        try {
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(start));
        } catch (ClassNotFoundException e) {
            intent = new Intent(start);
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new IllegalArgumentException("nothing answers " + start);
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return intent;
    }

    /** key=value into the extras; "a.b=v" puts b into the bundle a; whole numbers go in as ints. */
    private static void put(Bundle extras, String key, String value) {
        int dot = key.indexOf('.');
        if (dot > 0) {
            Bundle inner = extras.getBundle(key.substring(0, dot));
            if (inner == null) {
                inner = new Bundle();
                extras.putBundle(key.substring(0, dot), inner);
            }
            put(inner, key.substring(dot + 1), value);
        } else if (value.matches("-?\\d{1,9}")) {
            extras.putInt(key, Integer.parseInt(value));
        } else {
            extras.putString(key, value);
        }
    }
}

/*
 * Checks the old photo preview screen. Opening it with an empty list starts nothing. Opening it
 * with two uploaded images and position 5 starts it at position 0. The started intent is replayed
 * into a real preview activity, which must page both images, load the first into its photo view
 * and finish when that view is tapped.
 */
package com.sylelix.drawing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.sylelix.drawing.AppTestBase;
import com.sylelix.drawing.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LegacyPhotoPreviewTest extends AppTestBase {

    /** Stores a small PNG in the stand-in's object store, as an upload does, and returns its URL. */
    private String upload(String key) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        // PUTs the PNG bytes to the key under the server's base URL and requires a 200 answer
        // before the URL is handed out.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(png.toByteArray());
        }
        assertEquals(200, c.getResponseCode());
        return server.getBaseUrl() + key;
    }

    @Test
    public void previewsImagesAndClosesOnTap() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty list must not start the preview at all.
        RBPhotoPreviewActivity.openImagePreviewActivity_Str(host, new ArrayList<>(), 0, false);
        assertNull(shadowOf(host).getNextStartedActivity());

        ArrayList<String> urls = new ArrayList<>(Arrays.asList(upload("common-files/pv/a.png"), upload("common-files/pv/b.png")));
        RBPhotoPreviewActivity.openImagePreviewActivity_Str(host, urls, 5, false, true);
        Intent next = shadowOf(host).getNextStartedActivity();
        // Position 5 is past the two images, and the started intent carries 0 instead.
        assertEquals(0, next.getIntExtra("currentpos", -1));

        RBPhotoPreviewActivity a = Robolectric.buildActivity(RBPhotoPreviewActivity.class, next).setup().get();
        ViewPager pager = a.findViewById(R.id.photo_preview_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        ImageView photo = pager.getChildAt(0).findViewById(R.id.photo_preview_photoview);
        // Images load asynchronously, so wait for a drawable before tapping.
        waitFor(() -> photo.getDrawable() != null);

        // A down event and an up event 50 ms later at the same point form a tap, which must close
        // the screen.
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(a::isFinishing);
    }
}

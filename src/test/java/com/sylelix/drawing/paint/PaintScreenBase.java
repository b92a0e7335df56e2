package com.sylelix.drawing.paint;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.widget.PartShadowContainer;
import com.sylelix.drawing.AppTestBase;
import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.activity.PaintActivity;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.fly.DrawView;
import com.sylelix.drawing.paint.common.fly.FlyFile;
import com.sylelix.drawing.paint.dialog.AlertEditPickerPopup;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the drawing-screen tests: start PaintActivity from its action, find its popups, touch
 * the canvas in picture coordinates and read the layers' pixels. The screen is a landscape tablet's.
 */
@Config(qualifiers = "w800dp-h480dp-land")
abstract class PaintScreenBase extends AppTestBase {

    private ActivityController<? extends Activity> controller;

    @After
    public void closeScreen() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** PaintActivity started by its implicit action with a drawing_bundle, the canvas ready. */
    protected PaintActivity start(int state, Bundle bundle) {
        Intent intent = new Intent("com.sylelix.drawing.paint");
        bundle.putInt("drawing_state", state);
        intent.putExtra("drawing_bundle", bundle);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return (PaintActivity) begin(Robolectric.buildActivity(PaintActivity.class, intent));
    }

    protected PaintActivity start() {
        return start(3, new Bundle());
    }

    protected Activity begin(ActivityController<? extends Activity> c) {
        controller = c;
        Activity a = c.setup().get();
        waitFor(() -> find(a, DrawView.class) != null && find(a, DrawView.class).isInit());
        return a;
    }

    protected static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static DrawView canvas(Activity a) {
        return find(a, DrawView.class);
    }

    protected static FlyFile file(Activity a) {
        return canvas(a).getFile();
    }

    /** Taps a view of the screen and lets popups finish their animations. */
    protected static void click(Activity a, int id) {
        tap(a.findViewById(id));
        settle();
    }

    /** Taps a view inside a popup. */
    protected static void click(BasePopupView p, int id) {
        tap(p.findViewById(id));
        settle();
    }

    protected static void pickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** A tap beside a side panel's content, which closes the panel and hands its choice over. */
    protected static void tapOutside(BasePopupView p) {
        PartShadowContainer c = find(p, PartShadowContainer.class);
        Rect r = new Rect();
        c.getChildAt(0).getHitRect(r);
        int x = r.right < c.getWidth() - 2 ? c.getWidth() - 2 : 2;
        int y = r.bottom < c.getHeight() - 2 ? c.getHeight() - 2 : 2;
        touch(c, x, y);
        settle();
    }

    /** A quick tap on the left (undo) or right (redo) end of the floating undo/redo bar. */
    protected static void undoBar(Activity a, boolean redo) {
        View bar = a.findViewById(com.sylelix.drawing.R.id.attachBtn);
        touch(bar, redo ? bar.getWidth() - 2 : 2, bar.getHeight() / 2f);
        settle();
    }

    /** Draws the canvas as the next frame on screen would, and returns that frame. */
    protected static Bitmap frame(Activity a) {
        DrawView v = canvas(a);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A press dragged through the picture points {x, y, x, y, ...} and released. */
    protected static void stroke(Activity a, int... xy) {
        DrawView v = canvas(a);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(v, t, action, xy[i], xy[i + 1]);
            SystemClock.sleep(60);
        }
        touch(v, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        settle();
        frame(a);
    }

    private static void touch(DrawView v, long down, int action, int fx, int fy) {
        FlyFile f = v.getFile();
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                f.fromFileToViewX(fx, fy), f.fromFileToViewY(fx, fy), 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** With the text tool on, a touch on the canvas opens the text input; the text is typed and confirmed. */
    protected void typeText(Activity a, String text) {
        long t = SystemClock.uptimeMillis();
        canvas(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        waitFor(() -> find(a, AlertEditPickerPopup.class) != null);
        canvas(a).dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 160, 200, 0));
        AlertEditPickerPopup edit = find(a, AlertEditPickerPopup.class);
        ((EditText) edit.findViewById(R.id.etd_content)).setText(text);
        click(edit, R.id.tv_ok);
    }

    protected static LayerPtr layer(Activity a, int index) {
        return file(a).getData().getDataPtr(index);
    }

    protected static LayerPtr currentLayer(Activity a) {
        return layer(a, file(a).getCurrent());
    }

    protected static int pixel(LayerPtr l, int x, int y) {
        return l.dib.getPixel(x, y, false);
    }

    /** How many pixels of the layer carry paint (not transparent). */
    protected static int painted(LayerPtr l) {
        int n = 0;
        for (int p : l.dib.getPixels()) {
            if (Color.alpha(p) > 0) {
                n++;
            }
        }
        return n;
    }
}

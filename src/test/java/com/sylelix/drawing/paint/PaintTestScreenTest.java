/*
 * Robolectric tests of two test screens. The first launches PaintTestActivity with a
 * drawing_bundle naming an empty cached JPEG and checks that the screen echoes the path and
 * template id. It then taps the buttons: update without a product id gives a toast, create opens
 * the upload-drawing dialog (its bundle read by reflection), follow opens a popup window once
 * permissions are granted, and back finishes the activity. The second seeds VorTestActivity's
 * VoronoiView with a fixed Random and compares each site's pixel with its cell colour.
 */
package com.sylelix.drawing.paint;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Bundle;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylelix.drawing.AppTestBase;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.PaintTestActivity;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.paint.activity.VorTestActivity;
import com.sylelix.drawing.paint.view.VoronoiView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawing test screen: it shows what a drawing launch carries and drives create/update/follow. */
public class PaintTestScreenTest extends AppTestBase {

    @Test
    public void testButtonsShowTheLaunchAndHandTheDrawingOn() throws Exception {
        signIn("13900000008");
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paint_1.jpg");
        // createNewFile is true only when it made a new, empty file, so a file left from an
        // earlier run fails the test here.
        assertTrue(jpg.createNewFile());
        Bundle b = new Bundle();
        b.putInt("drawing_state", 5);
        b.putString("file_path", jpg.getAbsolutePath());
        b.putInt("drawing_catalog", 1);
        b.putInt("tpl_id", 7);
        b.putInt("drawing_second", 30);
        // The bundle goes to PaintTestActivity by class, not through the drawing screen's implicit
        // action.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaintTestActivity.class).putExtra("drawing_bundle", b);
        ActivityController<PaintTestActivity> c = Robolectric.buildActivity(PaintTestActivity.class, intent).setup();
        PaintTestActivity a = c.get();
        assertTrue(((TextView) a.findViewById(R.id.tv_state)).getText().toString().contains(jpg.getAbsolutePath()));
        assertTrue(((TextView) a.findViewById(R.id.tv_catalog)).getText().toString().contains("模板id:7"));

        tap(a.findViewById(R.id.cv_update1));
        // The bundle carries no product_id, so update stops at this toast.
        assertEquals("product_id 不存在", toast());

        tap(a.findViewById(R.id.cv_create2));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(DialogManager.TagUploadDrawing) != null);
        Bundle shown = (Bundle) field(a.getSupportFragmentManager().findFragmentByTag(DialogManager.TagUploadDrawing), "mBundle");
        assertEquals(jpg.getAbsolutePath(), shown.getString("image_path"));
        assertEquals(60, shown.getInt("stroke_num"));
        // The dialog gets 60 strokes and 90 seconds rather than the launch bundle's 30, so the
        // create button does not pass drawing_second through unchanged.
        assertEquals(90, shown.getInt("drawing_second"));

        // Camera and storage permissions are granted before the tap. The sheet, found as the
        // application's latest PopupWindow, must then be showing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a.findViewById(R.id.cv_follow_file));
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());

        tap(a.findViewById(R.id.iv_back));
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
    }

    @Test
    public void voronoiScreenShowsEachSiteInItsOwnCell() throws Exception {
        ActivityController<VorTestActivity> c = Robolectric.buildActivity(VorTestActivity.class).setup();
        VoronoiView v = find(c.get(), VoronoiView.class);
        // The seeded Random replaces the view's own before setCellCount(4), so whatever
        // setCellCount and draw take from it follows a fixed sequence.
        declared(VoronoiView.class, "random").set(v, new Random(15));
        v.setCellCount(4);
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // sites and colors are read by reflection after the draw, and colors[i] belongs to
        // sites[i].
        List<PointF> sites = (List<PointF>) field(v, "sites");
        int[] colors = (int[]) field(v, "colors");
        for (int i = 0; i < sites.size(); i++) {
            // just below the cell's number, whose digits stand on the site
            assertEquals("cell " + (i + 1), colors[i], b.getPixel((int) sites.get(i).x, (int) sites.get(i).y + 4));
        }
        // The class extends AppTestBase, not PaintScreenBase, so no @After closes the screen and
        // the test does it itself.
        c.pause().stop().destroy();
    }
}

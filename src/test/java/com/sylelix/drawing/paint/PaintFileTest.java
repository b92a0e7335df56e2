/*
 * Covers project files and publishing on the drawing screen. Menus are driven to create, save,
 * reopen, edit and resize a project, and launch states are given bundles with a file_path. A saved
 * project is also cut short to check that loading fails. The auto-save tests register this
 * instance on the default EventBus and wait for events of type 57; the publish tests read the
 * upload dialog's bundle. flyDir() names the directory where saved and published projects are
 * expected.
 */
package com.sylelix.drawing.paint;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.dialog.UploadDrawingDialog;
import com.sylelix.drawing.paint.activity.PaintActivity;
import com.sylelix.drawing.paint.dialog.AlertPickerPopup;
import com.sylelix.drawing.paint.dialog.NewAutoProjectPickerPopup;
import com.sylelix.drawing.paint.dialog.NewProjectPickerPopup;
import com.sylelix.drawing.paint.dialog.OpenProjectPickerPopup;
import com.sylelix.drawing.paint.dialog.PaitEditPickerPopup;
import com.sylelix.drawing.paint.dialog.PaitFilePickerPopup;
import com.sylelix.drawing.paint.dialog.SaveAsPickerPopup;
import com.sylelix.drawing.paint.tools.FileUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Projects (new, save as, open, launch states), the edit menu, auto-save and the hand-over to publishing. */
public class PaintFileTest extends PaintScreenBase {

    /**
     * Filled by onEvent only while a test has registered this instance on the default EventBus;
     * the auto-save tests clear it before waiting again.
     */
    private final List<EventMessage> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage m) {
        events.add(m);
    }

    private static void fileMenu(PaintActivity a, int id) {
        click(a, R.id.btnTop1);
        click(find(a, PaitFilePickerPopup.class), id);
    }

    private static void editMenu(PaintActivity a, int id) {
        click(a, R.id.btnTop2);
        click(find(a, PaitEditPickerPopup.class), id);
    }

    /**
     * The directory where saved and published projects must land; several tests check against it.
     */
    private static File flyDir() {
        return FileUtil.getFilePath(RuntimeEnvironment.getApplication(), "fly");
    }

    @Test
    public void newProjectHasTheChosenSize() {
        PaintActivity a = start();
        click(a, R.id.iv_menu_close);
        click(a, R.id.rl_edit);
        // After the menu is closed, clicking rl_edit must show it again before the file menu is
        // used.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_menu).getVisibility());
        click(a, R.id.btnTop1);
        // The file menu must list exactly these five labels, in this order.
        assertEquals(Arrays.asList("新建工程", "打开工程", "保存为", "视频跟画", "退出"), visibleTexts(find(a, PaitFilePickerPopup.class)));
        click(find(a, PaitFilePickerPopup.class), R.id.tv1);
        // tv3 of the new-project popup must give a blank 1152 × 1152 canvas.
        click(find(a, NewProjectPickerPopup.class), R.id.tv3);
        assertEquals(1152, file(a).getWidth());
        assertEquals(1152, file(a).getHeight());
        assertTrue(file(a).isBlank());
    }

    @Test
    public void savedProjectOpensWithTheSamePixels() {
        grantStorage();
        PaintActivity a = start();
        PaintDrawTest.pen(a, 1, 0);
        stroke(a, 60, 200, 160, 250, 260, 200);
        // A copy of layer 1's pixels is kept for comparing after the project is reopened.
        int[] drawn = layer(a, 1).dib.getPixels().clone();
        fileMenu(a, R.id.tv3);
        SaveAsPickerPopup save = find(a, SaveAsPickerPopup.class);
        ((EditText) save.findViewById(R.id.etd_name)).setText("mine");
        click(save, R.id.tv_ok);
        File saved = new File(flyDir(), "mine.fly");
        assertTrue(saved.length() > 0);

        // The canvas is cleared through the edit menu, so a match after reopening cannot come from
        // what was left on screen.
        editMenu(a, R.id.tv2);
        assertTrue(file(a).isBlank());
        fileMenu(a, R.id.tv2);
        ListView projects = find(a, OpenProjectPickerPopup.class).findViewById(R.id.lv_project);
        // Only the one saved project may be listed, so item 0 is mine.fly.
        assertEquals(1, projects.getCount());
        pickItem(projects, 0);
        assertArrayEquals(drawn, layer(a, 1).dib.getPixels());
    }

    @Test
    public void launchStatesLoadAProjectOrImportAPicture() throws Exception {
        PaintActivity a = start();
        PaintDrawTest.pen(a, 1, 0);
        stroke(a, 60, 200, 160, 200);
        int[] drawn = layer(a, 1).dib.getPixels().clone();
        File fly = new File(flyDir(), "draft.fly");
        // Saved directly through the file object rather than the menu, so it can be passed as a
        // launch argument.
        assertTrue(file(a).save(fly));
        closeScreen();

        Bundle load = new Bundle();
        load.putString("file_path", fly.getAbsolutePath());
        // Launch state 1 with a file_path must reopen the project pixel for pixel.
        a = start(1, load);
        assertArrayEquals(drawn, layer(a, 1).dib.getPixels());
        closeScreen();

        File png = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png"), 100, 80, Color.RED);
        Bundle imp = new Bundle();
        imp.putString("file_path", png.getAbsolutePath());
        // Launch state 5 with a picture path imports the picture: the canvas takes its 100-pixel
        // width, and the picture's centre, (50, 40), is red.
        PaintActivity imported = start(5, imp);
        assertEquals(100, file(imported).getWidth());
        assertEquals(Color.RED, file(imported).exportDib().getBitmap().getPixel(50, 40));
    }

    @Test
    public void aProjectCutShortInItsLastLayerDoesNotOpen() throws Exception {
        PaintActivity a = start();
        PaintDrawTest.pen(a, 1, 0);
        stroke(a, 60, 200, 160, 200);
        File fly = new File(flyDir(), "cut.fly");
        assertTrue(file(a).save(fly));
        byte[] whole = java.nio.file.Files.readAllBytes(fly.toPath());
        // Drops the two trailing counts and the end of the last layer's rect and type.
        java.nio.file.Files.write(fly.toPath(), Arrays.copyOf(whole, whole.length - 20));
        assertFalse(file(a).load(fly));
    }

    @Test
    public void editMenuResizesSelectsCopiesPastesAndClears() {
        PaintActivity a = start();
        PaintDrawTest.pen(a, 1, 0);
        stroke(a, 60, 200, 160, 250, 260, 200);
        int inked = painted(currentLayer(a));
        editMenu(a, R.id.tv5);
        // The stroke runs from x 60 to 260; the tv5 selection starts one pixel to the left, at 59,
        // and is 202 wide, so it ends at 260.
        assertEquals(59, file(a).getRgn().getLeft());
        assertEquals(202, file(a).getRgn().getWidth());
        // tv6 selects the whole width of the canvas.
        editMenu(a, R.id.tv6);
        assertEquals(file(a).getWidth(), file(a).getRgn().getWidth());
        // The stroke's bounds are selected again before tv3 and tv2. After the canvas goes blank,
        // pasting with tv4 and confirming with iv_ok must bring back exactly the earlier count of
        // inked pixels.
        editMenu(a, R.id.tv5);
        editMenu(a, R.id.tv3);
        editMenu(a, R.id.tv2);
        assertTrue(file(a).isBlank());
        editMenu(a, R.id.tv4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_top_cmd).getVisibility());
        click(a, R.id.iv_ok);
        waitFor(() -> painted(currentLayer(a)) == inked);
        editMenu(a, R.id.tv1);
        NewAutoProjectPickerPopup size = find(a, NewAutoProjectPickerPopup.class);
        ((EditText) size.findViewById(R.id.edt_w)).setText("600");
        ((EditText) size.findViewById(R.id.edt_h)).setText("400");
        // Resizes the canvas to 600 × 400 through the size box.
        click(size, R.id.tv_ok);
        assertEquals(600, file(a).getWidth());
        assertEquals(400, file(a).getHeight());
    }

    @Test
    public void autoSaveWritesTheTempProjectEveryThreeMinutes() throws Exception {
        EventBus.getDefault().register(this);
        PaintActivity a = start();
        File tmp = new File(FileUtil.getFilePath(a, "auto_fly"), "paint_tmp.fly");
        // Waits for the first type-57 event, which fires after start with nothing drawn, then
        // keeps the file's bytes as they are at that point.
        waitFor(() -> events.stream().anyMatch(e -> e.getType() == 57));
        assertTrue(tmp.exists());
        byte[] first = java.nio.file.Files.readAllBytes(tmp.toPath());
        PaintDrawTest.pen(a, 1, 0);
        stroke(a, 60, 200, 160, 200);
        // Clearing first makes the next match, and events.get(0), belong to the save made after
        // the stroke.
        events.clear();
        // Advances the main looper's clock by three minutes instead of waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitFor(() -> events.stream().anyMatch(e -> e.getType() == 57));
        assertEquals(tmp.getAbsoluteFile(), events.get(0).getObject());
        // A different length shows that the stroke was written to the file.
        assertNotEquals(first.length, tmp.length());
    }

    @Test
    public void blankCanvasIsRefusedAndADrawingGoesToThePublishForm() throws Exception {
        PaintActivity a = start();
        // On a blank canvas, upload must raise the alert popup and no publish dialog.
        tapUpload(a);
        assertNotNull(find(a, AlertPickerPopup.class));
        assertNull(a.getSupportFragmentManager().findFragmentByTag(DialogManager.TagUploadDrawing));

        PaintDrawTest.pen(a, 1, 0);
        stroke(a, 60, 200, 160, 200);
        tapUpload(a);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(DialogManager.TagUploadDrawing) != null);
        UploadDrawingDialog d = (UploadDrawingDialog) a.getSupportFragmentManager().findFragmentByTag(DialogManager.TagUploadDrawing);
        // The dialog's arguments are read from its mBundle field: a non-empty JPEG, the project
        // file saved in flyDir, one stroke, and is_purely_sticker 0.
        Bundle b = (Bundle) field(d, "mBundle");
        File jpg = new File(b.getString("image_path"));
        File fly = new File(b.getString("image_data_path"));
        assertTrue(jpg.getName().endsWith(".jpg") && jpg.length() > 0);
        assertEquals(flyDir(), fly.getParentFile());
        assertTrue(fly.length() > 0);
        assertEquals(1, b.getInt("stroke_num"));
        assertEquals(0, b.getInt("is_purely_sticker"));
    }

    @Test
    public void savingTwiceCountsTheDrawingTimeOnce() throws Exception {
        long begin = System.currentTimeMillis();
        PaintActivity a = start();
        PaintDrawTest.pen(a, 1, 0);
        stroke(a, 60, 200, 160, 200);
        // About two seconds of drawing time pass before the first publish.
        Thread.sleep(2100);
        tapUpload(a);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(DialogManager.TagUploadDrawing) != null);
        UploadDrawingDialog first = (UploadDrawingDialog) a.getSupportFragmentManager().findFragmentByTag(DialogManager.TagUploadDrawing);
        assertTrue(((Bundle) field(first, "mBundle")).getInt("drawing_second") >= 2);
        first.dismissAllowingStateLoss();
        settle();
        tapUpload(a);
        // The dialog found must be a new one, not the one just dismissed.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(DialogManager.TagUploadDrawing) != null
                && a.getSupportFragmentManager().findFragmentByTag(DialogManager.TagUploadDrawing) != first);
        Bundle b = (Bundle) field(a.getSupportFragmentManager().findFragmentByTag(DialogManager.TagUploadDrawing), "mBundle");
        // The second bundle may not count more seconds than have passed since begin. Counting the
        // first session twice would give about 4 seconds against roughly 2 elapsed.
        assertTrue(b.getInt("drawing_second") <= (System.currentTimeMillis() - begin) / 1000);
    }

    @Test
    public void autoSaveStillWritesAfterTheSystemCancelsAStroke() throws Exception {
        EventBus.getDefault().register(this);
        PaintActivity a = start();
        File tmp = new File(FileUtil.getFilePath(a, "auto_fly"), "paint_tmp.fly");
        waitFor(() -> events.stream().anyMatch(e -> e.getType() == 57));
        byte[] first = java.nio.file.Files.readAllBytes(tmp.toPath());
        PaintDrawTest.pen(a, 1, 0);
        // A press dragged along the picture row y = 200, then cancelled by the system (no up).
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_CANCEL};
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // x runs 60, 110, 160, 160, so the cancel arrives at the last move point.
            int x = 60 + Math.min(i, 2) * 50;
            // File coordinates are mapped into view coordinates for each touch event.
            canvas(a).dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                    actions[i], file(a).fromFileToViewX(x, 200), file(a).fromFileToViewY(x, 200), 0));
            // 60 ms between events gives each event a later time.
            android.os.SystemClock.sleep(60);
        }
        settle();
        events.clear();
        // As in the three-minute test, the next type-57 event must come with a file of changed
        // length, so the cancelled stroke did not stop auto-save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitFor(() -> events.stream().anyMatch(e -> e.getType() == 57));
        assertNotEquals(first.length, tmp.length());
    }

    private static void tapUpload(PaintActivity a) {
        // Touches ll_upload at (5, 5) inside it, then lets the screen settle before callers look
        // for popups or dialogs.
        touch(a.findViewById(R.id.ll_upload), 5, 5);
        settle();
    }
}

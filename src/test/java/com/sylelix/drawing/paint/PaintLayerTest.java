/*
 * Robolectric tests of the drawing screen's layer panel and its undo/redo, run on PaintActivity
 * from start() and checked against the open file's layer data. The helpers open the panel, wait
 * until its rows and total count match the file, tap rows by position and pick entries from the
 * layer-options popup of the top row. Rows are listed top-down, so row 0 shows the highest layer
 * index. Each test draws pen strokes and counts non-transparent pixels per layer to tell where the
 * ink ended up.
 */
package com.sylelix.drawing.paint;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.activity.PaintActivity;
import com.sylelix.drawing.paint.common.fly.FlyFileData;
import com.sylelix.drawing.paint.common.view.DragListView;
import com.sylelix.drawing.paint.dialog.AlertLayerOptPickerPopup;
import com.sylelix.drawing.paint.dialog.AlertLayerRenamePickerPopup;
import com.sylelix.drawing.paint.dialog.AlertPickerPopup;
import com.sylelix.drawing.paint.dialog.WordPickerPopup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The layer panel (add, hide, reorder, the layer options, the limit) and undo/redo. */
public class PaintLayerTest extends PaintScreenBase {

    /**
     * Opens the panel with the top-bar button and returns its list only after the rows match the
     * file's layer count, so callers can index rows right away.
     */
    private static DragListView openLayers(PaintActivity a) {
        click(a, R.id.btnTop3);
        listed(a);
        return a.findViewById(R.id.dragListView);
    }

    /** Waits until the panel lists the file's layers (it refreshes on a worker, then 100 ms later). */
    private static void listed(PaintActivity a) {
        DragListView list = a.findViewById(R.id.dragListView);
        TextView total = a.findViewById(R.id.tv_total);
        String num = String.valueOf(file(a).getNum());
        // Polls for at most 10 s of wall-clock time, and each round idles the main looper 400 ms.
        // If the rows never match, the assertion after the loop reports the mismatch. num is read
        // once before the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!(list.getAdapter().getCount() == file(a).getNum() && total.getText().toString().equals(num))
                && System.currentTimeMillis() < end) {
            settle();
        }
        settle();
        assertEquals(num, total.getText().toString());
    }

    private static void tapRow(PaintActivity a, int position) {
        DragListView list = a.findViewById(R.id.dragListView);
        // getChildAt indexes visible children, so passing the same number as child index and
        // adapter position holds only while the list shows its first row at the top.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    private static void option(PaintActivity a, int id) {
        // Row 0 is the top row, which holds the highest layer index, so every option here acts on
        // the topmost layer.
        tapRow(a, 0);
        click(find(a, AlertLayerOptPickerPopup.class), id);
        listed(a);
    }

    @Test
    public void layersAreAddedHiddenAndLimitedToTwenty() {
        PaintActivity a = start();
        DragListView list = openLayers(a);
        click(a, R.id.iv_add);
        FlyFileData data = file(a).getData();
        // A fresh screen has two layers, 0 and 1. One add makes three and selects the new index 2.
        assertEquals(3, data.getNum());
        assertEquals(2, data.getCurrent());
        listed(a);
        // Row 0 is layer 2, the current one. It must be laid out with the mainGray88 background,
        // while the next row stays transparent (colour 0).
        View current = list.getChildAt(0).findViewById(R.id.ll_content);
        assertTrue(current.getHeight() > 0);
        assertEquals(a.getColor(R.color.mainGray88), ((ColorDrawable) current.getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) list.getChildAt(1).findViewById(R.id.ll_content).getBackground()).getColor());
        // Tapping row 0's check box hides layer 2.
        tap(list.getChildAt(0).findViewById(R.id.ll_check));
        assertFalse(data.isVisible(2));
        // From 3 layers, the 17th of these adds reaches 20 and the 18th is refused. The count
        // stays at 20 and the refusal's toast is the latest one.
        for (int i = 0; i < 18; i++) {
            click(a, R.id.iv_add);
        }
        assertEquals(20, data.getNum());
        assertEquals("层已到上限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void draggingTheTopRowDownSwapsTheLayers() {
        PaintActivity a = start();
        DragListView list = openLayers(a);
        click(a, R.id.iv_add);
        PaintDrawTest.pen(a, 1, 0);
        stroke(a, 60, 200, 160, 200, 260, 200);
        // The stroke lands on layer 2, the newly added current layer.
        int inked = painted(layer(a, 2));
        listed(a);
        View top = list.getChildAt(0);
        // The press is a quarter of the width in from the right and a third of the way down the
        // top row.
        int x = list.getWidth() * 3 / 4;
        int y = top.getTop() + top.getHeight() / 3;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The two settles idle the main looper 800 ms while the press is held. The move then
        // carries an event time 900 ms after the down and ends 10 px inside row 1.
        settle();
        settle();
        int y2 = list.getChildAt(1).getTop() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, y2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 950, MotionEvent.ACTION_UP, x, y2, 0));
        settle();
        // The top row dropped onto the second swaps the layers: all of layer 2's ink is now on
        // layer 1, and layer 2 is empty.
        assertEquals(0, painted(layer(a, 2)));
        assertEquals(inked, painted(layer(a, 1)));
    }

    @Test
    public void layerOptionsDuplicateFlipMergeRenameAndDelete() {
        PaintActivity a = start();
        PaintDrawTest.pen(a, 1, 0);
        // In a fresh screen the current layer is 1, so this stroke from x 60 to 160 along y 200
        // inks layer 1.
        stroke(a, 60, 200, 160, 200);
        int inked = painted(layer(a, 1));
        openLayers(a);
        // tv1 copies the top layer into a new index 2 with the same painted count.
        option(a, R.id.tv1);
        assertEquals(3, file(a).getNum());
        assertEquals(inked, painted(layer(a, 2)));

        // tv4 mirrors layer 2 across its width. x 110 lies mid-stroke, so it turns transparent
        // while its mirror at w-1-110 gains paint.
        option(a, R.id.tv4);
        int w = file(a).getWidth();
        assertEquals(0, Color.alpha(pixel(layer(a, 2), 110, 200)));
        assertNotEquals(0, Color.alpha(pixel(layer(a, 2), w - 1 - 110, 200)));

        // tv2 merges layer 2 into layer 1. Two layers remain, and layer 1 holds both the original
        // stroke at 110 and the mirrored one.
        option(a, R.id.tv2);
        assertEquals(2, file(a).getNum());
        assertNotEquals(0, Color.alpha(pixel(layer(a, 1), 110, 200)));
        assertNotEquals(0, Color.alpha(pixel(layer(a, 1), w - 1 - 110, 200)));

        // After the merge the top row is layer 1, so the new name lands on index 1.
        option(a, R.id.tv6);
        AlertLayerRenamePickerPopup rename = find(a, AlertLayerRenamePickerPopup.class);
        ((EditText) rename.findViewById(R.id.etd_name)).setText("Sky");
        click(rename, R.id.tv_ok);
        assertEquals("Sky", file(a).getData().getName(1));

        // tv3 asks for confirmation, then removes the top layer, leaving one.
        option(a, R.id.tv3);
        click(find(a, AlertPickerPopup.class), R.id.tv_ok);
        assertEquals(1, file(a).getNum());
    }

    @Test
    public void textCancelKeepsTheLayersAndThePanelDeleteRemovesTheChosenLayer() {
        PaintActivity a = start();
        PaintDrawTest.pen(a, 1, 0);
        stroke(a, 60, 200, 160, 200);
        int[] inked = layer(a, 1).dib.getPixels().clone();
        // btnTool4 picks the text tool, and tapping outside its panel closes the panel and keeps
        // the choice.
        click(a, R.id.btnTool4);
        tapOutside(find(a, WordPickerPopup.class));
        typeText(a, "Hello");
        // iv_del drops the typed text without a confirm dialog. Two layers remain, and layer 1's
        // pixels still equal the copy taken before the text.
        click(a, R.id.iv_del);
        assertNull(find(a, AlertPickerPopup.class));
        assertEquals(2, file(a).getNum());
        assertArrayEquals(inked, layer(a, 1).dib.getPixels());

        openLayers(a);
        click(a, R.id.iv_add);
        listed(a);
        // With three layers the rows read 2, 1, 0 from the top, so row 1 selects layer 1, the
        // inked one.
        tapRow(a, 1);
        assertEquals(1, file(a).getCurrent());
        click(a, R.id.iv_delete);
        click(find(a, AlertPickerPopup.class), R.id.tv_ok);
        // Deleting layer 1 moves the empty former layer 2 down to index 1. That leaves two layers
        // and no paint at index 1.
        assertEquals(2, file(a).getNum());
        assertEquals(0, painted(layer(a, 1)));
    }

    @Test
    public void undoAndRedoWalkTheHistoryUpToTheConfiguredDepth() {
        PaintActivity a = start();
        PaintDrawTest.pen(a, 1, 0);
        stroke(a, 60, 200, 160, 200);
        int inked = painted(currentLayer(a));
        // false taps the undo end of the bar, true the redo end.
        undoBar(a, false);
        assertEquals(0, painted(currentLayer(a)));
        undoBar(a, true);
        assertEquals(inked, painted(currentLayer(a)));

        // 1 + 24 strokes are more than the history keeps. Undo runs until isUndo is false, which
        // takes as many steps as the maxundo setting read from the canvas, asserted to be 20.
        for (int i = 0; i < 24; i++) {
            stroke(a, 20 + i * 10, 300, 20 + i * 10, 320);
        }
        int undone = 0;
        while (file(a).isUndo()) {
            undoBar(a, false);
            undone++;
        }
        assertEquals(canvas(a).getXmlInt("def", "maxundo"), undone);
        assertEquals(20, undone);
    }
}

/*
 * Drives the drawing tools through the screen's panels and reads the current layer's pixels back.
 * For pixel-level checks it also calls the region, memory, canvas and text classes directly. The
 * panel helpers pen(), region() and fillAt() open a panel from the toolbar, set it, and tap
 * outside it before any drawing. pen() and pickRed() are static and shared with the file tests.
 * Each screen test starts a fresh activity with start().
 */
package com.sylelix.drawing.paint;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.activity.PaintActivity;
import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibFont;
import com.sylelix.drawing.paint.common.dib.DibMemory;
import com.sylelix.drawing.paint.common.dib.DibPtr;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerCanvas;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.LayerText;
import com.sylelix.drawing.paint.common.dib.RgnBlt;
import com.sylelix.drawing.paint.common.dib.RgnDef;
import com.sylelix.drawing.paint.common.fly.DrawView;
import com.sylelix.drawing.paint.common.fly.OpPen;
import com.sylelix.drawing.paint.common.fly.OpRubber;
import com.sylelix.drawing.paint.common.fly.OpText;
import com.sylelix.drawing.paint.common.view.AttachColorLinearLayout;
import com.sylelix.drawing.paint.dialog.AreaPickerPopup;
import com.sylelix.drawing.paint.dialog.InvColorPickerPopup;
import com.sylelix.drawing.paint.dialog.PSColorSelectPopup;
import com.sylelix.drawing.paint.dialog.PenPickerPopup;
import com.sylelix.drawing.paint.dialog.RubberPickerPopup;
import com.sylelix.drawing.paint.dialog.WordPickerPopup;
import com.sylelix.drawing.paint.view.PsColorPickerView;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Drawing on the canvas: the three pen engines, the rubber, colours, a region, fill, text and mirror. */
public class PaintDrawTest extends PaintScreenBase {

    /**
     * Four x,y pairs along row y = 200, from x = 60 to 210 in steps of 50, drawn as one stroke.
     */
    private static final int[] LINE = {60, 200, 110, 200, 160, 200, 210, 200};

    /** Picks pen and head in the pen panel, then taps beside the panel to take them. */
    static void pen(Activity a, int pen, int head) {
        click(a, R.id.btnTool1);
        PenPickerPopup p = find(a, PenPickerPopup.class);
        pickItem((GridView) p.findViewById(R.id.gridViewPen), pen);
        pickItem((GridView) p.findViewById(R.id.gridViewPenHead), head);
        tapOutside(p);
    }

    /** Touches the bright red corner of the colour picker. */
    static void pickRed(Activity a) {
        click(a, R.id.btnTool8);
        PsColorPickerView picker = find(find(a, PSColorSelectPopup.class), PsColorPickerView.class);
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, at 80% of the picker's width and 5 pixels from its top;
        // pickedColourPaintsAndTransformSamplesIt expects that event alone to set the colour.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, picker.getWidth() * 0.8f, 5, 0));
    }

    private int drawWith(int pen, int head, int engineType) {
        PaintActivity a = start();
        pen(a, pen, head);
        // Before any stroke, the selected operation must be an OpPen whose type matches the engine
        // value the caller expects.
        assertEquals(engineType, ((OpPen) canvas(a).getM_opclass()).getType());
        stroke(a, LINE);
        // One stroke must be counted exactly once by the file's pen counter.
        assertEquals(1, file(a).getPenNum());
        return painted(currentLayer(a));
    }

    /** Picks the item of the region panel's grid and draws the region through the points. */
    private static void region(PaintActivity a, int grid, int item, int... xy) {
        click(a, R.id.btnTool2);
        AreaPickerPopup area = find(a, AreaPickerPopup.class);
        // The grid is a parameter because callers pick from either gridViewArea or gridViewType in
        // the same panel.
        pickItem((GridView) area.findViewById(grid), item);
        tapOutside(area);
        stroke(a, xy);
    }

    /** Fills at the point with the fill panel's default kind at full opacity. */
    private static void fillAt(PaintActivity a, int x, int y) {
        click(a, R.id.btnTool3);
        InvColorPickerPopup fill = find(a, InvColorPickerPopup.class);
        ((SeekBar) fill.findViewById(R.id.seekBarAlpha)).setProgress(100);
        tapOutside(fill);
        // A single x,y pair makes the stroke a tap at the fill point.
        stroke(a, x, y);
    }

    @Test
    public void maskPenDraws() {
        // More than 50 painted pixels is the threshold every engine test uses to show that the
        // stroke left ink.
        assertTrue(drawWith(0, 1, 1) > 50);
    }

    @Test
    public void brushFilePenDraws() {
        assertTrue(drawWith(1, 0, 44) > 50);
    }

    @Test
    public void texturePenDraws() {
        assertTrue(drawWith(8, 0, 102) > 50);
    }

    @Test
    public void rubberErasesTheStroke() {
        PaintActivity a = start();
        pen(a, 1, 0);
        stroke(a, LINE);
        assertTrue(painted(currentLayer(a)) > 50);
        click(a, R.id.btnTool11);
        RubberPickerPopup p = find(a, RubberPickerPopup.class);
        ((SeekBar) p.findViewById(R.id.seekBarSize)).setProgress(40);
        ((SeekBar) p.findViewById(R.id.seekBarAlpha)).setProgress(100);
        tapOutside(p);
        // The rubber runs over the same four points at size 40 and full opacity, and the assertion
        // expects no painted pixel to remain.
        stroke(a, LINE);
        assertEquals(0, painted(currentLayer(a)));
    }

    @Test
    public void softRubberIsChosenInThePanel() {
        PaintActivity a = start();
        click(a, R.id.btnTool11);
        RubberPickerPopup p = find(a, RubberPickerPopup.class);
        // Picking the second rubber type must uncheck the first button and, once the panel closes,
        // leave an OpRubber of type 2.
        click(p, R.id.rb_pen_type2);
        assertFalse(((RadioButton) p.findViewById(R.id.rb_pen_type1)).isChecked());
        tapOutside(p);
        assertEquals(2, ((OpRubber) canvas(a).getM_opclass()).getType());
    }

    @Test
    public void pickedColourPaintsAndTransformSamplesIt() {
        PaintActivity a = start();
        pickRed(a);
        DrawView v = canvas(a);
        // Red above 240 with green and blue below 30 leaves room for a touch that does not land on
        // exactly 255, 0, 0.
        assertTrue(v.getR() > 240 && v.getG() < 30 && v.getB() < 30);
        pen(a, 1, 0);
        stroke(a, LINE);
        // (110, 200) is the second point of LINE, so it lies on the stroke.
        int p = pixel(currentLayer(a), 110, 200);
        assertTrue(Color.red(p) > 240 && Color.green(p) < 30);

        click(a, R.id.btnTool7);
        // With the btnTool7 tool, a tap on the unpainted spot (100, 400) must set the view's
        // colour to white, and a tap on the stroke must bring red back.
        stroke(a, 100, 400);
        assertEquals(Color.WHITE, Color.rgb(v.getR(), v.getG(), v.getB()));
        stroke(a, 110, 200);
        assertTrue(v.getR() > 240 && v.getG() < 30);
    }

    @Test
    public void rectangleRegionLimitsTheFill() {
        PaintActivity a = start();
        // Rectangle from (50, 100) to (150, 200); the bounds include both ends, so the width is
        // 150 − 50 + 1 = 101.
        region(a, R.id.gridViewArea, 1, 50, 100, 100, 150, 150, 200);
        DibRgn rgn = file(a).getRgn();
        assertEquals(50, rgn.getLeft());
        assertEquals(100, rgn.getTop());
        assertEquals(101, rgn.getWidth());

        fillAt(a, 100, 150);
        // The fill at the centre is clipped to the region: 101 × 101 = 10201 pixels, and the
        // default colour is black.
        assertEquals(101 * 101, painted(currentLayer(a)));
        assertEquals(Color.BLACK, pixel(currentLayer(a), 100, 150));
    }

    @Test
    public void boldTextIsWrittenOnTheLayer() {
        PaintActivity a = start();
        click(a, R.id.btnTool4);
        WordPickerPopup p = find(a, WordPickerPopup.class);
        // isBold is polled with waitFor rather than asserted at once, and isShu must stay false.
        pickItem((GridView) p.findViewById(R.id.gridViewWordStyle), 1);
        ((SeekBar) p.findViewById(R.id.seekBar)).setProgress(100);
        tapOutside(p);
        OpText op = (OpText) canvas(a).getM_opclass();
        waitFor(() -> op.isBold());
        assertFalse(op.isShu());

        // The typed text must reach the OpText before iv_ok writes it on the layer; more than 500
        // painted pixels shows that the word landed.
        typeText(a, "Hello");
        assertEquals("Hello", op.getText());
        click(a, R.id.iv_ok);
        waitFor(() -> painted(currentLayer(a)) > 500);
    }

    @Test
    public void mirrorRepeatsTheStrokeOnTheOtherHalf() {
        PaintActivity a = start();
        pen(a, 1, 0);
        click(a, R.id.btnTop12);
        // btnTop12, then btnDc11 and btnDcOk, switch the mirror on before drawing.
        click(a, R.id.btnDc11);
        click(a, R.id.btnDcOk);
        stroke(a, 40, 200, 70, 200, 100, 200);
        int w = file(a).getWidth();
        assertNotEquals(0, Color.alpha(pixel(currentLayer(a), 70, 200)));
        // Column x mirrors to w − 1 − x; on a canvas 800 wide, x = 70 maps to 729.
        assertNotEquals(0, Color.alpha(pixel(currentLayer(a), w - 1 - 70, 200)));

        // After tv_close_dc, a stroke on row 300 must paint only the left side.
        click(a, R.id.tv_close_dc);
        stroke(a, 40, 300, 70, 300, 100, 300);
        assertNotEquals(0, Color.alpha(pixel(currentLayer(a), 70, 300)));
        assertEquals(0, Color.alpha(pixel(currentLayer(a), w - 1 - 70, 300)));
    }

    @Test
    public void filledLayerShowsAWholeFilledThumbnail() {
        PaintActivity a = start();
        fillAt(a, 100, 150);
        // A fill with no region covers all w × h pixels, and every pixel of the layer's thumbnail
        // must then be black.
        assertEquals(file(a).getWidth() * file(a).getHeight(), painted(currentLayer(a)));
        for (int p : currentLayer(a).getIcon().getPixels()) {
            assertEquals(Color.BLACK, p);
        }
    }

    @Test
    public void fillInAOnePixelWideRegionFillsItsWholeLength() {
        PaintActivity a = start();
        // The first region spans x 40..150 and y 100..200. The second comes from item 2 of
        // gridViewType, with corners (41, 90) and (160, 210), and covers all of the first except
        // column x = 40. The assertions expect only that column to be filled: y 100..200 gives 101
        // pixels.
        region(a, R.id.gridViewArea, 1, 40, 100, 100, 150, 150, 200);
        region(a, R.id.gridViewType, 2, 41, 90, 100, 150, 160, 210);

        click(a, R.id.btnTool3);
        InvColorPickerPopup fill = find(a, InvColorPickerPopup.class);
        // Fill kind 5 at full opacity, tapped at (40, 150), which lies inside the remaining
        // column.
        pickItem((GridView) fill.findViewById(R.id.gridViewInvType), 5);
        ((SeekBar) fill.findViewById(R.id.seekBarAlpha)).setProgress(100);
        tapOutside(fill);
        stroke(a, 40, 150);
        assertEquals(101, painted(currentLayer(a)));
        assertEquals(Color.BLACK, pixel(currentLayer(a), 40, 200));
    }

    @Test
    public void colourStepButtonPaintsAtOnce() {
        PaintActivity a = start();
        click(a, R.id.btnTool8);
        PSColorSelectPopup p = find(a, PSColorSelectPopup.class);
        click(p, R.id.iv_red_add);
        click(p, R.id.iv_red_add);
        // Two red-plus taps must change the view's colour to rgb(2, 0, 0) at once, while the panel
        // stays open.
        assertEquals(Color.rgb(2, 0, 0), Color.rgb(canvas(a).getR(), canvas(a).getG(), canvas(a).getB()));
    }

    @Test
    public void aDisposedRegionCanBeClearedAndGivenNewInput() {
        DibRgn rgn = DibRgn.create(0, 0, 4, 4);
        // After dispose, the region must still accept clear() and new input of TYPE_NONE with no
        // data, and end up as a none-type region.
        DibRgn.dispose(rgn);
        rgn.clear();
        DibRgn.createInputData(rgn, RgnDef.TYPE_NONE, 0, null);
        assertTrue(rgn.isTypeNone());
    }

    @Test
    public void wuBorderTagSpreadsItsVerticalOffsetDownward() {
        RgnDef.BorderEquip e = new RgnDef.BorderEquip();
        // A half-pixel vertical offset: framing the pixel at (1, 1) must put alpha above 100 into
        // (1, 2) below it and none into (2, 1) to its right.
        e.dy = 0.5f;
        DibMemory mem = new DibMemory(4, 4, null);
        RgnBlt.bltFramePixel(RgnBlt.borderEquip(e), mem, true, 1, 1, 0, 0, 0, 1);
        assertTrue(Color.alpha(mem.getPixel(1, 2, false)) > 100);
        assertEquals(0, Color.alpha(mem.getPixel(2, 1, false)));
    }

    @Test
    public void plainLineAfterADashedOneIsSolid() {
        DibPtr dib = DibPtr.create(40, 10);
        DibCanvas c = new DibCanvas(dib);
        DibColor black = DibColor.create(0, 0, 0, 255);
        // The two calls differ only in the seventh argument. The second call, with it false, must
        // ink every x from 0 to 39 on row 7, so nothing from the first line's pattern carries
        // over.
        c.drawLine(0, 2, 40, 2, black, 2, true, false);
        c.drawLine(0, 7, 40, 7, black, 2, false, false);
        for (int x = 0; x < 40; x++) {
            assertNotEquals(0, Color.alpha(dib.getBitmap().getPixel(x, 7)));
        }
    }

    /**
     * "L" in a bold italic font on a new layer, by LayerCanvas or LayerText, with the calls' bold and
     * italic arguments set or not.
     */
    private static int[] boldItalicText(boolean canvas, boolean flags) {
        // The font is created with both style flags true; the two tests below check that also
        // passing true for bold and italic to the draw call changes no pixel.
        DibFont font = DibFont.create("", DibFont.TYPE_SYSTEM, true, true, false, false);
        LayerPtr l = LayerPtr.createFloat(120, 60, 12, 6);
        DibColor black = DibColor.create(0, 0, 0, 255);
        if (canvas) {
            LayerCanvas.drawText(l, "L", font, 40, 20, 10, flags, flags, black, null);
        } else {
            LayerText.drawText(l, "L", font, 40, 20, 10, flags, flags, black, null, null);
        }
        // More than 50 painted pixels guards against comparing two empty layers.
        assertTrue(painted(l) > 50);
        return l.dib.getPixels();
    }

    @Test
    public void boldItalicLayerTextIsNotMirrored() {
        assertArrayEquals(boldItalicText(false, false), boldItalicText(false, true));
    }

    @Test
    public void boldItalicCanvasTextIsNotMoved() {
        assertArrayEquals(boldItalicText(true, false), boldItalicText(true, true));
    }

    @Test
    public void colourChipDroppedOnThePictureGoesBackHome() throws InterruptedException {
        PaintActivity a = start();
        AttachColorLinearLayout chip = a.findViewById(R.id.ll_color);
        int[] at = new int[2];
        chip.getLocationInWindow(at);
        float x = at[0] + chip.getWidth() / 2f, y = at[1] + chip.getHeight() / 2f;
        // The drop point is 60% of the way across the chip's parent and 100 pixels up, over the
        // picture.
        float toX = ((View) chip.getParent()).getWidth() * 0.6f;
        long t = SystemClock.uptimeMillis();
        chip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 250 ms pause before the first move, matched in the event times, holds the press in
        // place before the drag starts.
        Thread.sleep(250);
        chip.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_MOVE, x - 20, y - 20, 0));
        chip.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, toX, y - 100, 0));
        chip.dispatchTouchEvent(MotionEvent.obtain(t, t + 350, MotionEvent.ACTION_UP, toX, y - 100, 0));
        // Two settle passes let the drop and the return finish; the chip's x must then be back at
        // the dp_2 margin, within half a pixel.
        settle();
        settle();
        assertEquals((int) a.getResources().getDimension(R.dimen.dp_2), chip.getX(), 0.5f);
    }
}

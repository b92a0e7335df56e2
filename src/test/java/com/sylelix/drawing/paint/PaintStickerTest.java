/*
 * Robolectric tests of PaintActivity's sticker, filter and dress-up tools, each run after signing
 * in with one fixed account for which VIP items open the buy-VIP dialog. A test opens a tool's
 * popup from the tool bar, sets its alpha bar to 100, picks an item and closes the popup by
 * tapping beside it. It then stamps or confirms on the canvas. Success is read from the canvas's
 * current operation and the current layer's painted pixels. The VIP cases check that the dialog
 * fragment appears and nothing is drawn.
 */
package com.sylelix.drawing.paint;

import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.dialog.BuyVipDialog;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.paint.activity.PaintActivity;
import com.sylelix.drawing.paint.common.fly.OpGirl;
import com.sylelix.drawing.paint.dialog.FairybagPickerPopup;
import com.sylelix.drawing.paint.dialog.HuanzhuangPickerPopup;
import com.sylelix.drawing.paint.dialog.SoftModePickerPopup;
import com.sylelix.drawing.paint.dialog.adapter.viewholders.CountItemViewHolder;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Stickers, filters and dress-up, and the VIP gates on the VIP stickers and parts. */
public class PaintStickerTest extends PaintScreenBase {

    @Before
    public void nonVipUser() throws Exception {
        // Runs before every test, so each test starts signed in with this account. The VIP tests
        // below rely on it leaving VIP items locked.
        signIn("13900000009");
    }

    private static View item(RecyclerView list, int index) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // index must be a visible item.
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static boolean buyVipShown(PaintActivity a) {
        // The dialog is looked up by its tag, so a fragment of another class under that tag counts
        // as not shown.
        return a.getSupportFragmentManager().findFragmentByTag(DialogManager.TagBuyVip) instanceof BuyVipDialog;
    }

    @Test
    public void freeStickerIsStamped() {
        PaintActivity a = start();
        click(a, R.id.btnTool5);
        FairybagPickerPopup p = find(a, FairybagPickerPopup.class);
        ((SeekBar) p.findViewById(R.id.seekBarAlpha)).setProgress(100);
        tap(item(p.findViewById(R.id.recyclerViewG0), 1));
        tapOutside(p);
        // Closing the popup hands the pick to the canvas, whose operation must be an OpGirl of
        // kind 3 with serial 1.
        OpGirl op = (OpGirl) canvas(a).getM_opclass();
        assertEquals(3, op.getKind());
        assertEquals(1, op.getSerial());
        // One point only, so stroke sends just a down and an up at (300, 240). That makes one
        // stamp, counted by getGirlNum, with over 100 inked pixels.
        stroke(a, 300, 240);
        assertEquals(1, file(a).getGirlNum());
        assertTrue(painted(currentLayer(a)) > 100);
    }

    @Test
    public void vipStickerStaysBehindTheVipGate() {
        PaintActivity a = start();
        click(a, R.id.btnTool5);
        FairybagPickerPopup p = find(a, FairybagPickerPopup.class);
        // First item of the second grid. The tap alone, with no tapOutside, closes the popup and
        // opens the dialog, and the canvas operation does not become "girl".
        tap(item(p.findViewById(R.id.recyclerViewG1), 0));
        settle();
        assertTrue(buyVipShown(a));
        assertFalse(p.isShow());
        assertNotEquals("girl", canvas(a).getM_opclass().getName());
    }

    @Test
    public void blurFilterSoftensTheStroke() {
        PaintActivity a = start();
        PaintDrawTest.pickRed(a);
        PaintDrawTest.pen(a, 1, 0);
        stroke(a, 60, 200, 110, 200, 160, 200, 210, 200);
        // This copy of the unblurred stroke is the reference that undo must restore.
        int[] sharp = currentLayer(a).dib.getPixels().clone();
        click(a, R.id.btnTool6);
        SoftModePickerPopup p = find(a, SoftModePickerPopup.class);
        // Grid item 1 is the second soft mode. With the bar at 100, the layer changes once the
        // popup closes.
        pickItem((GridView) p.findViewById(R.id.gridViewSoftMode), 1);
        ((SeekBar) p.findViewById(R.id.seekBar)).setProgress(100);
        tapOutside(p);
        // waitFor polls until the layer differs from the copy. One undo must then give back
        // exactly the copied pixels.
        waitFor(() -> !Arrays.equals(sharp, currentLayer(a).dib.getPixels()));
        undoBar(a, false);
        assertArrayEquals(sharp, currentLayer(a).dib.getPixels());
    }

    private List<View> parts(PaintActivity a) {
        RecyclerView list = find(a, HuanzhuangPickerPopup.class).findViewById(R.id.recyclerView);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only CountItemViewHolder rows count as parts. Other holder types are skipped, so
            // get(0) is the first part row, not necessarily the first child.
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof CountItemViewHolder) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    @Test
    public void freePartDressesUp() {
        PaintActivity a = start();
        click(a, R.id.btnTool9);
        HuanzhuangPickerPopup p = find(a, HuanzhuangPickerPopup.class);
        ((SeekBar) p.findViewById(R.id.seekBarAlpha)).setProgress(100);
        tap(parts(a).get(0));
        // Picking a part switches the canvas to the "role" operation at once, before the popup
        // closes.
        assertEquals("role", canvas(a).getM_opclass().getName());
        tapOutside(p);
        // Once the popup closes, the top command bar is visible. Its iv_ok confirms, and the wait
        // ends when over 100 pixels are inked.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_top_cmd).getVisibility());
        click(a, R.id.iv_ok);
        waitFor(() -> painted(currentLayer(a)) > 100);
    }

    @Test
    public void vipPartStaysBehindTheVipGate() {
        PaintActivity a = start();
        click(a, R.id.btnTool9);
        HuanzhuangPickerPopup p = find(a, HuanzhuangPickerPopup.class);
        ((SeekBar) p.findViewById(R.id.seekBarAlpha)).setProgress(100);
        // The third part row is VIP for this account. Confirming with iv_ok opens the buy dialog
        // and leaves the layer empty.
        tap(parts(a).get(2));
        tapOutside(p);
        click(a, R.id.iv_ok);
        assertTrue(buyVipShown(a));
        assertEquals(0, painted(currentLayer(a)));
    }
}

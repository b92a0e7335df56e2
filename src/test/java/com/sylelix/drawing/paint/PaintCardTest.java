/*
 * Tests the card drawing screen through helpers from PaintScreenBase and PaintDrawTest. The first
 * test records EventBus messages and opens the screen. It then checks the card file's size, layer
 * count and current layer, a fully painted layer 2, a locked layer 0, a type 88 message carrying a
 * non-empty file, and the file menu entries. The second test draws a red stroke, applies the
 * second soft mode, and checks that one undo restores the exact earlier pixels.
 */
package com.sylelix.drawing.paint;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.paint.activity.PaintCardActivity;
import com.sylelix.drawing.paint.dialog.PaitFilePickerPopup;
import com.sylelix.drawing.paint.dialog.SoftModePickerPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The card drawing screen: card canvas and background, locked layers, blur, auto-save. */
public class PaintCardTest extends PaintScreenBase {

    /**
     * Filled by onEvent; only the first test registers this object, so the list stays empty
     * elsewhere.
     */
    private final List<EventMessage> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage m) {
        events.add(m);
    }

    private Activity card() {
        return begin(Robolectric.buildActivity(PaintCardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaintCardActivity.class)));
    }

    @Test
    public void cardCanvasCarriesTheCardBackgroundLocksTheBottomAndAutoSaves() {
        // Registers before the screen opens, so a message posted while it starts up is caught.
        EventBus.getDefault().register(this);
        Activity a = card();
        assertEquals(1200, file(a).getWidth());
        assertEquals(2000, file(a).getHeight());
        assertEquals(3, file(a).getNum());
        assertEquals(1, file(a).getCurrent());
        // Every pixel of layer 2 is painted: 1200 × 2000 = 2,400,000.
        assertEquals(1200 * 2000, painted(layer(a, 2)));
        assertTrue(file(a).isLockLayer(0));
        file(a).getData().setCurrent(0);
        // Even with locked layer 0 made current, no data pointer is handed out for drawing.
        assertNull(file(a).getCurrentDataPtr(true));

        EventMessage saved = events.stream().filter(e -> e.getType() == 88).findFirst().get();
        File fly = (File) saved.getObject();
        assertEquals("auto_fly", fly.getParentFile().getName());
        // The file must sit in an auto_fly folder, carry the auto_fly_ prefix and hold data.
        assertTrue(fly.getName().startsWith("auto_fly_") && fly.length() > 0);
        click(a, R.id.btnTop1);
        assertEquals(Arrays.asList("新建工程", "保存", "保存并退出", "视频跟画", "退出"), visibleTexts(find(a, PaitFilePickerPopup.class)));
    }

    @Test
    public void blurIsAppliedOnceSoOneUndoTakesItBack() {
        Activity a = card();
        PaintDrawTest.pickRed(a);
        PaintDrawTest.pen(a, 1, 0);
        stroke(a, 60, 200, 110, 200, 160, 200, 210, 200);
        // Cloned so that the copy cannot change when the layer's pixels do.
        int[] sharp = currentLayer(a).dib.getPixels().clone();
        click(a, R.id.btnTool6);
        SoftModePickerPopup p = find(a, SoftModePickerPopup.class);
        // Picks item 1 in the soft-mode grid; closing the popup then applies it.
        pickItem((GridView) p.findViewById(R.id.gridViewSoftMode), 1);
        tapOutside(p);
        waitFor(() -> !Arrays.equals(sharp, currentLayer(a).dib.getPixels()));
        // The blur lands asynchronously. Settling lets remaining work finish, so the undo that
        // follows sees the finished state.
        settle();
        undoBar(a, false);
        // A single undo must bring back the exact pre-blur pixels, which holds only if the blur
        // was recorded as one step.
        assertArrayEquals(sharp, currentLayer(a).dib.getPixels());
    }
}

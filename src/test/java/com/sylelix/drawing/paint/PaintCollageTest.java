/*
 * Checks the edit menu's collage flow from start to finish. A 100×80 PNG, red on its left half and
 * blue on its right, is written to external storage. The test then drives the size box, the file
 * picker and the area grid in turn, and reads the result back from the canvas file. A second test
 * uses only the size box, with a width too long for a number. Each test starts its own screen with
 * start(), and each find() relies on the popup opened by the step before it.
 */
package com.sylelix.drawing.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.activity.PaintActivity;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.dialog.AreaImagePickerPopup;
import com.sylelix.drawing.paint.dialog.FilePickerPopup;
import com.sylelix.drawing.paint.dialog.NewAutoProjectPickerPopup;
import com.sylelix.drawing.paint.dialog.PaitEditPickerPopup;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/** The edit menu's collage: a picture picked from storage lands fitted into the chosen box on a new top layer. */
public class PaintCollageTest extends PaintScreenBase {

    @Test
    public void pickedPictureIsPastedFittedOnANewTopLayer() throws Exception {
        grantStorage();
        // Red everywhere, then blue over x 50..99, so the later samples can tell the picture's
        // left edge from its right.
        Bitmap pic = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(pic).drawRect(50, 0, 100, 80, blue);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "halves.png"))) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PaintActivity a = start();
        // Size and layer count are read before the collage, so the checks below can compare
        // against them.
        int w = file(a).getWidth(), h = file(a).getHeight(), layers = file(a).getNum();

        click(a, R.id.btnTop2);
        click(find(a, PaitEditPickerPopup.class), R.id.tv8);
        NewAutoProjectPickerPopup box = find(a, NewAutoProjectPickerPopup.class);
        ((EditText) box.findViewById(R.id.edt_w)).setText("400");
        click(box, R.id.tv_ok);
        // The box gets width 400, and its height follows the canvas aspect; for a square canvas, h
        // == w, so hh is 400.
        int ww = 400, hh = 400 * h / w;

        FilePickerPopup picker = find(a, FilePickerPopup.class);
        ListView files = picker.findViewById(R.id.lv_file);
        // Steps through the picker list until the entry for halves.png, so the test does not
        // depend on where that entry falls among the storage files.
        int at = 0;
        while (!((File) files.getItemAtPosition(at)).getName().equals("halves.png")) at++;
        pickItem(files, at);
        click(picker, R.id.tv_ok);
        pickItem((GridView) find(a, AreaImagePickerPopup.class).findViewById(R.id.gv_area), 0);
        // The paste is awaited: the layer count must grow by one and the current layer must hold
        // paint.
        waitFor(() -> file(a).getNum() == layers + 1 && painted(currentLayer(a)) > 0);

        // The new layer's index equals the old layer count, so it is the last of the layers + 1
        // layers.
        assertEquals(layers, file(a).getCurrent());
        // Fits the 100×80 picture into the ww×hh box, keeping its 1.25 ratio. Square canvas:
        // 400/400 = 1.0 is not wider than 1.25, so fw = 400 and fh = ceil(0.8 × 400) = 320. A
        // canvas twice as wide gives hh = 200 and a wide box, so fw = ceil(1.25 × 200) = 250 and
        // fh = 200.
        boolean wide = (float) ww / hh > 100f / 80;
        int fw = wide ? (int) Math.ceil(100.0 / 80 * hh) : ww;
        int fh = wide ? hh : (int) Math.ceil(80.0 / 100 * ww);
        LayerPtr top = currentLayer(a);
        // Exactly fw×fh pixels must be painted, so nothing may spill outside the fitted rectangle.
        assertEquals(fw * fh, painted(top));
        // Samples 5 pixels inside the left and right edges of a horizontally centred fit, at mid
        // height: the left must be red and the right blue, so the picture is neither flipped nor
        // shifted.
        assertEquals(Color.RED, pixel(top, (w - fw) / 2 + 5, h / 2));
        assertEquals(Color.BLUE, pixel(top, (w + fw) / 2 - 5, h / 2));
    }

    @Test
    public void aWidthTooLongForANumberLeavesTheLockedHeightAlone() {
        PaintActivity a = start();
        int h = file(a).getHeight();
        click(a, R.id.btnTop2);
        click(find(a, PaitEditPickerPopup.class), R.id.tv8);
        NewAutoProjectPickerPopup box = find(a, NewAutoProjectPickerPopup.class);
        EditText width = box.findViewById(R.id.edt_w), height = box.findViewById(R.id.edt_h);
        width.requestFocus();
        // Eleven digits exceed the int maximum of 2147483647, so this width cannot become an int;
        // once focus moves to the height field, the assertion expects the height still to show the
        // canvas height.
        width.setText("99999999999");
        height.requestFocus();
        settle();
        assertEquals(String.valueOf(h), height.getText().toString());
    }
}

/*
 * Tests the upload dialog that the paint screen opens to publish a drawing. openUpload opens home
 * as host, writes a small JPEG and a fake layer file into the cache dir, and shows the dialog with
 * a Bundle of drawing stats; a successful upload lands in result[0]. Tests publish a new work,
 * publish over a draft, and check two refusals: a title with a refused word, and the daily count
 * and interval limits kept in SharedPreferences. The limit refusals open a VIP dialog instead of
 * uploading. save() types the title, taps save and confirms the tip dialog that follows.
 */
package com.sylelix.drawing;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sylelix.drawing.bean.product.UploadDrawingResult;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.dialog.BuyVipDialog;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.vv.vv_commonlibrary.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import backendstub.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Publish a drawing from the upload dialog the paint screen opens; the name and submit limits. */
public class CreatePublishTest extends CreateTestBase {

    /**
     * A one-slot array so the anonymous callback can hand back its result; it stays null when the
     * upload never succeeds, and the fail path ignores its error.
     */
    private final UploadDrawingResult[] result = new UploadDrawingResult[1];
    private File image, fly;
    /**
     * The home activity the dialogs are shown on; shown() lookups use it, so openUpload must run
     * first.
     */
    private MainActivity host;

    @Before
    public void signInPainter() throws Exception {
        signIn("13900000002");
    }

    /** Opens home (which loads the account) and shows the dialog as PaintActivity.showSaveFile does. */
    private View openUpload(int productId) throws Exception {
        host = home();
        Context ctx = RuntimeEnvironment.getApplication();
        // The image and layer file are written at known paths so the tests can compare them byte
        // for byte with what the server stored.
        image = picture(new File(ctx.getCacheDir(), "paint_1.jpg"), 32, 32, Color.BLUE);
        fly = new File(ctx.getCacheDir(), "paint_1.fly");
        Files.write(fly.toPath(), "layers of a drawing".getBytes(StandardCharsets.UTF_8));
        Bundle b = new Bundle();
        b.putInt("drawing_catalog", 0);
        // stroke_num 60 and drawing_second 120 come back as the product's strokes and
        // drawingSecond in the first test.
        b.putInt("stroke_num", 60);
        b.putInt("sticker_num", 2);
        b.putInt("is_purely_sticker", 0);
        b.putInt("drawing_second", 120);
        b.putString("image_path", image.getAbsolutePath());
        b.putString("image_data_path", fly.getAbsolutePath());
        // productId 0 publishes a new work, while a draft's id makes the upload update that draft.
        DialogManager.showUploadDrawingDialog(b, productId, new RBConstants.ICallBack<UploadDrawingResult>() {
            @Override
            public void success(UploadDrawingResult r) {
                result[0] = r;
            }

            @Override
            public void fail(String error) {
            }
        });
        return shown(host, DialogManager.TagUploadDrawing).getView();
    }

    private void save(View root, String title) throws Exception {
        ((EditText) root.findViewById(R.id.et_input)).setText(title);
        tap(root.findViewById(R.id.cv_save));
        tap(shown(host, DialogManager.TagWarmTip).getView().findViewById(R.id.cv_confirm));
    }

    private File stored(String url) {
        // Maps a returned file URL into the stub's data dir by cutting off the base URL; for
        // example, base URL + "x/a.png" becomes dataDir/files/x/a.png.
        return new File(server.store().dataDir, "files/" + url.substring(server.getBaseUrl().length()));
    }

    @Test
    public void publishUploadsBothFilesAndStoresTheTaggedWork() throws Exception {
        View root = openUpload(0);
        // The bottom tag panel becomes visible once the hot tags are ready to tap.
        waitFor(() -> root.findViewById(R.id.cv_tags_bottom).getVisibility() == View.VISIBLE);
        ViewGroup hot = root.findViewById(R.id.flex_hot_tags);
        for (int i = 0; i < hot.getChildCount(); i++) {
            // Taps every hot tag whose texts include the tag, not just the first.
            if (textsOf(hot.getChildAt(i)).contains("猫")) tap(hot.getChildAt(i));
        }
        assertTrue(textsOf(root.findViewById(R.id.flex_selected_tags)).contains("猫"));

        save(root, "晒太阳的小黑猫");
        waitFor(() -> result[0] != null);
        Store.Product p = server.store().data.products.stream().filter(x -> x.name.equals("晒太阳的小黑猫")).findFirst().get();
        assertEquals(result[0].getProductId(), p.id);
        assertEquals(2, p.type);
        // The one selected tag is stored with a leading "#".
        assertEquals("#猫", p.tags);
        assertEquals(60, p.strokes);
        assertEquals(120, p.drawingSecond);
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(stored(p.icon).toPath()));
        assertArrayEquals(Files.readAllBytes(fly.toPath()), Files.readAllBytes(stored(p.src).toPath()));
        // The upload dialog closes itself after a successful publish.
        waitFor(() -> shown(host, DialogManager.TagUploadDrawing) == null);
    }

    @Test
    public void publishingADraftUpdatesIt() throws Exception {
        int draft = storeDraft("草稿");
        View root = openUpload(draft);

        save(root, "画完了");
        waitFor(() -> result[0] != null);
        // Publishing a draft reuses its id rather than creating a new product, and the draft
        // becomes a type 2 work.
        assertEquals(draft, result[0].getProductId());
        Store.Product p = server.store().data.products.stream().filter(x -> x.id == draft).findFirst().get();
        assertEquals(2, p.type);
        assertEquals("画完了", p.name);
        assertArrayEquals(Files.readAllBytes(fly.toPath()), Files.readAllBytes(stored(p.src).toPath()));
    }

    @Test
    public void dirtyTitleIsRefused() throws Exception {
        View root = openUpload(0);
        int before = server.store().data.products.size();

        save(root, "我的badword");
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.text_dirty_invalid).equals(toast()));
        // A refused title adds no product, and the dialog stays open for another try.
        assertEquals(before, server.store().data.products.size());
        assertNotNull(shown(host, DialogManager.TagUploadDrawing));
    }

    @Test
    public void dailyCountAndIntervalStopPublishing() throws Exception {
        View root = openUpload(0);
        Context ctx = RuntimeEnvironment.getApplication();
        // The stored submit date uses yyyy-MM-dd in GMT+8, so today's date is written in that zone
        // for the saved counters to count as today's.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        day.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        int now = (int) (System.currentTimeMillis() / 1000);
        SPUtil.putString(ctx, "SUBMIT_DATE", day.format(new Date()));
        int before = server.store().data.products.size();

        // Count 3 with the last submit an hour ago should hit the daily limit: the gate opens with
        // sub-type 1 and reports the count 3.
        SPUtil.putInt(ctx, "SUBMIT_COUNT", 3);
        SPUtil.putInt(ctx, "SUBMIT_TS", now - 3600);
        save(root, "第四张");
        BuyVipDialog gate = (BuyVipDialog) shown(host, DialogManager.TagBuyVip);
        assertEquals(1, gate._subType);
        assertEquals(3, gate._subCount);
        gate.dismiss();
        assertNull(shown(host, DialogManager.TagBuyVip));

        // Count 1 with the last submit 100 seconds ago should hit the interval instead: sub-type
        // 0, with a sub-count between 191 and 200 that falls as more seconds pass.
        SPUtil.putInt(ctx, "SUBMIT_COUNT", 1);
        SPUtil.putInt(ctx, "SUBMIT_TS", now - 100);
        // The in-memory last create time is cleared so that only the stored SUBMIT_TS feeds this
        // interval check.
        ProductMgr.inst().lastCreateTime = 0;
        save(root, "太快了");
        gate = (BuyVipDialog) shown(host, DialogManager.TagBuyVip);
        assertEquals(0, gate._subType);
        assertTrue(gate._subCount > 190 && gate._subCount <= 200);
        // Neither refused save uploads anything or calls success.
        assertEquals(before, server.store().data.products.size());
        assertNull(result[0]);
    }
}

/*
 * Tests the template list and detail screens against the stub server. Searching narrows the list,
 * and tapping a row starts the detail screen with tpl_id 22. Collecting there writes a type 6
 * collect mark, and using the template finishes the screen and hands paint a downloaded copy of
 * the seeded image. A VIP-only template (id 23, catalog 1) is refused to a non-VIP with a VIP gate
 * and no download. A search with no matches shows a toast and leaves no old rows behind.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.sylelix.drawing.activity.TemplateDetailActivity;
import com.sylelix.drawing.activity.TemplateListActivity;
import com.sylelix.drawing.dialog.DialogManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse and search templates, collect one and draw from it; the VIP template gate. */
public class CreateTemplateTest extends CreateTestBase {

    @Test
    public void searchCollectAndDrawFromAFreeTemplate() throws Exception {
        signIn("13900000002");
        TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class).setup().get();
        waitFor(() -> visibleTexts(list).containsAll(List.of("猫咪线稿", "海边风景", "会员Q版人物")));

        ((EditText) list.findViewById(R.id.et_input)).setText("海");
        tap(list.findViewById(R.id.tv_search));
        // The search for "海" must drop the cat template while keeping the seaside one.
        waitFor(() -> !visibleTexts(list).contains("猫咪线稿"));
        assertTrue(visibleTexts(list).contains("海边风景"));
        tap(rowWith(list.findViewById(R.id.rv_template), "海边风景"));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(22, open.getIntExtra("tpl_id", 0));

        TemplateDetailActivity d = Robolectric.buildActivity(TemplateDetailActivity.class, open).setup().get();
        waitFor(() -> visibleTexts(d).contains("海边日落线稿"));
        tap(d.findViewById(R.id.cl_collect));
        // A template collect is a Store mark of kind "collect", type 6 and target 22, owned by the
        // signed-in user.
        waitFor(() -> server.store().data.marks.stream().anyMatch(m -> m.kind.equals("collect") && m.type == 6
                && m.target == 22 && m.userId == me().id));

        tap(d.findViewById(R.id.cv_use));
        // Using a template closes the detail screen.
        waitFor(d::isFinishing);
        Bundle b = paintBundle(d);
        // drawing_state 5 is the template mode; file_path must be a local copy byte-identical to
        // the seeded tpl-22.png.
        assertEquals(5, b.getInt("drawing_state"));
        assertEquals(22, b.getInt("tpl_id"));
        File got = new File(b.getString("file_path"));
        File stored = new File(server.store().dataDir, "files/common-files/seed/tpl-22.png");
        assertArrayEquals(Files.readAllBytes(stored.toPath()), Files.readAllBytes(got.toPath()));
    }

    @Test
    public void vipTemplateIsRefusedToNonVip() throws Exception {
        signIn("13900000002");
        TemplateDetailActivity d = Robolectric.buildActivity(TemplateDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TemplateDetailActivity.class)
                        .putExtra("tpl_id", 23).putExtra("drawing_catalog", 1)).setup().get();
        waitFor(() -> visibleTexts(d).contains("会员专享模板"));

        tap(d.findViewById(R.id.cv_use));
        // The gate uses privilege type 2, and no paint screen may start.
        assertEquals(2, privType(shown(d, DialogManager.TagBuyVip)));
        assertNull(shadowOf(d).getNextStartedActivity());
        // The refused template must not be downloaded into the external cache.
        assertFalse(new File(d.getExternalCacheDir(), "tpl-23.png").exists());
    }

    @Test
    public void aSearchWithoutHitsShowsNoTemplates() throws Exception {
        signIn("13900000002");
        TemplateListActivity list = Robolectric.buildActivity(TemplateListActivity.class).setup().get();
        waitFor(() -> visibleTexts(list).contains("猫咪线稿"));

        ((EditText) list.findViewById(R.id.et_input)).setText("火山");
        tap(list.findViewById(R.id.tv_search));
        waitFor(() -> "搜索结果为空".equals(toast()));
        // Pausing after the toast makes sure the earlier rows do not reappear late from a reload
        // still in flight.
        pause(300);
        assertFalse(visibleTexts(list).contains("猫咪线稿"));
    }
}

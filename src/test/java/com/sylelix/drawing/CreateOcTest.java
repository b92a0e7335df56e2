/*
 * Tests the OC creation screen against the stub server. The first test picks one of the user's
 * works in a selection dialog, which must add one OC to the Store backed by a type 2 product the
 * user owns. It then fills fields on pager tabs 0 to 4, saves, checks each key in the OC's info
 * JSON and submits. The second test creates an OC through the create_product call and opens it by
 * oc_id. It checks that saving refuses an empty name, and that a refused word on another tab moves
 * the pager there and focuses the field.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.sylelix.drawing.activity.OCCreateActivity;
import com.sylelix.drawing.dialog.DialogManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Make an OC from one of my works, fill in its profile, save and submit it; the save checks. */
public class CreateOcTest extends CreateTestBase {

    /**
     * Picks the signed-in user's OC with the highest id, or null when the user has none; the first
     * test uses it to reach the OC its pick just created.
     */
    private Store.Oc newestOc() {
        return server.store().data.ocs.stream().filter(o -> o.userId == me().id)
                .max((a, b) -> Integer.compare(a.id, b.id)).orElse(null);
    }

    /** Swipes the profile pager to a tab and returns one of its views once shown. */
    private View swipeTo(OCCreateActivity a, int tab, int viewId) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Checks both presence and isShown, because a page's views can be found before the pager
        // has brought that page into view.
        waitFor(() -> a.findViewById(viewId) != null && a.findViewById(viewId).isShown());
        return a.findViewById(viewId);
    }

    @Test
    public void createFromAWorkFillSaveAndSubmit() throws Exception {
        signIn("13900000002");
        int ocsBefore = server.store().data.ocs.size();
        OCCreateActivity a = Robolectric.buildActivity(OCCreateActivity.class).setup().get();
        waitFor(() -> visibleTexts(a).contains("选择或创建OC形象"));

        tap(a.findViewById(R.id.cv_related_oc));
        View pick = shown(a, DialogManager.TagOCSelectWidget).getView();
        RecyclerView works = pick.findViewById(R.id.rv_my_drawing);
        waitFor(() -> works.getChildCount() > 0);
        tap(works.getChildAt(0));
        tap(pick.findViewById(R.id.cv_ok));
        // The history list filling is the sign that the picked work has been turned into an OC on
        // the server.
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_history)).getAdapter().getItemCount() > 0);
        assertTrue(visibleTexts(a).contains("当前OC形象"));
        assertEquals(ocsBefore + 1, server.store().data.ocs.size());
        Store.Oc oc = newestOc();
        Store.Product image = server.store().data.products.stream().filter(p -> p.id == oc.productId).findFirst().get();
        assertEquals(me().id, image.userId);
        assertEquals(2, image.type);

        ((EditText) a.findViewById(R.id.et_name)).setText("小橘");
        ((EditText) a.findViewById(R.id.et_age)).setText("3岁");
        // Tab 1 holds the core traits; tabs 2, 3 and 4 are reached the same way below for
        // background, power and world view.
        swipeTo(a, 1, R.id.cv_add_core);
        tap(a.findViewById(R.id.cv_add_core));
        View tag = shown(a, DialogManager.TagOCAddTag).getView();
        ((EditText) tag.findViewById(R.id.et_input)).setText("贪吃");
        tap(tag.findViewById(R.id.cv_ok));
        assertTrue(textsOf(a.findViewById(R.id.flex_cores)).contains("贪吃"));
        ((EditText) swipeTo(a, 2, R.id.et_background)).setText("街角长大");
        ((EditText) swipeTo(a, 3, R.id.et_power)).setText("80");
        ((EditText) swipeTo(a, 4, R.id.et_worldview)).setText("猫的王国");

        tap(a.findViewById(R.id.cv_save));
        // oc_name is absent from info until a save lands, so the check looks with has() before
        // reading it.
        waitFor(() -> "小橘".equals(oc.info.has("oc_name") ? oc.info.get("oc_name").getAsString() : null));
        assertEquals("3岁", oc.info.get("oc_age").getAsString());
        // Core traits are stored as a JSON array encoded in a string, so one trait reads back as
        // ["贪吃"].
        assertEquals("[\"贪吃\"]", oc.info.get("oc_core_traits").getAsString());
        assertEquals("街角长大", oc.info.get("oc_background").getAsString());
        // The power typed as text "80" is stored so that it reads back as the number 80.
        assertEquals(80, oc.info.get("oc_power").getAsInt());
        assertEquals("猫的王国", oc.info.get("oc_world_view").getAsString());

        tap(a.findViewById(R.id.cv_submit));
        waitFor(() -> oc.status > 0);
        assertEquals(image.id, oc.productId);
    }

    @Test
    public void saveRefusesAnEmptyNameAndPointsAtADirtyField() throws Exception {
        signIn("13900000002");
        // Product type 7 with catalog 2 makes the stub create an OC; its id comes back as
        // product_info.catalog_id.
        JsonObject made = call("create_product", "userid=" + me().id + "&token=" + me().token
                + "&product_type=7&catalog=2&product_name=oc&icon_url=a.png&product_src_url=a.fly");
        int ocId = made.getAsJsonObject("product_info").get("catalog_id").getAsInt();
        Store.Oc oc = server.store().data.ocs.stream().filter(o -> o.id == ocId).findFirst().get();
        OCCreateActivity a = Robolectric.buildActivity(OCCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OCCreateActivity.class).putExtra("oc_id", ocId)).setup().get();
        waitFor(() -> ((RecyclerView) a.findViewById(R.id.rv_history)).getAdapter().getItemCount() > 0);
        ViewPager pager = a.findViewById(R.id.viewpager);

        tap(a.findViewById(R.id.cv_save));
        // The empty-name refusal is checked without waiting, so it must be raised before any
        // server call.
        assertEquals("角色名称不能为空", toast());

        ((EditText) a.findViewById(R.id.et_name)).setText("小黑");
        ((EditText) swipeTo(a, 1, R.id.et_talk)).setText("说badword");
        // Going back to tab 0 before saving lets the test prove that the refusal moves the pager
        // to the tab holding the bad field.
        pager.setCurrentItem(0);
        tap(a.findViewById(R.id.cv_save));
        waitFor(() -> toast().startsWith("您好，输入内容不符合要求"));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(a.findViewById(R.id.et_talk).hasFocus());
        // After a refused save no name may reach the OC's info on the server.
        assertFalse(oc.info.has("oc_name"));
    }
}

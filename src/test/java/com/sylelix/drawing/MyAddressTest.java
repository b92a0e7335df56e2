/*
 * Tests the shipping addresses of a signed-in user, from the list in settings through the edit
 * screen and back. The first test adds an address by hand: it uses the region picker, and a short
 * phone number is rejected before a valid one is saved. The edit result is then passed to the list
 * by hand, because the edit screen is built as its own activity. The second test creates two
 * addresses through the API, moves the default to the second, and edits the first. pick() and
 * collectLists() drive the picker's ListView columns directly.
 */
package com.sylelix.drawing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.activity.AddressEditActivity;
import com.sylelix.drawing.activity.MyAddressActivity;
import com.sylelix.drawing.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyAddressTest extends MySpaceTestBase {

    @Test
    public void addsTheFirstAddressWithTheRegionPickerAsDefault() throws Exception {
        signIn("13900000009");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // cl_account7 opens the address list, which starts on its empty view for a user who has no
        // addresses.
        tap(settings.findViewById(R.id.cl_account7));
        Intent next = started(settings, MyAddressActivity.class);
        MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class, next).setup().get();
        waitFor(() -> list.findViewById(R.id.cl_empty).isShown());

        tap(list.findViewById(R.id.tv_add_address));
        // The edit screen is started for a result, so its intent is kept to pass the result back
        // later.
        ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, add.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_recipient_name)).setText("张三");
        ((EditText) edit.findViewById(R.id.et_phone_number)).setText("12345");
        ((EditText) edit.findViewById(R.id.et_detailed_address)).setText("世纪大道1号");
        tap(edit.findViewById(R.id.tv_region));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker must be laid out before pick() sets column 0 to row 1 and column 2 to row 4.
        // After OK, found by the platform's label, the region reads 上海市 市辖区 浦东新区.
        waitFor(() -> picker.getWindow().getDecorView().getWidth() > 0);
        pick(picker, 0, 1);
        pick(picker, 2, 4);
        click(picker.getWindow().getDecorView(), edit.getString(android.R.string.ok));
        assertEquals("上海市 市辖区 浦东新区", ((TextView) edit.findViewById(R.id.tv_region)).getText().toString());

        // A five-digit phone number is rejected with the empty-phone toast; a full number saves
        // and closes the screen.
        tap(edit.findViewById(R.id.tv_save));
        assertEquals(edit.getString(R.string.login_phone_empty), toast());
        ((EditText) edit.findViewById(R.id.et_phone_number)).setText("13900000009");
        tap(edit.findViewById(R.id.tv_save));
        waitFor(edit::isFinishing);
        // The first address is stored as the default, and the screen returns RESULT_OK.
        Store.Address saved = server.store().data.addresses.get(0);
        assertEquals("浦东新区", saved.district);
        assertTrue(saved.isDefault);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Passing that result back to the list makes it show the joined address without spaces,
        // together with the default tag.
        shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitShows(list, "上海市市辖区浦东新区世纪大道1号");
        assertTrue(visibleTexts(list).contains(list.getString(R.string.txt_tv_default_tag)));
    }

    @Test
    public void makesAnotherAddressDefaultAndEditsOne() throws Exception {
        signIn("13900000009");
        // Both addresses are created straight through the API, and the first one becomes the
        // default.
        String form = "phone_number=13900000009&province=广东省&city=深圳市&district=南山区";
        post("create_user_address", form + "&recipient_name=家&detailed_address=科技园1号");
        post("create_user_address", form + "&recipient_name=公司&detailed_address=科技园2号");
        // These are the store's own objects, so the waits below see the server change them in
        // place.
        Store.Address home = server.store().data.addresses.get(0), office = server.store().data.addresses.get(1);
        assertTrue(home.isDefault);

        MyAddressActivity list = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        waitShows(list, "公司");
        RecyclerView rows = list.findViewById(R.id.rv_address);
        // Set-default on the second row moves the default to the office, clears it on home, and
        // shows the success toast.
        tap(rows.getChildAt(1).findViewById(R.id.tv_set_default));
        waitFor(() -> office.isDefault);
        assertFalse(home.isDefault);
        waitFor(() -> list.getString(R.string.address_set_default_success).equals(toast()));
        pause(800);

        // Editing home fills in its fields. Saving a new detail updates the stored address but
        // does not bring back its default flag.
        tap(rows.getChildAt(0).findViewById(R.id.tv_edit));
        ShadowActivity.IntentForResult change = shadowOf(list).getNextStartedActivityForResult();
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, change.intent).setup().get();
        assertEquals("家", ((EditText) edit.findViewById(R.id.et_recipient_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_detailed_address)).setText("科技园3号");
        tap(edit.findViewById(R.id.tv_save));
        waitFor(() -> home.detail.equals("科技园3号"));
        assertFalse(home.isDefault);
    }

    /** Picks the row of a picker column, as a tap on it does. */
    private static void pick(Dialog picker, int column, int row) {
        // ListViews are collected depth-first, so column is the index of a list in the picker's
        // view tree. performItemClick passes row as both position and id, with no child view.
        ArrayList<View> lists = new ArrayList<>();
        collectLists(picker.getWindow().getDecorView(), lists);
        ListView list = (ListView) lists.get(column);
        list.performItemClick(null, row, row);
    }

    /**
     * Appends every ListView under v in depth-first order, including ones nested inside other
     * lists' parents.
     */
    private static void collectLists(View v, ArrayList<View> out) {
        if (v instanceof ListView) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectLists(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

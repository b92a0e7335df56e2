package com.sylelix.drawing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ProductMgr;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the creating-job tests (start, template, challenge, OC, publish, drafts). */
abstract class CreateTestBase extends AppTestBase {

    static final String PAINT = "com.sylelix.drawing.paint";

    /** Home, signed in, once it has loaded the account (the draft and publish gates read it). */
    MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> AccountManager.getInstance().getData() != null);
        return main;
    }

    /** Which offer a BuyVipDialog gate shows (2 VIP template, 5 full draft box, 6 submit limit). */
    static int privType(Fragment gate) {
        return (int) field(gate, "_privType");
    }

    /** The row of a list that shows the text. */
    static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    static List<String> textsOf(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The fragment under the tag once the screen has drawn it (as a user waits to see it), or null. */
    static Fragment shown(FragmentActivity a, String tag) {
        a.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The next started paint intent: it must resolve to the paint screen; returns its drawing_bundle. */
    static Bundle paintBundle(Activity a) {
        Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(PAINT, next.getAction());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        assertEquals("com.sylelix.drawing.paint.activity.PaintActivity", info.activityInfo.name);
        return next.getBundleExtra("drawing_bundle");
    }

    /** A draft of the signed-in user stored on the stand-in; returns its id. */
    int storeDraft(String name) throws IOException {
        return call("create_product", "userid=" + me().id + "&token=" + me().token + "&product_type=1&product_name="
                + name + "&icon_url=x.png&product_src_url=x.fly").getAsJsonObject("product_info")
                .get("product_id").getAsInt();
    }

    /** The local temp draft the paint screen auto-saves. */
    static File writeTempDraft() throws IOException {
        File f = new File(ProductMgr.inst().getTempDraftFilePath());
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }
}

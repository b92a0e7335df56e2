/*
 * Covers the signed-in user's own profile screen. It checks the tabs for drafts, collections,
 * challenge entries and OCs, and nickname and avatar editing through gallery pick and crop. It
 * also covers paying coins to end a work's review, the message when no camera app exists, and the
 * compensation badge's animation. inReview makes every new work stay under review and returns the
 * live store record, so assertions see the server's changes. clickDescribed taps by content
 * description, which the crop screen's confirm button needs.
 */
package com.sylelix.drawing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.sylelix.drawing.activity.MyActivity;
import com.sylelix.drawing.activity.MyUCropActivity;
import com.sylelix.drawing.gdx.MyBajiGdxFragment;
import com.sylelix.drawing.widget.BajiCompensationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyProfileTest extends MySpaceTestBase {

    @Test
    public void profileListsMyDrawingsDraftsCollectionsChallengesAndOcs() throws Exception {
        signIn("13900000001");
        // These three calls feed the tabs checked below: the type-1 work under 草稿箱, the collected
        // 星空下的海 under 我的收藏, and the catalog-tagged type-2 work on the profile.
        post("create_product", "product_type=1&product_name=未完成的草稿&icon_url=x.png");
        post("create_product", "product_type=2&product_name=我的挑战作品&icon_url=x.png&catalog=3&catalog_id=11");
        int other = server.store().data.products.stream().filter(p -> p.name.equals("星空下的海")).findFirst().get().id;
        post("collect_product", "product_type=2&collect=1&product_id=" + other);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.cl_avatar));
        Intent next = started(main, MyActivity.class);
        MyActivity my = Robolectric.buildActivity(MyActivity.class, next).setup().get();
        waitShows(my, "我的挑战作品");
        assertTrue(visibleTexts(my).containsAll(Arrays.asList("小橘画画", "500", "Q版自画像")));

        click(my, "草稿箱");
        waitShows(my, "未完成的草稿");
        click(my, "我的收藏");
        waitShows(my, "星空下的海");
        click(my, "我的参与");
        waitShows(my, "画出你的猫");
        click(my, "我的OC");
        waitShows(my, "小橘");
        // After the tab switches, the gdx fragment must still be the resumed one in its container.
        Fragment balls = my.getSupportFragmentManager().findFragmentById(R.id.fl_gdx_container);
        assertTrue(balls instanceof MyBajiGdxFragment && balls.isResumed());
    }

    @Test
    public void changesAvatarFromGalleryAndNickname() throws Exception {
        signIn("13900000009");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitShows(my, "画友0009");
        // The record is read once, so the later waits on me.nick and me.avatar pass only if the
        // store updates this same object.
        Store.User me = me();

        tap(my.findViewById(R.id.iv_name_edit));
        EditText name = my.findViewById(R.id.et_user_name);
        name.setText("新昵称");
        // Sending IME_ACTION_DONE is what submits the nickname; no button is tapped.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> me.nick.equals("新昵称"));
        assertEquals("新昵称", name.getText().toString());

        // Permissions are granted before the avatar tap, so the flow reaches the chooser popup.
        shadowOf(my.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(my.findViewById(R.id.cl_avatar));
        // Idling the main looper lets the posted popup appear before getLatestPopupWindow is read.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow pop = shadowOf(my.getApplication()).getLatestPopupWindow();
        tap(pop.getContentView().findViewById(R.id.tv_open_album));
        ShadowActivity.IntentForResult pick = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A 400×300 red image in the app's files dir is returned as the gallery pick; the app must
        // then start the crop screen for a result.
        File picture = picture(new File(my.getFilesDir(), "gallery.png"), 400, 300, Color.RED);
        shadowOf(my).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult cropIntent = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(MyUCropActivity.class.getName(), cropIntent.intent.getComponent().getClassName());
        MyUCropActivity crop = Robolectric.buildActivity(MyUCropActivity.class, cropIntent.intent).setup().get();
        // The crop screen's confirm control is found by its content description, the platform "OK"
        // string, not by visible text.
        clickDescribed(crop, crop.getString(android.R.string.ok));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop result is handed back to the profile, which then uploads the avatar.
        shadowOf(my).receiveResult(cropIntent.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        waitFor(() -> !me.avatar.isEmpty());
        // The stored URL must contain head_<user id>_, and opening it must yield at least one
        // byte.
        assertTrue(me.avatar.contains("head_" + me.id + "_"));
        try (InputStream in = new URL(me.avatar).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void speedsUpReviewForCoins() throws Exception {
        signIn("13900000001");
        Store.Product work = inReview("等审核的画");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitShows(my, "立即加速");
        click(my, "立即加速");
        waitFor(() -> "加速成功".equals(toast()));
        assertEquals(0, work.state);
        // The user starts with 500 coins and ends with 350, so speeding up costs 150; state 0 is
        // published.
        assertEquals(500 - 150, me().coin);
        waitShows(my, "已发布");
    }

    @Test
    public void speedUpRefusedWithoutEnoughCoins() throws Exception {
        signIn("13900000009");
        Store.Product work = inReview("等审核的画");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitShows(my, "立即加速");
        click(my, "立即加速");
        waitFor(() -> "金币不足".equals(toast()));
        // With 100 coins the request is refused, coins stay at 100, and the work keeps state 2,
        // still in review.
        assertEquals(100, me().coin);
        assertEquals(2, work.state);
    }

    @Test
    public void takingAPhotoWithoutACameraAppShowsAMessage() throws Exception {
        signIn("13900000009");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitShows(my, "画友0009");
        shadowOf(my.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes Robolectric refuse to start an intent no activity resolves,
        // so the camera request fails and the app must show the toast.
        shadowOf(my.getApplication()).checkActivities(true);
        tap(my.findViewById(R.id.cl_avatar));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow pop = shadowOf(my.getApplication()).getLatestPopupWindow();
        tap(pop.getContentView().findViewById(R.id.tv_take_photo));
        assertEquals("没有可用的相机应用", toast());
    }

    @Test
    public void compensationBadgeHiddenBeforeItsSwingStartsStaysStill() throws Exception {
        signIn("13900000009");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitShows(my, "画友0009");
        BajiCompensationView compen = my.findViewById(R.id.cl_baji_compen);
        ShadowChoreographer.setPaused(true); // frames wait for the clock, so a swing shows as an angle
        // Show(2), show(1) and hide run before any frame. Ten 100 ms steps then advance the clock
        // by one second, and the rotation must end at exactly 0.
        compen.showWithAnimation(2);
        compen.showWithAnimation(1);
        compen.hideWithAnimation();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(0f, compen.getRotation(), 0f);
    }

    private Store.Product inReview(String name) throws IOException {
        // An audit window of 3600 seconds keeps a new work under review for the whole test.
        server.store().data.server.addProperty("audit_seconds", 3600);
        int id = post("create_product", "product_type=2&icon_url=x.png&product_name=" + name)
                .getAsJsonObject("product_info").get("product_id").getAsInt();
        // The store's own object is returned, not a copy of the response, so state changes made by
        // the app show up in it.
        return server.store().data.products.stream().filter(p -> p.id == id).findFirst().get();
    }

    /**
     * The first view whose content description matches is tapped; with none, hits.get(0) throws
     * IndexOutOfBoundsException.
     */
    private static void clickDescribed(Activity activity, String description) {
        ArrayList<View> hits = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(hits, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tap(hits.get(0));
    }
}

/*
 * Drives badge making from a seeded work. The detail page opens the crop screen, and the main
 * screen turns the crop into the casting screen. The cast then flows into the cashier, the
 * ship-time dialog, and WeChat or coin payment. The tests check both what the screens show and
 * what the backend stub's store records: badges, orders, coins and the user's daily cutout
 * counters. Most payment tests skip cropping through cast(), which starts the casting screen with
 * a freshly written picture, and castAndOpenCashier, which opens the cashier from it.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.activity.BajiCastActivity;
import com.sylelix.drawing.activity.BajiUCropActivity;
import com.sylelix.drawing.activity.SquareDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backendstub.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Make a badge from a work (crop, base, background removal, upload, cashier), pay by WeChat or with
 * coins; what a cutout costs and paying with too few coins.
 */
public class BadgeMakeTest extends AppTestBase {

    /**
     * Seeded user; tests change its coins, cutout counters and VIP end directly in the store.
     */
    private Store.User me;
    /**
     * The user's seeded work by this name, whose id and name every cast intent carries.
     */
    private Store.Product work;

    @Before
    public void user() {
        me = user("13900000001");
        work = server.store().data.products.stream().filter(p -> p.userId == me.id && p.name.equals("雨后的街角")).findFirst().get();
    }

    @Test
    public void makeABadgeFromAWork() throws Exception {
        signIn("13900000001");
        // MainActivity is built first because it, not the crop screen, starts the casting screen
        // once cropping is confirmed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SquareDetailActivity detail = Robolectric.buildActivity(SquareDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SquareDetailActivity.class).putExtra("productId", work.id)).setup().get();
        waitFor(() -> detail.findViewById(R.id.cl_baji).isShown());
        tap(detail.findViewById(R.id.cl_baji));
        Intent crop = started(detail, BajiUCropActivity.class);
        BajiUCropActivity cropper = Robolectric.buildActivity(BajiUCropActivity.class, crop).setup().get();
        dropStarted(main);
        waitFor(() -> cropper.getSupportFragmentManager().findFragmentById(R.id.fragment_ucrop_container) != null);
        tap(cropper.findViewById(R.id.iv_confirm));
        // After confirming, the cropper finishes, and the main screen starts BajiCastActivity with
        // the work id and the URI of a non-empty crop file.
        waitFor(cropper::isFinishing);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent cast = started(main, BajiCastActivity.class);
        assertEquals(work.id, cast.getIntExtra("baji_product_id", 0));
        assertTrue(new File(android.net.Uri.parse(cast.getStringExtra("baji_crop_uri")).getPath()).length() > 0);

        BajiCastActivity a = Robolectric.buildActivity(BajiCastActivity.class, cast).setup().get();
        // A fresh user's tag shows 3 trials. One background removal uses one trial, so the tag
        // drops to 2.
        waitFor(() -> "试用: 3".contentEquals(((TextView) a.findViewById(R.id.tv_rmbg_tag)).getText()));
        RecyclerView bases = a.findViewById(R.id.rv_base);
        waitFor(() -> bases.findViewHolderForAdapterPosition(1) != null);
        // The base at adapter position 1 is chosen; the badge later records base_pink, so that is
        // the base at this position.
        tap(bases.findViewHolderForAdapterPosition(1).itemView);
        tap(a.findViewById(R.id.iv_rmbg));
        waitFor(() -> "试用: 2".contentEquals(((TextView) a.findViewById(R.id.tv_rmbg_tag)).getText()));
        Store.Badge badge = server.store().data.badges.get(0);
        // The cutout already creates the badge in the store, with a non-empty baseUrl.
        assertFalse(badge.baseUrl.isEmpty());

        tapSpine(a);
        DialogFragment cashier = dialog(a, "TagBajiCashier");
        assertNotNull(cashier);
        assertEquals("base_pink", badge.base);
        assertEquals(work.id, badge.productId);
        assertEquals(badge.baseUrl, badge.imgUrl);
        // The uploaded file is found by stripping the server base URL, leaving the key under
        // files/ in the stub's data directory.
        String key = badge.baseUrl.replace(server.getBaseUrl(), "");
        assertTrue(new File(server.store().dataDir, "files/" + key).length() > 0);
    }

    @Test
    public void cutoutIsFreeThenCostsCoinsAndIsFreeForVip() throws Exception {
        // The store's cutout day is set to today's date in GMT+8 together with cutoutFree 3. The
        // casting screen then treats the free trials as used up and shows the price 10 instead.
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        me.cutoutDay = day.format(new java.util.Date());
        me.cutoutFree = 3;
        signIn("13900000001");
        BajiCastActivity a = cast();
        waitFor(() -> "10".contentEquals(((TextView) a.findViewById(R.id.tv_rmbg_tag)).getText()));
        assertFalse(a.findViewById(R.id.cv_cost_ok).isShown());
        tap(a.findViewById(R.id.iv_rmbg));
        // A paid cutout first shows a cost panel. Only its confirm button buys it, which raises
        // cutoutBought to 1 and takes 10 coins, leaving 490.
        assertEquals(View.VISIBLE, a.findViewById(R.id.cl_cost).getVisibility());
        assertEquals("10", ((TextView) a.findViewById(R.id.tv_cost)).getText().toString());
        tap(a.findViewById(R.id.cv_cost_ok));
        waitFor(() -> me.cutoutBought == 1);
        assertEquals(490, me.coin);

        // With 5 coins, less than the price of 10, the tag shows the refresh text and the cutout
        // is refused with a toast.
        me.coin = 5;
        BajiCastActivity poor = cast();
        waitFor(() -> "明日刷新".contentEquals(((TextView) poor.findViewById(R.id.tv_rmbg_tag)).getText()));
        tap(poor.findViewById(R.id.iv_rmbg));
        assertEquals("多多币不足，无法抠图", toast());

        // A VIP end one day ahead, in seconds, makes the user VIP. Building MainActivity reloads
        // the account, so AccountManager reports VIP before the next casting screen opens.
        me.vipEnd = System.currentTimeMillis() / 1000 + 86400;
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> com.sylelix.drawing.manager.AccountManager.getInstance().isVip());
        BajiCastActivity vip = cast();
        waitFor(() -> "次数: 3".contentEquals(((TextView) vip.findViewById(R.id.tv_rmbg_tag)).getText()));
        tap(vip.findViewById(R.id.iv_rmbg));
        waitFor(() -> !server.store().data.badges.isEmpty() && !server.store().data.badges.get(0).imgUrl.isEmpty());
        // For a VIP the cutout costs nothing: coins stay at 5 and the free counter stays at 3.
        assertEquals(5, me.coin);
        assertEquals(3, me.cutoutFree);
    }

    @Test
    public void payForTheBadgeByWeChatAndShipIt() throws Exception {
        signIn("13900000001");
        call("create_user_address", "userid=" + me.id + "&token=" + me.token + "&recipient_name=小橘&phone_number=13900000001"
                + "&province=浙江省&city=杭州市&district=西湖区&detailed_address=文三路1号&is_default=true");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BajiCastActivity a = cast();
        DialogFragment cashier = castAndOpenCashier(a);
        waitFor(() -> "小橘收 13900000001".contentEquals(((TextView) cashier.getView().findViewById(R.id.tv_recipient_name)).getText()));
        // The first pay tap opens the ship-time notice instead of paying. Only after that notice
        // is confirmed and gone does the second tap open the pay dialog.
        tap(cashier.getView().findViewById(R.id.iv_pay));
        tap(dialog(a, "TagBajiShipTime").getView().findViewById(R.id.iv_ok));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("TagBajiShipTime") == null);
        tap(cashier.getView().findViewById(R.id.iv_pay));
        dialog(a, "TagBajiPay");
        waitFor(() -> !server.store().data.orders.isEmpty());
        // The new order has status 1, and the badge keeps payType 0 until payment is reported.
        Store.Order order = server.store().data.orders.get(0);
        Store.Badge badge = server.store().data.badges.get(0);
        assertEquals(badge.id, order.badgeId);
        assertEquals(1, order.status);
        assertEquals(0, badge.payType);

        dropStarted(main);
        // Once the order is marked paid, the main screen opens MyActivity and the casting screen
        // finishes. The badge's payType becomes 2, and it takes the order's address.
        assertTrue(Payments.markOrderPaid(server.store(), order.no));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        started(main, com.sylelix.drawing.activity.MyActivity.class);
        assertTrue(a.isFinishing());
        assertEquals(2, badge.payType);
        assertEquals(order.addressId, badge.addressId);
    }

    @Test
    public void cashierShowsWhatTheOrderChargesWithAndWithoutAllowCopy() throws Exception {
        signIn("13900000001");
        call("create_user_address", "userid=" + me.id + "&token=" + me.token + "&recipient_name=小橘&phone_number=13900000001"
                + "&province=浙江省&city=杭州市&district=西湖区&detailed_address=文三路1号&is_default=true");
        BajiCastActivity a = cast();
        DialogFragment cashier = castAndOpenCashier(a);
        TextView total = cashier.getView().findViewById(R.id.gtv_total_price);
        // The cashier shows yuan while the order stores hundredths: 2900 is ¥ 29. Allowing copies
        // takes 500 off, which gives 2400, or ¥ 24.
        waitFor(() -> "¥ 29".contentEquals(total.getText())
                && "小橘收 13900000001".contentEquals(((TextView) cashier.getView().findViewById(R.id.tv_recipient_name)).getText()));
        tap(cashier.getView().findViewById(R.id.iv_pay));
        tap(dialog(a, "TagBajiShipTime").getView().findViewById(R.id.iv_ok));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("TagBajiShipTime") == null);
        tap(cashier.getView().findViewById(R.id.iv_pay));
        DialogFragment pay = dialog(a, "TagBajiPay");
        waitFor(() -> server.store().data.orders.size() == 1);
        assertEquals(2900, server.store().data.orders.get(0).amount);
        assertEquals("¥ 29", ((TextView) pay.getView().findViewById(R.id.tv_total_pay)).getText().toString());

        // Backing out of the pay dialog returns to the cashier, so the allow-copy switch can
        // change the price and a second order can be placed.
        pay.getDialog().onBackPressed();
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("TagBajiPay") == null);
        tap(cashier.getView().findViewById(R.id.cv_allow_copy));
        assertEquals("¥ 24", total.getText().toString());
        tap(cashier.getView().findViewById(R.id.iv_pay));
        DialogFragment copyPay = dialog(a, "TagBajiPay");
        waitFor(() -> server.store().data.orders.size() == 2);
        assertEquals(2400, server.store().data.orders.get(1).amount);
        assertEquals(1, server.store().data.orders.get(1).allowCopy);
        assertEquals("¥ 24", ((TextView) copyPay.getView().findViewById(R.id.tv_total_pay)).getText().toString());
    }

    @Test
    public void allowCopyTurnedOffAgainShowsTheWhiteToGreyBackground() throws Exception {
        signIn("13900000001");
        BajiCastActivity a = cast();
        DialogFragment cashier = castAndOpenCashier(a);
        waitFor(() -> field(cashier, "mBadgeProduct") != null);
        tap(cashier.getView().findViewById(R.id.cv_allow_copy));
        // Turning the switch on and off again must restore the off background, a gradient from
        // white to #DCDCDC.
        tap(cashier.getView().findViewById(R.id.cv_allow_copy));
        android.graphics.drawable.GradientDrawable bg = (android.graphics.drawable.GradientDrawable)
                cashier.getView().findViewById(R.id.cv_allow_copy_bg).getBackground();
        assertArrayEquals(new int[]{Color.WHITE, Color.parseColor("#DCDCDC")}, bg.getColors());
    }

    @Test
    public void aSidewaysGradientSpansTheNewTextAfterSetText() throws Exception {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.sylelix.drawing.widget.GradientTextView price = new com.sylelix.drawing.widget.GradientTextView(a);
        price.setGradientOrientation(com.sylelix.drawing.widget.GradientTextView.GradientOrientation.HORIZONTAL);
        price.setText("¥ 2");
        a.setContentView(price, new android.view.ViewGroup.LayoutParams(-1, -2));
        // Idling the main looper lets the queued layout and drawing run, so the text is measured
        // before it changes.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The shader's end x (mX1) must equal the measured width of the new, longer text. This
        // means the horizontal gradient was rebuilt after setText, not kept at the width of "¥ 2".
        price.setText("¥ 2900");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(price.getPaint().measureText("¥ 2900"), (float) field(price.getPaint().getShader(), "mX1"), 0.01f);
    }

    @Test
    public void payWithCoinsWhenLeavingTheCashier() throws Exception {
        signIn("13900000001");
        BajiCastActivity a = cast();
        DialogFragment cashier = castAndOpenCashier(a);
        waitFor(() -> field(cashier, "mBadgeProduct") != null);
        // Leaving the cashier opens the quit dialog, which offers a coin payment; with the seeded
        // balance the not-enough note is hidden.
        tap(cashier.getView().findViewById(R.id.iv_quit));
        DialogFragment quit = dialog(a, "TagBajiPayQuit");
        assertEquals(View.GONE, quit.getView().findViewById(R.id.tv_coin_not_enough).getVisibility());
        tap(quit.getView().findViewById(R.id.cv_cost));
        waitFor(() -> quit.getView().findViewById(R.id.cl_suc_mask).getVisibility() == View.VISIBLE);
        Store.Badge badge = server.store().data.badges.get(0);
        // Coin payment sets payType 1, leaves 300 coins, and adds a category 8 item whose icon is
        // the badge image.
        assertEquals(1, badge.payType);
        assertEquals(300, me.coin);
        assertTrue(server.store().data.items.stream().anyMatch(i -> i.userId == me.id && i.category == 8 && badge.imgUrl.equals(i.icon)));
        tap(quit.getView().findViewById(R.id.cv_suc_ok));
        waitFor(a::isFinishing);
    }

    @Test
    public void tooFewCoinsCannotPay() throws Exception {
        // 150 coins is too few, so the dialog shows the shortage note up front. Paying then only
        // raises a toast and leaves payType, coins and the success mask untouched.
        me.coin = 150;
        signIn("13900000001");
        BajiCastActivity a = cast();
        DialogFragment cashier = castAndOpenCashier(a);
        waitFor(() -> field(cashier, "mBadgeProduct") != null);
        tap(cashier.getView().findViewById(R.id.iv_quit));
        DialogFragment quit = dialog(a, "TagBajiPayQuit");
        assertEquals(View.VISIBLE, quit.getView().findViewById(R.id.tv_coin_not_enough).getVisibility());
        tap(quit.getView().findViewById(R.id.cv_cost));
        waitFor(() -> "多多币不足".equals(toast()));
        assertEquals(0, server.store().data.badges.get(0).payType);
        assertEquals(150, me.coin);
        assertEquals(View.GONE, quit.getView().findViewById(R.id.cl_suc_mask).getVisibility());
    }

    @Test
    public void theCastingSceneComesBackWhenTheScreenIsRecreated() throws Exception {
        signIn("13900000001");
        org.robolectric.android.controller.ActivityController<BajiCastActivity> c = Robolectric.buildActivity(BajiCastActivity.class,
                cast().getIntent()).setup();
        // recreate() destroys and rebuilds the activity as on a configuration change; the scene
        // fragment's view must be shown again afterwards.
        c.recreate();
        assertTrue(((androidx.fragment.app.Fragment) field(c.get(), "mSpineFragment")).getView().isShown());
    }

    private DialogFragment castAndOpenCashier(BajiCastActivity a) throws Exception {
        // The cashier is opened only after mCutoutStatus has been set on the casting screen.
        waitFor(() -> field(a, "mCutoutStatus") != null);
        tapSpine(a);
        return dialog(a, "TagBajiCashier");
    }

    private BajiCastActivity cast() throws Exception {
        // Each call writes a new 64 by 64 red JPEG under a nanoTime name, so no casting screen
        // reuses an earlier file. The intent carries it as the crop URI together with the work's
        // id and name.
        File f = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop" + System.nanoTime() + ".jpg"),
                64, 64, Color.RED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BajiCastActivity.class)
                .putExtra("baji_crop_uri", android.net.Uri.fromFile(f).toString())
                .putExtra("baji_product_id", work.id).putExtra("baji_product_name", work.name);
        return Robolectric.buildActivity(BajiCastActivity.class, intent).setup().get();
    }

    /** Taps the casting scene, which answers from its render loop. */
    private void tapSpine(BajiCastActivity a) {
        // The pause gives the render loop time to start, and the touch at 50, 50 falls inside the
        // scene view.
        pause(1500);
        touch(((androidx.fragment.app.Fragment) field(a, "mSpineFragment")).getView(), 50, 50);
    }
}

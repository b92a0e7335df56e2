/*
 * Exercises a badge after it has been paid for through WeChat. The order list opens its progress
 * page, and the physics scene on the profile screen leads into the DIY backpack. Device tilt moves
 * the balls, the compensation banner pays out once, and the backpack is saved when the screen
 * closes. Each test starts from the @Before setup, which signs in and creates one badge in the
 * stub store, and then calls payByWeChat so the badge has a paid order. Private fields of screens
 * and renderers are read reflectively to reach scene state that no view exposes.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.sylelix.drawing.activity.BajiDiyActivity;
import com.sylelix.drawing.activity.BajiOrderProgressActivity;
import com.sylelix.drawing.activity.MyActivity;
import com.sylelix.drawing.activity.MyOrdersActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import backendstub.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Track a badge order; the badge collection scene, the DIY backpack and the compensation. */
public class BadgeCollectionTest extends AppTestBase {

    /**
     * The signed-in user, whose id and token build the auth parameters of every backend call.
     */
    private Store.User me;
    /**
     * The badge created in setup. Tests change its produce and compensation state directly in the
     * store and compare its id with intent extras.
     */
    private Store.Badge badge;

    @Before
    public void badge() throws Exception {
        signIn("13900000001");
        me = user("13900000001");
        // With badge_id=0 the call is expected to add a new badge, and the test takes the store's
        // first badge as that one.
        call("update_badge_info", auth() + "&badge_id=0&badge_name=小橘吧唧&badge_base=base_pink&badge_product_id=1003"
                + "&badge_img_url=" + server.getBaseUrl() + "common-files/seed/work-2.png");
        badge = server.store().data.badges.get(0);
    }

    @Test
    public void trackAPaidOrder() throws Exception {
        payByWeChat();
        // Setting produceStatus to 2 in the store makes the progress page highlight the second
        // step in the gold colour, while step 1 stays white.
        badge.produceStatus = 2;

        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.rv_my_order);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        tap(rows.findViewHolderForAdapterPosition(0).itemView);
        Intent track = started(orders, BajiOrderProgressActivity.class);
        assertEquals(badge.id, track.getIntExtra("badge_id", 0));

        BajiOrderProgressActivity a = Robolectric.buildActivity(BajiOrderProgressActivity.class, track).setup().get();
        TextView step1 = a.findViewById(R.id.status_1).findViewById(R.id.tv_status_title);
        TextView step2 = a.findViewById(R.id.status_2).findViewById(R.id.tv_status_title);
        waitFor(() -> step2.getCurrentTextColor() == Color.parseColor("#FFFBC368"));
        assertEquals(Color.WHITE, step1.getCurrentTextColor());
        // The page's libGDX renderer must end up with both the user picture and the base loaded as
        // textures, so the test waits until neither is null.
        Object renderer = field(field(a, "mGdxFragment"), "mRenderer");
        waitFor(() -> field(renderer, "userTexture") != null && field(renderer, "baseTexture") != null);
    }

    @Test
    public void ballOpensTheDiyBackpackAndAWeChatPaidMedalOpensItsOrder() throws Exception {
        payByWeChat();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        Object scene = field(my, "mMyBajiGdxFragment");
        Object renderer = field(scene, "mGdxRenderer");
        waitFor(() -> ((com.badlogic.gdx.utils.Array<?>) field(renderer, "balls")).size > 0);
        // The balls fall under physics for a while, and the pause lets them come to rest so the
        // position read next is still valid when the touch lands.
        pause(3000);
        Body ball = (Body) ((com.badlogic.gdx.utils.Array<?>) field(renderer, "balls")).get(0);
        // Camera.project turns the body's world position into viewport pixels with y measured up
        // from the bottom of the view.
        Vector3 p = ((OrthographicCamera) field(renderer, "camera")).project(new Vector3(ball.getPosition().x, ball.getPosition().y, 0));
        View sceneView = ((androidx.fragment.app.Fragment) scene).getView();
        int[] at = new int[2];
        sceneView.getLocationOnScreen(at);
        // The touch adds the scene view's screen offset and flips y against the view height. For
        // example, p.y of 100 in a 1000-pixel-high view placed at screen y 200 becomes 200 + 1000
        // - 100 = 1100.
        touch(my.getWindow().getDecorView(), at[0] + p.x, at[1] + sceneView.getHeight() - p.y);
        waitFor(() -> shadowOf(my).peekNextStartedActivity() != null
                && BajiDiyActivity.class.getName().equals(shadowOf(my).peekNextStartedActivity().getComponent().getClassName()));

        BajiDiyActivity diy = Robolectric.buildActivity(BajiDiyActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        RecyclerView list = diy.findViewById(R.id.rv_ssr_baji);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        List<?> backpack = (List<?>) field(diy, "backpackBadges");
        waitFor(() -> backpack.size() == 1);
        // Each backpack entry carries its own x and y, used here as touch coordinates inside the
        // backpack container view.
        float x = (float) field(backpack.get(0), "x"), y = (float) field(backpack.get(0), "y");
        View medals = diy.findViewById(R.id.spine_backpack_container);
        pause(1000);
        touch(medals, x, y);
        DialogFragment create = dialog(diy, "TagBajiCreate");
        assertEquals("小橘吧唧", ((TextView) create.getView().findViewById(R.id.tv_name)).getText().toString());
        // The badge is already paid by WeChat, so creating it from the dialog opens its order
        // progress, and no cashier dialog may appear.
        tap(create.getView().findViewById(R.id.iv_create));
        Intent track = started(diy, BajiOrderProgressActivity.class);
        assertEquals(badge.id, track.getIntExtra("badge_id", 0));
        assertNull(diy.getSupportFragmentManager().findFragmentByTag("TagBajiCashier"));
    }

    @Test
    public void ballsSettleOnTheFloorOfAPhoneHeldUpright() throws Exception {
        payByWeChat();
        org.robolectric.android.controller.ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).create();
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) c.get().getSystemService(android.content.Context.SENSOR_SERVICE);
        // Robolectric's sensor manager starts without an accelerometer. One is registered after
        // create but before start and resume, so the scene can find it.
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MyActivity my = c.start().postCreate(null).resume().visible().get();
        Object renderer = field(field(my, "mMyBajiGdxFragment"), "mGdxRenderer");
        waitFor(() -> ((com.badlogic.gdx.utils.Array<?>) field(renderer, "balls")).size > 0);
        // A reading of 9.81 along the device y axis is gravity for a phone held upright. After
        // three seconds the first ball must sit below world y 10, near the floor.
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(accelerometer,
                new float[]{0, 9.81f, 0}).setTimestamp(1).build());
        pause(3000);
        Body ball = (Body) ((com.badlogic.gdx.utils.Array<?>) field(renderer, "balls")).get(0);
        assertTrue("ball at y " + ball.getPosition().y, ball.getPosition().y < 10);
    }

    @Test
    public void paidBadgeEarnsItsCompensationOnce() throws Exception {
        payByWeChat();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        View compen = my.findViewById(R.id.cl_baji_compen);
        // Waiting on both the banner's visibility and mBajiCompenBadgeId ensures the banner refers
        // to this badge before it is tapped.
        waitFor(() -> compen.getVisibility() == View.VISIBLE && (int) field(my, "mBajiCompenBadgeId") == badge.id);
        tap(compen);
        DialogFragment d = dialog(my, "TagBajiCompensation");
        tap(d.getView().findViewById(R.id.iv_ok));
        // Confirming sets compensationStatus to 1 and grants item 10000. The banner then hides,
        // which is how the test checks that the reward is offered only once.
        waitFor(() -> badge.compensationStatus == 1);
        assertTrue(server.store().data.items.stream().anyMatch(i -> i.userId == me.id && i.itemId == 10000));
        waitFor(() -> compen.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aMedalAddedRightBeforeLeavingTheBackpackIsKept() throws Exception {
        payByWeChat();
        org.robolectric.android.controller.ActivityController<BajiDiyActivity> c = Robolectric.buildActivity(BajiDiyActivity.class).setup();
        RecyclerView list = c.get().findViewById(R.id.rv_ssr_baji);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        List<?> backpack = (List<?>) field(c.get(), "backpackBadges");
        waitFor(() -> backpack.size() == 1);
        // The activity is torn down right after the medal lands in the backpack. The backpack JSON
        // saved to DataStore on the way out must still contain this badge's id.
        c.pause().stop().destroy();
        waitFor(() -> com.sylelix.drawing.utils.DataStore.getString("baji_data", "baji_diy_backpack_badges", "")
                .contains("\"badgeId\":" + badge.id));
    }

    /** Orders the badge to a saved address and has the payment service report the order paid. */
    private void payByWeChat() throws Exception {
        // Creates a delivery address first, since the order below needs an address_id.
        call("create_user_address", auth() + "&recipient_name=小橘&phone_number=13900000001&province=浙江省&city=杭州市"
                + "&district=西湖区&detailed_address=文三路1号");
        // pay_native creates the order for one badge at the first saved address and returns
        // out_trade_no. Payments.markOrderPaid then marks that order paid in the store and must
        // report success.
        String no = call("pay_native", auth() + "&shopid=20001&count=1&badge_id=" + badge.id + "&badge_allow_copy=0&address_id="
                + server.store().data.addresses.get(0).id).get("out_trade_no").getAsString();
        assertTrue(Payments.markOrderPaid(server.store(), no));
    }

    /**
     * Query-string prefix of user id and token that the backend calls take.
     */
    private String auth() {
        return "userid=" + me.id + "&token=" + me.token;
    }
}

/*
 * Covers the claim feature against the backend stub, with two seeded users: an owner who offers a
 * work and a fan who applies for it. Collect marks added straight to the store decide whether the
 * owner qualifies. openClaim creates a claim through the backend, so the fan-side tests start from
 * an open claim. The detail page is opened with showType 1 for the fan's apply view, or 2 for the
 * owner's list of applicants. The checks read both the dialogs on screen and the store's claims,
 * applications and product types.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.activity.MyActivity;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.dialog.BuyVipDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backendstub.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Offer a work for claiming, apply for one, pick the winner; the qualification and count rules. */
public class ClaimTest extends AppTestBase {

    private Store.User owner, fan;
    private Store.Product work;

    @Before
    public void users() {
        // Owner and fan are seeded users, looked up by phone number.
        owner = user("13900000001");
        fan = user("13900000002");
        work = server.store().data.products.stream().filter(p -> p.userId == owner.id && p.name.equals("雨后的街角")).findFirst().get();
    }

    @Test
    public void ownerWithHundredCollectsOffersAWork() throws Exception {
        // With 100 collects the owner qualifies. After the second rule option, the claim is stored
        // with 3 days, commentRequired 1 and the message, and the work's type becomes 15.
        collects(100);
        signIn("13900000001");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitFor(() -> com.sylelix.drawing.manager.AccountManager.getInstance().getData() != null);
        tap(my.findViewById(R.id.cl_claim));
        DialogFragment gallery = dialog(my, "TagClaimGallery");
        tap(galleryRow(gallery, "雨后的街角").findViewById(R.id.cv_claim));
        DialogFragment rule = dialog(my, "TagClaimRule");
        tap(rule.getView().findViewById(R.id.cv_rule2));
        ((EditText) rule.getView().findViewById(R.id.et_message)).setText("送给喜欢它的人");
        tap(rule.getView().findViewById(R.id.cv_submit));
        waitFor(() -> !server.store().data.claims.isEmpty());
        Store.Claim c = server.store().data.claims.get(0);
        assertEquals(work.id, c.productId);
        assertEquals(3, c.days);
        assertEquals(1, c.commentRequired);
        assertEquals("送给喜欢它的人", c.message);
        assertEquals(15, work.type);
        // Once the work is under claim, its gallery row switches to the manage label.
        waitFor(() -> "管理认领".contentEquals(((TextView) galleryRow(gallery, "雨后的街角").findViewById(R.id.tv_state)).getText()));
    }

    @Test
    public void underHundredCollectsOnlyShowsTheShortfall() throws Exception {
        // One short of the threshold shows the qualify dialog with 99/100, and the rule dialog
        // never opens.
        collects(99);
        signIn("13900000001");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitFor(() -> com.sylelix.drawing.manager.AccountManager.getInstance().getData() != null);
        tap(my.findViewById(R.id.cl_claim));
        DialogFragment gallery = dialog(my, "TagClaimGallery");
        tap(galleryRow(gallery, "雨后的街角").findViewById(R.id.cv_claim));
        DialogFragment qualify = dialog(my, "TagClaimQualify");
        assertEquals("99/100", ((TextView) qualify.getView().findViewById(R.id.tv_collect_count)).getText().toString());
        assertNull(my.getSupportFragmentManager().findFragmentByTag("TagClaimRule"));
    }

    @Test
    public void fanAppliesFromTheClaimZone() throws Exception {
        openClaim();
        signIn("13900000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.iv_claim_zone));
        DialogFragment zone = dialog(main, "TagClaimZone");
        RecyclerView list = zone.getView().findViewById(R.id.rv_claim_zone);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        dropStarted(main);
        // Tapping the first claim in the zone opens the work's detail page with showType 1.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("showType", 0));
        assertEquals(work.id, detail.getIntExtra("productId", 0));

        SquareDetailActivity a = Robolectric.buildActivity(SquareDetailActivity.class, detail).setup().get();
        // The owner's message from openClaim appearing shows that the page has loaded the claim.
        waitFor(() -> visibleTexts(a).contains("hi"));
        DialogFragment count = countDialog(a);
        // A non-VIP fan with no open applications sees a limit of 3 and a count of 0.
        assertEquals("3", text(count, R.id.tv_max));
        assertEquals("0", text(count, R.id.tv_cur));
        tap(count.getView().findViewById(R.id.cv_next_step));
        DialogFragment apply = dialog(a, "TagClaimApply");
        ((EditText) apply.getView().findViewById(R.id.et_message)).setText("我会好好珍惜");
        tap(apply.getView().findViewById(R.id.cv_ok));
        Store.Claim c = server.store().data.claims.get(0);
        waitFor(() -> !c.applies.isEmpty());
        assertEquals(fan.id, c.applies.get(0).userId);
        assertEquals("我会好好珍惜", c.applies.get(0).content);
    }

    @Test
    public void threeOpenApplicationsStopANonVipButNotAVip() throws Exception {
        openClaim();
        // Three more claims by the owner each hold an application from the fan and end ten days
        // (864000 s) ahead. This gives the fan three open applications, shown as the count 3.
        for (int i = 0; i < 3; i++) {
            Store.Claim other = new Store.Claim();
            other.id = 9000 + i;
            other.productId = 9000 + i;
            other.userId = owner.id;
            other.end = System.currentTimeMillis() / 1000 + 864000;
            Store.Apply mine = new Store.Apply();
            mine.userId = fan.id;
            other.applies.add(mine);
            server.store().data.claims.add(other);
        }
        signIn("13900000002");
        SquareDetailActivity a = detail(1);
        DialogFragment count = countDialog(a);
        assertEquals("3", text(count, R.id.tv_cur));
        tap(count.getView().findViewById(R.id.cv_learn_vip));
        BuyVipDialog vip = (BuyVipDialog) dialog(a, "TagBuyVip");
        assertEquals(8, field(vip, "_privType"));
        vip.dismiss();
        // Even at 3/3 the apply dialog opens, but submitting closes it without recording an
        // application on the claim.
        tap(count.getView().findViewById(R.id.cv_next_step));
        DialogFragment apply = dialog(a, "TagClaimApply");
        assertEquals("3/3", text(apply, R.id.tv_cur));
        ((EditText) apply.getView().findViewById(R.id.et_message)).setText("第四个");
        tap(apply.getView().findViewById(R.id.cv_ok));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("TagClaimApply") == null);
        assertTrue(server.store().data.claims.get(0).applies.isEmpty());

        // Once the fan is VIP, the limit shown becomes 5, so the same fourth application is
        // accepted.
        fan.vipEnd = System.currentTimeMillis() / 1000 + 86400;
        signIn("13900000002");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> com.sylelix.drawing.manager.AccountManager.getInstance().isVip());
        SquareDetailActivity b = detail(1);
        DialogFragment vipCount = countDialog(b);
        assertEquals("5", text(vipCount, R.id.tv_max));
        tap(vipCount.getView().findViewById(R.id.cv_next_step));
        DialogFragment vipApply = dialog(b, "TagClaimApply");
        ((EditText) vipApply.getView().findViewById(R.id.et_message)).setText("第四个");
        tap(vipApply.getView().findViewById(R.id.cv_ok));
        waitFor(() -> !server.store().data.claims.get(0).applies.isEmpty());
    }

    @Test
    public void ownerPicksTheWinner() throws Exception {
        openClaim();
        signIn("13900000002");
        // The fan applies straight through the backend, so the owner's view has one applicant to
        // pick.
        call("apply_claim_product", "userid=" + fan.id + "&token=" + fan.token + "&product_id=" + work.id + "&content=选我");
        signIn("13900000001");
        SquareDetailActivity a = detail(2);
        waitFor(() -> a.findViewById(R.id.rv_apply) != null
                && ((RecyclerView) a.findViewById(R.id.rv_apply)).findViewHolderForAdapterPosition(0) != null);
        RecyclerView applicants = a.findViewById(R.id.rv_apply);
        assertTrue(visibleTexts(a).contains("选我"));
        // Selecting the applicant sets the claim to state 1 with the fan as winner and turns the
        // work's type to 16. It also creates a copy owned by the fan with the owner as author, and
        // the page then starts another detail page.
        tap(applicants.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_select));
        Store.Claim c = server.store().data.claims.get(0);
        waitFor(() -> c.state == 1);
        assertEquals(fan.id, c.winnerId);
        assertEquals(16, work.type);
        Store.Product copy = server.store().data.products.stream().filter(p -> p.id == c.winnerProductId).findFirst().get();
        assertEquals(fan.id, copy.userId);
        assertEquals(owner.id, copy.authorId);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        started(a, SquareDetailActivity.class);
    }

    @Test
    public void applicantWithoutAnAccountShowsNoOtherApplicantsName() throws Exception {
        openClaim();
        signIn("13900000002");
        call("apply_claim_product", "userid=" + fan.id + "&token=" + fan.token + "&product_id=" + work.id + "&content=选我");
        signIn("13900000001");
        ActivityController<SquareDetailActivity> c = Robolectric.buildActivity(SquareDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SquareDetailActivity.class).putExtra("productId", work.id).putExtra("showType", 2)).setup();
        SquareDetailActivity a = c.get();
        waitFor(() -> visibleTexts(a).contains(fan.nick));

        // This application is from user id 99999, which has no user in the store. Its time is one
        // minute after now, and the test expects it at list position 0 once pause and resume
        // reload the list. Its row must show the content with an empty nickname rather than the
        // fan's.
        Store.Apply gone = new Store.Apply();
        gone.userId = 99999;
        gone.content = "我也想要";
        gone.time = server.store().now() + 60;
        server.store().data.claims.get(0).applies.add(gone);
        c.pause().resume();
        waitFor(() -> visibleTexts(a).contains("我也想要"));
        RecyclerView applicants = a.findViewById(R.id.rv_apply);
        View row = applicants.findViewHolderForAdapterPosition(0).itemView;
        assertNotNull(text(row, "我也想要"));
        assertEquals("", ((TextView) row.findViewById(R.id.tv_nick)).getText().toString());
    }

    private void collects(int n) {
        // Each collect mark targets the work with its own user id, starting at 5000, so n marks
        // show as a count of n.
        for (int i = 0; i < n; i++) {
            Store.Mark m = new Store.Mark();
            m.kind = "collect";
            m.type = 2;
            m.target = work.id;
            m.userId = 5000 + i;
            server.store().data.marks.add(m);
        }
    }

    private void openClaim() throws Exception {
        signIn("13900000001");
        // Opens a 10-day claim that requires a comment and carries the message hi, then checks
        // that the store holds exactly one claim.
        call("create_claim", "userid=" + owner.id + "&token=" + owner.token + "&product_id=" + work.id
                + "&claim_days=10&collect_claim=0&comment_claim=1&message=hi");
        assertEquals(1, server.store().data.claims.size());
    }

    private SquareDetailActivity detail(int showType) {
        return Robolectric.buildActivity(SquareDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SquareDetailActivity.class).putExtra("productId", work.id).putExtra("showType", showType)).setup().get();
    }

    /** The apply page's claim button, once the page knows how many applications are open. */
    private DialogFragment countDialog(SquareDetailActivity a) throws Exception {
        // active_claims_count is read reflectively and cast to int, and a negative value counts as
        // not yet loaded.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("claim_apply") != null
                && (int) field(a.getSupportFragmentManager().findFragmentByTag("claim_apply"), "active_claims_count") >= 0);
        tap(a.findViewById(R.id.cv_claim));
        return dialog(a, "TagClaimCount");
    }

    private View galleryRow(DialogFragment gallery, String name) {
        RecyclerView rv = gallery.getView().findViewById(R.id.rv_my_drawing);
        // A one-element array lets the lambda record the match. Rows are found by title among the
        // laid-out children rather than by adapter position, and the last match wins.
        View[] row = new View[1];
        waitFor(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView title = rv.getChildAt(i).findViewById(R.id.tv_title);
                if (title != null && name.contentEquals(title.getText())) row[0] = rv.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static String text(DialogFragment d, int id) {
        // Reads a view's text inside a dialog as a plain String for equality checks.
        return ((TextView) d.getView().findViewById(id)).getText().toString();
    }
}

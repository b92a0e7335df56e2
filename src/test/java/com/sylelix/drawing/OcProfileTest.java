/*
 * Exercises an OC's profile using the first OC in the server's data, owned by 13900000001 and
 * visited by 13900000002. The visitor knocks, follows, likes, comments and reports; the owner
 * edits, writes, pins, hides and deletes diaries and links works. open builds the profile from
 * intent() and returns once the OC's name 小橘 shows. Most other helpers first wait on diaryRow for
 * a bound row. The server's store is the source of truth: each action is confirmed by polling its
 * lists rather than the UI alone.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sylelix.drawing.activity.OCCreateActivity;
import com.sylelix.drawing.activity.OCProfileActivity;
import com.sylelix.drawing.dialog.BuyVipDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backendstub.Store;

import static org.junit.Assert.*;

/** An OC's profile (knock, follow, edit), its diary and its linked works. */
public class OcProfileTest extends AppTestBase {

    /**
     * Reassigned before each test; tests change its status and audit time directly.
     */
    private Store.Oc oc;

    @Before
    public void findOc() {
        // Needs at least one seeded OC.
        oc = server.store().data.ocs.get(0);
    }

    @Test
    public void visitorKnocksAndFollows() throws Exception {
        signIn("13900000002");
        OCProfileActivity a = open();
        tap(a.findViewById(R.id.cdv_knock));
        // A knock is stored as a mark of kind "fav", type 2, on this OC.
        waitFor(() -> has("fav", 2));
        tap(a.findViewById(R.id.cv_collect));
        waitFor(() -> visibleTexts(a).contains("取消关注OC"));
        // Following is a "collect" mark of type 7; the visitor also gets no edit button.
        assertTrue(has("collect", 7));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.cv_edit).getVisibility());
        // pageviews is 1, so opening the profile counted one visit.
        assertEquals(1, oc.pageviews);
    }

    @Test
    public void ownerEditsAndVisitorsWaitForReview() throws Exception {
        signIn("13900000001");
        OCProfileActivity a = open();
        tap(a.findViewById(R.id.cv_edit));
        Intent edit = started(a, OCCreateActivity.class);
        assertEquals(oc.id, edit.getIntExtra("oc_id", 0));

        // Status 1 with an audit end that never passes puts the OC under review indefinitely.
        oc.status = 1;
        oc.auditUntil = Long.MAX_VALUE;
        signIn("13900000002");
        // open() is not used because it waits for the name, and a visitor's screen must finish
        // instead.
        OCProfileActivity b = Robolectric.buildActivity(OCProfileActivity.class, intent()).setup().get();
        waitFor(b::isFinishing);
    }

    @Test
    public void ownerWritesPinsHidesAndDeletesADiary() throws Exception {
        signIn("13900000001");
        OCProfileActivity a = open();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The placeholder confirms the diary tab is showing and empty before the first diary is
        // written.
        waitFor(() -> visibleTexts(a).contains("快来写下你的OC日记吧~"));
        tap(a.findViewById(R.id.cdv_new_diary));
        DialogFragment create = dialog(a, "TagOCCreateDiary");
        ((EditText) create.getView().findViewById(R.id.et_input)).setText("今天小橘去海边");
        tap(create.getView().findViewById(R.id.tv_ok));
        waitFor(() -> visibleTexts(a).contains("今天小橘去海边"));
        // The store had no diaries before, so index 0 is the one just written.
        Store.Diary d = server.store().data.diaries.get(0);
        assertEquals(oc.id, d.ocId);

        // Pin, hide and delete each come from the row's menu and set top, hide, or remove the
        // record.
        menu(a, R.id.rg_author_top);
        waitFor(() -> d.top == 1);
        menu(a, R.id.rg_author_hide);
        waitFor(() -> d.hide == 1);
        menu(a, R.id.rg_author_delete);
        waitFor(() -> server.store().data.diaries.isEmpty());
        waitFor(() -> !visibleTexts(a).contains("今天小橘去海边"));
    }

    @Test
    public void visitorLikesCommentsAndReportsADiary() throws Exception {
        OCProfileActivity a = visitorOpensADiary();
        Store.Diary d = server.store().data.diaries.get(0);
        // The visitor's id is what the diary's thumbs list must gain.
        int me = user("13900000002").id;

        tap(diaryRow(a).findViewById(R.id.ll_like));
        waitFor(() -> d.thumbs.contains(me));

        tap(diaryRow(a).findViewById(R.id.tv_reply));
        DialogFragment panel = dialog(a, "TagInputPanel");
        // The panel's send button must be shown before typing, or the text may be set before the
        // panel is ready.
        waitFor(() -> withText(panel.getView(), "发送").isShown());
        ((com.sylelix.drawing.dialog.InputPanelDialog) panel).getEditText().setText("好可爱");
        tap(withText(panel.getView(), "发送"));
        waitFor(() -> server.store().data.comments.stream().anyMatch(c -> c.diaryId.equals(d.id) && c.content.equals("好可爱")));

        menu(a, R.id.rg_visitor_report);
        DialogFragment report = dialog(a, "TagReportDiary");
        // The first reason is picked, since the report is sent only with one selected.
        tap(report.getView().findViewById(R.id.iv_select1));
        tap(report.getView().findViewById(R.id.tv_ok));
        waitFor(() -> server.store().data.reports.stream().anyMatch(r -> r.kind.equals("diary") && r.target.equals(d.id)));
    }

    @Test
    public void diaryLimitOffersVip() throws Exception {
        signIn("13900000001");
        // Time is in server seconds, wall clock plus the store's clockOffset, so the seeded
        // diaries carry the server's current time.
        long now = System.currentTimeMillis() / 1000 + server.store().clockOffset;
        // Five diaries are seeded directly into the store; the sixth write must open the VIP offer
        // instead of being saved.
        for (int i = 0; i < 5; i++) {
            Store.Diary d = new Store.Diary();
            d.id = "seed" + i;
            d.ocId = oc.id;
            d.productId = oc.productId;
            d.userId = oc.userId;
            d.content = "day " + i;
            d.created = d.updated = now;
            server.store().data.diaries.add(d);
        }
        OCProfileActivity a = open();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> visibleTexts(a).contains("day 0"));
        tap(a.findViewById(R.id.cdv_new_diary));
        DialogFragment create = dialog(a, "TagOCCreateDiary");
        ((EditText) create.getView().findViewById(R.id.et_input)).setText("第六篇");
        tap(create.getView().findViewById(R.id.tv_ok));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("TagBuyVip") != null);
        BuyVipDialog vip = (BuyVipDialog) a.getSupportFragmentManager().findFragmentByTag("TagBuyVip");
        // _privType, read through field, must be 3, and the store must still hold only the five
        // seeded diaries.
        assertEquals(3, field(vip, "_privType"));
        assertEquals(5, server.store().data.diaries.size());
    }

    @Test
    public void ownerLinksAndUnlinksAWork() throws Exception {
        signIn("13900000001");
        OCProfileActivity a = open();
        linkFirstWork(a);
        // The only link in the store must point at this OC under the entered name.
        Store.OcBind bind = server.store().data.ocBinds.get(0);
        assertEquals(oc.id, bind.ocId);
        assertEquals("小橘的家", bind.name);
        unlinkFirstWork(a);
    }

    @Test
    public void plainDiaryCommentWithAnAtWordShowsWhole() throws Exception {
        OCProfileActivity a = visitorOpensADiary();

        tap(diaryRow(a).findViewById(R.id.tv_reply));
        DialogFragment panel = dialog(a, "TagInputPanel");
        waitFor(() -> withText(panel.getView(), "发送").isShown());
        ((com.sylelix.drawing.dialog.InputPanelDialog) panel).getEditText().setText("see you @Amy tomorrow");
        tap(withText(panel.getView(), "发送"));
        // The comment shows whole after the full-width colon "：", with "@Amy" kept inside the
        // text.
        waitFor(() -> visibleTexts(a).contains("：see you @Amy tomorrow"));
    }

    @Test
    public void ownerLinksAWorkAgainAfterUnlinkingIt() throws Exception {
        signIn("13900000001");
        OCProfileActivity a = open();
        // The number of works first offered is kept, so the second offer can be checked after
        // unlinking.
        int count = linkFirstWork(a);
        unlinkFirstWork(a);

        tap(a.findViewById(R.id.cv_add));
        DialogFragment again = dialog(a, "TagOCSelectWidget");
        RecyclerView worksAgain = again.getView().findViewById(R.id.rv_my_drawing);
        waitFor(() -> worksAgain.getAdapter().getItemCount() > 0);
        // The same number offered again shows the unlinked work came back into the pick list.
        assertEquals(count, worksAgain.getAdapter().getItemCount());
    }

    /** Links the first of the owner's works under the name 小橘的家; returns how many works were offered. */
    private int linkFirstWork(OCProfileActivity a) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Tab 2's placeholder shows that no work is linked yet.
        waitFor(() -> visibleTexts(a).contains("快来补充设定~"));
        tap(a.findViewById(R.id.cv_add));
        DialogFragment select = dialog(a, "TagOCSelectWidget");
        RecyclerView works = select.getView().findViewById(R.id.rv_my_drawing);
        // Both a nonzero count and a bound holder at position 0 are needed before its itemView can
        // be tapped.
        waitFor(() -> works.getAdapter().getItemCount() > 0 && works.findViewHolderForAdapterPosition(0) != null);
        int count = works.getAdapter().getItemCount();
        tap(works.findViewHolderForAdapterPosition(0).itemView);
        // The confirm button is only tapped once it has been laid out with a height above 0.
        waitFor(() -> select.getView().findViewById(R.id.cv_ok).getHeight() > 0);
        tap(select.getView().findViewById(R.id.cv_ok));
        DialogFragment add = dialog(a, "TagOCAddWidget");
        ((EditText) add.getView().findViewById(R.id.et_name)).setText("小橘的家");
        tap(add.getView().findViewById(R.id.cv_ok));
        // The link is done when the store holds a bind.
        waitFor(() -> !server.store().data.ocBinds.isEmpty());
        return count;
    }

    /** Removes the first linked work through its edit dialog. */
    private void unlinkFirstWork(OCProfileActivity a) {
        // The picker dialog must be gone before the profile's linked list is touched.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("TagOCSelectWidget") == null);
        RecyclerView linked = a.findViewById(R.id.rv_widget);
        waitFor(() -> linked.findViewHolderForAdapterPosition(0) != null);
        // Each linked row's tv_edit reopens TagOCAddWidget, whose cv_remove deletes the bind.
        tap(linked.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit));
        DialogFragment edit = dialog(a, "TagOCAddWidget");
        tap(edit.getView().findViewById(R.id.cv_remove));
        waitFor(() -> server.store().data.ocBinds.isEmpty());
        // The placeholder returns once the list is empty again.
        waitFor(() -> visibleTexts(a).contains("快来补充设定~"));
    }

    /** The owner writes the diary "hello"; the other user opens the OC's diary tab. */
    private OCProfileActivity visitorOpensADiary() throws Exception {
        signIn("13900000001");
        // The diary is created by a direct server call with the owner's stored token, so the UI
        // sign-in can switch to the visitor right after.
        call("create_oc_diary", auth("13900000001") + "&oc_id=" + oc.id + "&product_id=" + oc.productId + "&content=hello&mood=emoji1");
        signIn("13900000002");
        OCProfileActivity a = open();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        waitFor(() -> visibleTexts(a).contains("hello"));
        return a;
    }

    private OCProfileActivity open() {
        OCProfileActivity a = Robolectric.buildActivity(OCProfileActivity.class, intent()).setup().get();
        // Waiting on the OC's name means callers start only after the profile has loaded.
        waitFor(() -> visibleTexts(a).contains("小橘"));
        return a;
    }

    private Intent intent() {
        // oc_id is the only extra the profile is given.
        return new Intent(RuntimeEnvironment.getApplication(), OCProfileActivity.class).putExtra("oc_id", oc.id);
    }

    private boolean has(String kind, int type) {
        // A mark counts only when its kind, type and target all match this OC.
        return server.store().data.marks.stream().anyMatch(m -> m.kind.equals(kind) && m.type == type && m.target == oc.id);
    }

    private String auth(String phone) {
        // The token comes from the store record, so a user not signed in on the device can still
        // make calls.
        Store.User u = user(phone);
        return "userid=" + u.id + "&token=" + u.token;
    }

    private View diaryRow(OCProfileActivity a) {
        RecyclerView list = a.findViewById(R.id.rv_diary);
        // Rows bind asynchronously, so the first holder is awaited before its itemView is read.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Opens a diary's "more" menu and taps one of its entries. */
    private void menu(OCProfileActivity a, int id) throws Exception {
        tap(diaryRow(a).findViewById(R.id.iv_more));
        // The row is fetched again after opening the menu, and its entry must be shown, so a menu
        // missing that entry for this role fails here.
        View entry = diaryRow(a).findViewById(id);
        assertTrue(entry.isShown());
        tap(entry);
    }

    private static View withText(View root, String text) {
        // contentEquals compares the TextView's CharSequence exactly, styled or not. The search
        // runs depth-first in child order, returns the first match, and returns null if none.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}

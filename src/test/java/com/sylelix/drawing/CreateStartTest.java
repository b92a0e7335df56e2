/*
 * Tests the ways a drawing starts. The home draw button opens an option dialog with four cards:
 * one opens the paint screen with catalog 0, and the other three start the OC, challenge and
 * template screens. A non-VIP user with ten drafts and a temp draft is stopped with a toast and a
 * VIP gate. Follow-drawing a published work bumps its follow count on screen and on the server and
 * opens paint with the work's cover.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.os.Bundle;

import com.sylelix.drawing.activity.ChallengeListActivity;
import com.sylelix.drawing.activity.OCCreateActivity;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.activity.TemplateListActivity;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.dialog.DrawingOptionDialog;
import com.sylelix.drawing.manager.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start a drawing from the home screen and follow-draw a work, with the draft gate. */
public class CreateStartTest extends CreateTestBase {

    /**
     * Taps the home draw button and returns the option dialog it shows; each card tap below
     * reopens it, since picking a card closes it.
     */
    private DrawingOptionDialog openOptions(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.iv_go_draw));
        return (DrawingOptionDialog) shown(main, DialogManager.TagDrawingOption);
    }

    @Test
    public void startDrawingOffersFourModes() throws Exception {
        signIn("13900000001");
        MainActivity main = home();
        dropStarted(main);

        tap(openOptions(main).getView().findViewById(R.id.iv_draw));
        Bundle b = paintBundle(main);
        // Default -1 tells a missing drawing_catalog apart from the expected 0.
        assertEquals(0, b.getInt("drawing_catalog", -1));
        assertNull(shown(main, DialogManager.TagDrawingOption));

        // screens and cards are parallel arrays: tapping card i must start screen i.
        Class<?>[] screens = {OCCreateActivity.class, ChallengeListActivity.class, TemplateListActivity.class};
        int[] cards = {R.id.iv_oc, R.id.iv_chal, R.id.iv_tpl};
        for (int i = 0; i < cards.length; i++) {
            tap(openOptions(main).getView().findViewById(cards[i]));
            started(main, screens[i]);
            assertNull(shown(main, DialogManager.TagDrawingOption));
        }
    }

    @Test
    public void fullDraftBoxWithTempDraftStopsNonVip() throws Exception {
        signIn("13900000005");
        // Ten stored drafts plus a temp draft file build the full draft box; the account data
        // loaded by home() must report the ten.
        for (int i = 0; i < 10; i++) {
            storeDraft("d" + i);
        }
        writeTempDraft();
        MainActivity main = home();
        assertEquals(10, AccountManager.getInstance().getData().getDraft_count());

        tap(main.findViewById(R.id.iv_go_draw));
        assertEquals("请先处理当前的临时草稿，才能开始新的创作", toast());
        assertNull(shown(main, DialogManager.TagDrawingOption));
        // Besides the toast, the refusal shows the VIP dialog with privilege type 5.
        assertEquals(5, privType(shown(main, DialogManager.TagBuyVip)));
    }

    @Test
    public void followDrawCountsAndOpensPaintWithTheCover() throws Exception {
        signIn("13900000002");
        // Takes the first published (type 2) work with catalog 0 as the work to follow.
        Store.Product work = server.store().data.products.stream().filter(p -> p.type == 2 && p.catalog == 0)
                .findFirst().get();
        SquareDetailActivity a = Robolectric.buildActivity(SquareDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SquareDetailActivity.class)
                        .putExtra("productId", work.id)).setup().get();
        waitFor(() -> visibleTexts(a).contains("跟画(0)"));
        dropStarted(a);

        tap(a.findViewById(R.id.iv_login_txt3));
        Bundle b = paintBundle(a);
        // drawing_state 2 is the follow-draw mode for the paint screen.
        assertEquals(2, b.getInt("drawing_state"));
        assertTrue(visibleTexts(a).contains("跟画(1)"));
        // The Store keeps icons with a "{base}" placeholder, so that part is removed before
        // comparing with the end of the URL in the Bundle.
        assertTrue(b.getString("iconurl").endsWith(work.icon.replace("{base}", "")));
        waitFor(() -> work.followTimes == 1);
    }
}

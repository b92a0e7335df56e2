/*
 * Robolectric tests that drive the challenge list and detail screens against the stub server's
 * in-memory Store, which the tests both read and change directly. Each test signs in a seeded
 * phone number, builds an activity, and then taps views and checks either the visible texts or the
 * Store records the screens should have changed. Joining checks the Bundle handed to the paint
 * screen. Sorting links two seeded works to challenge 11 and gives them different created times
 * and collect marks. Paging adds 19 challenges and then pulls for more rows.
 */
package com.sylelix.drawing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.activity.ChallengeDetailActivity;
import com.sylelix.drawing.activity.ChallengeListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Pick a running challenge, read it, sort its works and join it with a new drawing. */
public class CreateChallengeTest extends CreateTestBase {

    @Test
    public void joinARunningChallenge() throws Exception {
        signIn("13900000002");
        ChallengeListActivity list = Robolectric.buildActivity(ChallengeListActivity.class).setup().get();
        waitFor(() -> visibleTexts(list).contains("画出你的猫"));
        assertFalse(visibleTexts(list).contains("新年贺图"));
        dropStarted(list);

        tap(rowWith(list.findViewById(R.id.rv_challenge_list), "画出你的猫"));
        Intent open = started(list, ChallengeDetailActivity.class);

        ChallengeDetailActivity d = Robolectric.buildActivity(ChallengeDetailActivity.class, open).setup().get();
        waitFor(() -> visibleTexts(d).contains("进行中"));
        // Challenge 11 is the one the tapped row opened, as the ch_id extra asserted below
        // confirms; its pageviews counter on the Store object should reach 1 once the detail
        // screen has loaded it.
        Store.Challenge ch = server.store().data.challenges.stream().filter(c -> c.ch_id == 11).findFirst().get();
        waitFor(() -> ch.pageviews == 1);

        tap(d.findViewById(R.id.cv_join));
        Bundle b = paintBundle(d);
        // Catalog 3 is the value that ties drawings to a challenge, the same value the sort test
        // below writes into works it attaches to challenge 11.
        assertEquals(3, b.getInt("drawing_catalog"));
        assertEquals(11, b.getInt("ch_id"));
        assertEquals("画出你的猫", b.getString("ch_name"));
    }

    @Test
    public void sortSwitchReloadsTheWorksInTheOtherOrder() throws Exception {
        // Takes the first two type 2 products; type 2 is what a published work carries in the
        // publish tests, while drafts are type 1.
        List<Store.Product> works = server.store().data.products.stream().filter(p -> p.type == 2).limit(2)
                .collect(Collectors.toList());
        // With created 200 against 100, works[0] is the newer of the two, so a newest-first order
        // shows it on top.
        works.get(0).created = 200;
        works.get(1).created = 100;
        for (Store.Product p : works) {
            p.catalog = 3;
            p.catalogId = 11;
        }
        // Only works[1] gets a collect mark, so the default order, expected to show works[1]
        // first, cannot be explained by created time alone.
        Store.Mark collect = new Store.Mark();
        collect.kind = "collect";
        collect.type = 2;
        collect.target = works.get(1).id;
        server.store().data.marks.add(collect);
        signIn("13900000002");
        ChallengeDetailActivity d = Robolectric.buildActivity(ChallengeDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ChallengeDetailActivity.class).putExtra("ch_id", 11)).setup().get();
        waitFor(() -> visibleTexts(d).contains("作品展示"));
        View tab = text(d.findViewById(R.id.tab_challenge), "作品展示");
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tap(tab);
        RecyclerView list = d.findViewById(R.id.rv_show);
        waitFor(() -> list.getChildCount() == 2 && textsOf(list.getChildAt(0)).contains(works.get(1).name));

        View refresh = d.findViewById(R.id.sr_show);
        tap(d.findViewById(R.id.rb_2));
        waitFor(() -> textsOf(list.getChildAt(0)).contains(works.get(0).name));
        // Waits until the refresh layout's private state reads "None", so the switch back to rb_1
        // starts only after the reload from rb_2 has settled.
        waitFor(() -> "None".equals(String.valueOf(field(refresh, "state"))));
        tap(d.findViewById(R.id.rb_1));
        waitFor(() -> textsOf(list.getChildAt(0)).contains(works.get(1).name));
    }

    @Test
    public void loadingMoreAfterAFullPageKeepsTheList() throws Exception {
        // Nineteen challenges with an end time far ahead are added on top of the seeded ones, so
        // the list needs a second page; "挑战18" is the last one added.
        for (int i = 0; i < 19; i++) {
            Store.Challenge c = new Store.Challenge();
            c.ch_id = 100 + i;
            c.ch_title = "挑战" + i;
            c.ch_start_time = "2025-01-01 00:00:00";
            c.ch_end_time = "2035-12-31 23:59:59";
            server.store().data.challenges.add(c);
        }
        signIn("13900000002");
        ChallengeListActivity list = Robolectric.buildActivity(ChallengeListActivity.class).setup().get();
        waitFor(() -> visibleTexts(list).contains("画出你的猫"));
        RecyclerView rows = list.findViewById(R.id.rv_challenge_list);
        View refresh = list.findViewById(R.id.sr_challenge_list);
        pullUp(rows, refresh);
        // noMoreData on the refresh layout turning true marks the end of paging; the last added
        // title must still be visible after that.
        waitFor(() -> (boolean) field(refresh, "noMoreData"));
        org.junit.Assert.assertTrue(visibleTexts(list).contains("挑战18"));
    }
}

package com.sylelix.drawing;

import android.content.Intent;
import android.os.Bundle;

import com.sylelix.drawing.activity.ChallengeDetailActivity;
import com.sylelix.drawing.activity.ChallengeListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 28: pick a running challenge, read it and join it with a new drawing. */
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
        Store.Challenge ch = server.store().data.challenges.stream().filter(c -> c.ch_id == 11).findFirst().get();
        waitFor(() -> ch.pageviews == 1);

        tap(d.findViewById(R.id.cv_join));
        Bundle b = paintBundle(d);
        assertEquals(3, b.getInt("drawing_catalog"));
        assertEquals(11, b.getInt("ch_id"));
        assertEquals("画出你的猫", b.getString("ch_name"));
    }
}

/*
 * Tests the draft box with two drafts stored on the server and one local temp draft file. Two rows
 * are selected, the server draft to delete and the temp row, and deletion is confirmed in its
 * dialog. The test then checks that the temp file is gone, that both rows have vanished and that
 * the user's type 1 products in the Store shrink to the kept draft.
 */
package com.sylelix.drawing;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.activity.MyDraftListActivity;
import com.sylelix.drawing.dialog.DialogManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Delete drafts, the server's and the local temp draft, from the draft box. */
public class CreateDraftTest extends CreateTestBase {

    @Test
    public void deleteSelectedDraftsIncludingTheLocalOne() throws Exception {
        signIn("13900000005");
        // Only the id of the draft that must survive is kept, for the final Store comparison.
        int keep = storeDraft("留着");
        storeDraft("删掉");
        File temp = writeTempDraft();
        MyDraftListActivity a = Robolectric.buildActivity(MyDraftListActivity.class).setup().get();
        String tempRow = "临时草稿(7天后自动清除)";
        waitFor(() -> visibleTexts(a).containsAll(List.of("留着", "删掉", tempRow)));

        RecyclerView rows = a.findViewById(R.id.rv_my_draft);
        // The kept draft is left unselected; only these two rows should be deleted.
        tap(rowWith(rows, "删掉"));
        tap(rowWith(rows, tempRow));
        tap(a.findViewById(R.id.cdv_draft_del));
        tap(shown(a, DialogManager.TagDelDraft).getView().findViewById(R.id.tv_ok));
        waitFor(() -> !visibleTexts(a).contains("删掉"));

        assertFalse(temp.exists());
        assertFalse(visibleTexts(a).contains(tempRow));
        assertTrue(visibleTexts(a).contains("留着"));
        // Type 1 products owned by the signed-in user are the drafts, so exactly the kept id must
        // remain.
        assertEquals(List.of(keep), server.store().data.products.stream()
                .filter(p -> p.userId == me().id && p.type == 1).map(p -> p.id).collect(java.util.stream.Collectors.toList()));
    }
}

/*
 * Drives the old personal page, the drawing, collection and course lists it opens, and the OSS
 * manager that the drawing list prepares, all against the local backend server. Setup signs in as
 * PHONE and creates one type-2 work through the legacy product route. Several tests wait until the
 * limited-bucket credentials are valid before they use the manager. Some tests replace private
 * fields by reflection: the manager's limited client, to feed a truncated body, and its singleton,
 * to act like a new process. The expiry test changes the JVM-wide default time zone and restores
 * it in finally.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.sylelix.drawing.AppTestBase;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.common.GetOssStsArgsBean;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.OSSManager;
import com.vv.vv_commonlibrary.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import backendstub.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old personal page and the three lists it opens, on the legacy /huashi/api routes. */
public class LegacyPersonageTest extends AppTestBase {

    private static final String PHONE = "13900000078";
    /**
     * The backend's record for PHONE, read after sign-in. The nickname test waits on this object's
     * nick, so it relies on this being the record the backend updates.
     */
    private Store.User me;

    @Before
    public void signInWithWork() throws IOException {
        signIn(PHONE);
        me = user(PHONE);
        // Creates one type-2 work whose icon URL points at the local server, so the drawing and
        // collection lists have an item.
        legacy("product/createProduct", "productType=2&productName=晚霞&iconUrl=" + server.getBaseUrl() + "a.png");
    }

    private void legacy(String route, String form) throws IOException {
        // Legacy routes answer with a JSON flag. "0" counts as success, and any other flag fails
        // the test at once.
        assertEquals("0", call("api/" + route, "token=" + me.token + "&" + form).get("flag").getAsString());
    }

    @Test
    public void editsNicknameAndListsMyDrawings() {
        PersonageActivity a = Robolectric.buildActivity(PersonageActivity.class).setup().get();
        EditText name = a.findViewById(R.id.et_user_name);
        // Waits for both the profile nickname and the "1件" count, which reflects the work created
        // in setup.
        waitFor(() -> name.getText().toString().equals(me.nick) && visibleTexts(a).contains("1件"));

        tap(a.findViewById(R.id.iv_name_edit));
        name.setText("新昵称");
        // A down event on the activity outside the field commits the edit. The test then waits for
        // the backend record to change and checks that the field is locked again.
        a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> me.nick.equals("新昵称"));
        assertTrue(!name.isEnabled());

        RecyclerView rows = a.findViewById(R.id.rv_person_collect);
        // The first row of the collect list starts the drawing list. The intent it started is
        // replayed into a real MyDrawListActivity.
        tap(rows.getChildAt(0));
        Intent next = shadowOf(a).getNextStartedActivity();
        MyDrawListActivity list = Robolectric.buildActivity(MyDrawListActivity.class, next).setup().get();
        waitFor(() -> visibleTexts(list).contains("晚霞"));
        // "（1）" is the item count for the single work created in setup.
        assertTrue(visibleTexts(list).contains("（1）"));
        assertEquals(me.id, AccountManager.getInstance().getData().getUserId());
    }

    @Test
    public void myDrawingsReadyTheLimitedBucketForUploads() throws IOException {
        MyDrawListActivity list = Robolectric.buildActivity(MyDrawListActivity.class).setup().get();
        // Opening the list fetches the limited-bucket credentials asynchronously, and the upload
        // below needs them to be valid first.
        waitFor(() -> OSSManager.getInstance().aliLimitParamValid(list));
        File shot = picture(new File(list.getCacheDir(), "shot.png"), 4, 4, Color.RED);
        // A one-element array lets the anonymous listener store its result. Success stores the
        // path and failure stores the message, so a failure shows up as a mismatched URL.
        String[] url = new String[1];
        OSSManager.getInstance().uploadScreenShot("shots/a.png", Uri.fromFile(shot), new OSSManager.OnNextListener() {
            @Override
            public void onNext(String path) {
                url[0] = path;
            }

            @Override
            public void fail(String msg) {
                url[0] = msg;
            }
        });
        waitFor(() -> url[0] != null);
        // The key ends up under limited-files/ on the server's base URL.
        assertEquals(server.getBaseUrl() + "limited-files/shots/a.png", url[0]);
    }

    @Test
    public void aDownloadCutShortFailsInsteadOfSpinning() throws Exception {
        MyDrawListActivity list = Robolectric.buildActivity(MyDrawListActivity.class).setup().get();
        waitFor(() -> OSSManager.getInstance().aliLimitParamValid(list));
        // The object store states 8 bytes and the body ends after 3.
        declared(OSSManager.class, "limitOss").set(OSSManager.getInstance(), new OSSClient(list, server.getBaseUrl(),
                new OSSStsTokenCredentialProvider("id", "secret", "token")) {
            @Override
            public OSSAsyncTask<GetObjectResult> asyncGetObject(GetObjectRequest request,
                                                                OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
                GetObjectResult result = new GetObjectResult();
                result.setContentLength(8);
                result.setObjectContent(new ByteArrayInputStream(new byte[3]));
                callback.onSuccess(request, result);
                // The result is delivered inside this call and no task is returned, so the
                // download gets everything it will ever get before asyncGetObject returns.
                return null;
            }
        });
        String[] outcome = new String[1];
        // Runs on its own daemon thread so that a download stuck waiting for the missing 5 bytes
        // cannot block the runner or keep the JVM alive.
        Thread download = new Thread(() -> OSSManager.getInstance().download(list, "shots/a.png",
                new File(list.getCacheDir(), "a.png").getPath(), new OSSManager.OnUpload() {
                    @Override
                    public void success(String filePath) {
                        outcome[0] = "success";
                    }

                    @Override
                    public void fail(String msg) {
                        outcome[0] = "fail";
                    }
                }));
        download.setDaemon(true);
        download.start();
        // Waits at most 5 seconds. If neither callback has run by then, outcome stays null and the
        // assertion fails.
        download.join(5000);
        assertEquals("fail", outcome[0]);
    }

    @Test
    public void loadingCredentialsThatAreReadyStillAnswers() {
        MyDrawListActivity list = Robolectric.buildActivity(MyDrawListActivity.class).setup().get();
        waitFor(() -> OSSManager.getInstance().aliLimitParamValid(list));
        boolean[] ready = new boolean[1];
        // With the credentials already valid, the callback has to run synchronously inside this
        // call, which is why ready is checked right away without waiting.
        OSSManager.getInstance().getLimitAliOssParam(list, msg -> ready[0] = true);
        assertTrue(ready[0]);
    }

    @Test
    public void aDownloadWithCredentialsExpiredAnHourAgoFetchesNewOnesAndDownloads() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A device outside UTC+8; the backend states the expiry in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            MyDrawListActivity list = Robolectric.buildActivity(MyDrawListActivity.class).setup().get();
            waitFor(() -> OSSManager.getInstance().aliLimitParamValid(list));
            // Puts a file where the server serves the limited-bucket key shots/a.png, so a real
            // download has content to return.
            File stored = new File(server.store().dataDir, "files/limited-files/shots/a.png");
            stored.getParentFile().mkdirs();
            Files.write(stored.toPath(), "png".getBytes());
            // Reads the saved credentials, sets their Expiration to one hour before now in UTC ISO
            // form and saves them back, so the manager finds them expired.
            GetOssStsArgsBean old = (GetOssStsArgsBean) SPUtil.readObject(list, "limit_ali_param");
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            declared(GetOssStsArgsBean.class, "Expiration").set(old, utc.format(new Date(System.currentTimeMillis() - 3600 * 1000)));
            SPUtil.saveObject(list, "limit_ali_param", old);

            assertEquals("success", downloadFromAli(list));
            // Success alone could come from the old keys, so the saved access key id must also
            // have changed, which proves a refresh took place.
            assertNotEquals(old.getAccessKeyId(), ((GetOssStsArgsBean) SPUtil.readObject(list, "limit_ali_param")).getAccessKeyId());
        } finally {
            // The default zone is JVM-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void savedCredentialsInANewProcessStillDownload() throws Exception {
        MyDrawListActivity list = Robolectric.buildActivity(MyDrawListActivity.class).setup().get();
        waitFor(() -> OSSManager.getInstance().aliLimitParamValid(list));
        File stored = new File(server.store().dataDir, "files/limited-files/shots/a.png");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), "png".getBytes());
        // The process ends and comes back with the saved credentials but no client.
        declared(OSSManager.class, "INSTANCE").set(null, null);
        // The credentials saved to SPUtil are still there, so this download depends on them being
        // read back without any earlier manager state.
        assertEquals("success", downloadFromAli(list));
    }

    /**
     * Shared by the two credential tests. It downloads shots/a.png into the cache and waits until
     * either callback sets the outcome.
     */
    private String downloadFromAli(MyDrawListActivity list) {
        String[] outcome = new String[1];
        OSSManager.getInstance().downloadFileFromAli(list, "shots/a.png", new File(list.getCacheDir(), "a.png").getPath(),
                new OSSManager.OnUpload() {
                    @Override
                    public void success(String filePath) {
                        outcome[0] = "success";
                    }

                    @Override
                    public void fail(String msg) {
                        outcome[0] = "fail";
                    }
                });
        waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void listsMyCollectionsAndOpensOne() throws IOException {
        // The last product in the store is the work created in setup.
        int work = server.store().data.products.get(server.store().data.products.size() - 1).id;
        legacy("product/collectionProduct", "productType=2&productId=" + work);
        MyCollectListActivity a = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        waitFor(() -> visibleTexts(a).contains("晚霞"));

        tap(((RecyclerView) a.findViewById(R.id.rv_drawing_square)).getChildAt(0));
        Intent next = started(a, SquareDetailActivity.class);
        // The tapped row must pass that work's id to the detail screen as an int extra.
        assertEquals(work, next.getIntExtra("productId", 0));
    }

    @Test
    public void listsMyCoursesAndOpensOne() throws IOException {
        // Collects course product 102 as a type-3 item, so the course list shows its title and a
        // count of one.
        legacy("product/collectionProduct", "productType=3&productId=102");
        MyCourseListActivity a = Robolectric.buildActivity(MyCourseListActivity.class).setup().get();
        waitFor(() -> visibleTexts(a).contains("第2课 头身比例"));
        assertTrue(visibleTexts(a).contains("（1）"));

        tap(((RecyclerView) a.findViewById(R.id.rv_drawing_square)).getChildAt(0));
        Intent next = started(a, CourseDetailActivity.class);
        // The intent carries both the series id, 1, and the product id, 102.
        assertEquals(1, next.getIntExtra("seriesId", 0));
        assertEquals(102, next.getIntExtra("productId", 0));
    }

    @Test
    public void aCollectionPageThatFailedLoadsOnTheNextPull() throws IOException {
        // Collects 21 new works, so the first page holds 20 rows and the 21st needs a second page.
        for (int i = 0; i < 21; i++) {
            legacy("product/createProduct", "productType=2&productName=作品" + i + "&iconUrl=" + server.getBaseUrl() + "a.png");
            legacy("product/collectionProduct", "productType=2&productId="
                    + server.store().data.products.get(server.store().data.products.size() - 1).id);
        }
        MyCollectListActivity a = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        RecyclerView rows = a.findViewById(R.id.rv_drawing_square);
        waitFor(() -> rows.getAdapter().getItemCount() == 20);

        String base = server.getBaseUrl();
        // Points the app at port 1 on localhost, where the next page request is expected to fail
        // to connect.
        domain("http://127.0.0.1:1/");
        pullUp(rows, a.findViewById(R.id.sr_drawing_square));
        // Waits for the loading text to disappear, meaning the failed request has ended.
        waitFor(() -> !visibleTexts(a).contains("正在加载…"));
        domain(base);
        // With the real address restored, a second pull must retry the page that failed and bring
        // the count to 21 instead of skipping it.
        pullUp(rows, a.findViewById(R.id.sr_drawing_square));
        waitFor(() -> rows.getAdapter().getItemCount() == 21);
    }

}

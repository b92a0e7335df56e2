/*
 * Checks what the drawing screen hands to the host. The record button starts FloatWindowService,
 * and that service is then built with the same intent. A result for request code 1024 plus the
 * record broadcasts then show and hide the record bar. The audio test drives the service on its
 * own. Other tests check that the camera is started for result, and that each follow launch state
 * adds a FollowDialog under its own tag.
 */
package com.sylelix.drawing.paint;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylelix.drawing.R;
import com.sylelix.drawing.dialog.FollowDialog;
import com.sylelix.drawing.paint.activity.PaintActivity;
import com.sylelix.drawing.paint.dialog.AlertPickerPopup;
import com.sylelix.drawing.paint.service.FloatWindowService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the drawing screen hands to the host: screen recording (service, capture consent, the
 * record clock), the camera for a reference picture, and the follow-drawing references.
 */
public class PaintHostTest extends PaintScreenBase {

    @Test
    public void recordButtonStartsTheRecorderServiceAndAsksForCapture() {
        // Audio and storage permissions are granted first, so the record button leads to its
        // confirm popup and to the service start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PaintActivity a = start();
        click(a, R.id.btnTop4);
        click(find(a, AlertPickerPopup.class), R.id.tv_ok);
        // Confirming must start FloatWindowService; the intent it was started with is reused to
        // build the service under test.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());

        ServiceController<FloatWindowService> sc = Robolectric.buildService(FloatWindowService.class, service).create().startCommand(0, 1);
        // isStart is a static flag; the service must also have posted a foreground notification.
        assertTrue(FloatWindowService.isStart);
        assertNotNull(shadowOf((Service) sc.get()).getLastForegroundNotification());

        // Delivers RESULT_OK for request code 1024 straight to the activity, in place of the
        // capture consent.
        a.onActivityResult(1024, Activity.RESULT_OK, new Intent());
        settle();
        // The PaintRecordStart broadcast must show the record bar, and the clock must read 00:0
        // followed by a digit, which is under ten seconds; PaintRecordEnd hides the bar again.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("PaintRecordStart"));
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_top_screen).getVisibility());
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_time)).getText().toString().startsWith("00:0"));
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("PaintRecordEnd"));
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.ll_top_screen).getVisibility());
        // Destroyed at the end so the service does not carry over into later tests.
        sc.destroy();
    }

    @Test
    public void audioOnlyRecordingStartsAndStops() {
        // Built without an intent, so only the service's own broadcast handling is used here.
        ServiceController<FloatWindowService> sc = Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 1);
        LocalBroadcastManager.getInstance(sc.get()).sendBroadcast(new Intent(FloatWindowService.ACTION_AUDIO));
        settle();
        File[] made = new File(Environment.getExternalStorageDirectory(), "RecordVideo").listFiles();
        // After ACTION_AUDIO, exactly one .mp3 file must exist in RecordVideo on external storage.
        assertTrue(made != null && made.length == 1 && made[0].getName().endsWith(".mp3"));
        LocalBroadcastManager.getInstance(sc.get()).sendBroadcast(new Intent(FloatWindowService.STOP_AUDIO));
        settle();
        sc.destroy();
    }

    @Test
    public void referenceButtonOpensTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PaintActivity a = start();
        click(a, R.id.btnTop11);
        // btnTop11 must show a popup sheet, read here as the application's latest popup window.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        tap(sheet.getContentView().findViewById(R.id.tv_take_photo));
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Tapping tv_take_photo must start an image-capture activity for result, with request code
        // GET_GH_PHOTO and an output location in EXTRA_OUTPUT.
        assertEquals(PaintActivity.GET_GH_PHOTO, camera.requestCode);
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void followStatesShowThePictureOrVideoBesideTheCanvas() {
        Bundle image = new Bundle();
        image.putString("iconurl", "http://127.0.0.1/ref.png");
        image.putFloat("ratio", 1.5f);
        // Launch state 2 with iconurl and ratio must add a FollowDialog under the tag webview.
        PaintActivity a = start(2, image);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("webview") instanceof FollowDialog);
        closeScreen();

        Bundle video = new Bundle();
        video.putString("productUrl", "http://127.0.0.1/course.mp4");
        video.putInt("watchSecond", 12);
        // Launch state 4 with productUrl and watchSecond must add a FollowDialog under the tag
        // followDialog.
        a = start(4, video);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("followDialog") instanceof FollowDialog);
    }
}

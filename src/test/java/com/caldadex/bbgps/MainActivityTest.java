package com.caldadex.bbgps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;

import com.syrolio.recordaudio.RecordAudio;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** The app's jobs, run through the launched MainActivity and its Cordova bridge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The payload of a successful answer, "<length> S01 <callbackId> {…}". */
    private static JSONObject success(String answer) throws Exception {
        assertTrue(answer, answer.contains(" S01 "));
        return new JSONObject(answer.substring(answer.indexOf('{')));
    }

    @Test
    public void launchLoadsConfiguredPageAndRegistersRecordAudio() {
        StartApp.Page page = new StartApp.Page();
        assertEquals("file:///android_asset/www/index.html",
                shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(page.webView.getCordovaWebView().getPluginManager().getPlugin("RecordAudio")
                instanceof RecordAudio);
    }

    @Test
    public void startThenStopReportsTheRecording() throws Exception {
        StartApp.Page page = new StartApp.Page();
        assertEquals("ok", success(page.exec("start")).getString("result"));
        // Starting again releases the first recorder and records anew.
        MediaRecorder first = ReflectionHelpers.getField(
                page.webView.getCordovaWebView().getPluginManager().getPlugin("RecordAudio"),
                "mRecorder");
        assertEquals("ok", success(page.exec("start")).getString("result"));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());

        // Robolectric's MediaRecorder writes nothing: these bytes stand in for the microphone.
        File file = new File(Environment.getExternalStorageDirectory(), "_carefrecord.3gp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3, 4, 5});
        }
        JSONObject media = success(page.exec("stop"));
        assertEquals("_carefrecord.3gp", media.getString("name"));
        assertEquals(file.getPath(), media.getString("fullPath"));
        assertEquals(Uri.fromFile(file).toString(), media.getString("localURL"));
        assertEquals("audio/3gpp", media.getString("type"));
        assertEquals(file.lastModified(), media.getLong("lastModifiedDate"));
        assertEquals(5, media.getLong("size"));
    }

    @Test
    public void unknownActionIsAnsweredAsInvalid() throws Exception {
        String answer = new StartApp.Page().exec("pause");
        assertTrue(answer, answer.matches("\\d+ F07 RecordAudio1 sInvalid action"));
    }
}

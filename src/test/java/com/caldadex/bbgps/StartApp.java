package com.caldadex.bbgps;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;

import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (not a test: surefire runs it only when asked by name). Launches MainActivity
 * under Robolectric, prints the URL its WebView was told to load, then plays the web page's part:
 * each action of -Dactions= (default start,stop) goes to RecordAudio as cordova.exec sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The launched app as its page sees it: the WebView and the page's Cordova bridge. */
    static class Page {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SystemWebView webView = activity.findViewById(100);
        private final ExposedJsApi bridge =
                (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        private final int secret = Integer.parseInt(prompt("gap_init:0"));
        private int callbackId;

        /** Sends a prompt as the page's script does and returns the answer. */
        private String prompt(String defaultValue) {
            JsPromptResult result = new JsPromptResult(r -> { });
            shadowOf(webView).getWebChromeClient().onJsPrompt(
                    webView, webView.getUrl(), "", defaultValue, result);
            return result.getStringResult();
        }

        /** cordova.exec(…, "RecordAudio", action, []): returns Cordova's encoded answer. */
        String exec(String action) throws Exception {
            return bridge.exec(secret, "RecordAudio", action, "RecordAudio" + ++callbackId, "[]");
        }
    }

    @Test
    public void start() throws Exception {
        Page page = new Page();
        System.out.println("launch URL: " + shadowOf(page.webView).getLastLoadedUrl());
        for (String action : System.getProperty("actions", "start,stop").split(",")) {
            System.out.println(action + ": " + page.exec(action));
        }
    }
}

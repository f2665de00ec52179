package com.caldadex.bbgps;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchUrl is read from config during super.onCreate, which must run first.
        loadUrl(launchUrl);
    }
}

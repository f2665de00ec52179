package com.syrolio.recordaudio;

import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin with two actions, "start" and "stop"; the recorder and output path persist on
 * this instance between the calls.
 */
public class RecordAudio extends CordovaPlugin {

    private static final String LOG_TAG = RecordAudio.class.getSimpleName();

    private MediaRecorder mRecorder = null;
    private String filePath = null;
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        boolean okay = true;

        this.callbackContext = callbackContext;

        if (action.equals("start")) {
            if (mRecorder != null) {
                mRecorder.release();
            }
            mRecorder  = new MediaRecorder();
            // MediaRecorder needs source, then format, then encoder, all set before setOutputFile
            // and prepare.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // Every recording goes to the same fixed file, so each "start" overwrites the previous
            // one.
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/_carefrecord.3gp";
            mRecorder.setOutputFile(filePath);
            try {
                mRecorder.prepare();
            } catch (IOException e) {
                Log.e(LOG_TAG, "prepare() failed");
                mRecorder.release();
                mRecorder = null;
                callbackContext.error(e.getMessage());
                return okay;
            }
            mRecorder.start();

            JSONObject r = new JSONObject();
            r.put("result","ok");
            callbackContext.success(r);
        } else if (action.equals("stop")) {
            // Expects an earlier "start" on this instance. Stopping first finalizes the file, so
            // the reported size is complete.
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // Thrown when no audio was received yet; the file is then not a valid recording.
                Log.e(LOG_TAG, "stop() failed");
                callbackContext.error(e.getMessage());
                return okay;
            } finally {
                mRecorder.release();
                mRecorder = null;
            }

            callbackContext.success(createMediaFile());
        } else {
            // Returning false tells Cordova the action is unknown.
            okay = false;
        }

        return okay;
    }

    /**
     * Reports filePath as name, path, file URI, MIME type, last-modified time in milliseconds and
     * size in bytes.
     */
    private JSONObject createMediaFile(){

        File mFile = new File(filePath);
        Uri fileUri = Uri.fromFile(mFile);
        JSONObject fileObject = new JSONObject();

        try {
            fileObject.put("name", mFile.getName());
            fileObject.put("fullPath", mFile.getPath());
            fileObject.put("localURL", fileUri.toString());
            fileObject.put("type", "audio/3gpp");
            fileObject.put("lastModifiedDate", mFile.lastModified());
            fileObject.put("size", mFile.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fileObject;
    }
}

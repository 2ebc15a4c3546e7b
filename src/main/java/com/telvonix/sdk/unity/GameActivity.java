/*
 * An Activity that starts TPFSdk with itself and then relays its resume, pause, destroy,
 * permission-result and activity-result callbacks to each listener from
 * TPFSdk.getActivityListeners, in that list's order. Every listener receives every result, so each
 * listener has to check the request code itself.
 */
package com.telvonix.sdk.unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.listen.TPFDefaultActivityListener;

/**
 * The game's Activity: starts the SDK and hands the Activity's life to the SDK's listeners.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the SDK gets an Activity that has already finished
        // its own creation step.
        TPFSdk.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again on every callback, so a listener added after onCreate still
        // receives the events that follow.
        for (TPFDefaultActivityListener listener : TPFSdk.getInstance().getActivityListeners()) {
            listener.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (TPFDefaultActivityListener listener : TPFSdk.getInstance().getActivityListeners()) {
            listener.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Here the listeners run before super.onDestroy, the reverse of the other callbacks, so
        // they tear down before the Activity is destroyed.
        for (TPFDefaultActivityListener listener : TPFSdk.getInstance().getActivityListeners()) {
            listener.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (TPFDefaultActivityListener listener : TPFSdk.getInstance().getActivityListeners()) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (TPFDefaultActivityListener listener : TPFSdk.getInstance().getActivityListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Base class whose lifecycle and result hooks are all empty, so a subclass overrides only the
 * callbacks it needs and the rest stay no-ops.
 */
package com.telvonix.sdk.listen;

import android.content.Intent;

/**
 * What GameActivity hands on of the Activity's life; every method does nothing here.
 */
public class TPFDefaultActivityListener {
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

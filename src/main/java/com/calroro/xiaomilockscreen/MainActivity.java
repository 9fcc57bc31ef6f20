/*
 * Launcher entry point: it starts LockService and finishes at once without showing any screen of
 * its own.
 */
package com.calroro.xiaomilockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, LockService.class));
        // finish() runs right after startService, so the launch leaves no activity behind and only
        // the service's lock screen stays.
        finish();
    }
}

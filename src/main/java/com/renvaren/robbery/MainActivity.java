package com.renvaren.robbery;

import android.app.Activity;

/**
 * The app's start. While it is shown no reminder is pending or posted; once the user leaves it,
 * the reminder series is scheduled.
 */
public class MainActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        MyReceiver.cancelAll(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyReceiver.add(this);
    }
}

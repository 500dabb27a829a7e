/*
 * Base activity whose onCreate overwrites the shared static className with the subclass's simple
 * name and replaces the shared static handler, so both follow the most recently created activity.
 */
package com.veltebex.vphone.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
    public static Handler handler;
    public static String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        className = getClass().getSimpleName();
        handler = new Handler();
    }

    @Override
    public void finish() {
        super.finish();
    }
}

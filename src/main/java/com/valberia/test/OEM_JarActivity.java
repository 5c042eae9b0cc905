/*
 * Sets the main layout as this activity's content and does nothing more.
 */
package com.valberia.test;

import android.app.Activity;
import android.os.Bundle;

public class OEM_JarActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }
}

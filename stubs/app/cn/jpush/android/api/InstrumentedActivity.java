package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the push service SDK's activity base class (its usage statistics are not needed
 * here): a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}

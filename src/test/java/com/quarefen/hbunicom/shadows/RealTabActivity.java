package com.quarefen.hbunicom.shadows;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Replaces ShadowTabActivity so getTabHost() is the real one. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {}

package com.quarefen.hbunicom.shadows;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Replaces ShadowTabHost.ShadowTabSpec so setIndicator/setContent reach the real TabSpec. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {}

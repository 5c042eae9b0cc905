/*
 * Plain data holder for one guide page, kept in public mutable fields with no logic.
 */
package com.ixdatro.ui.guide;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SinglePage {
    public List<SingleElement>   mElementsList = new ArrayList<>();  // page contains multiple elements
    /**
     * Stays null until a caller assigns it, since nothing here sets it.
     */
    public Fragment              mCustomFragment;
    public Drawable              mBackground;                        // page background
}

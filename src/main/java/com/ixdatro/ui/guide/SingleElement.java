package com.ixdatro.ui.guide;

/**
 * One element of a guide page (see SinglePage).
 */
public class SingleElement {
}

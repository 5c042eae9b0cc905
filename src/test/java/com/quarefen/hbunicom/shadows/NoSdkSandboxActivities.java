package com.quarefen.hbunicom.shadows;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** ActivityThread.performLaunchActivity (SDK 34+) asks the package manager about SDK-sandbox activities; Robolectric's IPackageManager proxy can't answer. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandboxActivities {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}

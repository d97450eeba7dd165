package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads service, which is not rebuilt here: initializing it does nothing and
 * reaches no network.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}

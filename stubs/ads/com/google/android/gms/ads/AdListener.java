// Stand-in for the ads SDK's AdListener: not the real SDK, just what MainActivity calls.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

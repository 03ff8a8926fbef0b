// Stand-in for the ads SDK's InterstitialAd: not the real SDK; a loaded ad is "shown" by a log line and is then used up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private final Context context;
    private AdListener adListener = new AdListener();
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.load(context, () -> adListener, () -> loaded = true);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Whether an ad is loaded and not yet shown. */
    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("InterstitialAd", "shown: " + adUnitId);
        }
    }
}

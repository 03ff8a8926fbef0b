// Stand-in for the ads SDK's AdRequest: not the real SDK, just what MainActivity calls.
// A load fills when the device has an active network at the time of the load, and fails with a network error otherwise;
// its result reaches the listener set by then through a post on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {

    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdRequest() {
    }

    void load(Context context, Supplier<AdListener> listener, Runnable onFilled) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean filled = cm.getActiveNetworkInfo() != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                onFilled.run();
                listener.get().onAdLoaded();
            } else {
                listener.get().onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the ads SDK's banner AdView: not the real SDK, an empty view whose loads follow AdRequest's rule.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener = new AdListener();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        adRequest.load(getContext(), () -> adListener, () -> { });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}

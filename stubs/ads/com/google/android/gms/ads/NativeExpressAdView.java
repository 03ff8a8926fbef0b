// Stand-in for the ads SDK's NativeExpressAdView: not the real SDK, an empty view of the ad's size
// whose loads follow AdRequest's rule.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {

    private AdSize adSize = new AdSize(0, 0);

    public NativeExpressAdView(Context context) {
        super(context, null);
    }

    public void setAdSize(AdSize size) {
        adSize = size;
    }

    /** The stand-in serves every ad unit alike. */
    public void setAdUnitId(String id) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(adSize.widthDp * density), Math.round(adSize.heightDp * density));
    }
}

// Stand-in for the ads SDK's AdSize: not the real SDK, just what MainActivity calls.
package com.google.android.gms.ads;

public class AdSize {

    final int widthDp;
    final int heightDp;

    public AdSize(int width, int height) {
        widthDp = width;
        heightDp = height;
    }
}

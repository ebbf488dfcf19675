/*
 * Stand-in for the ads SDK's AdSize, which no registry reached here serves. BANNER is the banner
 * size the screens ask for, in dp.
 */
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdSize, whose constructor is public, only BANNER can be had here.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}

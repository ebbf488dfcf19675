/*
 * Stand-in for the ads SDK's AdSize, which no registry reached here serves. g is the banner size
 * the screens ask for.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize g = new AdSize();

    private AdSize() {
    }
}

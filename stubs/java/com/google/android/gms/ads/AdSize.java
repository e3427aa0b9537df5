/* Stand-in for Google Mobile Ads (not served by a registry): no ads are fetched or shown. */
package com.google.android.gms.ads;

public class AdSize {

    /** Full width (-1), 50 dp high. */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    /**
     * These stand in for the library's getWidth and getHeight.
     */
    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

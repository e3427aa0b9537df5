/* Stand-in for Google Mobile Ads (not served by a registry): no ads are fetched or shown. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}

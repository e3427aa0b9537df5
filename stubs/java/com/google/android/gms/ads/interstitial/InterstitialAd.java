/* Stand-in for Google Mobile Ads (not served by a registry): no ads are fetched or shown. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/** An ad is delivered at once; showing it reports it shown, then dismissed; it can't be shown twice. */
public class InterstitialAd {

    private FullScreenContentCallback callback;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        // Ignores the unit id and never calls onAdFailedToLoad; the library loads over the network
        // and reports later.
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null && shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError());
        } else if (callback != null) {
            shown = true;
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        }
    }
}

/* Stand-in for Google Mobile Ads (not served by a registry): no ads are fetched or shown. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** A grey box of the ad's size with the word "Ad" in it. */
public class AdView extends TextView {

    private AdSize adSize = AdSize.SMART_BANNER;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    /**
     * Fetches nothing and never checks for a size or unit id, which the library requires before
     * loadAd and enforces with an IllegalStateException.
     */
    public void loadAd(AdRequest adRequest) {
    }

    /** Nothing to release: no ad is fetched. */
    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (adSize.width * density);
        setMeasuredDimension(width, (int) (adSize.height * density));
    }
}

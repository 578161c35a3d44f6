// Stand-in for Google Play services ads (not served at a usable version): a content ad.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
    public NativeContentAd(CharSequence headline, CharSequence body, String imageUrl, CharSequence callToAction) {
        super(headline, body, imageUrl, callToAction);
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}

// Stand-in for Google Play services ads (not served at a usable version): an app-install ad.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {
    public NativeAppInstallAd(CharSequence headline, CharSequence body, String imageUrl, CharSequence callToAction) {
        super(headline, body, imageUrl, callToAction);
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}

// Stand-in for Google Play services ads (not served at a usable version): the AdListener that AdLoader reports failures to.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}

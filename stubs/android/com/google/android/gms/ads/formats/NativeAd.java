// Stand-in for Google Play services ads (not served at a usable version): a native ad holds its
// headline, body, one image and a call to action.
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    private final CharSequence headline;
    private final CharSequence body;
    private final List<Image> images;
    private final CharSequence callToAction;

    NativeAd(CharSequence headline, CharSequence body, String imageUrl, CharSequence callToAction) {
        this.headline = headline;
        this.body = body;
        this.images = Collections.singletonList(new Image(Uri.parse(imageUrl)));
        this.callToAction = callToAction;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public List<Image> getImages() {
        return images;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public static class Image {
        private final Uri uri;

        Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}

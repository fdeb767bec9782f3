package com.google.android.gms.ads;

/** Stand-in for AdMob's ad request (no ad network here): it carries nothing. */
public final class AdRequest {

    private AdRequest() {
    }

    /** Builds the empty request. */
    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

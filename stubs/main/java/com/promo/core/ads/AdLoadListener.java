package com.promo.core.ads;

/**
 * Stand-in for the ad plumbing's callback (no ad network here): hideSplash is heard when a
 * request has ended, onAdLoaded when an ad was shown.
 */
public interface AdLoadListener {

    default void hideSplash() {
    }

    default void onAdLoaded() {
    }
}

package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's ad listener (no ad network here): the callbacks an ad's owner may
 * override; the stand-in InterstitialAd never calls them.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}

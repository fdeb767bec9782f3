package com.facebook.share;

import com.facebook.share.model.SharePhotoContent;

/**
 * Stand-in for Facebook's share API (a sign-in service, not here): nobody is signed in, so nothing
 * is posted; a callback, where one is given, is not called.
 */
public final class ShareApi {

    private ShareApi() {
    }

    public static void share(SharePhotoContent content, Object callback) {
    }
}

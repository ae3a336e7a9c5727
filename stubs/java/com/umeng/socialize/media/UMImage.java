/*
 * Stand-in for Umeng Social's UMImage (a share service; plain stand-in): the picture attached to a
 * share, kept as given.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

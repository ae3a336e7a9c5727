/*
 * Turns a stored image path into a full address and passes it to ImageUtils; null, blank or the
 * text "null" count as no image. A relative path gets a leading slash if it has none and is
 * prefixed with UrlConfig.IP, so "uploads/a.jpg" becomes UrlConfig.IP + "/uploads/a.jpg".
 */
package com.velderel.iwant.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.core.utils.ImageUtils;

/**
 * Loads a server image into an ImageView through core's ImageUtils (memory cache, disk cache,
 * then HTTP).
 */
public class BitmapHelp {

	/**
	 * @param relUrl a path relative to the server address ("/uploads/a.jpg" or "uploads/a.jpg"),
	 *            or a full http(s) address, which is used as it is. An empty path clears the view.
	 */
	public static void setImageView(Context context, ImageView imageView, String relUrl) {
		// A null context or view is ignored, and nothing is touched.
		if (null == context || null == imageView) {
			return;
		}
		String url = getImageUrl(relUrl);
		if (null == url) {
			// A reused row must not keep the picture of the row it showed before.
			imageView.setTag(null);
			imageView.setImageDrawable(null);
			return;
		}
		// The three-argument form does not cast ImageUtils' context to a core BaseActivity, so
		// any context works here.
		ImageUtils.getInstance(context).setImage(imageView, url, (Animation) null);
	}

	/**
	 * The full address of a server image, or null when relUrl is empty.
	 */
	private static String getImageUrl(String relUrl) {
		if (null == relUrl) {
			return null;
		}
		String url = relUrl.trim();
		if (TextUtils.isEmpty(url) || "null".equals(url)) {
			return null;
		}
		// Absolute addresses are kept as they are, so the prefix is never added twice.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		if (!url.startsWith("/")) {
			url = "/" + url;
		}
		return UrlConfig.IP + url;
	}
}

/*
 * Mutable holder for one URL's progress and speed: public fields, no checks.
 */
package com.core.model;

public class ProgressInfo {

	public String url;

	public double progress;

	public double speed;

	@Override
	public String toString() {
		return "ProgressInfo [url=" + url + ", progress=" + progress + ", speed=" + speed + "]";
	}
}

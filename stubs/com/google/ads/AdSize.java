// Stand-in for the old AdMob SDK's AdSize, so the app builds and runs without that SDK.
package com.google.ads;

/**
 * An ad's size in dp.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	/**
	 * This constructor is package-private and there are no getters, whereas the SDK's AdSize has a
	 * public constructor with getWidth and getHeight.
	 */
	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

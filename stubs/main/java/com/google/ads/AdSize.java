package com.google.ads;

/**
 * Stand-in for the legacy ad SDK's banner sizes, in dp.
 */
public class AdSize {
	/**
	 * Only BANNER is defined here; the SDK's AdSize has more sizes.
	 */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

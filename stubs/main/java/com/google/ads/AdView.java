package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the legacy ad SDK's banner, not the SDK itself: a grey view of the banner's height
 * that loads nothing.
 */
public class AdView extends View {
	private final AdSize adSize;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Empty here; the SDK's loadAd fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(getDefaultSize((int) (adSize.width * density), widthMeasureSpec),
				(int) (adSize.height * density));
	}
}

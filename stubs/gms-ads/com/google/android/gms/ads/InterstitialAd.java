// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd: loading always
// delivers an ad (onAdLoaded), and show() only counts the showing in shownCount.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	/** How many interstitials have been shown in this process. */
	public static int shownCount = 0;

	private AdListener adListener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	/** The stand-in serves the same ad for every unit. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
		if (adListener != null)
			adListener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** An ad is shown once; it must be loaded again for the next showing. */
	public void show() {
		if (!loaded)
			return;
		loaded = false;
		shownCount++;
	}
}

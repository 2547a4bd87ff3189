// Stand-in for the Google Mobile Ads SDK's InterstitialAd: no ad network is reached, so no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		// Fixed false; the SDK returns true once an ad has loaded.
		return false;
	}

	public void show() {
	}
}

// Stand-in for the Google Mobile Ads SDK: no registry serves it here. Since no ad is ever shown,
// nothing calls it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}

// Stand-in for the ad service's banner size (not rebuilt here): only the size the app names.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}

// Stand-in for the map service's camera changes (a renderer, not rebuilt here): the three the app
// uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, null, 0);
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate(null, null, 1);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom, 0);
	}
}

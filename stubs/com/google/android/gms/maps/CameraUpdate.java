// Stand-in for the map service's camera change (a renderer, not rebuilt here): a new target, an
// absolute zoom, or a zoom step, applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final Float zoom;
	final float zoomBy;

	CameraUpdate(LatLng target, Float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}
}

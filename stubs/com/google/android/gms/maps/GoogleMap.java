// Stand-in for the map service's map (a renderer, not rebuilt here): it keeps the markers added and
// the camera that the updates move, at once, and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	private final List<MarkerOptions> markers = new ArrayList<>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);

	GoogleMap() {
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		LatLng target = update.target != null ? update.target : camera.target;
		float zoom = update.zoom != null ? update.zoom : camera.zoom + update.zoomBy;
		camera = new CameraPosition(target, zoom);
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null)
			callback.onFinish();
	}

	public interface CancelableCallback {
		void onFinish();
	}
}

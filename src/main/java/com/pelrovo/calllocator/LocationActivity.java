/*
 * Shows a map with a marker at the coordinates passed in the "latti" and "longi" extras, below a
 * banner ad. initialMap fetches the SupportMapFragment and its GoogleMap once. onCreate then reads
 * the extras and, when both the fragment and the map exist, adds the marker, moves the camera
 * there and animates the zoom.
 */
package com.pelrovo.calllocator;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationActivity extends FragmentActivity {
	
	AdView adView;					// Activity Advertisement View
	AdRequest adRequest;			// Activity Advertisement Request
	LinearLayout adLayout;			// Advertisement layout	
	
	SupportMapFragment googlemapsfragment;
	GoogleMap map;
	MarkerOptions markerOption;
	CameraPosition position;
	double map_lati, map_longi;
	String map_location;
	LatLng latilong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.locationactivity);
		
		//setup dynamic Banner Ad
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner));
		adRequest = new AdRequest.Builder().build();
		adLayout.addView(adView);
		adView.loadAd(adRequest);
		
		initialMap();

		// A missing extra defaults to 0, so the marker falls at latitude 0, longitude 0.
		map_lati = getIntent().getDoubleExtra("latti", 0);
		map_longi = getIntent().getDoubleExtra("longi", 0);
		map_location = getIntent().getStringExtra("location");

		markerOption = new MarkerOptions().position(new LatLng(map_lati,
				map_longi));
		// getMap can return null while the map isn't ready; in that case no marker or camera move
		// happens.
		if (googlemapsfragment != null && map != null) {
			latilong = new LatLng(map_lati, map_longi);
			markerOption = new MarkerOptions().position(latilong);
			map.addMarker(markerOption);
			map.moveCamera(CameraUpdateFactory.newLatLng(latilong));// location
																	// of
																	// map
																	// while
																	// starting
			map.animateCamera(CameraUpdateFactory.zoomIn());
			// Animates to zoom level 5.5 over 2000 ms with no completion callback.
			map.animateCamera(CameraUpdateFactory.zoomTo(5.5f), 2000, null);
		}
	}

	/**
	 * Only clears the field; the AdView itself stays attached to adLayout.
	 */
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView = null;
		}
	}
	
	protected void onDestroy() {
		 super.onDestroy();
		  if(adView != null)
		  {
		     adView = null;
		  }
		}

	/**
	 * initialMap does nothing once googlemapsfragment is set, so after the first load this call
	 * changes nothing.
	 */
	protected void onResume() {
	
		super.onResume();
		// initialMap does nothing once googlemapsfragment is set, so after the first load this
		// call changes nothing.
		initialMap();
	}

	/**
	 * Runs its body only while googlemapsfragment is null, so the fragment and map are fetched
	 * once per activity instance.
	 */
	private void initialMap() {
		if (googlemapsfragment == null) {
			googlemapsfragment = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map));
			map = googlemapsfragment.getMap();
			if (googlemapsfragment == null) {
				Toast.makeText(getApplicationContext(),
						"Sorry! unable to create maps", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}

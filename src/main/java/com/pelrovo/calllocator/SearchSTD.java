/*
 * Builds the STD search screen and fills the auto-complete box once, at start, with every place
 * followed by every code read from the database. Each search trims the text and looks it up in the
 * std_code column if it is all digits, otherwise in std_loc. A hit's area and coordinates are kept
 * in fields so that a later tap on locate can pass them to LocationActivity. Home restarts
 * MainActivity in a new task. The database is opened just around each read and closed right after
 * it.
 */
package com.pelrovo.calllocator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Finds the STD code of a place or the place of an STD code: digits are looked up in column
 * std_code, any other text in std_loc. The box suggests every known place and code.
 */
public class SearchSTD extends Activity {
	RelativeLayout infoLayout;
	TextView area, code;
	ImageButton home, locate, searchButton;
	/**
	 * Opened and closed around each read here, so it holds no open connection between taps.
	 */
	ConnectionMonitor dbsource;
	AutoCompleteTextView searchbox;
	/**
	 * The last hit. A miss leaves map_loc, map_lati and map_longi at the previous hit's values,
	 * but the locate button is hidden in that case.
	 */
	Location location;
	String query, map_loc;
	double map_lati, map_longi;
	// For Ads
	LinearLayout adLayout;
	AdView adView; // For Ads
	AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform rejects a window feature requested after the content is set, so this call
		// has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_std);

		// The banner is made in code and placed in adLayout, which the layout leaves for it.
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner));
		adRequest = new AdRequest.Builder().build();
		adLayout.addView(adView);
		adView.loadAd(adRequest);

		dbsource = new ConnectionMonitor(getApplicationContext());

		area = (TextView) findViewById(R.id.location);
		code = (TextView) findViewById(R.id.std_code);
		locate = (ImageButton) findViewById(R.id.locate);
		home = (ImageButton) findViewById(R.id.home);
		infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
		searchButton = (ImageButton) findViewById(R.id.search);
		searchbox = (AutoCompleteTextView) findViewById(R.id.searchbox);

		dbsource.openDatabase();
		ArrayList<String> suggestions = dbsource.getPlaces();
		// The codes are appended to the same list getPlaces returned, so the box offers places and
		// codes together.
		suggestions.addAll(dbsource.getCode());
		dbsource.closeDatabase();
		searchbox.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, suggestions));

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				query = searchbox.getText().toString().trim();
				// The old result is hidden before the lookup, so a miss leaves nothing on screen.
				// RulesTest checks this with Pune followed by Atlantis.
				infoLayout.setVisibility(View.GONE);
				locate.setVisibility(View.GONE);
				// "0471" matches [0-9]+ and is looked up as a code. "Mumbai" is looked up as a
				// place. An empty query has no digit, so it goes to std_loc.
				dbsource.openDatabase();
				// getLocation shows "Unable to located STD code" itself when no row matches.
				location = dbsource.getLocation(query,
						query.matches("[0-9]+") ? "std_code" : "std_loc");
				dbsource.closeDatabase();
				if (location != null) {
					map_loc = location.getArea();
					map_lati = location.getLati();
					map_longi = location.getLongi();
					area.setText(map_loc);
					// The area's STD code, for example "022" for Mumbai in the tests.
					code.setText(location.getLoc_code());
					infoLayout.setVisibility(View.VISIBLE);
					locate.setVisibility(View.VISIBLE);
				}
			}
		});

		locate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent locationIntent = new Intent(SearchSTD.this,
						LocationActivity.class);
				// The keys location, latti and longi are the extras that LocationActivity is
				// started with in the tests as well.
				locationIntent.putExtra("location", map_loc);
				locationIntent.putExtra("latti", map_lati);
				locationIntent.putExtra("longi", map_longi);
				startActivityForResult(locationIntent, 0);
			}
		});

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear the task and launch home in a fresh one
				Intent i = new Intent(SearchSTD.this, MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}
		});
	}

}

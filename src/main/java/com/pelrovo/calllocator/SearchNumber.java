/*
 * Looks up where a typed phone number belongs. The search button checks the entry and strips a
 * "+91" prefix. It asks ConnectionMonitor for a Location using the first five characters. It then
 * shows the area, the operator, a logo and, when the device contacts hold the number, the
 * contact's name. The fields map_lati, map_longi and map_loc keep the last result found, so the
 * locate button can pass them to LocationActivity. Focusing the search box hides the result panel
 * and the locate button, so an old result does not stay beside a new entry.
 */
package com.pelrovo.calllocator;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SearchNumber extends Activity {
	RelativeLayout infoLayout;
	TextView area, operator, contact;
	ImageView op_logo;
	ImageButton home, locate, searchButton;
	ConnectionMonitor dbsource;
	EditText searchbox;
	Location location;
	String phno, map_loc;
	/**
	 * These three fields are set only by a lookup that finds a Location, and that same lookup
	 * makes the locate button visible.
	 */
	double map_lati, map_longi;
	private String searchcode;
	// For Ads
	LinearLayout adLayout;
	AdView adView; // For Ads
	AdRequest adRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_number);
		
		adLayout = (LinearLayout)findViewById(R.id.adLayout);

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner));
		adRequest = new AdRequest.Builder().build();
		adLayout.addView(adView);
		adView.loadAd(adRequest);
		
		dbsource = new ConnectionMonitor(getApplicationContext());
		location = new Location();

		op_logo = (ImageView) findViewById(R.id.op_icon);
		operator = (TextView) findViewById(R.id.operator);
		area = (TextView) findViewById(R.id.location);
		contact = (TextView) findViewById(R.id.contact);

		locate = (ImageButton) findViewById(R.id.locate);
		home = (ImageButton) findViewById(R.id.home);
		infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);

		searchButton = (ImageButton) findViewById(R.id.search);

		searchbox = (EditText) findViewById(R.id.searchbox);
		searchbox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The listener runs both when the box gains focus and when it loses it. It hides
				// anything only while the locate button is showing, which means after a result has
				// been displayed.
				if (locate.getVisibility() == View.VISIBLE) {
						locate.setVisibility(View.GONE);
						infoLayout.setVisibility(View.GONE);
				}
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing focus also fires the focus listener above, which hides the previous
				// result before this search runs.
				searchbox.clearFocus(); // Dismiss keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchbox.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				phno = searchbox.getText().toString();
				// 10 characters are accepted, or 13 that start with "+91". For "9876543210" the
				// lookup key is substring(0, 5) = "98765".
				if (!phno.isEmpty()
						&& (phno.length() == 10 || phno.length() == 13 && phno.startsWith("+91"))) {
					// Contains a phno with +91
					if (phno.contains("+91")) {
						// "+919876543210" leaves "9876543210"; a ten-character entry with "+91"
						// leaves seven, still enough for the five-character key below.
						searchcode = phno.replace("+91", "");
					} else {
						searchcode = phno;
					}

					// The database is opened for this single query and closed right after it.
					// substring(0, 5) needs at least five characters, and the length check above
					// guarantees them.
					dbsource.openDatabase();
					location = dbsource.getLocation(searchcode.substring(0, 5));
					dbsource.closeDatabase();
					// A null result means no row matched the five-character prefix. The panel the
					// focus listener hid then stays hidden, and only the toast appears.
					if (location != null) {
						infoLayout.setVisibility(View.VISIBLE);
						locate.setVisibility(View.VISIBLE);
						map_lati = location.getLati();
						map_longi = location.getLongi();
						map_loc = location.getArea();
						displayInfo(phno, location);
					} else {
						Toast.makeText(SearchNumber.this,
								"Location not found",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(SearchNumber.this,
							"Enter a valid phone number", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear the task and launch home in a fresh one
				final Intent i = new Intent(SearchNumber.this,
						MainActivity.class);
				// CLEAR_TASK combined with NEW_TASK empties the current task before MainActivity
				// starts, so Back does not return to this screen. finish() then ends this
				// activity.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}
		});

		locate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent locationIntent = new Intent(SearchNumber.this,
						LocationActivity.class);
				// The receiving activity has to read these same three keys: "location", "latti"
				// and "longi".
				locationIntent.putExtra("location", map_loc);
				locationIntent.putExtra("latti", map_lati);
				locationIntent.putExtra("longi", map_longi);
				startActivityForResult(locationIntent, 0);
			}
		});
		home = (ImageButton) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// clear the task and launch home in a fresh one
				final Intent i = new Intent(SearchNumber.this,
						MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				finish();
			}
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (adView != null) {
			adView = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView = null;
		}
	}

	/**
	 * findContactFromNumber returns the text "Unknow Number" when no contact matches, and in that
	 * case the typed number is shown instead of a name. The type and the operator are read from
	 * the field this.location, which the search has just set to the same object passed in.
	 */
	private void displayInfo(String phno, Location location) {
		String name = findContactFromNumber(phno, getApplicationContext());
		android.util.Log.e(getString(R.string.app_name), name);
		if (name.contains("Unknow Number")) {
			contact.setText(phno);
		} else {
			contact.setText(name);
		}
		area.setText(location.getArea());
		operator.setText(location.getOperator());
		// Type 2 always gets the landline icon, whatever the operator is. Any other type picks an
		// icon by an exact, case-sensitive operator string. String.valueOf turns a null operator
		// into "null", which reaches the default case instead of throwing in the switch. Both the
		// default case and unlisted names leave the previous logo in place.
		if (this.location.getType() == 2) {
			op_logo.setImageResource(R.drawable.landline);
		} else {
			switch (String.valueOf(this.location.getOperator())) {
			case "MTS":
				op_logo.setImageResource(R.drawable.mts);
				break;
			case "VIDEOCON TELECOM":
				op_logo.setImageResource(R.drawable.vidcon);
				break;
			case "IDEA":
				op_logo.setImageResource(R.drawable.idea);
				break;
			case "VODAFONE":
				op_logo.setImageResource(R.drawable.vodafone);
				break;
			case "BSNL":
				op_logo.setImageResource(R.drawable.bsnl);
				break;
			case "AIRTEL":
				op_logo.setImageResource(R.drawable.airtel);
				break;
			case "AIRCEL":
				op_logo.setImageResource(R.drawable.aircel);
				break;
			case "MTNL":
				op_logo.setImageResource(R.drawable.mtnl);
				break;
			case "RELIANCE CDMA":
				op_logo.setImageResource(R.drawable.reliance);
				break;
			case "RELIANCE":
				op_logo.setImageResource(R.drawable.reliance);
				break;
			case "RELIANCE JIO":
				op_logo.setImageResource(R.drawable.jio);
				break;
			case "TATA DOCOMO":
				op_logo.setImageResource(R.drawable.docomo);
				break;
			case "TATA INDICOM":
				op_logo.setImageResource(R.drawable.indicom);
				break;
			case "UNINOR":
				op_logo.setImageResource(R.drawable.uninor);
				break;
			case "LOOP":
				op_logo.setImageResource(R.drawable.loop);
				break;
			case "LOOP MOBILE":
				op_logo.setImageResource(R.drawable.loop);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The contacts provider matches the number through the PhoneLookup filter URI. The number is
	 * URI-encoded so that a leading "+" survives in the path. Only the first row is used, with
	 * rows ordered by display name. The result stays "Unknow Number" in several cases: when the
	 * resolver is null, when the cursor is null or empty, or when any exception is thrown, such as
	 * a SecurityException without permission to read contacts.
	 */
	private String findContactFromNumber(String incomingNumber, Context context) {
		Uri phoneUri;
		String name = "Unknow Number";
		try {

			phoneUri = Uri.withAppendedPath(
					PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(incomingNumber));

			String[] projection = new String[] { PhoneLookup._ID,
					PhoneLookup.DISPLAY_NAME };
			String selection = null;
			String[] selectionArgs = null;
			String sortOrder = PhoneLookup.DISPLAY_NAME
					+ " COLLATE LOCALIZED ASC";

			ContentResolver cr = context.getContentResolver();
			if (cr != null) {
				Cursor resultCur = cr.query(phoneUri, projection, selection,
						selectionArgs, sortOrder);

				if (resultCur != null) {

					if (resultCur.moveToNext()) {
						resultCur.getString(resultCur
								.getColumnIndex(PhoneLookup._ID));
						// Phone.DISPLAY_NAME and PhoneLookup.DISPLAY_NAME both name the column
						// display_name, so the lookup finds the projected column. If the column
						// were absent, getColumnIndexOrThrow would throw, and the catch below
						// would return the "Unknow Number" text.
						name = resultCur
								.getString(resultCur
										.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

					}
					resultCur.close();
				} else
					name = "Unknow Number";
			}
		} catch (Exception e) {
			e.printStackTrace();
			name = "Unknow Number";
		}
		return name;
	}

}

/*
 * Builds the home screen. It loads a banner ad into the ad container, makes each of five tiles
 * open its own screen when tapped, and attaches a pop-up menu of four actions to the options
 * button. All of this wiring happens once in onCreate. The click listeners capture the activity
 * and the final quickAction, so they stay usable for the life of the activity. The lifecycle
 * callbacks only drop the field that references the banner.
 */
package com.pelrovo.calllocator;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends ActionBarActivity {
	@SuppressWarnings("unused")
	Location location;
	@SuppressWarnings("unused")
	ConnectionMonitor dbsource;
	Button find;
	RelativeLayout searchLayout, blockLayout, logLayout, stdLayout,
			contactLayout;
	ImageButton menu;
	TextView infotxt;
	String number, search;
	EditText numbertxt;
	// For Ads
	LinearLayout adLayout;
	AdView adView; // For Ads
	AdRequest adRequest;
	// ---------------

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		dbsource = new ConnectionMonitor(getApplicationContext());

		adLayout = (LinearLayout)findViewById(R.id.adLayout);

		// The banner is built in code and added to the adLayout container, so the layout only has
		// to supply an empty LinearLayout. The ad library needs the size and the unit id set
		// before loadAd, so these calls must keep this order.
		adView = new AdView(this);
		// SMART_BANNER sizes the banner to the width of the screen.
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner));
		adRequest = new AdRequest.Builder().build();
		adLayout.addView(adView);
		adView.loadAd(adRequest);
		
		// Each tile starts its screen with request code 0. This class does not override
		// onActivityResult, so whatever those screens return is not read.
		searchLayout = (RelativeLayout) findViewById(R.id.search);
		searchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent searchIntent = new Intent(MainActivity.this,
						SearchNumber.class);
				startActivityForResult(searchIntent, 0);
			}
		});
		contactLayout = (RelativeLayout) findViewById(R.id.contacts);
		contactLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent contactIntent = new Intent(MainActivity.this,
						CallerList.class);
				startActivityForResult(contactIntent, 0);

			}
		});
		logLayout = (RelativeLayout) findViewById(R.id.logs);
		logLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent logIntent = new Intent(MainActivity.this, CallLogs.class);
				startActivityForResult(logIntent, 0);
			}
		});
		blockLayout = (RelativeLayout) findViewById(R.id.block);
		blockLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent blockIntent = new Intent(MainActivity.this,
						BlockList.class);
				startActivityForResult(blockIntent, 0);
			}
		});
		stdLayout = (RelativeLayout) findViewById(R.id.std);
		stdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent stdIntent = new Intent(MainActivity.this,
						SearchSTD.class);
				startActivityForResult(stdIntent, 0);
			}
		});
		// The ids 1 to 4 given to these items are the values matched by the switch in the click
		// listener below. Changing an id here means changing its case too. The pos argument is
		// never used.
		ActionItem likeus = new ActionItem(1, "Like us on Facebook",
				getResources().getDrawable(R.drawable.like_52x52));
		ActionItem rateus = new ActionItem(2, "Rate Us", getResources()
				.getDrawable(R.drawable.rate));
		ActionItem refer = new ActionItem(3, "Refer Friends", getResources()
				.getDrawable(R.drawable.refer_friend_52x52));
		ActionItem moreapps = new ActionItem(4, "More Apps", getResources()
				.getDrawable(R.drawable.more_apps_52x52));

		// The menu is held in a final local variable so that the anonymous button listener further
		// down can capture it.
		final QuickAction quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(likeus);
		quickAction.addActionItem(rateus);
		quickAction.addActionItem(refer);
		quickAction.addActionItem(moreapps);
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source,

					int pos, int actionId) {
						// An actionId outside 1 to 4 matches no case and does nothing.
						switch(actionId){
						case 1:
							Intent like = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/facebook"));
							startActivity(like);
							Toast.makeText(getApplicationContext(), "Like us on Facebook", Toast.LENGTH_LONG).show();
							break;
						case 2:
							 Intent i = new Intent(Intent.ACTION_VIEW);
							 // The details URI is built from this app's own package name, so the
							 // store app that handles the market scheme opens this app's listing.
							 i.setData(Uri.parse("market://details?id=" + "com.pelrovo.calllocator"));
							 Toast.makeText(MainActivity.this,"You have selected Rate Us",Toast.LENGTH_SHORT).show();
							 startActivity(i);
							break;
						case 3:
							// The sms_body extra together with the vnd.android-dir/mms-sms type
							// asks a messaging app to open a compose screen with the text filled
							// in. setType clears the intent's data, so this intent carries only
							// the type and the extra.
							Intent sentIntent = new Intent(Intent.ACTION_VIEW);
							String smsBody = "Check out this Android application that I'm using for knowing the location of incoming call \t\thttps://app.example/share ";
							
							sentIntent.putExtra("sms_body", smsBody); 
							sentIntent.setType("vnd.android-dir/mms-sms");
							Toast.makeText(MainActivity.this, "You have selected Refer Friend", Toast.LENGTH_SHORT).show();
							startActivity(sentIntent);
							break;
						case 4:
							Intent j = new Intent(Intent.ACTION_VIEW);						 
							j.setData(Uri.parse("http://app.example/more-apps"));
							Toast.makeText(MainActivity.this,"You have selected More app",Toast.LENGTH_SHORT).show();
							startActivity(j);
							break;
						
						}
					}
				});
		// show(v) anchors the pop-up menu to the button that was tapped.
		menu = (ImageButton) findViewById(R.id.options);
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickAction.show(v);
			}
		});
	}
	
	/**
	 * This clears only the field. The banner stays a child of adLayout until the view hierarchy is
	 * torn down.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (adView != null) {
			adView = null;
		}
	}

	/**
	 * onPause runs before onStop, so by the time onStop runs the field is normally already null
	 * and its check does nothing.
	 */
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

}

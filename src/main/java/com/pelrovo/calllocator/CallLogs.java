/*
 * Shows today's calls in a list, each with its number or contact name, operator and area, date,
 * duration and a call-type icon. onCreate loads a banner ad and starts LogsSync. LogsSync's
 * background step runs getLogs to fill loglist, and the adapter is attached only after that
 * finishes. getLogs uses getTodayTimestamp as the lower date bound and asks dbsource for a
 * Location keyed by the first five digits of each number. The contact name is looked up later, as
 * each row is drawn.
 */
package com.pelrovo.calllocator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CallLogs extends Activity {
	private LinearLayout adLayout;
	ListView logview;
	/**
	 * getLogs appends to this list without clearing it first, and LogAdapter reads it by position.
	 */
	ArrayList<Log> loglist;
	/**
	 * loc, query and log are scratch fields reused by getLogs for each call-log entry; each Log
	 * keeps the Location assigned in its own iteration.
	 */
	Location loc;
	ConnectionMonitor dbsource;
	String query;
	Log log;
	private AdView adView;
	private AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the display awake while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.callerlist);

		// load add start
		adLayout = (LinearLayout) findViewById(R.id.adLayout); // we get the
																// ref of the
																// layout
																// holding the
																// add banner

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);

		adView.setAdUnitId(getString(R.string.admob_banner));

		// load add end//

		// Create an ad request for the previously created adView
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequest = adRequestBuilder.build();

		// get ref to the linear layout and add the view add to it
		adLayout.addView(adView);

		adView.loadAd(adRequest);

		dbsource = new ConnectionMonitor(getApplicationContext());
		loglist = new ArrayList<>();
		loc = new Location();
		logview = (ListView) this.findViewById(R.id.listView1);

		new LogsSync().execute();
	}

	class LogsSync extends AsyncTask<String, String, String> {

		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(CallLogs.this);
			pDialog.setMessage("Fetching call logs");
			// The user may cancel this dialog. That only hides it, and the load keeps running.
			pDialog.setCancelable(true);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			getLogs();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();
			// The adapter is set only after getLogs has filled loglist, so the list appears
			// complete.
			logview.setAdapter(new LogAdapter());
		}

	}

	class LogAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return loglist.size();
		}

		@Override
		public Object getItem(int position) {
			return loglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated every time and each draw runs a contact lookup, so rows
			// scrolled back into view repeat the lookup.
			View view_return = getLayoutInflater().inflate(R.layout.logs, parent,
					false);

			TextView number = (TextView) view_return.findViewById(R.id.contact),
					operator = (TextView) view_return.findViewById(R.id.operator),
					location = (TextView) view_return.findViewById(R.id.location),
					date = (TextView) view_return.findViewById(R.id.call_date),
					duration = (TextView) view_return.findViewById(R.id.duration);

			ImageView logo_type = (ImageView) view_return
					.findViewById(R.id.log_type), op_logo = (ImageView) view_return
					.findViewById(R.id.op_icon);

			String contact = findContactFromNumber(loglist.get(position)
					.getPhno(), CallLogs.this);

			// contains("Unknow") matches all three fallback strings of findContactFromNumber,
			// including the one with a trailing space.
			if (contact.contains("Unknow")) {
				number.setText(loglist.get(position).getPhno());
			} else {
				number.setText(contact);
			}

			operator.setText(loglist.get(position).getLocation().getOperator());
			location.setText(loglist.get(position).getLocation().getArea());
			date.setText(loglist.get(position).getTime());
			duration.setText(loglist.get(position).getDuration());
			String operator1 = loglist.get(position).getLocation().getOperator();

			// Operator names are matched exactly and case-sensitively. Any other value falls
			// through to the generic mobile icon, including the "Unknown" and "Unknown Operator"
			// placeholders set in getLogs.
			switch (operator1) {
			case "AIRCEL":
				op_logo.setImageResource(R.drawable.aircel);
				break;

			case "AIRTEL":
				op_logo.setImageResource(R.drawable.airtel);
				break;

			case "VODAFONE":
				op_logo.setImageResource(R.drawable.vodafone);
				break;

			case "IDEA":
				op_logo.setImageResource(R.drawable.idea);
				break;

			case "MTS":
				op_logo.setImageResource(R.drawable.mts);
				break;

			case "RELIANCE":
				op_logo.setImageResource(R.drawable.reliance);
				break;

			case "BSNL":
				op_logo.setImageResource(R.drawable.bsnl);
				break;

			case "MTNL":
				op_logo.setImageResource(R.drawable.mtnl);
				break;

			case "TATA INDICOM":
				op_logo.setImageResource(R.drawable.indicom);
				break;

			case "LOOP MOBILE":
				op_logo.setImageResource(R.drawable.loop);
				break;

			case "TATA DOCOMO":
				op_logo.setImageResource(R.drawable.docomo);
				break;

			case "UNINOR":
				op_logo.setImageResource(R.drawable.uninor);
				break;

			case "RELIANCE JIO":
				op_logo.setImageResource(R.drawable.jio);
				break;

			case "LOOP":
				op_logo.setImageResource(R.drawable.loop);
				break;

			case "VIDEOCON TELECOM":
				op_logo.setImageResource(R.drawable.vidcon);
				break;

			case "RELIANCE CDMA":
				op_logo.setImageResource(R.drawable.reliance);
				break;

			default:
				op_logo.setImageResource(R.drawable.mobile_icon);
				break;
			}

			// The stored type string is parsed back to the CallLog constant. A type other than
			// incoming, outgoing or missed leaves the icon from the layout.
			switch (Integer.parseInt(loglist.get(position).getType())) {
			case CallLog.Calls.INCOMING_TYPE:
				logo_type.setImageResource(R.drawable.incomingcall);
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				logo_type.setImageResource(R.drawable.outgoingcall);
				break;
			case CallLog.Calls.MISSED_TYPE:
				logo_type.setImageResource(R.drawable.miscall);
				break;
			}

			return view_return;
		}

	}

	/**
	 * Reads only calls at or after today's local midnight, newest first, and appends one Log per
	 * call whose number has at least ten characters.
	 */
	private void getLogs() {
		Cursor managedCursor;
		String timestamp = String.valueOf(getTodayTimestamp());
		managedCursor = this.managedQuery(CallLog.Calls.CONTENT_URI, null,
				CallLog.Calls.DATE + ">= ?", new String[] { timestamp },
				CallLog.Calls.DATE + " DESC");

		int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
		int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
		int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
		int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);

		while (managedCursor.moveToNext()) {
			String phNum = managedCursor.getString(number);
			String callType = managedCursor.getString(type);
			String callDate = managedCursor.getString(date);
			// DATE holds epoch milliseconds as text, so it is parsed to a long before formatting;
			// the 24-hour pattern shows 1:05 pm as 13:05.
			Date callDayTime = new Date(Long.valueOf(callDate));
			DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm");
			callDate = df.format(callDayTime);
			String callDuration = managedCursor.getString(duration);

			// Numbers shorter than ten characters are skipped. This also guarantees the key taken
			// below has the five characters substring needs, even after a prefix is removed.
			if (phNum.length() < 10)
				continue;

			// "+919876543210" and "09876543210" both become "9876543210", giving the key "98765".
			// replace removes every "+91" wherever it occurs, while replaceFirst here removes the
			// leading zero.
			if (phNum.contains("+91")) {
				query = phNum.replace("+91", "");
			} else if (phNum.startsWith("0")) {
				query = phNum.replaceFirst("0", "");
			} else {
				query = phNum;
			}

			// The database is opened and closed around each single lookup.
			dbsource.openDatabase();
			loc = dbsource.getLocation(query.substring(0, 5));
			dbsource.closeDatabase();

			// When nothing matches, a placeholder Location is built, so LogAdapter can read area
			// and operator without null checks.
			if (loc == null) {
				loc = new Location();
				loc.setArea("Unknown Area");
				loc.setLati(0.0);
				loc.setLoc_code("Unknown");
				loc.setLoc_id(0);
				loc.setLongi(0.0);
				loc.setOperator("Unknown");
				loc.setType(1);
			}

			// This covers a match whose area or operator is null. The operator placeholder here
			// differs from the one above, and both fall to the default icon.
			if (loc.getArea() == null) {
				loc.setArea("Unknown Area");
			}

			if (loc.getOperator() == null) {
				loc.setOperator("Unknown Operator");
			}

			log = new Log();
			log.setLocation(loc);
			// Duration is seconds as text and gets a unit, e.g. "45" becomes "45 sec".
			log.setDuration(callDuration + " sec");
			log.setPhno(phNum);
			log.setTime(callDate);
			log.setType(callType);
			loglist.add(log);
		}
	}

	/**
	 * Same lookup as in BlockList: the first PhoneLookup match's display name, otherwise one of
	 * the "Unknow Number" fallbacks, with a trailing space when the cursor is null.
	 */
	private String findContactFromNumber(String number, Context appContext) {
		try {

			String contactName = "Unknow Number";
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(number));

			String[] projection = new String[] { ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.DISPLAY_NAME };

			String selection = null;
			String[] selectionArgs = null;
			String sortOrder = ContactsContract.PhoneLookup.DISPLAY_NAME
					+ " COLLATE LOCALIZED ASC";
			ContentResolver cr = appContext.getContentResolver();
			if (cr != null) {
				Cursor cursor = cr.query(uri, projection, selection, selectionArgs,
						sortOrder);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						int idCol = cursor
								.getColumnIndex(ContactsContract.PhoneLookup._ID);
						cursor.getString(idCol);
						int nameCol = cursor
								.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME);

						contactName = cursor.getString(nameCol);

						break;
					}
					cursor.close();
				} else
					contactName = "Unknow Number ";

			}

			return contactName;
		} catch (Exception e) {
			e.printStackTrace();
			return "Unknow Number";
		}
	}

	/**
	 * Returns epoch milliseconds for the start of today in the default time zone. c2 takes year,
	 * month and day from the current time and sets hour, minute and second to zero. getLogs binds
	 * the result as a string to DATE >= ?.
	 */
	public long getTodayTimestamp() {
		Calendar c1 = Calendar.getInstance();

		Date now = new Date();
		c1.setTime(now);

		Calendar c2 = Calendar.getInstance();
		c2.set(Calendar.YEAR, c1.get(Calendar.YEAR));
		c2.set(Calendar.MONTH, c1.get(Calendar.MONTH));
		c2.set(Calendar.DATE, c1.get(Calendar.DAY_OF_MONTH));
		c2.set(Calendar.HOUR_OF_DAY, 0);
		c2.set(Calendar.MINUTE, 0);
		c2.set(Calendar.SECOND, 0);
		return c2.getTimeInMillis();
	}

}

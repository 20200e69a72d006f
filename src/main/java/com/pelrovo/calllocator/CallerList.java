/*
 * Builds a list of device contacts whose phone numbers match a row in the app's location database,
 * showing each match's name, area, operator and operator logo. onCreate adds a banner ad, creates
 * the database helper and starts FetchList. FetchList runs getContacts off the UI thread behind a
 * progress dialog, then attaches ContactsAdapter. getContacts fills conlist and the adapter reads
 * it, but the adapter is only created after the background work ends, so it always sees the
 * finished list.
 */
package com.pelrovo.calllocator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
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

import java.util.ArrayList;

/*
 * Lists the device contacts whose numbers resolve to a location, showing name, location and operator
 */
public class CallerList extends Activity {
	
	private AdView adView;					// Activity Advertisement View
	private AdRequest adRequest;			// Activity Advertisement Request
	private LinearLayout adLayout;			// Advertisement layout
	

	/**
	 * Opened and closed around each single phone-number lookup in getContacts, not held open for
	 * the whole scan.
	 */
	ConnectionMonitor dbsource; 
	Location location;
	Contact conitem;
	/**
	 * Written by getContacts on the background thread and read by ContactsAdapter on the UI
	 * thread. It holds one entry per matching phone number, so a contact with two matching numbers
	 * appears twice.
	 */
	ArrayList<Contact> conlist;
	ListView list;

	/**
	 * Holds the normalized number for the lookup in progress; it is overwritten for every phone
	 * row.
	 */
	String query; 

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.callerlist);

		//setup dynamic Banner Ad
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admob_banner));
		adRequest = new AdRequest.Builder().build();
		adLayout.addView(adView);
		adView.loadAd(adRequest);

		conlist = new ArrayList<Contact>();
		dbsource = new ConnectionMonitor(getApplicationContext());	// Create connection to connect database
		list = (ListView) findViewById(R.id.listView1);
		// The ListView gets no adapter here; FetchList.onPostExecute sets it once the contacts
		// have been scanned.
		new FetchList().execute();

	}

	/**
	 * Walks all contacts sorted by display name and queries the phone rows of those that have a
	 * number. Each number is normalized, its first five digits are looked up, and it is added to
	 * conlist when a location results. This runs inside doInBackground, so it must not touch
	 * views.
	 */
	private void getContacts() {
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,
				null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		// With no contacts the loop is skipped, but the cursor is still closed below.
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				// get name of contact and its id
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// check if contact have phone number
				if (Integer
						.parseInt(cur.getString(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					// query same contacts phone and number
					Cursor pCur = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);
					// fetch the phone no and look up for location and operator
					while (pCur.moveToNext()) {
						String phoneNo = pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Removes spaces and hyphens, e.g. "+91 98-765 43210" becomes
						// "+919876543210".
						phoneNo = phoneNo.replaceAll(" ", "");
						phoneNo = phoneNo.replaceAll("-", "");
						// strip the +91 or leading 0 prefix before looking up the code
						Log.i(getString(R.string.app_name), "Name: " + name
								+ ", Phone No: " + phoneNo);
							// Traced: "+919876543210" gives "9876543210"; "09876543210" gives
							// "9876543210", because replaceFirst drops only the first "0"; any
							// other number is used as is.
							if (phoneNo.startsWith("+91")) {
								query = phoneNo.replace("+91", "");
							} else if (phoneNo.startsWith("0")) {
								query = phoneNo.replaceFirst("0", "");
							} else {
								query = phoneNo;
							}
							dbsource.openDatabase();
							// When the query is shorter than five characters no lookup runs, so
							// location stays this new, non-null Location and the contact is still
							// added below with empty details.
							location = new Location();
							if (query.length() >= 5) {
								query = query.replaceAll(" ", "");
								query = query.replaceAll("-", "");
								// Only the first five digits are passed, e.g. "98765";
								// ConnectionMonitor.getLocation shortens this prefix itself until
								// a row matches.
								location = dbsource.getLocation(query.substring(0, 5));
								// A row without an area or an operator counts as no match, so that
								// number is left out of the list.
								if (location == null || location.getArea() == null
										|| location.getOperator() == null) {
									location = null;
								}
							}
							dbsource.closeDatabase();
							conitem = new Contact();
							conitem.setName(name);
							conitem.setPhono(phoneNo);
							conitem.setLocation(location);
							if (location != null) {
								System.out.println("Operator "
										+ location.getOperator());
								System.out.println("Location "
										+ location.getArea());
								conlist.add(conitem);
							}
						

					}
					// Each contact's phone cursor is closed before moving to the next contact.
					pCur.close();
				}
			}
		}
		cur.close();

	}

	/**
	 * Its String type parameters carry nothing; the execute call passes no arguments and
	 * doInBackground returns null.
	 */
	class FetchList extends AsyncTask<String, String, String> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(CallerList.this);
			pDialog.setTitle(getString(R.string.app_name));
			pDialog.setMessage("Please wait fetching contacts");
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(true);
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			getContacts();
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			super.onPostExecute(file_url);
			pDialog.dismiss();
			// The adapter is created on the UI thread only after conlist is complete.
			list.setAdapter(new ContactsAdapter());
		}

	}
/*
 * Adapter reads arraylist and displays contacts, location , operator and its logo
 */
	class ContactsAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return conlist.size();
		}

		@Override
		public Object getItem(int position) {
			return conlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = getLayoutInflater().inflate(R.layout.notication, parent,
					false);
			TextView contact = (TextView) v.findViewById(R.id.contact);
			contact.setText(conlist.get(position).getName());
			TextView operator = (TextView) v.findViewById(R.id.operator);
			operator.setText(conlist.get(position).getLocation().getOperator());
			TextView location = (TextView) v.findViewById(R.id.location);
			location.setText(conlist.get(position).getLocation().getArea());
			ImageView op_logo = (ImageView) v.findViewById(R.id.op_icon);
			// Type 2 always gets the landline icon. Otherwise the operator name picks a logo, and
			// a name not in the switch keeps the layout's default image.
			if (conlist.get(position).getLocation().getType() == 2)// landline
			{
				op_logo.setImageResource(R.drawable.landline);
			} else {
				// A null operator makes the string switch throw a NullPointerException. The catch
				// below logs the contact's name and number, and the row keeps its default icon.
				try {
					switch (conlist.get(position).getLocation().getOperator()) {
					case "AIRCEL":
						op_logo.setImageResource(R.drawable.aircel);
						break;
					case "AIRTEL":
						op_logo.setImageResource(R.drawable.airtel);
						break;
					case "BSNL":
						op_logo.setImageResource(R.drawable.bsnl);
						break;
					case "IDEA":
						op_logo.setImageResource(R.drawable.idea);
						break;
					case "LOOP MOBILE":
						op_logo.setImageResource(R.drawable.loop);
						break;
					case "LOOP":
						op_logo.setImageResource(R.drawable.loop);
						break;
					case "MTNL":
						op_logo.setImageResource(R.drawable.mtnl);
						break;
					case "MTS":
						op_logo.setImageResource(R.drawable.mts);
						break;
					case "RELIANCE JIO":
						op_logo.setImageResource(R.drawable.jio);
						break;
					case "RELIANCE CDMA":
						op_logo.setImageResource(R.drawable.reliance);
						break;
					case "RELIANCE":
						op_logo.setImageResource(R.drawable.reliance);
						break;
					case "TATA INDICOM":
						op_logo.setImageResource(R.drawable.indicom);
						break;
					case "TATA DOCOMO":
						op_logo.setImageResource(R.drawable.docomo);
						break;
					case "UNINOR":
						op_logo.setImageResource(R.drawable.uninor);
						break;
					case "VIDEOCON TELECOM":
						op_logo.setImageResource(R.drawable.vidcon);
						break;
					case "VODAFONE":
						op_logo.setImageResource(R.drawable.vodafone);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("Exception occured for "
							+ conlist.get(position).getName() + "\n"
							+ conlist.get(position).getPhono());
				}

			}

			return v;
		}

	}

}

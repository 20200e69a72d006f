/*
 * Shows one of three phone lists in a single ListView (recent call-log numbers, phone contacts or
 * blocked numbers) and lets the user block or unblock each row. The shared calllist field feeds
 * BlockAdapter. Log fills calllist once at start when list_code is 1, and SwitchLog reloads it
 * when a menu action changes list_code. getLogs, getContacts and getBlockedCalls each build a
 * fresh list of BlockCall rows. BlockAdapter asks dbsource for each row's blocked state as it
 * draws the row.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class BlockList extends Activity {
	List<BlockCall> calllist;
	private LinearLayout adLayout;
	ListView list, optionlist;
	BlockAdapter adapter;
	ImageButton menu;
	int list_code = 3;
	TextView title;
	ConnectionMonitor dbsource;
	ArrayList<String> options;
	private AdView adView;
	private AdRequest adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blocklist);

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

		title = (TextView) this.findViewById(R.id.list_title);
		list = (ListView) this.findViewById(R.id.listView1);
		dbsource = new ConnectionMonitor(getApplicationContext());
		calllist = new ArrayList<>();
		// Without the extra, list_code becomes 1 and the call log is shown; the field's initial 3
		// is always overwritten here.
		list_code = getIntent().getIntExtra("list_code", 1);

		// Only list_code 1 starts a load here. Log is the only place that creates adapter and
		// attaches it to the list, and SwitchLog later reuses that adapter.
		if (list_code == 1) {
			new Log().execute();
			title.setText("Call Logs");
		}
		// Action ids 1 to 3 are the same codes the click handler copies into list_code, so
		// SwitchLog picks the matching loader.
		ActionItem action1 = new ActionItem(1, "View Call Logs");
		ActionItem action2 = new ActionItem(2, "View Contacts");
		ActionItem action3 = new ActionItem(3, "View Blocked Calls");

		final QuickAction quickAction = new QuickAction(this, 1);

		quickAction.addActionItem(action1);
		quickAction.addActionItem(action2);
		quickAction.addActionItem(action3);

		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						// list_code is set before SwitchLog starts because its doInBackground
						// reads the field to choose what to load.
						switch (actionId) {
						case 1:
							title.setText("Call Logs");
							list_code = 1;
							new SwitchLog().execute();
							break;

						case 2:
							title.setText("Contacts");
							list_code = 2;
							new SwitchLog().execute();
							break;

						case 3:
							title.setText("Blocked calls");
							list_code = 3;
							new SwitchLog().execute();
							break;

						default:
							break;
						}

					}
				});

		menu = (ImageButton) this.findViewById(R.id.menu);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Anchors the popup to the pressed menu button.
				quickAction.show(arg0);
			}
		});
	}

	/**
	 * Walks the whole call log newest first and makes one row per entry, so a number called five
	 * times appears five times. Every entry costs one contact lookup, so callers run this inside
	 * an AsyncTask.
	 */
	private List<BlockCall> getLogs() {
		List<BlockCall> calllogs = new ArrayList<BlockCall>();

		Cursor managedCursor = this.managedQuery(CallLog.Calls.CONTENT_URI,
				null, null, null, CallLog.Calls.DATE + " DESC");
		int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
		managedCursor.getColumnIndex(CallLog.Calls.TYPE);
		managedCursor.getColumnIndex(CallLog.Calls.DATE);
		managedCursor.getColumnIndex(CallLog.Calls.DURATION);

		while (managedCursor.moveToNext()) {
			String phNum = managedCursor.getString(number);
			String contact = findContactFromNumber(phNum, BlockList.this);

			BlockCall call = new BlockCall();
			call.setContact(contact);
			call.setPhno(phNum);
			calllogs.add(call);
		}
		return calllogs;
	}

	/**
	 * Returns the display name of the first PhoneLookup match for the number. With no match the
	 * default "Unknow Number" stays; a null cursor gives "Unknow Number " with a trailing space,
	 * and any exception gives "Unknow Number". Callers test with contains, so all three read as
	 * unknown.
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

						// Only the first matching row is used; the break leaves the loop after it.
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
	 * Builds and returns a new list, leaving calllist as it is. Each number of a contact becomes
	 * its own row, so a contact with two numbers appears twice.
	 */
	private List<BlockCall> getContacts() {
		List<BlockCall> contacts = new ArrayList<BlockCall>();
		ContentResolver cr = this.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		// With no contacts the loop is skipped, but cur is still closed below.
		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// HAS_PHONE_NUMBER is read as text, so it is parsed. Contacts without a number
				// produce no rows and need no second query.
				if (Integer
						.parseInt(cur.getString(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
					// A second query per contact fetches all of its phone numbers, bound to the
					// contact id.
					Cursor pCur = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id },
									null);
					while (pCur.moveToNext()) {
						String phoneNo = pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Strips spaces and hyphens, e.g. "98765 43-210" becomes "9876543210".
						phoneNo = phoneNo.replaceAll(" ", "");
						phoneNo = phoneNo.replaceAll("-", "");
						BlockCall blockCall = new BlockCall();
						blockCall.setPhno(phoneNo);
						blockCall.setContact(name);
						contacts.add(blockCall);
					}
					pCur.close();
				}
			}
		}
		cur.close();
		return contacts;
	}

	class OptionAdapter extends ArrayAdapter<String> {

		public OptionAdapter(Context context, int resource,
				int textViewResourceId, List<String> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and takes the label from the outer options field
			// by position, not from the list passed to the constructor.
			final View view = getLayoutInflater().inflate(R.layout.menuitem,
					parent, false);
			TextView option = (TextView) view.findViewById(R.id.option);

			option.setText(options.get(position));

			return view;
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public String getItem(int position) {
			return super.getItem(position);
		}
	}

	/**
	 * Opens the database only for this read and closes it before returning the list.
	 */
	private List<BlockCall> getBlockedCalls() {
		dbsource.openDatabase();
		List<BlockCall> blockCalls = dbsource.getBlockedCalls();
		dbsource.closeDatabase();
		return blockCalls;
	}

	/**
	 * Draws rows from the outer calllist field, so reassigning calllist and then notifying the
	 * adapter is enough to change what it shows.
	 */
	class BlockAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return calllist.size();
		}

		@Override
		public Object getItem(int position) {
			return calllist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// convertView is ignored and a new row is inflated each time. A row therefore cannot
			// carry over the Unblock text or green background from a blocked number drawn earlier.
			View view_return = getLayoutInflater().inflate(R.layout.blockitem,
					parent, false);
			TextView contact = (TextView) view_return
					.findViewById(R.id.contact);
			Button block = (Button) view_return.findViewById(R.id.block);

			// A name containing "Unknow Number" means no contact matched, so the raw number is
			// shown instead.
			if (calllist.get(position).getContact().contains("Unknow Number"))
				contact.setText(calllist.get(position).getPhno());
			else
				contact.setText(calllist.get(position).getContact());

			// The blocked state is re-read from the database on every draw and cached on the row
			// object, and the click handler below relies on that cached flag.
			dbsource.openDatabase();
			if (dbsource.checkBlocked(calllist.get(position).getPhno())) {
				block.setBackgroundResource(R.drawable.green_bg);
				block.setText("Unblock");
				calllist.get(position).setBlocked(true);
			} else {
				calllist.get(position).setBlocked(false);
			}
			dbsource.closeDatabase();
			block.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Toggles the row: a blocked row is unblocked and any other row is blocked,
					// both keyed by the phone number.
					if (calllist.get(position).isBlocked()) {
						dbsource.openDatabase();
						dbsource.unBlock(calllist.get(position).getPhno());
						dbsource.closeDatabase();
					} else {
						dbsource.openDatabase();
						dbsource.blockContact(calllist.get(position).getPhno());
						dbsource.closeDatabase();
					}
					// Refreshing the adapter redraws the visible rows, and getView then re-reads
					// the new blocked state to update the button.
					adapter.notifyDataSetChanged();

					list.invalidate();
					list.invalidateViews();

				}
			});

			return view_return;
		}

	}

	/**
	 * Initial loader, used only for the call-log list. It creates the adapter after the load, so
	 * adapter stays null until this task finishes.
	 */
	class Log extends AsyncTask<String, String, String> {

		ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(BlockList.this);
			pDialog.setMessage("Please wait");
			// The user cannot dismiss this dialog; it closes in onPostExecute.
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Assigns calllist from the background thread; the adapter built in onPostExecute
			// reads this list.
			calllist = getLogs();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			adapter = new BlockAdapter();
			list.setAdapter(adapter);
			pDialog.dismiss();
		}

	}

	/**
	 * Loads the list for the current list_code in the background, then hands it to calllist and
	 * refreshes the existing adapter on the main thread.
	 */
	class SwitchLog extends AsyncTask<String, String, String> {

		private ProgressDialog pDialog;
		private List<BlockCall> loaded;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(BlockList.this);
			pDialog.setMessage("Please wait");
			pDialog.setCancelable(false);
			pDialog.setIndeterminate(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... arg0) {
			// A list_code other than 1, 2 or 3 leaves loaded null.
			if (list_code == 1) {
				loaded = getLogs();
			} else if (list_code == 2) {
				loaded = getContacts();
			} else if (list_code == 3) {
				loaded = getBlockedCalls();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// getView also runs on the main thread, so the adapter cannot see calllist change
			// while it is drawing.
			calllist = loaded;

			// This uses the adapter created by Log, so Log must have run first.
			adapter.notifyDataSetChanged();
			adapter.notifyDataSetInvalidated();

			list.invalidate();
			list.invalidateViews();
			pDialog.dismiss();
		}

	}
}

package com.pelrovo.calllocator;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts and call log, served to the app through Robolectric as the system's
 * providers would serve them. Registering it also runs AsyncTask work at once on the calling
 * thread, leaving onPostExecute to the main looper.
 */
public class DeviceData extends ContentProvider {
	final List<String[]> contacts = new ArrayList<>(); // name, number
	final List<Object[]> calls = new ArrayList<>(); // number, type, date, duration

	static DeviceData register() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DeviceData data = Robolectric.buildContentProvider(DeviceData.class)
				.create(ContactsContract.AUTHORITY).get();
		ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, data);
		return data;
	}

	DeviceData contact(String name, String number) {
		contacts.add(new String[] { name, number });
		return this;
	}

	DeviceData call(String number, int type, long date) {
		calls.add(new Object[] { number, type, date, 42 });
		return this;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		String table = uri.getPathSegments().get(0);
		if (table.equals("calls")) {
			// An SQLite table, as the system's call log is, so the selection and the sort run as SQL.
			SQLiteDatabase db = SQLiteDatabase.create(null);
			db.execSQL("create table calls(_id integer primary key, number text, type integer,"
					+ " date integer, duration integer)");
			for (Object[] call : calls)
				db.execSQL("insert into calls(number, type, date, duration) values(?, ?, ?, ?)", call);
			return db.query(table, projection, selection, args, null, null, sort);
		}
		MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, PhoneLookup.DISPLAY_NAME,
				ContactsContract.Contacts.HAS_PHONE_NUMBER, Phone.CONTACT_ID, Phone.NUMBER });
		for (int i = 0; i < contacts.size(); i++) {
			String id = String.valueOf(i + 1), name = contacts.get(i)[0], number = contacts.get(i)[1];
			boolean match = table.equals("contacts") || table.equals("data") && id.equals(args[0])
					|| table.equals("phone_lookup") && number.equals(uri.getLastPathSegment());
			if (match)
				cursor.addRow(new Object[] { id, name, "1", id, number });
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}

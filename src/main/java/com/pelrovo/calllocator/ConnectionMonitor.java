/*
 * Wraps the app's SQLite database, opened through SQLHelper. It finds location rows by number
 * prefix, stores, checks and removes blocked numbers, and lists STD codes and places. Results are
 * built from cursor rows into Location or BlockCall objects. The context is kept only to show a
 * toast when an STD lookup fails.
 */
package com.pelrovo.calllocator;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Every query method uses the database field, so callers must call openDatabase before any of them
 * and closeDatabase afterwards.
 */
public class ConnectionMonitor {
	private SQLiteDatabase database;
	private SQLHelper dbhelper;
	Context context;

	public ConnectionMonitor(Context context) {
		dbhelper = new SQLHelper(context);
		this.context = context;
	}

	public void openDatabase() throws SQLException {
		database = dbhelper.getWritableDatabase();

	}

	public void closeDatabase() throws SQLException {
		// Closing through the helper leaves the database field pointing at a closed handle, so
		// openDatabase has to run again before the next query.
		dbhelper.close();
	}

	/**
	 * Tries an exact match on loc_code and, when none exists, drops the last character and
	 * recurses. Traced for "98765": it tries "98765", "9876", "987" and then "98"; if "98" fails,
	 * s is "9", so it stops and returns null. Each level closes its own cursor.
	 */
	public Location getLocation(String code) {
		Location loc = null;
		System.out.println("Code " + code);
		code = code.trim().replaceAll(" ", "");
		String sql = "select * from location where loc_code=?";
		Cursor cursor = database.rawQuery(sql, new String[] { code });
		if (cursor.getCount() == 0) {
			// retry with a shorter prefix until a match is found
			String s = code.substring(0, code.length() - 1);

			if (s.length() > 1)
				loc = getLocation(s);
			else
				System.out.println("In null");
		} else {
			// When several rows match, only the first is used.
			cursor.moveToFirst();
			loc = cursorToLocation(cursor);
		}
		cursor.close();
		return loc;

	}

	/**
	 * Returns true unless insert throws; the row id that insert returns is not checked.
	 */
	public boolean blockContact(String phone_no) {
		ContentValues val = new ContentValues();
		val.put("ph_num", phone_no);
		boolean flag = false;
		try {
			database.insert("block_phno", null, val);
			flag = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	 * Returns true even when no row matched, because the delete count is ignored.
	 */
	public boolean unBlock(String phone_no) {
		boolean flag = false;
		try {
			database.delete("block_phno", "ph_num=?",
					new String[] { phone_no });
			flag = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	 * True when at least one row holds this exact number. An exception yields false.
	 */
	public boolean checkBlocked(String phone_no) {
		boolean flag = false;
		try {
			String sql = "select ph_id from block_phno where ph_num=? limit 1";
			Cursor cursor = database.rawQuery(sql, new String[] { phone_no });
			if (cursor != null && cursor.getCount() > 0) {
				flag = true;

			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}

	/**
	 * On an empty table, isAfterLast is already true after moveToFirst, so the list comes back
	 * empty.
	 */
	public List<BlockCall> getBlockedCalls() {
		List<BlockCall> calllist = new ArrayList<>();
		String sql = "select * from block_phno";
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BlockCall call = cursorToBlock(cursor);
			calllist.add(call);
			cursor.moveToNext();
		}

		cursor.close();
		return calllist;
	}

	public ArrayList<String> getPlaces() {
		ArrayList<String> loc_list = new ArrayList<String>();
		String sql = "select std_loc from std_code";
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			loc_list.add(cursor.getString(0));
			cursor.moveToNext();
		}

		cursor.close();
		return loc_list;
	}

	public ArrayList<String> getCode() {
		ArrayList<String> code_list = new ArrayList<String>();
		String sql = "select std_code from std_code";
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			code_list.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		return code_list;
	}

	/**
	 * col is joined into the SQL text, so it must be a column name of std_code. query is bound to
	 * LIKE, so the caller supplies any wildcards. Columns are read by position: 1 code, 2 area, 3
	 * latitude, 4 longitude. When nothing matches, reading the empty cursor throws, the catch
	 * shows a toast, and null is returned.
	 */
	public Location getLocation(String query, String col) {
		Location loc = new Location();
		String sql = "select * from std_code where "
				+ col + " like ? limit 1";
		System.out.println("Sql " + sql);

		Cursor cur = null;
		try {
			cur = database.rawQuery(sql, new String[] { query });
			cur.moveToFirst();
			loc.setArea(cur.getString(2));
			loc.setLati(cur.getDouble(3));
			loc.setLongi(cur.getDouble(4));
			loc.setLoc_code(cur.getString(1));
			cur.close();
		} catch (Exception ex) {
			Toast.makeText(context, "Unable to located STD code",
					Toast.LENGTH_LONG).show();
			ex.printStackTrace();
			if (cur != null)
				cur.close();
			loc = null;
		}
		return loc;
	}

	private Location cursorToLocation(Cursor cursor) {
		Location loc = new Location();
		loc.setLoc_id(cursor.getInt(cursor
				.getColumnIndex("loc_id")));
		loc.setLoc_code(cursor.getString(cursor
				.getColumnIndex("loc_code")));
		loc.setType(cursor.getInt(cursor.getColumnIndex("type")));
		loc.setOperator(cursor.getString(cursor
				.getColumnIndex("operator")));
		loc.setArea(cursor.getString(cursor
				.getColumnIndex("location")));
		loc.setLati(cursor.getDouble(cursor
				.getColumnIndex("loc_lati")));
		loc.setLongi(cursor.getDouble(cursor
				.getColumnIndex("loc_longi")));
		return loc;
	}

	/**
	 * Column 0 is the id. Column 1, the number, fills both the phone number and the contact field.
	 */
	private BlockCall cursorToBlock(Cursor cursor) {
		BlockCall call = new BlockCall();
		call.setNum_id(cursor.getInt(0));
		call.setPhno(cursor.getString(1));
		call.setContact(cursor.getString(1));
		return call;
	}
}

/*
 * Provides the app's SQLite database by copying a prebuilt file from the assets. The constructor
 * copies the asset into the app's database path when no file exists there yet, and
 * SQLiteOpenHelper then opens that copy. onCreate and onUpgrade are empty, so the schema and the
 * data come only from the copied file.
 */
package com.pelrovo.calllocator;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLHelper extends SQLiteOpenHelper {
	private Context context;
	boolean status = false;
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "location.db";
	public static final String FAVOURITE_TABLE = "fav_table";
	public static final String FAV_ID = "fav_id";
	public static final String SMS_ID = "sms_id";
	public static final String FAV_CLASS = "fav_class";
	public static final String FAV_LANG = "fav_lang";
	public static final String FAV_SMS = "fav_sms";
	private int OLDER_DATABASE;
	private boolean isTop = false;

	File dbfile;

	public SQLHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;

		dbfile = context.getDatabasePath(DATABASE_NAME);
		// The copy runs only when the file is absent, so a database that already exists is never
		// overwritten by the asset.
		status = dbfile.exists();
		System.out.println(status);
		try {

			if (status == false) {
				close();

				// Copy the bundled database from the assets on first run
				File f = dbfile.getParentFile();
				// mkdir creates only the last directory level. It returns false without an
				// exception when the directory already exists.
				f.mkdir();
				InputStream input = context.getAssets().open(DATABASE_NAME);
				OutputStream output = new FileOutputStream(dbfile);

				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at the end of the stream, so the loop stops on any result that
				// is not positive.
				while ((length = input.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
				output.flush();
				output.close();
				input.close();
				// Opening the database once right after the copy makes SQLiteOpenHelper compare
				// the file's stored version with DATABASE_VERSION. It runs the empty onCreate or
				// onUpgrade and records version 1 before any other code opens the file.
				this.getWritableDatabase().close();
			}
		} catch (Exception e) {
			// Any I/O failure is printed and swallowed, and the constructor still returns. A partial
			// copy is deleted so that the next run copies the asset again.
			e.printStackTrace();
			dbfile.delete();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}

/*
 * Handles phone-state broadcasts. For a ringing call with a number, it checks the blocked table
 * and either ends the call and posts a notification, or looks up the number's first five digits
 * and shows a toast with name, area, operator and logo. onReceive stores the lookup result in the
 * location field and showNotification reads it, so showNotification runs only after a non-null
 * lookup. A new ConnectionMonitor is made for each broadcast and opened and closed around each
 * query.
 */
package com.pelrovo.calllocator;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public class IncommingReceiver extends BroadcastReceiver{
	ConnectionMonitor dbsource;
	String searchcode;
	Location location;
	private ITelephony telephonyService;
	@Override
	public void onReceive(Context context, Intent intent) {
		dbsource = new ConnectionMonitor(context);
		// Only the RINGING state with its number is handled; newer platforms also send it without
		// the number. Off-hook and idle broadcasts do nothing.
		if(intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)
				&& intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) != null)
		{
			String no = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			// Opened only for the blocked check and closed before either branch opens it again.
			dbsource.openDatabase();
			boolean flag = dbsource.checkBlocked(no);
			dbsource.closeDatabase();
			if(flag){
				//block call
				blockNumber(no,context);
			
			}else
			{
				// Every "+91" in the number is removed, e.g. "+919876543210" gives "9876543210". A
				// leading "0" is kept here, so "09876543210" looks up "09876".
				if(no.contains("+91"))
				   searchcode = no.replace("+91","");
				else
				   searchcode = no;
				
				// Searching std code and location
				if (searchcode.length() >= 5) {
					// Numbers shorter than five characters skip the lookup and show nothing.
					dbsource.openDatabase();
					location  = dbsource.getLocation(searchcode.substring(0,5));
					dbsource.closeDatabase();
					// When no prefix matches, no toast is shown.
					if (location != null)
						showNotification(context, no);
				}
				
				}
			}
		
	}
	private void showNotification(Context mcontext, String no) {
		System.out.println("In show notification");
		
		Toast t = new Toast(mcontext);
		
		LayoutInflater li = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.notication, null,false);
		TextView number = (TextView) v.findViewById(R.id.contact);
		// findContactFromNumber returns "Unknow Number" when no contact is found or the lookup
		// throws, and then the raw number is shown. Its other fallback, with a trailing space,
		// does not equal this text, so that string is shown as the name.
		String contactname = findContactFromNumber(no,mcontext);
		if(contactname.equals("Unknow Number"))
		{
			number.setText(no);
		}else
		{
			number.setText(contactname);
		}
		
		TextView loc = (TextView) v.findViewById(R.id.location);
		loc.setText(location.getArea());
		TextView opt = (TextView) v.findViewById(R.id.operator);
		opt.setText(location.getOperator());
		
		ImageView op_icon = (ImageView) v.findViewById(R.id.op_icon);
		if(location.getType() == 2)// landline
		{
		   op_icon.setImageResource(R.drawable.landline);	
		}else
		{
			// String.valueOf turns a null operator into "null", which falls to the default icon,
			// so this switch does not throw.
			switch(String.valueOf(location.getOperator())){
			case "AIRCEL":
				op_icon.setImageResource(R.drawable.aircel); 	
				break;
			case "AIRTEL":
				op_icon.setImageResource(R.drawable.airtel); 
				break;
			case "BSNL":
				op_icon.setImageResource(R.drawable.bsnl); 
				break;
			case "IDEA":
				op_icon.setImageResource(R.drawable.idea); 
				break;
			case "LOOP MOBILE":
				op_icon.setImageResource(R.drawable.loop); 
				break;
			case "LOOP":
				op_icon.setImageResource(R.drawable.loop); 
				break;	
			case "MTNL":
				op_icon.setImageResource(R.drawable.mtnl); 
				break;
			case "MTS":
				op_icon.setImageResource(R.drawable.mts);
				break;
			case "RELIANCE JIO":
				op_icon.setImageResource(R.drawable.jio); 
				break;
			case "RELIANCE CDMA":
				op_icon.setImageResource(R.drawable.reliance); 
				break;
			case "RELIANCE":
				op_icon.setImageResource(R.drawable.reliance); 
				break;
			case "TATA INDICOM":
				op_icon.setImageResource(R.drawable.indicom); 
				break;
			case "TATA DOCOMO":
				op_icon.setImageResource(R.drawable.docomo); 
				break;
			case "UNINOR":
				op_icon.setImageResource(R.drawable.uninor); 
				break;
			case "VIDEOCON TELECOM":
				op_icon.setImageResource(R.drawable.vidcon); 
				break;
			case "VODAFONE":
				op_icon.setImageResource(R.drawable.vodafone); 
				break;	
			default:
			   op_icon.setImageResource(R.drawable.mobile_icon);
			}
			
		}
	
	

	
		
		t.setGravity(Gravity.TOP |Gravity.CENTER_HORIZONTAL,0,0);
		t.setDuration(Toast.LENGTH_LONG);
		t.setView(v);
		t.show();
		// keep re-showing the toast so it stays visible longer
		CountDownTimer ct = new CountDownTimer(10000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				t.show();

			}

			@Override
			public void onFinish() {
				t.show();
			}
		};
		ct.start();
	}
	/**
	 * Looks up the private getITelephony method on the runtime class of TelephonyManager, makes it
	 * accessible, invokes it and ends the call. Any failure is caught and logged, and then no
	 * block notification is posted.
	 */
	private void blockNumber(String no, Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// end the call through the hidden ITelephony interface
			Class<?> c = Class.forName(telephonyManager.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			ITelephony telephonyService = (ITelephony) m.invoke(telephonyManager);
			telephonyService.endCall();
			Log.i("Call Loactor", no + " BLOCKED");
			showBlockNotification(context, no);
		} catch (Exception ex) {
			Log.e("Call Loactor", ex.getMessage());
		}

	}
	/**
	 * Queries PhoneLookup with the encoded number and returns the display name of the first row.
	 * "Unknow Number" is returned when there is no row or any exception occurs.
	 */
	private String findContactFromNumber(String phoneNumber, Context mcontext) {
		try {
            String contactName = "Unknow Number";
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.DISPLAY_NAME};
            String selection = null;
            String[] selectionArgs = null;
            String sortOrder = ContactsContract.PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

            ContentResolver contentResolver = mcontext.getContentResolver();
            if (contentResolver != null) {
                Cursor c = contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);

                if (c != null) {
                    if (c.moveToNext()) {
                        c.getString(c.getColumnIndex(ContactsContract.PhoneLookup._ID));
                        contactName = c.getString(c.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    }
                    c.close();
                }
                else {
                    contactName = "Unknow Number ";
                }

            }

            return contactName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "Unknow Number";

	}
	/**
	 * Uses notification id 1, so each new blocked call replaces the previous notification. Tapping
	 * it opens MainActivity, and FLAG_AUTO_CANCEL removes it once tapped.
	 */
	private void showBlockNotification(Context context, String no) {
		NotificationManager mgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String cont = "Call from " + no + " blocked";
		Notification note = new Notification(R.drawable.icon03_512x512, cont,
				System.currentTimeMillis());
		PendingIntent pintent = PendingIntent.getActivity(context, 0,
				new Intent(context, MainActivity.class), 0);
		note.setLatestEventInfo(context, context.getString(R.string.app_name),
				"Call from " + no + " blocked", pintent);
		note.flags |= Notification.FLAG_AUTO_CANCEL;
		mgr.notify(1, note);

	}
	
}

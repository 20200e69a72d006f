/*
 * Shows the notication layout both as this activity's content and as a short toast centred
 * vertically. The window is flagged not touchable, so it does not take touch events.
 */
package com.pelrovo.calllocator;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

/*
 * Shows the caller details layout as a toast
 */
public class CallerNotification extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

		// Must come before setContentView, which follows it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notication);
		
		LayoutInflater li = getLayoutInflater();
		View layout = li.inflate(R.layout.notication,
				(ViewGroup) findViewById(R.id.wrap));
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setView(layout);
		toast.show();
		
	}
	
}

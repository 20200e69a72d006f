/*
 * Each test registers a new DeviceData, seeds it with contacts or calls, starts one screen through
 * Robolectric, then clicks and reads back texts, drawable resource ids, started intents, popups
 * and toasts. Lookups run against the app's own location database, so the expected areas and
 * operators are what that database holds. The list helpers idle the main looper first, because the
 * screens fill their lists through AsyncTask, and its onPostExecute is posted there. RulesTest
 * reuses these static helpers.
 */
package com.pelrovo.calllocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * One test a feature, each started as Android starts it, on contacts and calls that DeviceData serves.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturesTest {
	DeviceData device;

	@Before
	public void setUp() {
		// Registered before any activity starts, so the providers and the AsyncTask executor are
		// already in place when onCreate queries them.
		device = DeviceData.register();
	}

	/**
	 * The root can be an activity's window, a list row or a toast's view.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static int icon(Activity activity, int id) {
		return icon(activity.getWindow().getDecorView(), id);
	}

	static int icon(View root, int id) {
		// getCreatedFromResId gives the resource the drawable was loaded from, so tests compare it
		// with R.drawable constants instead of pixels.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static View row(Activity activity, int position) {
		// Running the posted onPostExecute hands the loaded list to the adapter. getView with no
		// recycled view builds a new row on each call, so a row read before a click has to be
		// fetched again afterwards to show the change.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		return list.getAdapter().getView(position, null, list);
	}

	static int rows(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) activity.findViewById(R.id.listView1)).getAdapter().getCount();
	}

	static ViewGroup popup(Activity activity, int button) {
		activity.findViewById(button).performClick();
		// The most recently created popup is the one the click opened. Its content view's children
		// are the QuickAction rows in the order they were added.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		return (ViewGroup) window.getContentView();
	}

	/** Types into the box and taps search, with no view holding the activity's focus. */
	static void type(Activity activity, String text) {
		EditText box = (EditText) activity.findViewById(R.id.searchbox);
		box.requestFocus();
		box.setText(text);
		activity.findViewById(R.id.search).performClick();
	}

	/** A mobile series whose operator is not known. */
	static void addSeriesWithoutOperator() {
		// The operator column is left unset. Because this runs after earlier searches, it changes
		// only the lookups that follow, where 9999012345 resolves through the prefix 9999.
		new SQLHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"insert into location(loc_code, type, location) values(?, ?, ?)", new Object[] { "9999", 1, "Goa" });
	}

	static Intent next(Activity activity) {
		// Each call takes the next intent that has not been read yet, so consecutive calls check
		// launches in the order they happened.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeTilesOpenTheirScreensAndTheOptionsMenuFiresItsIntents() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		int[] tiles = { R.id.search, R.id.contacts, R.id.logs, R.id.block, R.id.std };
		Class<?>[] screens = { SearchNumber.class, CallerList.class, CallLogs.class, BlockList.class,
				SearchSTD.class };
		// tiles[i] should open screens[i].
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}
		String[] fired = { "https://app.example/facebook", "market://details?id=com.pelrovo.calllocator",
				"vnd.android-dir/mms-sms", "http://app.example/more-apps" };
		// The menu is opened again on each pass, because tapping an item closes it.
		for (int i = 0; i < 4; i++) {
			ViewGroup menu = popup(home, R.id.options);
			assertEquals(4, menu.getChildCount());
			menu.getChildAt(i).performClick();
			Intent intent = next(home);
			// The third item's intent carries a MIME type rather than data, so it is compared by
			// type.
			assertEquals(fired[i], i == 2 ? intent.getType() : intent.getDataString());
		}
		// The last item tapped closed the popup.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void searchNumberShowsNameAreaOperatorAndLocates() {
		device.contact("Asha", "9820012345");
		SearchNumber search = Robolectric.setupActivity(SearchNumber.class);
		type(search, "9820012345");
		assertEquals("Asha", text(search, R.id.contact));
		assertEquals("Mumbai", text(search, R.id.location));
		assertEquals("VODAFONE", text(search, R.id.operator));
		// The match is a mobile series, so the operator's own icon is shown.
		assertEquals(R.drawable.vodafone, icon(search, R.id.op_icon));
		search.findViewById(R.id.locate).performClick();
		Intent map = next(search);
		assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("Mumbai", map.getStringExtra("location"));
		// The coordinates of the matched row are passed as doubles and compared within 1e-6.
		assertEquals(19.076, map.getDoubleExtra("latti", 0), 1e-6);
		assertEquals(72.8777, map.getDoubleExtra("longi", 0), 1e-6);

		// A landline: no contact, so the number itself, and the landline icon whatever the operator.
		type(search, "1123456789");
		assertEquals("1123456789", text(search, R.id.contact));
		assertEquals("Delhi", text(search, R.id.location));
		assertEquals(R.drawable.landline, icon(search, R.id.op_icon));

		// With the country code, and a series with no operator.
		type(search, "+919845012345");
		assertEquals("Karnataka", text(search, R.id.location));
		assertEquals("AIRTEL", text(search, R.id.operator));
		addSeriesWithoutOperator();
		type(search, "9999012345");
		assertEquals("Goa", text(search, R.id.location));
		assertEquals("", text(search, R.id.operator));

		search.findViewById(R.id.home).performClick();
		assertEquals(MainActivity.class.getName(), next(search).getComponent().getClassName());
		// Home also finishes the search screen.
		assertTrue(search.isFinishing());
	}

	@Test
	public void locationActivityPutsMarkerAndCameraAtTheExtras() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
				.putExtra("location", "Delhi").putExtra("latti", 28.6139).putExtra("longi", 77.209);
		// Started with an explicit intent carrying the same three extras that the search screens
		// send.
		FragmentActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		assertEquals(28.6139, map.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(77.209, map.getMarkers().get(0).getPosition().longitude, 1e-9);
		assertEquals(28.6139, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(77.209, map.getCameraPosition().target.longitude, 1e-9);
		// The marker and the camera target sit at the extras, and the zoom is exactly 5.5.
		assertEquals(5.5f, map.getCameraPosition().zoom, 0);
	}

	@Test
	public void callerListShowsContactsThatResolve() {
		// 5555512345 matches no prefix (RulesTest finds none for 55555), so only the resolving
		// contact gets a row.
		device.contact("Asha", "9820012345").contact("Nobody", "5555512345");
		CallerList list = Robolectric.setupActivity(CallerList.class);
		assertEquals(1, rows(list));
		View row = row(list, 0);
		assertEquals("Asha", text(row, R.id.contact));
		assertEquals("Mumbai", text(row, R.id.location));
		assertEquals("VODAFONE", text(row, R.id.operator));
		assertEquals(R.drawable.vodafone, icon(row, R.id.op_icon));
	}

	@Test
	public void callLogsListsTodaysCalls() {
		// Type 1 is an incoming call, and its date is now, so it falls within today.
		device.contact("Ravi", "9810012345").call("9810012345", 1, System.currentTimeMillis());
		CallLogs logs = Robolectric.setupActivity(CallLogs.class);
		assertEquals(1, rows(logs));
		View row = row(logs, 0);
		assertEquals("Ravi", text(row, R.id.contact));
		assertEquals("Delhi", text(row, R.id.location));
		assertEquals("AIRTEL", text(row, R.id.operator));
		// DeviceData gives every call a duration of 42, which the row shows as "42 sec".
		assertEquals("42 sec", text(row, R.id.duration));
		// The time varies, so only its shape is checked: day-month-year, then hours and minutes.
		assertTrue(text(row, R.id.call_date).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
		assertEquals(R.drawable.airtel, icon(row, R.id.op_icon));
		assertEquals(R.drawable.incomingcall, icon(row, R.id.log_type));
	}

	@Test
	public void blockListBlocksAndUnblocksAndSwitchesToTheBlockedList() {
		long now = System.currentTimeMillis();
		// The two calls are a minute apart, so the list order shows the newest-first sort.
		device.call("9810012345", 1, now - 60000).call("9820012345", 2, now);
		BlockList block = Robolectric.setupActivity(BlockList.class);
		assertEquals(2, rows(block));
		assertEquals("9820012345", text(row(block, 0), R.id.contact)); // newest first
		Button button = (Button) row(block, 0).findViewById(R.id.block);
		assertEquals("Block", button.getText().toString());
		button.performClick();
		button = (Button) row(block, 0).findViewById(R.id.block);
		assertEquals("Unblock", button.getText().toString());
		// A blocked row switches to the green background.
		assertEquals(R.drawable.green_bg, shadowOf(button.getBackground()).getCreatedFromResId());

		// The third menu item switches to the blocked list.
		popup(block, R.id.menu).getChildAt(2).performClick();
		// Until the new list is handed over on the main thread, the adapter keeps what the list shows.
		ListView list = (ListView) block.findViewById(R.id.listView1);
		assertEquals(list.getCount(), list.getAdapter().getCount());
		// The title changes at once, and the list changes once rows idles the looper.
		assertEquals("Blocked calls", text(block, R.id.list_title));
		assertEquals(1, rows(block));
		button = (Button) row(block, 0).findViewById(R.id.block);
		assertEquals("Unblock", button.getText().toString());
		button.performClick();
		assertEquals("Block", ((Button) row(block, 0).findViewById(R.id.block)).getText().toString());
		// After the unblock, the blocked list is empty.
		popup(block, R.id.menu).getChildAt(2).performClick();
		assertEquals(0, rows(block));
	}

	@Test
	public void searchStdFindsTheCodeOfAPlaceAndThePlaceOfACode() {
		SearchSTD std = Robolectric.setupActivity(SearchSTD.class);
		// A place is looked up by name and gives its code. "0471" is all digits, so it is looked
		// up as a code and gives the place.
		type(std, "Mumbai");
		assertEquals("022", text(std, R.id.std_code));
		type(std, "0471");
		assertEquals("Thiruvananthapuram", text(std, R.id.location));
		std.findViewById(R.id.locate).performClick();
		Intent map = next(std);
		assertEquals(LocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("Thiruvananthapuram", map.getStringExtra("location"));
		assertEquals(8.5241, map.getDoubleExtra("latti", 0), 1e-6);
	}

	static void ring(String number) {
		// The app's receiver for phone-state changes handles this broadcast. Idling lets it run
		// and show its toast before the test reads it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
				.putExtra("incoming_number", number));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ringingCallShowsItsLocationOrIsEnded() {
		ring(null); // the first broadcast of newer platforms, with no number
		// A ring with no number shows nothing.
		assertNull(ShadowToast.getLatestToast());
		// Stored in the same +91 form as the ringing number, so the name matches.
		device.contact("Asha", "+919820012345");
		ring("+919820012345");
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("Asha", text(toast, R.id.contact));
		assertEquals("Mumbai", text(toast, R.id.location));
		assertEquals("VODAFONE", text(toast, R.id.operator));
		assertEquals(R.drawable.vodafone, icon(toast, R.id.op_icon));
		addSeriesWithoutOperator();
		ring("9999012345");
		toast = ShadowToast.getLatestToast().getView();
		assertEquals("Goa", text(toast, R.id.location));
		// A series with no operator falls back to the generic mobile icon.
		assertEquals(R.drawable.mobile_icon, icon(toast, R.id.op_icon));

		ConnectionMonitor monitor = new ConnectionMonitor(RuntimeEnvironment.getApplication());
		monitor.openDatabase();
		// Blocked through the same database that the receiver checks when a call rings.
		monitor.blockContact("+919820012345");
		monitor.closeDatabase();
		try {
			ring("+919820012345");
			// Reached only if ring returns normally, which would mean the blocked number never got
			// to the end-call step.
			fail("a blocked number goes to the end-call step");
		} catch (NoSuchMethodError expected) {
			// The host's own ITelephony has no endCall (README).
			assertTrue(expected.getMessage().contains("endCall"));
		}
	}

	@Test
	public void callerNotificationShowsTheLayoutAndTheSameAsAToast() {
		CallerNotification screen = Robolectric.setupActivity(CallerNotification.class);
		View wrap = screen.findViewById(R.id.wrap);
		// View does not override equals, so this checks that the toast shows the very same view
		// object.
		assertEquals(wrap, ShadowToast.getLatestToast().getView());
		assertTrue(wrap.findViewById(R.id.op_icon) instanceof ImageView);
	}
}

/*
 * Each test registers a new DeviceData and opens a ConnectionMonitor on the app's database, which
 * stays open for the whole test. The lookup and blocking rules are checked by calling the monitor
 * directly. The number clean-up and the misses are checked through the screens with the
 * FeaturesTest helpers.
 */
package com.pelrovo.calllocator;

import static com.pelrovo.calllocator.FeaturesTest.icon;
import static com.pelrovo.calllocator.FeaturesTest.row;
import static com.pelrovo.calllocator.FeaturesTest.rows;
import static com.pelrovo.calllocator.FeaturesTest.text;
import static com.pelrovo.calllocator.FeaturesTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the features rest on: the prefix lookup, the blocked match, the number clean-up before a
 * lookup, and the misses.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	DeviceData device;
	ConnectionMonitor monitor;

	@Before
	public void setUp() {
		device = DeviceData.register();
		monitor = new ConnectionMonitor(RuntimeEnvironment.getApplication());
		monitor.openDatabase();
	}

	@Test
	public void getLocationShortensThePrefixUntilARowMatchesElseReturnsNull() {
		// No row matches all of 98451, and the expected result is the mobile series of a shorter
		// prefix: Karnataka, AIRTEL, type 1.
		Location mobile = monitor.getLocation("98451");
		assertEquals("Karnataka", mobile.getArea());
		assertEquals("AIRTEL", mobile.getOperator());
		assertEquals(1, mobile.getType());
		// A landline code resolves the same way, with type 2.
		Location landline = monitor.getLocation("44123");
		assertEquals("Chennai", landline.getArea());
		assertEquals(2, landline.getType());
		// No prefix of 55555 matches any row, so the result is null.
		assertNull(monitor.getLocation("55555"));
	}

	@Test
	public void checkBlockedMatchesOnlyTheSameNumber() {
		monitor.blockContact("9820012345");
		assertTrue(monitor.checkBlocked("9820012345"));
		// Matching is by the exact string, so neither the +91 form nor a nine-digit prefix of the
		// blocked number counts.
		assertFalse(monitor.checkBlocked("+919820012345"));
		assertFalse(monitor.checkBlocked("982001234"));
		monitor.unBlock("9820012345");
		assertFalse(monitor.checkBlocked("9820012345"));
	}

	@Test
	public void callerListStripsCountryCodeSeparatorsAndLeadingZero() {
		// "+91 98200-12345" loses +91, the space and the hyphen, giving 9820012345 (Mumbai).
		// "09810012345" loses its leading 0, giving 9810012345 (Delhi). The rows keep the
		// contacts' order.
		device.contact("Asha", "+91 98200-12345").contact("Ravi", "09810012345");
		CallerList list = Robolectric.setupActivity(CallerList.class);
		assertEquals(2, rows(list));
		assertEquals("Mumbai", text(row(list, 0), R.id.location));
		assertEquals("Delhi", text(row(list, 1), R.id.location));
	}

	@Test
	public void callLogsStripsPrefixesLeavesOutShortOldAndMarksUnknownNumbers() {
		long now = System.currentTimeMillis();
		// Of the five calls, 12345 is too short and the two-day-old call is not from today, so 3
		// rows remain. The +91 number is shown as stored and resolves to Mumbai. 5555512345 stays
		// in the list with Unknown Area, Unknown and the mobile icon.
		device.call("+919820012345", 2, now).call("09810012345", 3, now).call("12345", 1, now)
				.call("5555512345", 1, now).call("9840012345", 1, now - 2 * 24 * 3600 * 1000L);
		CallLogs logs = Robolectric.setupActivity(CallLogs.class);
		assertEquals(3, rows(logs));
		View row = row(logs, 0);
		assertEquals("+919820012345", text(row, R.id.contact));
		assertEquals("Mumbai", text(row, R.id.location));
		assertEquals(R.drawable.outgoingcall, icon(row, R.id.log_type));
		row = row(logs, 1);
		assertEquals("Delhi", text(row, R.id.location));
		assertEquals(R.drawable.miscall, icon(row, R.id.log_type));
		row = row(logs, 2);
		assertEquals("Unknown Area", text(row, R.id.location));
		assertEquals("Unknown", text(row, R.id.operator));
		assertEquals(R.drawable.mobile_icon, icon(row, R.id.op_icon));
	}

	@Test
	public void searchNumberRejectsAWrongLengthAndReportsAMiss() {
		SearchNumber search = Robolectric.setupActivity(SearchNumber.class);
		// Eight digits are rejected before any lookup.
		type(search, "98200123");
		assertEquals("Enter a valid phone number", ShadowToast.getTextOfLatestToast());
		// Ten digits with no matching prefix give a miss, and the info panel stays hidden.
		type(search, "5555512345");
		assertEquals("Location not found", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.findViewById(R.id.infoLayout).getVisibility());
	}

	@Test
	public void searchStdReportsAMissAndHidesTheLastResult() {
		SearchSTD std = Robolectric.setupActivity(SearchSTD.class);
		type(std, "Pune");
		assertEquals(View.VISIBLE, std.findViewById(R.id.locate).getVisibility());
		// Atlantis has no digits, so it is looked up as a place. No row matches, and the click had
		// already hidden the locate button from the Pune hit.
		type(std, "Atlantis");
		assertEquals("Unable to located STD code", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, std.findViewById(R.id.locate).getVisibility());
	}
}

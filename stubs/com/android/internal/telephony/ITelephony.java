// Declaration of the device's hidden telephony interface, as apps that end calls declare it; only
// the call the app makes. On a device (and in the host) the framework's own class is loaded instead.
package com.android.internal.telephony;

public interface ITelephony {
	boolean endCall();
}

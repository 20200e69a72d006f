package com.pelrovo.calllocator;

/**
 * One call of today's log in CallLogs: the number, its location, the formatted time, the duration
 * text and the CallLog type code as text.
 */
public class Log {
	Location location;
	String duration;
	String phno;
	String time;
	String type;

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPhno() {
		return phno;
	}

	public void setPhno(String phno) {
		this.phno = phno;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}

package com.pelrovo.calllocator;

/**
 * A contact's number with the location it resolves to, one row of CallerList.
 */
public class Contact {
	String name;
	String phono;
	Location location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhono() {
		return phono;
	}

	public void setPhono(String phono) {
		this.phono = phono;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

}

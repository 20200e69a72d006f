/*
 * Holds one row of a phone list: a number, the name shown for it, a numeric id and whether it is
 * blocked, each read and set through a getter and setter.
 */
package com.pelrovo.calllocator;

public class BlockCall {
	String phno;
	String contact;
	int num_id;
	boolean blocked;

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public int getNum_id() {
		return num_id;
	}

	public void setNum_id(int num_id) {
		this.num_id = num_id;
	}

	public String getPhno() {
		return phno;
	}

	public void setPhno(String phno) {
		this.phno = phno;
	}

}

package com.pelrovo.calllocator;

/**
 * One row of the location table (a mobile series or a landline STD code) or of std_code. type is 1
 * for a mobile series and 2 for a landline.
 */
public class Location {
	int loc_id;
	String loc_code;
	int type;
	String operator;
	String area;
	double lati;
	double longi;

	public void setLoc_id(int loc_id) {
		this.loc_id = loc_id;
	}

	public String getLoc_code() {
		return loc_code;
	}

	public void setLoc_code(String loc_code) {
		this.loc_code = loc_code;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public double getLati() {
		return lati;
	}

	public void setLati(double lati) {
		this.lati = lati;
	}

	public double getLongi() {
		return longi;
	}

	public void setLongi(double longi) {
		this.longi = longi;
	}

}

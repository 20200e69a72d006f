package com.pelrovo.calllocator;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction menu: the id handed to the listener, its title and an optional icon.
 */
public class ActionItem {
	int actionId;
	String title;
	Drawable icon;

	public ActionItem(int actionId, String title) {
		this(actionId, title, null);
	}

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

}

package com.pelrovo.calllocator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu anchored below a view. Each ActionItem is one row with its icon and title; a tap
 * hands the row's position and the item's own id to the listener, then closes the popup.
 */
public class QuickAction {
	Context context;
	int orientation;
	List<ActionItem> items = new ArrayList<ActionItem>();
	OnActionItemClickListener listener;
	PopupWindow window;

	/**
	 * orientation is a LinearLayout orientation: 0 lays the items in a row, 1 in a column.
	 */
	public QuickAction(Context context, int orientation) {
		this.context = context;
		this.orientation = orientation;
	}

	public void addActionItem(ActionItem action) {
		items.add(action);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	public void show(View anchor) {
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(orientation);
		for (int i = 0; i < items.size(); i++) {
			final int pos = i;
			final ActionItem item = items.get(i);
			TextView row = new TextView(context);
			row.setText(item.title);
			row.setTextColor(Color.BLACK);
			row.setPadding(24, 24, 24, 24);
			row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
			row.setCompoundDrawablePadding(16);
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onItemClick(QuickAction.this, pos, item.actionId);
					window.dismiss();
				}
			});
			content.addView(row);
		}
		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.showAsDropDown(anchor);
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

}

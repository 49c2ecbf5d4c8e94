package com.zennotec.qd.adapter;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

/**
 * Adapter of the hidden channels of one category in NavEditPopup. A channel taken off the shown
 * grid is appended with addItem; after setVisible(false) its cell stays blank until the flying
 * copy lands and setVisible(true) is set.
 */
public class HiddenGridAdapter extends ChannelGridAdapter {

	public HiddenGridAdapter(Context context, List<ContentValues> channels) {
		super(context, channels);
	}

	public void addItem(ContentValues channel) {
		getChannelList().add(channel);
		notifyDataSetChanged();
	}
}

package com.zennotec.qd.adapter;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

/**
 * Adapter of the shown channels (the DragGrid in NavEditPopup). A tapped channel is marked with
 * setRemove while it flies out and taken out with remove() when it lands.
 */
public class NavGridAdapter extends ChannelGridAdapter {

	public NavGridAdapter(Context context, List<ContentValues> channels) {
		super(context, channels);
	}
}

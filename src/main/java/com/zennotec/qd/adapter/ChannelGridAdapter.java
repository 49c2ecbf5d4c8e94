package com.zennotec.qd.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennotec.qd.R;

import java.util.List;

/**
 * Shared part of the channel grids in the channel editor. Each cell is a TextView with the id
 * R.id.text_item showing the channel's "name". The adapter works on the list it was given, so
 * changes show in the caller's list too.
 * <p>
 * Two cells can be blanked (kept in place but invisible) while a copy of a channel flies between
 * the grids: the cell marked with setRemove, which remove() then takes out, and, while
 * setVisible(false) is in force, the last cell, i.e. the channel just added that is still on its
 * way.
 */
abstract class ChannelGridAdapter extends BaseAdapter {

	private final Context context;
	private final List<ContentValues> channels;
	private boolean visible = true;
	private int removePosition = -1;

	ChannelGridAdapter(Context context, List<ContentValues> channels) {
		this.context = context;
		this.channels = channels;
	}

	public ContentValues getChannel(int position) {
		return channels.get(position);
	}

	public List<ContentValues> getChannelList() {
		return channels;
	}

	/** Blanks the cell at position until remove() takes it out. */
	public void setRemove(int position) {
		removePosition = position;
		notifyDataSetChanged();
	}

	/** Takes out the channel marked with setRemove, if any. */
	public void remove() {
		if (removePosition >= 0 && removePosition < channels.size()) {
			channels.remove(removePosition);
		}
		removePosition = -1;
		notifyDataSetChanged();
	}

	/** false blanks the last cell; the next notifyDataSetChanged shows the change. */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			textView.setId(R.id.text_item);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					context.getResources().getDisplayMetrics());
			textView.setPadding(padding, padding, padding, padding);
		}
		textView.setText(channels.get(position).getAsString("name"));
		boolean blank = position == removePosition
				|| (!visible && position == channels.size() - 1);
		textView.setVisibility(blank ? View.INVISIBLE : View.VISIBLE);
		return textView;
	}
}

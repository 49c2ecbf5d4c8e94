/*
 * Shows a full-screen popup listing twelve entries, each a name, one space, then a date range, and
 * hands the tapped entry's name to a listener. The caller sets the listener, calls prepare() to
 * fill the shared list and refresh the adapter, shows the popup, and calls release() once it is
 * closed. The inner adapter reads that same list, so while it is empty the popup shows no rows.
 */
package com.zennotec.qd.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennotec.qd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 星座弹出框
 * */
public class ConstellationPopup extends PopupWindow implements OnItemClickListener {

	private Activity activity;
	private View view;
	private ListView lv_constellation;
	private OnCancelListener onCancelListener;
	/**
	 * Backing list that the adapter reads directly; only prepare() and release() change it, and
	 * each of them notifies the adapter afterwards.
	 */
	private List<String> constellationList = new ArrayList<String>();
    private  ListAdapter adapter;
	public ConstellationPopup(Activity context) {
		super(context);
		this.activity = context;
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// A fully transparent background, so only the inflated layout is visible over the screen.
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		view = LayoutInflater.from(activity).inflate(R.layout.constellation_popupwindow, null);
		lv_constellation = (ListView) view.findViewById(R.id.lv_constellation);
		adapter =new ListAdapter();
		lv_constellation.setAdapter(adapter);
		// A transparent selector, so a tapped row shows no highlight.
		lv_constellation.setSelector(new ColorDrawable(Color.TRANSPARENT));
		lv_constellation.setOnItemClickListener(this);
		this.setContentView(view);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Passes only the text before the first space and drops the range after it;
		// setOnCancelListener must have been called before any row can be tapped, and the popup
		// dismisses itself after every tap.
		onCancelListener.onCancel(constellationList.get(position).split(" ")[0]);
		dismiss();
	}
	
	/**
	 * getView reads each row straight from constellationList by position rather than through
	 * getItem.
	 */
	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return constellationList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row view when one is passed in, and inflates a new row only when
			// none is.
			if(convertView ==null){
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_constellationmessage, null);
			}
			TextView tv_name =(TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setText(constellationList.get(position));
			return convertView;
		}
		
	}
	
	/**
	 * Fills the list with the twelve signs; call before showing the popup.
	 */
	public void prepare() {
		constellationList.clear();
		constellationList.add("白羊座 03/21-04/20");
		constellationList.add("金牛座 04/21-05/21");
		constellationList.add("双子座 05/22-06/21");
		constellationList.add("巨蟹座 06/22-07/22");
		constellationList.add("狮子座 07/23-08/22");
		constellationList.add("处女座 08/23-09/22");
		constellationList.add("天秤座 09/23-10/23");
		constellationList.add("天蝎座 10/24-11/22");
		constellationList.add("射手座 11/23-12/21");
		constellationList.add("摩羯座 12/22-01/20");
		constellationList.add("水瓶座 01/21-02/19");
		constellationList.add("双鱼座 02/20-03/20");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Empties the list again once the popup is closed.
	 */
	public void release() {
		constellationList.clear();
		adapter.notifyDataSetChanged();
	}

	public void setOnCancelListener(OnCancelListener onCancelListener){
		this.onCancelListener = onCancelListener;
	}
	
	public interface OnCancelListener{
		void onCancel(String sign);
	}
	
}

/*
 * Lets the user pick a zodiac sign from a fixed list of twelve and returns the choice to the
 * caller. The caller's "name" extra marks the current sign with a check through the adapter.
 * Tapping a row returns RESULT_OK with "constellation" set to the sign name stripped of its date
 * range; the back button and the back key finish without setting a result.
 */
package com.zennotec.qd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;

public class ChooseConstellationActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ImageView backButton;
	private ListView listView;
	private ConstellationAdapter adapter;
	
	private String[] constellationNames;
	private String selectedName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseconstellation);
		
		backButton = (ImageView) findViewById(R.id.ibtn_back);
		listView = (ListView) findViewById(R.id.lv_constellation);
		
		// Each entry is the sign name, one space, then its date range; onItemClick splits on that
		// space.
		constellationNames = new String[]{"白羊座 03/21-04/20",
				"金牛座 04/21-05/21",
				"双子座 05/22-06/21",
				"巨蟹座 06/22-07/22",
				"狮子座 07/23-08/22",
				"处女座 08/23-09/22",
				"天秤座 09/23-10/23",
				"天蝎座 10/24-11/22",
				"射手座 11/23-12/21",
				"摩羯座 12/22-01/20",
				"水瓶座 01/21-02/19",
				"双鱼座 02/20-03/20"};
		// getView compares each entry against this as a prefix.
		selectedName = getIntent().getStringExtra("name");
		
		adapter = new ConstellationAdapter();
		listView.setAdapter(adapter);
		
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// For "白羊座 03/21-04/20", split(" ")[0] gives "白羊座".
		intent.putExtra("constellation", constellationNames[position].split(" ")[0]);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ibtn_back){
			finish();
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
	
	class ConstellationAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// One row per array entry, twelve rows in all.
			return constellationNames.length;
		}

		@Override
		public Object getItem(int position) {
			// onItemClick reads the array by position, so the item and id are never needed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row inflates and caches its views in a ViewHolder tag; a recycled row reuses
			// them.
			if(convertView == null){
				convertView = LayoutInflater.from(ChooseConstellationActivity.this).inflate(R.layout.item_chooseconstellation, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.checkedView = (ImageView) convertView.findViewById(R.id.iv_checked);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.nameView.setText(constellationNames[position]);
			// A prefix match: with selectedName "白羊座", only the first row shows the check.
			if(constellationNames[position].startsWith(selectedName)){
				viewHolder.checkedView.setVisibility(View.VISIBLE);
			}else{
				// Hiding the check explicitly stops a recycled row from keeping its earlier check.
				viewHolder.checkedView.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		private class ViewHolder{
			TextView nameView;
			ImageView checkedView;
		}
		
	}



}

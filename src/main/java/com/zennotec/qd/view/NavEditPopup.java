/*
 * A full-screen popup for editing navigation entries. Shown entries live in a DragGrid, and hidden
 * entries are kept in one list per category 0, 1 or 2. show() reloads every list from the
 * "navigation" table and binds the adapters. A tap on a shown entry snapshots it, appends it to a
 * hidden list and posts a delayed move task; that task flies the snapshot through animateMove, and
 * MoveAnimationListener updates the adapters when the flight ends. Dismissing writes the order and
 * the isshow flags back to the table, notifies the CancelListener and empties the lists.
 */
package com.zennotec.qd.view;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.MainActivity;
import com.zennotec.qd.adapter.HiddenGridAdapter;
import com.zennotec.qd.adapter.NavGridAdapter;
import com.zennotec.qd.db.DatabaseManager;
import com.zennotec.qd.util.AppConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NavEditPopup extends PopupWindow implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener,RadioGroup.OnCheckedChangeListener{

	private Activity activity;
	private View contentView;
	/**
	 * These fields are package-visible, like the two adapters and animating, so the move tasks and
	 * MoveAnimationListener can reach them.
	 */
	DragGrid dragGrid;
	private TextView hintView;
	NavGridAdapter channelAdapter;
	HiddenGridAdapter hiddenAdapter;
	/**
	 * Shown entries are ordered by position_index; the three category lists hold hidden entries
	 * whose category column is 0, 1 or 2.
	 */
	private List<ContentValues> shownItems = new ArrayList<ContentValues>();
	private List<ContentValues> category0Items = new ArrayList<ContentValues>();
	private List<ContentValues> category1Items = new ArrayList<ContentValues>();
	private List<ContentValues> category2Items = new ArrayList<ContentValues>();
	private LinearLayout rootLayout;
	/**
	 * Pads indexes to at least two digits, for example 3 becomes "03" and 12 stays "12".
	 */
	private DecimalFormat positionFormat = new DecimalFormat("#00");
	private CancelListener cancelListener;
	/**
	 * Set to -1 when the last tapped entry matched currentCategory, otherwise to the category list
	 * it was appended to.
	 */
	private int lastCategory;
	/**
	 * -1 until a radio change, after which onDismiss uses category0Items instead of
	 * hiddenAdapter's list.
	 */
	private int pendingCategory;
	/**
	 * Nothing here assigns currentCategory, so it keeps its default 0 and category-0 entries take
	 * the hiddenAdapter path in onItemClick.
	 */
	private int currentCategory;
	/**
	 * Holds the overlay most recently added by createAnimationLayer, so the next move can remove
	 * it.
	 */
	private ViewGroup animationLayer;
	/**
	 * True from an accepted tap until MoveAnimationListener finishes the flight; while it is true,
	 * taps are ignored.
	 */
	boolean animating = false; 
	 
	 	public NavEditPopup(Activity act)
	 	{
	 		super(act);
	 		activity = act;
	 		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	 		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	 		setFocusable(true);
	 		setBackgroundDrawable(new ColorDrawable(0x000000));
			contentView = LayoutInflater.from(act).inflate(
					R.layout.edit_indicator_act_layout, null);
			dragGrid = (DragGrid) contentView.findViewById(R.id.dg_display_edit);
			// Only the display grid gets this listener, which matches the parent-id switch in
			// onItemClick.
			dragGrid.setOnItemClickListener(this);
			rootLayout = (LinearLayout) contentView.findViewById(R.id.ll_main_edit);
			hintView = (TextView) contentView.findViewById(R.id.tv_edit_1);
			// applyTheme needs rootLayout and hintView, so it has to run after they are looked up.
			applyTheme();
	 		
	 	}
	 	
	 	/**
	 	 * Prepares the popup without displaying it: it reloads the lists, resets pendingCategory
	 	 * and binds a new display adapter. It calls no PopupWindow show method.
	 	 */
	 	public void show()
	 	{
	 		loadItems();
	 		// -1 tells onDismiss to take the category-0 list back from hiddenAdapter.
	 		pendingCategory = -1;
	 		channelAdapter = new NavGridAdapter(activity,shownItems);
	 		hiddenAdapter = new HiddenGridAdapter(activity, category0Items);
	 		dragGrid.setAdapter(channelAdapter);
	 		setOnDismissListener(this);
	 		setContentView(contentView);
	 	}
	 	
		/**
		 * Refills the four lists from the navigation table. The shown query passes isshow "1"; the
		 * three hidden queries pass isshow "0" together with category 0, 1 or 2. All four are
		 * ordered by position_index ascending.
		 */
		private void loadItems()
		{
			List<ContentValues> items = DatabaseManager.getInstance(activity).queryOrdered("navigation","isshow","1","position_index","ASC");
			this.shownItems.clear();
			for(ContentValues item : items) {
				this.shownItems.add(item);
			}
			items = DatabaseManager.getInstance(activity).queryOrderedByTwoColumns("navigation","isshow","0","category",0+"","position_index","ASC");
			this.category0Items.clear();
			for(ContentValues item : items) {
				this.category0Items.add(item);
			}
			items = DatabaseManager.getInstance(activity).queryOrderedByTwoColumns("navigation","isshow","0","category",1+"","position_index","ASC");
			this.category1Items.clear();
			for(ContentValues item : items) {
				this.category1Items.add(item);
			}
			items = DatabaseManager.getInstance(activity).queryOrderedByTwoColumns("navigation","isshow","0","category",2+"","position_index","ASC");
			this.category2Items.clear();
			for(ContentValues item : items) {
				this.category2Items.add(item);
			}
		}
	 		
	 	@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Only the display grid's id is handled; taps from any other parent fall through
			// without effect.
			switch(parent.getId()) {
			case R.id.dg_display_edit:
				// The first two entries are fixed, and a tap during a running move is ignored.
				if(position < 2 || animating) break;//position为 0，1的不可点击
				// Set before the task is posted, so taps are rejected during the 100 ms delay and
				// during the 300 ms flight.
				animating = true;
				ImageView moveImageView = createDragImage(view);   
				if(null != moveImageView){  
					AppConfig.isDebug = true;
					TextView textView = (TextView) view.findViewById(R.id.text_item);   
					final int[] startLocation = new int[2];  
					// Window coordinates of the entry's label, used as the animation's starting
					// offsets.
					textView.getLocationInWindow(startLocation);   
					final ContentValues channel = ((NavGridAdapter)parent.getAdapter()).getChannel(position);//获取点击的频道内容   
					// Cleared here and set back to true by MoveAnimationListener when the flight
					// ends.
					hiddenAdapter.setVisible(false);
					// Compares as text, so category "0" matches currentCategory 0 through 0+"". A
					// match goes to hiddenAdapter; any other entry goes to its own category list.
					if(TextUtils.equals(channel.getAsString("category"), currentCategory+""))
					{
						hiddenAdapter.addItem(channel);
						// Waits 100 ms, then the task flies the snapshot toward dragGrid and marks
						// the position for removal.
						new Handler().postDelayed(new ItemMoveTask(this, moveImageView, startLocation, channel, position), 100L);
						lastCategory = -1;//用来标记，上一个点击的item是原类型还是按category划分的类型
					}
					else
					{
						// parseInt throws NumberFormatException on a null or non-numeric category.
						// A value other than 0, 1 or 2 matches no case, so no task is posted.
						switch(Integer.parseInt(channel.getAsString("category")))
						{
						case 0:
							category0Items.add(channel);
							new Handler().postDelayed(new ItemMoveTaskB(this, moveImageView, startLocation, channel, position), 100L);
							lastCategory = 0;//用来标记，上一个点击的item是原类型还是按category划分的类型
							break;
						case 1:
							category1Items.add(channel);
							new Handler().postDelayed(new ItemMoveTaskC(this, moveImageView, startLocation, channel, position), 100L);
							lastCategory = 1;
							break;
						case 2:
							category2Items.add(channel);
							new Handler().postDelayed(new ItemMoveTaskD(this, moveImageView, startLocation, channel, position), 100L);
							lastCategory = 2;
							break;
						}
					}
				}
				break;
			}
	 	}
	 	
		/**
		 * Redraws the view into a fresh drawing cache and builds a bitmap from it before caching
		 * is switched off again. The returned ImageView is detached and has no layout params yet.
		 */
		private ImageView createDragImage(View view) { 
				view.destroyDrawingCache();   
				view.setDrawingCacheEnabled(true);   
				Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());   
				view.setDrawingCacheEnabled(false);   
				
				ImageView iv = new ImageView(activity); 
				iv.setImageBitmap(cache);   
				return iv;
		}
		
		/**
		 * Called by the move tasks. It places the snapshot on a new overlay at the snapshot's own
		 * window position, then runs a 300 ms translation from startLocation to endLocation, both
		 * read as offsets from that position. MoveAnimationListener cleans up when the translation
		 * ends.
		 */
		final void animateMove(View moveView, int[] startLocation,   
				int[] endLocation, final ContentValues channel, final GridView grid) {
			int[] initLocation = new int[2];   
			moveView.getLocationInWindow(initLocation);  
			ViewGroup moveViewGroup = createAnimationLayer();   
			View mMoveView = attachView(moveViewGroup, moveView, initLocation);
			TranslateAnimation moveAnimation = new TranslateAnimation(   
					startLocation[0], endLocation[0], startLocation[1], endLocation[1]);   
			moveAnimation.setDuration(300L);  
			AnimationSet moveAnimationSet = new AnimationSet(true);   
			// With fillAfter false the view does not keep the end transform; MoveAnimationListener
			// removes it anyway.
			moveAnimationSet.setFillAfter(false);   
			moveAnimationSet.addAnimation(moveAnimation);  
			mMoveView.startAnimation(moveAnimationSet);
			moveAnimationSet.setAnimationListener(new MoveAnimationListener(this,moveViewGroup, mMoveView,grid));
			
		}
		
		/**
		 * Appends a full-size LinearLayout to the content view as the flight layer, after removing
		 * the previous move's layer so that layers do not pile up. contentView must be a
		 * ViewGroup.
		 */
		private ViewGroup createAnimationLayer(){   
			ViewGroup rootG = (ViewGroup) contentView;   
			LinearLayout animLayout = new LinearLayout(activity);   
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(   
					LinearLayout.LayoutParams.MATCH_PARENT,   
					LinearLayout.LayoutParams.MATCH_PARENT);  
			animLayout.setLayoutParams(lp);   
			if (animationLayer != null) rootG.removeView(animationLayer);
			rootG.addView(animLayout);   
			animationLayer = animLayout;
			return animLayout;   
		}
		
		/**
		 * Positions the view through left and top margins equal to initLocation. For example, {40,
		 * 200} places it 40 px right of and 200 px below the layer's origin.
		 */
		private View attachView(ViewGroup viewGroup, View view, int[] initLocation){  
			int x = initLocation[0];   
			int y = initLocation[1];   
			viewGroup.addView(view);   
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(   
					LinearLayout.LayoutParams.WRAP_CONTENT,   
					LinearLayout.LayoutParams.WRAP_CONTENT);   
			mLayoutParams.leftMargin = x;   
			mLayoutParams.topMargin = y;  
			view.setLayoutParams(mLayoutParams);  
			return view;
		}

		/**
		 * Persists the edit. The display adapter's list becomes the shown entries, with
		 * position_index "00", "01" and so on and isshow 1. Each hidden list is written with
		 * isshow 0, matching rows on the name column. Then the listener is notified, the bottom
		 * bar is animated and the lists are emptied for the next show.
		 */
		@Override
		public void onDismiss() {
			List<ContentValues> ordered = new ArrayList<ContentValues>();
			// Uses the adapter's list, which reflects removals and reordering, rather than the
			// list loaded in show.
			shownItems = channelAdapter.getChannelList();
			for (int i = 0, len = shownItems.size(); i < len; i++) {
				ContentValues item = shownItems.get(i);
				// For example, the third entry gets "02".
				item.put("position_index", positionFormat.format(i));
				item.put("isshow", "1");
				ordered.add(item);
			}
			DatabaseManager.getInstance(activity).updateAll("navigation", ordered,"name");
			ordered = new ArrayList<ContentValues>();
			// With no radio change since show, the category-0 list comes from hiddenAdapter, which
			// gained entries through addItem. Otherwise category0Items is used as it stands.
			if(pendingCategory == -1)
			{
				category0Items = hiddenAdapter.getChannelList();
			}
			for (int i = 0, len = category0Items.size(); i < len; i++) {
				ContentValues item = category0Items.get(i);
				item.put("isshow", "0");
				ordered.add(item);
			}
			DatabaseManager.getInstance(activity).updateAll("navigation", ordered,"name");
			ordered = new ArrayList<ContentValues>();
			for (int i = 0, len = category1Items.size(); i < len; i++) {
				ContentValues item = category1Items.get(i);
				item.put("isshow", "0");
				ordered.add(item);
			}
			DatabaseManager.getInstance(activity).updateAll("navigation", ordered,"name");
			ordered = new ArrayList<ContentValues>();
			for (int i = 0, len = category2Items.size(); i < len; i++) {
				ContentValues item = category2Items.get(i);
				item.put("isshow", "0");
				ordered.add(item);
			}
			DatabaseManager.getInstance(activity).updateAll("navigation", ordered,"name");
			// setCancelListener must have been called before dismissal, or this throws
			// NullPointerException. The next line also requires the activity to be a MainActivity.
			cancelListener.onCancel();
		 	((MainActivity)activity).animateBottomBar(false);
			
			// The lists are cleared only after all four database writes.
			shownItems.clear();
			category0Items.clear();
			category1Items.clear();
			category2Items.clear();
		}

		public void setCancelListener(CancelListener cancelListener) {
			this.cancelListener = cancelListener;
		}

		public static interface CancelListener{
			public void onCancel();
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any radio change copies currentCategory here, which moves onDismiss off
                // hiddenAdapter's list while currentCategory is not -1.
                pendingCategory = currentCategory;
		}
		/**
		 * Any theme other than "day" uses the night colours. The hint bar uses fixed hex greys
		 * instead of colour resources.
		 */
		public void applyTheme(){
			String theme = QDApplication.themeMode;
			
			if(TextUtils.equals(theme, "day")){
				rootLayout.setBackgroundResource(R.color.act_bg_color);
				hintView.setBackgroundColor(Color.parseColor("#E6E6E6"));
				hintView.setTextColor(activity.getResources().getColor(R.color.news_memo));
			}else {
				rootLayout.setBackgroundResource(R.color.night_theme_act_bg_color);
				hintView.setBackgroundColor(Color.parseColor("#1A1A1A"));
				hintView.setTextColor(activity.getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			}
		
		}
	}

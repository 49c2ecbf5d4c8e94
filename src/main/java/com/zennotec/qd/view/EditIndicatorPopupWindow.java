/*
 * Lets the user choose which navigation entries are shown: an upper drag grid holds the shown
 * entries, and a lower grid holds the hidden entries of one category, picked by three radio tabs.
 * setDate() must run before the popup is shown, because it loads the navigation table into four
 * lists, builds both adapters and attaches the listeners and the content view. A tap moves an
 * entry between the grids with a snapshot animation, and isMove blocks further taps and tab
 * changes until that animation ends. Switching tabs saves the lower grid's list back into its
 * category field, and onDismiss writes the order and visibility of every list back to the table
 * before notifying the listener.
 */
package com.zennotec.qd.view;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zennotec.qd.MainActivity;
import com.zennotec.qd.R;
import com.zennotec.qd.adapter.DragAdapter;
import com.zennotec.qd.adapter.UnDisplayAdapter;
import com.zennotec.qd.db.DBHandler;
import com.zennotec.qd.util.G;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class EditIndicatorPopupWindow extends PopupWindow implements OnItemClickListener,OnDismissListener,OnCheckedChangeListener {

	private Activity activity;
	private OnCancelListener onCancelListener;
	private View view;
	private DragGrid dg_display_edit;
	private MyGridView mgv_undisplay_edit;
	private MyRadioGroup mrg_edit;
	private RadioButton rb_more_edit,rb_paper_edit,rb_media_edit;
	
	private int currentIndex;//选择哪一个大专题/政务/媒体矩阵
	private int cancelIndex;//取消哪一个大专题/政务/媒体矩阵
	/**
	 * Tab whose list the lower grid showed before the last switch; setDate resets it to -1, which
	 * the code treats as the category 0 tab.
	 */
	private int oldIndex;
	
	/**
	 * Shown entries in position_index order; the three lists below hold hidden entries of category
	 * 0, 1 and 2, and the lower grid's adapter is built from one of them.
	 */
	private List<ContentValues> display_Data = new ArrayList<ContentValues>();
	private List<ContentValues> undisplay_more_Data = new ArrayList<ContentValues>();
	private List<ContentValues> undisplay_paper_Data = new ArrayList<ContentValues>();
	private List<ContentValues> undisplay_media_Data = new ArrayList<ContentValues>();
	private DragAdapter displayAdapter;
	private UnDisplayAdapter unDisplayAdapter;
	/**
	 * Pads position numbers to at least two digits: 3 becomes 03, 12 stays 12 and 100 stays 100.
	 */
	private DecimalFormat df = new DecimalFormat("#00");
	
	public EditIndicatorPopupWindow(Activity activity) {
		super(activity);
		this.activity =activity;
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		view =LayoutInflater.from(activity).inflate(R.layout.edit_indicator_act_layout, null);
		
		dg_display_edit = (DragGrid) view.findViewById(R.id.dg_display_edit);
		mrg_edit = (MyRadioGroup) view.findViewById(R.id.mrg_edit);
		rb_more_edit = (RadioButton) view.findViewById(R.id.rb_more_edit);
		rb_paper_edit = (RadioButton) view.findViewById(R.id.rb_paper_edit);
		rb_media_edit = (RadioButton) view.findViewById(R.id.rb_media_edit);
		mgv_undisplay_edit = (MyGridView) view.findViewById(R.id.mgv_undisplay_edit);
	}
	
	public void setDate(){
		
		// The first tab is checked before the checked-change listener is attached at the end, so
		// this check does not run onCheckedChanged; the lower grid starts on the category 0 list.
		RadioButton rb = (RadioButton) mrg_edit.getChildAt(0);
		rb.setChecked(true);
		loadLvData();
		oldIndex =-1;
		
		// New adapters are built on every call, so both grids show the rows that loadLvData has
		// just read.
		displayAdapter = new DragAdapter(activity, display_Data);
		unDisplayAdapter = new UnDisplayAdapter(activity, undisplay_more_Data);
		dg_display_edit.setAdapter(displayAdapter);
		mgv_undisplay_edit.setAdapter(unDisplayAdapter);
		
		dg_display_edit.setOnItemClickListener(this);
		mgv_undisplay_edit.setOnItemClickListener(this);
		mrg_edit.setOnCheckedChangeListener(this);
		this.setOnDismissListener(this);
		this.setContentView(view);
	}

	// 加载navigation表中的数据，并按照不同的状态根据position_index字段进行分类
	private void loadLvData() {
		// 加载dispaly_Data大专题列表
		List<ContentValues> dbRes = DBHandler.getInstance(activity).selectTableOrdered("navigation", "isshow","1", "position_index", "ASC");
		display_Data.clear();
		for (ContentValues value : dbRes) {
			display_Data.add(value);
		}
		// 加载undisplay_more_Data全部大专题列表
		dbRes = DBHandler.getInstance(activity).selectTableOrdered("navigation","isshow", "0", "category", "0","position_index", "ASC");
		// Hidden rows are split by category value 0, 1 or 2, each ordered ascending by
		// position_index; a hidden row with any other category falls into none of the lists.
		undisplay_more_Data.clear();
		for (ContentValues value : dbRes) {
			undisplay_more_Data.add(value);
		}
		// 加载undisplay_paper_Data政务列表
		dbRes = DBHandler.getInstance(activity).selectTableOrdered("navigation","isshow", "0", "category", "1",	"position_index", "ASC");
		undisplay_paper_Data.clear();
		for (ContentValues value : dbRes) {
			undisplay_paper_Data.add(value);
		}
		// 加载undisplay_media_Data媒体矩阵列表
		dbRes = DBHandler.getInstance(activity).selectTableOrdered("navigation","isshow", "0", "category", "2", "position_index", "ASC");
		undisplay_media_Data.clear();
		for (ContentValues value : dbRes) {
			undisplay_media_Data.add(value);
		}
	}
	
	private boolean isMove = false;// 是否正在做动画移动
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
		switch (parent.getId()) {
		case R.id.dg_display_edit:
			// The first two shown entries cannot be moved out.
			if (position < 2)break;
			// A tap during a running move is ignored. The tabs are disabled as well, so the lower
			// grid's adapter cannot be swapped until onAnimationEnd clears the flag.
			if (!isMove) {
				isMove = true;
				rb_more_edit.setEnabled(false);
				rb_paper_edit.setEnabled(false);
				rb_media_edit.setEnabled(false);
				// A snapshot bitmap of the tapped cell; this image is what flies across the
				// screen.
				final ImageView moveImageView = getView(view);
				if (moveImageView != null) {
					G.FRAGMENTS_CHANGE = true;
					// 获得点击列表的文本
					final TextView newTextView = (TextView) view.findViewById(R.id.text_item);
					final int[] startLocation = new int[2];
					// 获取该条目在整个屏幕的位置
					newTextView.getLocationInWindow(startLocation);
					final ContentValues channel = ((DragAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容

					// Paired with setVisible(true) in onAnimationEnd, which runs once the move has
					// finished.
					unDisplayAdapter.setVisible(false);
					// If the entry's category is the tab now shown, it goes straight into the
					// lower grid's adapter and flies to that grid's last visible cell. Otherwise
					// it is appended to its category's list and flies to that category's tab
					// button.
					if (TextUtils.equals(channel.getAsString("category"),String.valueOf(currentIndex))) {
						// 将点击的频道添加到刚选择的栏目
						unDisplayAdapter.addItem(channel);
						// The 100 ms delay gives the grid time to lay out the added cell before
						// its position is read. The removal from the upper grid is only marked
						// here and is carried out in onAnimationEnd.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								try {
									// 获取目标mGridView最后一个条目的位置
									int[] endLocation = new int[2];
									mgv_undisplay_edit.getChildAt(mgv_undisplay_edit.getLastVisiblePosition()).getLocationInWindow(endLocation);
									MoveAnim(moveImageView, startLocation,endLocation, channel, dg_display_edit);
									displayAdapter.setRemove(position);
								} catch (Exception e) {
								}

							}
						}, 100L);
						// -1 matches no case in onAnimationEnd, so the shown tab stays as it is.
						cancelIndex = -1;
					} else {
						// category must parse as an integer. For example, category 1 while tab 0
						// is shown adds the entry to undisplay_paper_Data, flies it to
						// rb_paper_edit and sets cancelIndex to 1, so the paper tab is checked
						// when the move ends.
						switch (Integer.parseInt(channel.getAsString("category"))) {
						case 0:// 将条目添加到更多栏目中
							undisplay_more_Data.add(channel);
							new Handler().postDelayed(new Runnable() {
								public void run() {
									try {
										// 获取目标栏目按钮的位置
										int[] endLocation = new int[2];
										rb_more_edit.getLocationInWindow(endLocation);
										MoveAnim(moveImageView, startLocation,endLocation, channel, dg_display_edit);
										displayAdapter.setRemove(position);
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
							}, 100L);
							cancelIndex = 0;
							break;
						case 1:// 将条目添加到政务栏目中
							undisplay_paper_Data.add(channel);
							new Handler().postDelayed(new Runnable() {
								public void run() {
									try {
										// 获取目标栏目按钮的位置
										int[] endLocation = new int[2];
										rb_paper_edit.getLocationInWindow(endLocation);
										MoveAnim(moveImageView, startLocation,endLocation, channel,dg_display_edit);
										displayAdapter.setRemove(position);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, 100L);
							cancelIndex = 1;
							break;
						case 2:// 将条目添加到媒体矩阵栏目中
							undisplay_media_Data.add(channel);
							new Handler().postDelayed(new Runnable() {
								public void run() {
									try {
										// 获取目标栏目按钮的位置
										int[] endLocation = new int[2];
										rb_media_edit.getLocationInWindow(endLocation);
										MoveAnim(moveImageView, startLocation,endLocation, channel,dg_display_edit);
										displayAdapter.setRemove(position);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, 100L);
							cancelIndex = 2;
							break;
						}
					}
				}
			}
			break;
		case R.id.mgv_undisplay_edit:
			// The reverse move: the hidden entry is added to the upper grid at once, flies to that
			// grid's last visible cell after the same 100 ms delay, and is dropped from the lower
			// grid when the animation ends.
			if (!isMove) {
				isMove = true;
				rb_more_edit.setEnabled(false);
				rb_paper_edit.setEnabled(false);
				rb_media_edit.setEnabled(false);
				final ImageView moveImageView = getView(view);
				if (moveImageView != null) {
					G.FRAGMENTS_CHANGE = true;
					// 获得点击列表的文本
					final TextView newTextView = (TextView) view .findViewById(R.id.text_item);
					final int[] startLocation = new int[2];
					// 获取该条目在整个屏幕的位置
					newTextView.getLocationInWindow(startLocation);
					final ContentValues channel = ((UnDisplayAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
					displayAdapter.setVisible(false);
					displayAdapter.addItem(channel);// 将点击的频道添加到新的显示栏目
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try {
								// 获取目标mGridView最后一个条目的位置
								int[] endLocation = new int[2];
								dg_display_edit.getChildAt(dg_display_edit.getLastVisiblePosition()).getLocationInWindow(endLocation);
								MoveAnim(moveImageView, startLocation,endLocation, channel, mgv_undisplay_edit);
								unDisplayAdapter.setRemove(position);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 100L);
				}
			}
			break;
		default:	
			break;
		}
	}
	/**
	 * 点击ITEM移动效果
	 * moveView为点击的gridView的item的镜像,startLocation为该item在整个屏幕的位置，endLocation为目标位置
	 * moveChannel为点击的频道内容
	 * clickGridView为点击的gridView
	 */
	private void MoveAnim(View moveView, int[] startLocation,
			int[] endLocation, final ContentValues moveChannel,
			final GridView clickGridView) {
		// initLocation is where the snapshot sits in the window when it is passed in, and it
		// becomes the snapshot's margins inside the overlay; the translation runs from
		// startLocation to endLocation.
		int[] initLocation = new int[2];
		// 获取传递过来的VIEW的位置
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的VIEW,并放入对应的容器中
		final ViewGroup moveViewGroup = getMoveViewGroup();
		final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],
				endLocation[1]);
		// fillAfter is off because the overlay holding the snapshot is removed as soon as the move
		// ends.
		moveAnimation.setDuration(300L);
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		moveAnimationSet.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removes the snapshot and its overlay from the popup root, then commits the move:
				// the source adapter drops the marked position, and the target adapter shows and
				// refreshes its new item.
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) view).removeView(moveViewGroup);
				if (clickGridView instanceof DragGrid) {
					unDisplayAdapter.setVisible(true);
					unDisplayAdapter.notifyDataSetChanged();
					displayAdapter.remove();
					// For an upper-grid move into another category, checking that tab runs
					// onCheckedChanged. That saves the current lower list and shows the category
					// list that now holds the moved entry.
					switch (cancelIndex) {
					case 0:
						rb_more_edit.setChecked(true);
						break;
					case 1:
						rb_paper_edit.setChecked(true);
						break;
					case 2:
						rb_media_edit.setChecked(true);
						break;
					}
				} else {
					displayAdapter.setVisible(true);
					displayAdapter.notifyDataSetChanged();
					unDisplayAdapter.remove();
				}
				// This is the only place that clears isMove and re-enables the tabs once a move
				// has started.
				isMove = false;
				rb_more_edit.setEnabled(true);
				rb_paper_edit.setEnabled(true);
				rb_media_edit.setEnabled(true);
			}
		});
	}
	
	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup getMoveViewGroup() {
		// 弹出框中最顶级的view
		ViewGroup moveViewGroup = (ViewGroup) view;
		// A full-size LinearLayout added last to the root, so it draws above the grids and the
		// snapshot can move anywhere over the popup; the root view must be a ViewGroup.
		LinearLayout moveLinearLayout = new LinearLayout(activity);
		moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		moveViewGroup.addView(moveLinearLayout);
		return moveLinearLayout;
	}

	/**
	 * 获取移动的VIEW，放入对应ViewGroup布局容器
	 */
	private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
		int x = initLocation[0];
		int y = initLocation[1];
		viewGroup.addView(view);
		// Wrap-content size (-2), placed at the given window position by its left and top margins.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(-2, -2);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}
	
	/**
	 * 获取点击的ITEM的镜像图片
	 */
	private ImageView getView(View view) {
		// Dropping the old cache first makes getDrawingCache render the cell as it looks now; the
		// bitmap is taken before the cache is turned off again.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
		view.setDrawingCacheEnabled(false);
		ImageView iv = new ImageView(activity);
		iv.setImageBitmap(cache);
		return iv;
	}

	@Override
	public void onDismiss() {
		List<ContentValues> display_values =new ArrayList<ContentValues>();
		// 需要更新显示状态的大专题
		display_Data =displayAdapter.getChannnelLst();
		// Rewrites the order of the shown list as the user left it: entries [A, B, C] get
		// position_index 00, 01 and 02 and isshow 1, and each row is matched by its name column.
		for (int i = 0; i < display_Data.size(); i++) {
			ContentValues value = display_Data.get(i);
			value.put("position_index", df.format(i));
			value.put("isshow", "1");
			display_values.add(value);
		}
		// 将数据存入数据库
		DBHandler.getInstance(activity).updateTableByName("navigation", display_values, "name");
		
		// 将全部大专题隐藏
		List<ContentValues> undisplay_more_values =new ArrayList<ContentValues>();
		// The lower grid holds the list of the tab now shown, with its edits. -1 means the tab
		// was never switched, so that is still the category 0 list.
		if(oldIndex ==-1 || oldIndex ==0){
			undisplay_more_Data = unDisplayAdapter.getChannnelLst();
		} else if(oldIndex ==1){
			undisplay_paper_Data = unDisplayAdapter.getChannnelLst();
		} else if(oldIndex ==2){
			undisplay_media_Data = unDisplayAdapter.getChannnelLst();
		}
		// Hidden entries only get isshow 0; their position_index values are left as they were.
		for (int i = 0; i < undisplay_more_Data.size(); i++) {
			ContentValues value = undisplay_more_Data.get(i);
			value.put("isshow", "0");
			undisplay_more_values.add(value);
		}
		// 将数据存入数据库
		DBHandler.getInstance(activity).updateTableByName("navigation", undisplay_more_values, "name");
		
		// 将政务隐藏
		List<ContentValues> undisplay_paper_values =new ArrayList<ContentValues>();
		for (int i = 0; i < undisplay_paper_Data.size(); i++) {
			ContentValues value = undisplay_paper_Data.get(i);
			value.put("isshow", "0");
			undisplay_paper_values.add(value);
		}
		// 将数据存入数据库
		DBHandler.getInstance(activity).updateTableByName("navigation", undisplay_paper_values, "name");
		
		// 将媒体矩阵隐藏
		List<ContentValues> undisplay_media_values =new ArrayList<ContentValues>();
		for (int i = 0; i < undisplay_media_Data.size(); i++) {
			ContentValues value = undisplay_media_Data.get(i);
			value.put("isshow", "0");
			undisplay_media_values.add(value);
		}
		// 将数据存入数据库
		DBHandler.getInstance(activity).updateTableByName("navigation", undisplay_media_values, "name");
		
		// Runs after all four table updates. The listener must be set, and the activity must be a
		// MainActivity, since it is cast to one.
		onCancelListener.onCancel();
		((MainActivity)activity).controlBottom(false);
	}
	
	public void setOnCancelListener(OnCancelListener onCancelListener){
		this.onCancelListener =onCancelListener;
	}
	
	public interface OnCancelListener{
		void onCancel();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// On a tab switch, the lower grid's current list with its edits is saved into the previous
		// tab's field before a new adapter is built from the chosen tab's list; an oldIndex of -1
		// is saved as the category 0 list. Checking the tab already shown only rewrites oldIndex.
		switch (checkedId) {
		case R.id.rb_more_edit:
			if (oldIndex != 0) {
				switch (oldIndex) {
				case 1:
					// 将旧的政务隐藏
					undisplay_paper_Data = unDisplayAdapter.getChannnelLst();
					break;
				case 2:
					// 将旧的媒体矩阵隐藏
					undisplay_media_Data = unDisplayAdapter.getChannnelLst();
					break;
				}
				// 更改当前的全部大专题隐藏
				currentIndex = 0;
				unDisplayAdapter = new UnDisplayAdapter(activity,undisplay_more_Data);
				mgv_undisplay_edit.setAdapter(unDisplayAdapter);
			}
			break;
		case R.id.rb_paper_edit:
			if (oldIndex != 1) {
				switch (oldIndex) {
				case -1:
				case 0:
					// 将旧的全部大专题隐藏
					undisplay_more_Data = unDisplayAdapter.getChannnelLst();
					break;
				case 2:
					// 将旧的媒体矩阵隐藏
					undisplay_media_Data = unDisplayAdapter.getChannnelLst();
					break;
				}
				// 更改当前的政务隐藏
				currentIndex = 1;
				unDisplayAdapter = new UnDisplayAdapter(activity,undisplay_paper_Data);
				mgv_undisplay_edit.setAdapter(unDisplayAdapter);
			}
			break;
		case R.id.rb_media_edit:
			// For example, going from tab 0 to tab 2 stores the adapter's list in
			// undisplay_more_Data, sets currentIndex to 2 and shows undisplay_media_Data.
			if (oldIndex != 2) {
				switch (oldIndex) {
				case -1:
				case 0:
					// 将旧的全部大专题隐藏
					undisplay_more_Data = unDisplayAdapter.getChannnelLst();
					break;
				case 1:
					// 将旧的政务隐藏
					undisplay_paper_Data = unDisplayAdapter.getChannnelLst();
					break;
				}
				// 更改当前的媒体矩阵隐藏
				currentIndex = 2;
				unDisplayAdapter = new UnDisplayAdapter(activity,undisplay_media_Data);
				mgv_undisplay_edit.setAdapter(unDisplayAdapter);
			}
			break;
		}
		// Records the tab now shown, for the next switch and for onDismiss; an unknown checkedId
		// leaves currentIndex, and therefore oldIndex, unchanged.
		oldIndex = currentIndex;
	}
	
}

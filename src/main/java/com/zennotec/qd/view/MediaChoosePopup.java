/*
 * A bottom-sheet popup with six rows, sized almost to the screen width, for choosing among options
 * whose labels are passed in. The constructor inflates the layout, caches each row's layout, label
 * and, for the first four rows, image view, then routes clicks on rows two to six to one shared
 * listener. setItemTexts fills the six labels and applies the day or night selectors and colours.
 * Until it runs, the rows keep the defaults from the layout file.
 */
package com.zennotec.qd.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;

public class MediaChoosePopup extends PopupWindow {
	private Activity activity;
	/**
	 * Rows are numbered one to six; only the first four have an image view.
	 */
	LinearLayout itemOneLayout, itemTwoLayout, itemThreeLayout,itemFourLayout, itemFiveLayout, itemSixLayout;
	TextView itemOneText, itemTwoText, itemThreeText,itemFourText, itemFiveText, itemSixText;
	ImageView itemOneIcon, itemTwoIcon, itemThreeIcon,itemFourIcon;
	public MediaChoosePopup(Activity act, View.OnClickListener listener) {
		super(act);
		activity = act;
		// The width is the screen width stored in QDApplication minus 45 raw pixels, not dp; for
		// example 1080 becomes 1035.
		int width = QDApplication.screenWidth;
		setWidth(width - 45);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup receive key events such as back while it is shown.
		setFocusable(true);
		setAnimationStyle(R.style.BottomPopupAnimation);
		// Zero alpha makes the background fully transparent.
		setBackgroundDrawable(new ColorDrawable(0x000000));
		View view = LayoutInflater.from(act).inflate(R.layout.mediachoose_popupwindow, null);
		itemOneLayout  = (LinearLayout) view.findViewById(R.id.ll_one);
		itemOneText  = (TextView) view.findViewById(R.id.tv_one);
		itemOneIcon  = (ImageView) view.findViewById(R.id.iv_one);
		itemTwoLayout  = (LinearLayout) view.findViewById(R.id.ll_two);
		itemTwoText  = (TextView) view.findViewById(R.id.tv_two);
		itemTwoIcon  = (ImageView) view.findViewById(R.id.iv_two);
		itemThreeLayout  = (LinearLayout) view.findViewById(R.id.ll_three);
		itemThreeText  = (TextView) view.findViewById(R.id.tv_three);
		itemThreeIcon  = (ImageView) view.findViewById(R.id.iv_three);
		itemFourLayout  = (LinearLayout) view.findViewById(R.id.ll_four);
		itemFourText  = (TextView) view.findViewById(R.id.tv_four);
		itemFourIcon  = (ImageView) view.findViewById(R.id.iv_four);
		itemFiveLayout  = (LinearLayout) view.findViewById(R.id.ll_five);
		itemFiveText  = (TextView) view.findViewById(R.id.tv_five);
		itemSixLayout  = (LinearLayout) view.findViewById(R.id.ll_six);
		itemSixText  = (TextView) view.findViewById(R.id.tv_six);
		setContentView(view);
		// Row one gets no listener. The shared listener can tell rows two to six apart by the id
		// of the clicked view (ll_two to ll_six).
		itemTwoLayout.setOnClickListener(listener);
		itemThreeLayout.setOnClickListener(listener);
		itemFourLayout.setOnClickListener(listener);
		itemFiveLayout.setOnClickListener(listener);
		itemSixLayout.setOnClickListener(listener);
	}
	
	/**
	 * Needs at least six strings, texts[0] for row one through texts[5] for row six. A shorter
	 * array throws ArrayIndexOutOfBoundsException before any colour is applied.
	 */
	public void setItemTexts(String[] texts){
		itemOneText.setText(texts[0]);
		itemTwoText.setText(texts[1]);
		itemThreeText.setText(texts[2]);
		itemFourText.setText(texts[3]);
		itemFiveText.setText(texts[4]);
		itemSixText.setText(texts[5]);
		String theme = QDApplication.themeMode;
		// Any theme other than "day" takes the night resources. Rows two to four share the middle
		// selector, while rows one, five and six each get their own. Only row one's label colour
		// is changed, and rows five and six have no image view to tint.
		if(TextUtils.equals(theme, "day")){
			itemOneLayout.setBackgroundResource(R.drawable.selector_sheet_one_day);
			itemOneText.setTextColor(activity.getResources().getColor(R.color.news_memo));
			itemOneIcon.setBackgroundColor(activity.getResources().getColor(R.color.news_memo));
			itemTwoLayout.setBackgroundResource(R.drawable.selector_sheet_two_day);
			itemTwoIcon.setBackgroundColor(activity.getResources().getColor(R.color.news_memo));
			itemThreeLayout.setBackgroundResource(R.drawable.selector_sheet_two_day);
			itemThreeIcon.setBackgroundColor(activity.getResources().getColor(R.color.news_memo));
			itemFourLayout.setBackgroundResource(R.drawable.selector_sheet_two_day);
			itemFourIcon.setBackgroundColor(activity.getResources().getColor(R.color.news_memo));
			itemFiveLayout.setBackgroundResource(R.drawable.selector_sheet_three_day);
			itemSixLayout.setBackgroundResource(R.drawable.selector_sheet_four_day);
		}else{
			itemOneLayout.setBackgroundResource(R.drawable.selector_sheet_one_night);
			itemOneText.setTextColor(activity.getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			itemOneIcon.setBackgroundColor(activity.getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			itemTwoLayout.setBackgroundResource(R.drawable.selector_sheet_two_night);
			itemTwoIcon.setBackgroundColor(activity.getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			itemThreeLayout.setBackgroundResource(R.drawable.selector_sheet_two_night);
			itemThreeIcon.setBackgroundColor(activity.getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			itemFourLayout.setBackgroundResource(R.drawable.selector_sheet_two_night);
			itemFourIcon.setBackgroundColor(activity.getResources().getColor(R.color.night_theme_news_item_memo_text_color));
			itemFiveLayout.setBackgroundResource(R.drawable.selector_sheet_three_night);
			itemSixLayout.setBackgroundResource(R.drawable.selector_sheet_four_night);
		}
	}
	
}

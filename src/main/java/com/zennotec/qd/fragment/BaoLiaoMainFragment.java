/*
 * Hosts two BaoLiaoListFragment lists, one per tab, in the fl_baoliao container, along with a
 * search box and a write button. onCreateView only finds views and marks the already tab as
 * selected. onActivityCreated must run after it: it reuses any lists the FragmentManager kept
 * under the tags already and no, shows the already list, applies theme colours and wires the
 * listeners. A tab click flips isAlreadySelected, slides the half-width indicator line and calls
 * switchFragment, which keeps currentFragment pointing at the visible list. A search submitted
 * from the keyboard goes to the list that isAlreadySelected names.
 */
package com.zennotec.qd.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.QDApplication;
import com.zennotec.qd.R;
import com.zennotec.qd.activity.MainActivity;
import com.zennotec.qd.activity.WriteBaoLiaoActivity;
import com.zennotec.qd.util.ActivityLauncher;

/**
 * 爆料主界面
 */
public class BaoLiaoMainFragment extends Fragment implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Cast from getActivity() in onActivityCreated, so the host must be a MainActivity. It is used
     * for the statistics calls, toasts and keyboard lookup.
     */
    private MainActivity activity;
    //状态栏，用于着色用
    private View statusBarView;
    //最外层的布局
    private LinearLayout rootLayout;
    //底部分割线
    private View divider;

    //已处理爆料TAB
    private TextView alreadyTab;
    //未处理爆料TAB
    private TextView noTab;
    //tab指示线
    private View indicatorLine;

    //搜索输入框
    private EditText searchEdit;
    //清除文字按钮
    private ImageView clearButton;
    //爆料按钮
    private ImageView writeButton;

    //爆料列表
    private Fragment currentFragment;
    //已处理爆料列表
    private BaoLiaoListFragment alreadyFragment;
    //未处理爆料列表
    private BaoLiaoListFragment noFragment;

    //判断哪个选中
    private boolean isAlreadySelected;

    //Fragment管理者
    private FragmentManager fragmentManager;

    /**
     * Only looks up views and sets state. Listeners and child fragments are attached in
     * onActivityCreated, once the host activity exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_baoliao_main, container, false);
        rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        divider = view.findViewById(R.id.divider);

        // A new view always starts on the already tab, which matches the list that
        // onActivityCreated shows.
        isAlreadySelected = true;

        alreadyTab = (TextView) view.findViewById(R.id.tv_already);
        noTab = (TextView) view.findViewById(R.id.tv_no);
        indicatorLine = view.findViewById(R.id.iv_line);
        // The indicator is half the screen wide, one tab's width. For example, with a 1080-pixel
        // screen it is 540 wide, and the tab clicks slide it by that width.
        indicatorLine.getLayoutParams().width = QDApplication.screenWidth / 2;

        searchEdit = (EditText) view.findViewById(R.id.et_search);
        clearButton = (ImageView) view.findViewById(R.id.iv_clear);
        writeButton = (ImageView) view.findViewById(R.id.iv_write);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainActivity) getActivity();
        // The status bar spacer is always created so the theme code can colour it. It is inserted
        // at the top of the root layout only when the status bar is translucent, and sized to the
        // status bar's height.
        statusBarView = new View(activity);
        if (QDApplication.translucentStatusBar) {
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QDApplication.statusBarHeight);
            rootLayout.addView(statusBarView, 0, layoutParam);
        }

        fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The FragmentManager may still hold the lists under these tags from an earlier state.
        // Reusing them keeps a second copy from being added to fl_baoliao.
        Fragment restoredAlready = fragmentManager.findFragmentByTag("already");
        Fragment restoredNo = fragmentManager.findFragmentByTag("no");
        alreadyFragment = restoredAlready instanceof BaoLiaoListFragment ? (BaoLiaoListFragment) restoredAlready : new BaoLiaoListFragment(true);
        noFragment = restoredNo instanceof BaoLiaoListFragment ? (BaoLiaoListFragment) restoredNo : new BaoLiaoListFragment(false);
        // The restored no list is hidden and the already list is shown or added, so the screen
        // opens on the already tab whichever list was visible before.
        if (restoredNo != null) {
            transaction.hide(restoredNo);
        }
        if (restoredAlready == null) {
            transaction.add(R.id.fl_baoliao, alreadyFragment, "already");
        } else {
            transaction.show(restoredAlready);
        }
        transaction.commit();
        // currentFragment must name the visible list so switchFragment knows what to hide on the
        // next tab change.
        currentFragment = alreadyFragment;
        if (TextUtils.equals(QDApplication.themeMode, "day")) {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.status_color_day));
            divider.setBackgroundResource(R.color.divide_color_day);
        } else {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.status_color_night));
            divider.setBackgroundResource(R.color.divide_color_night);
        }

        // Listeners are attached only after the fragments and theme colours are in place.
        alreadyTab.setOnClickListener(this);
        noTab.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        writeButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause bracket each visible period under the same page
        // name for StatService.
        StatService.onPageStart(activity, "activity.BaoLiaoMainFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(activity, "activity.BaoLiaoMainFragment");
    }

    /**
     * 切换已处理和未处理爆料列表
     *
     * @param fragment 待展示页
     * @param tag      标签
     */
    public void switchFragment(Fragment fragment, String tag) {
        // Prefers an instance already registered under tag over the one passed in, so a restored
        // list is reused. It hides the previous list, then adds the target on first use or shows
        // it otherwise. For example, the first tap on the no tab hides alreadyFragment and adds
        // noFragment with tag no; later taps only hide and show. commitAllowingStateLoss lets the
        // switch go through even after the activity has saved its state, but such a change is not
        // kept in that saved state.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment2 = fragmentManager.findFragmentByTag(tag);
        if (null != fragment2) {
            fragment = fragment2;
        }
        if (null != currentFragment && currentFragment != fragment) {
            transaction.hide(currentFragment);
        }
        if (!fragment.isAdded()) {
            transaction.add(R.id.fl_baoliao, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * 切换模式
     */
    public void updateTheme() {
        // Uses the same colour choice as onActivityCreated and reads QDApplication.themeMode on
        // each call. It relies on onActivityCreated having created statusBarView.
        if (TextUtils.equals(QDApplication.themeMode, "day")) {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.status_color_day));
            divider.setBackgroundResource(R.color.divide_color_day);
        } else {
            statusBarView.setBackgroundColor(getResources().getColor(R.color.status_color_night));
            divider.setBackgroundResource(R.color.divide_color_night);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                // Clearing the text fires afterTextChanged, which hides the clear button again.
                searchEdit.setText("");
                searchEdit.setHint("输入查询问题或者编号");
                break;
            case R.id.iv_write:
                Intent writeIntent = new Intent(getActivity(), WriteBaoLiaoActivity.class);
                ActivityLauncher.startActivity(getActivity(), writeIntent);
                break;
            case R.id.tv_already:
                // Only a real change of tab flips the flag and animates. Tapping the selected tab
                // still calls switchFragment, which then just shows the list that is already
                // visible.
                if (!isAlreadySelected) {
                    isAlreadySelected = !isAlreadySelected;
                    updateTheme();
                    // Slides the line from the right half, at translationX equal to its width,
                    // back to 0 over 250 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorLine, "translationX",
                            indicatorLine.getWidth(), 0f);//指示线移动
                    animator.setDuration(250);
                    animator.start();
                }

                switchFragment(alreadyFragment, "already");
                break;
            case R.id.tv_no:
                if (isAlreadySelected) {
                    isAlreadySelected = !isAlreadySelected;
                    updateTheme();
                    // Slides the line from 0 to its own width, which puts it over the right-hand
                    // tab.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorLine, "translationX",
                            0, indicatorLine.getWidth());//指示线移动
                    animator.setDuration(250);
                    animator.start();
                }
                switchFragment(noFragment, "no");
                break;
            default:
                break;
        }
    }

    //隐藏键盘
    private boolean hideKeyboard() {
        // Hides the soft keyboard from whichever view holds focus in the activity. It returns
        // false after asking the input manager to hide it, and true when there is no focused
        // window or an exception was caught. onEditorAction ignores the result.
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return true;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Searches only for non-blank text submitted by the IME search action or the Enter key.
        // The text is trimmed first, so "  42 " searches for "42". Anything else, including blank
        // text, shows a toast and returns false, so the event is not consumed.
        String searchWord = searchEdit.getText().toString().trim();
        boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        if (!TextUtils.isEmpty(searchWord) && (actionId == EditorInfo.IME_ACTION_SEARCH || enterKey)) {
            // The Enter key produces both a down and an up event. Events that are not down are
            // consumed without searching, so each key press searches once.
            if (enterKey && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            //隐藏键盘
            hideKeyboard();
            // The search goes only to the list of the selected tab.
            if (isAlreadySelected) {
                alreadyFragment.search(searchWord);
            } else {
                noFragment.search(searchWord);
            }
        } else {
            Toast.makeText(activity, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear button is shown only while the box holds text.
        if (TextUtils.isEmpty(s)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }
}

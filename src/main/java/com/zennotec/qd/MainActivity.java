/*
 * Runs the app's four-tab main screen and, on a normal launch, a full-screen welcome dialog that
 * shows cached, time-limited ad images before the tabs appear. onCreate builds the ad list from
 * the "welcome_ad" table, schedules the slideshow on welcomeHandler, restores or adds the tab
 * fragments and starts background requests that refresh the community boards and the ad table for
 * later launches. The welcome ends in finishWelcome, which may open the guide, dismisses the
 * dialog and starts an update check whose reply comes back to welcomeHandler as message 1. Tab
 * taps go through onClick and switchFragment, which hide and show fragments kept under fixed tags.
 */
package com.zennotec.qd;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zennotec.qd.db.DBHandler;
import com.zennotec.qd.fragment.AttentionFragment;
import com.zennotec.qd.fragment.BaoLiaoMainFragment;
import com.zennotec.qd.fragment.MeFragment;
import com.zennotec.qd.fragment.NewsFragmentContainer;
import com.zennotec.qd.net.ServerRequest;
import com.zennotec.qd.util.ActivityManager;
import com.zennotec.qd.util.DownloadeManager;
import com.zennotec.qd.util.G;
import com.zennotec.qd.util.JSONParser;
import com.zennotec.qd.util.LauncherHelper;
import com.zennotec.qd.util.MetaValueHelper;
import com.zennotec.qd.util.MissionHelper;
import com.zennotec.qd.util.NewShareHelper;
import com.zennotec.qd.util.S;
import com.zennotec.qd.util.SPHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so the four bottom tab containers share the single
 * onClick handler below.
 */
public class MainActivity extends StackManageActivity implements View.OnClickListener {

    private LinearLayout ll_bottom_main, ll_news_main, ll_attention_main,
            ll_baoliao_main, ll_me_main;
    private ImageButton btn_news_main, btn_attention_main, btn_baoliao_main,
            btn_me_main;
    /**
     * The fragment now showing in R.id.content; switchFragment hides it before showing the next
     * one, and it starts as the news fragment on every create.
     */
    private Fragment mCurrentFragment;
    private FragmentManager mFragmentManager;
    private NewsFragmentContainer newsMainFragment;
    private AttentionFragment attentionFragment;
    private BaoLiaoMainFragment baoliaoFragment;
    private MeFragment meFragment;
    private AlertDialog alertDialog;
    /**
     * Wall-clock time at which the welcome dialog was shown; it stays 0 when the welcome is
     * skipped.
     */
    private long startTime = 0;
    /**
     * Minimum time in milliseconds, counted from startTime, that the welcome broadcast handler
     * waits before advancing the slideshow.
     */
    private int stayTime = 3000;
    /**
     * True until the Me tab has been tapped once in this activity instance; onClick uses it to
     * skip the balance refresh on that first tap.
     */
    private boolean isFirst;
    /**
     * Filled by message 1 from the update-check reply and read later by message 2 and its confirm
     * button, so message 2 must only follow a successful message 1.
     */
    private ContentValues updateInfo = null;
    NewShareHelper mShareHelper = null;
    /**
     * On the "com.zennotec.qd.welcome" broadcast, schedules a slideshow advance so it lands no
     * sooner than stayTime after startTime; for example, a broadcast 1200 ms after startTime gives
     * a delay of 1800 ms. A negative delay is treated by Handler as zero, so a late broadcast
     * advances at once.
     */
    BroadcastReceiver welcomeReceiver = new BroadcastReceiver() {
        public void onReceive(android.content.Context context, Intent intent) {

            long currentTime = System.currentTimeMillis();
            welcomeHandler.sendEmptyMessageDelayed(0, startTime + stayTime - currentTime);
        }
    };

    /**
     * Message codes: -1 is a tap on an ad, 0 advances the slideshow or ends it, 1 carries the
     * update-check reply, and 2 shows the update dialog.
     */
    Handler welcomeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case -1:
                    // Drops any pending advance so the slideshow timer cannot call finishWelcome a
                    // second time after the tap has left the welcome.
                    welcomeHandler.removeMessages(0);
                    try {
                        ContentValues adInfo = new ContentValues();
                        adInfo.put("title", "");
                        // adIndex has already moved past the image on screen, so adIndex - 1 is
                        // the tapped ad. If the tap comes before the first image is set, adIndex
                        // is 0, get(-1) throws, the catch skips the browser, and the welcome still
                        // finishes.
                        adInfo.put("url", (adList.get(adIndex - 1).getAsString("adurl")));
                        adInfo.put("img", "");
                        adInfo.put("ispush", false);
                        Intent intent = new Intent(MainActivity.this,
                                CustomerWebBrowserActivity.class);
                        intent.putExtra("data", adInfo);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finishWelcome();
                    break;
                case 0:
                    // Clears duplicates so only one advance timer is pending at a time, even when
                    // the broadcast and the initial delay both sent message 0.
                    welcomeHandler.removeMessages(0);
                    // Only images after the first slide in from the left; the first one uses the
                    // fade set in onCreate.
                    if (adIndex >= 1) {
                        is.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_left_in));
                    }
                    // With two ads, the first is shown at 2000 ms, this shows the second at 7000
                    // ms with adIndex becoming 2, and the rescheduled message at 12000 ms finds
                    // adIndex equal to the size and finishes.
                    if (adIndex < adList.size()) {
                        is.setImageURI(Uri.fromFile(new File(G.CachePath + adList.get(adIndex++).getAsString("url").hashCode() + ".jpg")));
                        welcomeHandler.sendEmptyMessageDelayed(0, 5000);
                    } else {
                        finishWelcome();
                    }
                    break;
                case 1:
                    // A null obj means the request gave no body, so no update check is made.
                    if (msg.obj != null) {
                        String result = (String) msg.obj;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            updateInfo = new ContentValues();
                            updateInfo.put("vercode",
                                    jsonObject.getString("vercode"));
                            updateInfo.put("vername",
                                    jsonObject.getString("vername"));
                            updateInfo.put("alert", jsonObject.getString("alert"));
                            updateInfo.put("url", jsonObject.getString("url"));
                            PackageManager packageManager = getPackageManager();
                            PackageInfo packInfo = packageManager.getPackageInfo(
                                    getPackageName(), 0);
                            int vcode = packInfo.versionCode;
                            // vercode arrives as a JSON string and getAsInteger converts it; the
                            // dialog appears only when the server code is strictly greater than
                            // the installed versionCode, and a missing key or bad number lands in
                            // the catch.
                            if (updateInfo.getAsInteger("vercode") > vcode) {
                                welcomeHandler.sendEmptyMessage(2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Builds the update prompt from updateInfo; cancel just closes it and nothing
                // remembers the choice.
                case 2: {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            MainActivity.this);
                    builder.setTitle("软件更新");
                    builder.setMessage(updateInfo.getAsString("alert"));
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            });
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    // Confirm hands the server URL to DownloadeManager, which
                                    // saves it under the name "app.apk" and shows its own download
                                    // dialog.
                                    DownloadeManager dManager = new DownloadeManager(
                                            MainActivity.this, "app.apk",
                                            updateInfo.getAsString("url"));
                                    dManager.showDownloadDialog();
                                }
                            });
                    alertDialog = builder.create();
                    alertDialog.show();
                }
                break;
            }
        }

        ;
    };
    Dialog dialog = null;
    /**
     * Ads that passed the date and cached-file filter in onCreate, kept in the order the table
     * returned them.
     */
    List<ContentValues> adList = new ArrayList<>();
    /**
     * Index of the next ad to display; each display post-increments it.
     */
    private int adIndex = 0;
    ImageSwitcher is = null;
    private ImageView iv_skip;
    int begin_time = 0;
    int end_time = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareHelper = new NewShareHelper(this);
        isFirst = true;
        // Defaults to true; changeTheme restarts the activity with false, which skips the whole
        // welcome block so dialog and is stay null.
        boolean isShowProgress = getIntent().getBooleanExtra("isShowProgress", true);
        if (isShowProgress) {
            dialog = new Dialog(this, R.style.dialog_full_screen);
            View welView = getLayoutInflater().inflate(R.layout.welcome, null);
            is = (ImageSwitcher) welView.findViewById(R.id.iv_sw);
            iv_skip = (ImageView) welView.findViewById(R.id.iv_skip);

            List<ContentValues> res = DBHandler.getInstance(this).selectTable(
                    "welcome_ad", null, null);
            S.i(res.size() + "");

            for (ContentValues value : res) {
                // The cache name is the hash of the image URL plus ".jpg", the same rule
                // getADImage uses when saving, so the two must stay in step.
                String adImagePath = G.CachePath
                        + value.getAsString("url").hashCode() + ".jpg";
                // Current time in whole seconds, compared with begin_time and end_time that are
                // stored as decimal strings of seconds.
                int currentTime = (int) (System.currentTimeMillis() / 1000);
                int end_time = Integer.parseInt(value.getAsString("end_time"));
                int begin_time = Integer.parseInt(value
                        .getAsString("begin_time"));
                // Both bounds are strict: with begin_time 1000 and end_time 2000, a current time
                // of 1500 keeps the ad, while 1000 or 2000 drops it; an ad whose image has not
                // been downloaded yet is also dropped.
                if (adImagePath != null && new File(adImagePath).exists()
                        && currentTime < end_time && currentTime > begin_time) {
                    adList.add(value);
                }
            }

            is.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    ImageView iv = new ImageView(MainActivity.this);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT);
                    iv.setLayoutParams(lp);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each image made by the factory is clickable and sends message -1, so tapping
                    // whatever ad is showing opens its link.
                    iv.setClickable(true);
                    iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            S.i("点击");
                            welcomeHandler.sendEmptyMessage(-1);
                        }
                    });
                    return iv;
                }
            });

            dialog.setContentView(welView);
            dialog.setCancelable(false);//屏蔽返回键
            dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            // Taken just before show so the broadcast handler measures stayTime from the moment
            // the dialog appears.
            startTime = System.currentTimeMillis();
            dialog.show();
            // Without ads the welcome ends after 2000 ms; with ads the first image appears at 2000
            // ms through the runnable below, so 7000 ms gives it 5000 ms on screen before the next
            // advance.
            welcomeHandler.sendEmptyMessageDelayed(0, adList.isEmpty() ? 2000 : 7000);
            welcomeHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The skip button is shown and wired only when at least one ad exists.
                    if (adList.size() >= 1) {
                        is.setInAnimation(AnimationUtils.loadAnimation(MainActivity.this, android.R.anim.fade_in));
                        // Shows the first ad with a fade and moves adIndex to 1, which the tap
                        // handler and message 0 both rely on.
                        is.setImageURI(Uri.fromFile(new File(G.CachePath + adList.get(adIndex++).getAsString("url").hashCode() + ".jpg")));
                        iv_skip.setVisibility(View.VISIBLE);
                        iv_skip.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Removing the pending advance first keeps finishWelcome from
                                // running again when the timer fires.
                                welcomeHandler.removeMessages(0);
                                finishWelcome();
                            }
                        });
                    }
                }
            }, 2000);
        }
        // Runs before setContentView because a theme set later does not restyle views already
        // inflated.
        choseTheme();
        IntentFilter filter = new IntentFilter("com.zennotec.qd.welcome");
        // Registered here and unregistered in onDestroy; the pair must stay balanced or
        // unregisterReceiver throws.
        registerReceiver(welcomeReceiver, filter);
        setContentView(R.layout.activity_main);
        ll_bottom_main = (LinearLayout) findViewById(R.id.ll_bottom_main);
        ll_news_main = (LinearLayout) findViewById(R.id.ll_news_main);
        ll_attention_main = (LinearLayout) findViewById(R.id.ll_attention_main);
        ll_baoliao_main = (LinearLayout) findViewById(R.id.ll_baoliao_main);
        ll_me_main = (LinearLayout) findViewById(R.id.ll_me_main);
        btn_news_main = (ImageButton) findViewById(R.id.btn_news_main);
        btn_attention_main = (ImageButton) findViewById(R.id.btn_attention_main);
        btn_baoliao_main = (ImageButton) findViewById(R.id.btn_baoliao_main);
        btn_me_main = (ImageButton) findViewById(R.id.btn_me_main);
        mFragmentManager = getSupportFragmentManager();
        newsMainFragment = new NewsFragmentContainer();
        attentionFragment = new AttentionFragment();
        baoliaoFragment = new BaoLiaoMainFragment();
        meFragment = new MeFragment();
        // On a fresh start only the news fragment is added; the other tabs are added lazily by
        // switchFragment on first use.
        if (savedInstanceState == null) {
            mFragmentManager.beginTransaction()
                    .add(R.id.content, newsMainFragment, "news").commit();
        } else {
            // After recreation the fragment manager already holds the fragments added earlier, so
            // they are taken back by tag in place of the fresh instances to avoid adding a second
            // copy.
            Fragment saved = mFragmentManager.findFragmentByTag("news");
            if (saved != null) {
                newsMainFragment = (NewsFragmentContainer) saved;
            }
            saved = mFragmentManager.findFragmentByTag("attention");
            if (saved != null) {
                attentionFragment = (AttentionFragment) saved;
            }
            saved = mFragmentManager.findFragmentByTag("baoliao");
            if (saved != null) {
                baoliaoFragment = (BaoLiaoMainFragment) saved;
            }
            saved = mFragmentManager.findFragmentByTag("me");
            if (saved != null) {
                meFragment = (MeFragment) saved;
            }
            // Forces the news tab visible and every other restored tab hidden, matching
            // mCurrentFragment and the selected news button set below.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (newsMainFragment.isAdded()) {
                ft.show(newsMainFragment);
            } else {
                ft.add(R.id.content, newsMainFragment, "news");
            }
            if (attentionFragment.isAdded()) {
                ft.hide(attentionFragment);
            }
            if (baoliaoFragment.isAdded()) {
                ft.hide(baoliaoFragment);
            }
            if (meFragment.isAdded()) {
                ft.hide(meFragment);
            }
            ft.commit();
        }
        btn_news_main.setSelected(true);
        mCurrentFragment = newsMainFragment;
        // Refreshes the community board tables in the background; the reply is handled by
        // parserCommunityData.
        getCommunityListData();
        SPHelper spHelper = new SPHelper();
        // Push is started with the api_key meta-data value only when the stored preference allows
        // it, otherwise stopped.
        if (spHelper.isPushOpen(this)) {
            S.i("执行打开推送操作！");
            String api_key = new MetaValueHelper().getMetaValue(this, "api_key");
            PushManager.startWork(getApplicationContext(), 0, api_key);
        } else {
            PushManager.stopWork(this);
        }

        // Refreshes the ad table and image cache; the current welcome has already read the table,
        // so new ads first appear on a later launch.
        getADImage();

        ll_news_main.setOnClickListener(this);
        ll_attention_main.setOnClickListener(this);
        ll_baoliao_main.setOnClickListener(this);
        ll_me_main.setOnClickListener(this);

    }

    /**
     * Requests the ad list, replaces the "welcome_ad" table with it and downloads each image not
     * yet cached, writing it as a JPEG under the hashed-URL name that onCreate looks up.
     */
    private void getADImage() {

        ServerRequest.sendGetRequest(3, new Handler() {
            public void handleMessage(android.os.Message msg) {

                Object obj = msg.obj;
                try {
                    if (obj != null) {
                        String result = (String) msg.obj;
                        S.i(result);
                        JSONArray ja = new JSONArray(result);
                        List<ContentValues> list = new JSONParser()
                                .convertJSONArrayToList(ja);
                        // An empty or unparsable reply leaves the existing table and cached images
                        // as they are.
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        // Delete comes before insert so the table holds only the latest list
                        // rather than a mix of old and new rows.
                        DBHandler.getInstance(MainActivity.this)
                                .deleteTableByName("welcome_ad", null, null);
                        DBHandler.getInstance(MainActivity.this)
                                .insertTableByName("welcome_ad", list);
                        for (ContentValues value : list) {
                            File checkFile = new File(G.CachePath
                                    + value.getAsString("url").hashCode()
                                    + ".jpg");
                            // Images already cached are not downloaded again, so one URL is
                            // fetched at most once while its file exists.
                            if (!checkFile.exists()) {
                                ImageLoader.getInstance().loadImage(
                                        value.getAsString("url"),
                                        new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(
                                                    String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingFailed(
                                                    String imageUri, View view,
                                                    FailReason failReason) {
                                            }

                                            @Override
                                            public void onLoadingComplete(
                                                    String imageUri, View view,
                                                    Bitmap loadedImage) {
                                                try {
                                                    S.i("图片下载完成");
                                                    // imageUri is the URL passed to loadImage, so this
                                                    // name equals the one computed in onCreate.
                                                    String filePath = G.CachePath
                                                            + imageUri
                                                            .hashCode()
                                                            + ".jpg";
                                                    OutputStream os = new FileOutputStream(
                                                            new File(filePath));
                                                    try {
                                                        // Quality 100 keeps the most detail JPEG allows; the
                                                        // finally closes the stream even when compress
                                                        // fails.
                                                        loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                                    } finally {
                                                        os.close();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onLoadingCancelled(
                                                    String imageUri, View view) {
                                            }
                                        });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        }, "http://app.newsportal.example/shoujikehuduan/mdi_get_img212.php?screen=35");
    }

    /**
     * Applies the theme stored under "config"/"theme": "night" picks NightTheme and any other
     * value, including none, picks AppTheme.
     */
    private void choseTheme() {
        String theme = SPHelper.getSpValue(this, "config", "theme");
        if ("night".equals(theme)) {
            setTheme(R.style.NightTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
    }

    /**
     * Saves the theme, publishes it in QDApplication.theme and restarts this activity, since the
     * new theme only takes hold on views created after a restart.
     */
    public void changeTheme(String theme1) {
        String theme = theme1;
        if ("night".equals(theme)) {
            setTheme(R.style.NightTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        SPHelper.saveSpValue(this, "config", "theme", theme);
        QDApplication.theme = theme;
        finish();
        Intent intent = new Intent(this, getClass());
        // Skips the welcome dialog on the restart so changing the theme does not replay the ads.
        intent.putExtra("isShowProgress", false);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(welcomeReceiver);
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means no press yet.
     */
    long timePoint = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or any press 2000 ms or more after the last, only shows the toast
            // and is consumed; for example, a second press 1500 ms later falls to the exit branch.
            if (System.currentTimeMillis()
                    - timePoint >= 2000) {
                timePoint = System.currentTimeMillis();
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                return true;
            } else {
                DBHandler dbHandler = DBHandler.getInstance(this);
                List<ContentValues> readList = dbHandler.selectTableOrdered(
                        "read", null, null, null, null);
                // Before exiting, the "read" table is trimmed through deleteTableByNumber once it
                // holds 100 or more rows.
                if (readList.size() >= 100) {
                    dbHandler.deleteTableByNumber("read");
                }
                ActivityManager.getInstance().existApp();
                // Ends the process after ActivityManager's cleanup, so onDestroy and the receiver
                // unregistering do not run on this path.
                System.exit(0);
            }
        }

        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share helper so share flows started from the fragments can
        // complete.
        mShareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the statistics service; each onResume is paired with the onPause
        // report below.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Ends the welcome: opens the guide on the first ever run, dismisses the dialog, reports
     * mission "mis_3" and starts the update check.
     */
    private void finishWelcome() {

        SharedPreferences preferences = getSharedPreferences("welcome", MODE_PRIVATE);
        // The flag reads true until the dismiss runnable below writes false.
        boolean first = preferences.getBoolean("welcome", true);
        if (first) {
            Intent intent = new Intent(MainActivity.this, GuideActivity.class);
            LauncherHelper.startActivity(MainActivity.this,
                    intent);
        }
        // When the guide was opened the dismissal waits 500 ms, otherwise it runs at once. The
        // flag is written only inside this runnable, so if no dialog is showing it stays true and
        // the guide opens again on the next run.
        if (dialog != null && dialog.isShowing()) {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    SharedPreferences.Editor editor = getApplicationContext()
                            .getSharedPreferences("welcome", Context.MODE_PRIVATE)
                            .edit();
                    // 存入数据
                    editor.putBoolean("welcome", false);
                    editor.commit();
                }
            }, first ? 500 : 0);
        }
        //任务传递值
        MissionHelper missionHelper = new MissionHelper(this);
        missionHelper.sendMission("mis_3");
        //检查更新
        ServerRequest.sendGetRequest(1,
                welcomeHandler,
                "http://app.newsportal.example/shoujikehuduan/an_banben.php");
    }

    public NewShareHelper getShareHelper() {
        return mShareHelper;
    }

    /**
     * Posts for the board list; a non-null reply is parsed into the "zone" and "club" tables, and
     * a parse error is only printed.
     */
    private void getCommunityListData() {
        ServerRequest.sendPostRequest(
                this,
                0,
                new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.obj != null) {
                            try {
                                parserCommunityData((String) msg.obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            return;
                        }
                    }

                },
                "http://club.newsportal.example/imobile/boardlist.php");
    }

    /**
     * Splits the board list into zones and clubs. For
     * [{"zone":"A","club":[{"title":"x","id":"7"},{"title":"y","id":"9"}]}] it yields one zone row
     * with position 0 and two club rows for zone A with positions 0 and 1, the position counting
     * from 0 within each zone.
     */
    private void parserCommunityData(String jsonString) throws Exception {
        List<ContentValues> zoneList = new ArrayList<ContentValues>();
        List<ContentValues> clubList = new ArrayList<ContentValues>();
        JSONArray jsonArray = new JSONArray(jsonString);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jb = jsonArray.getJSONObject(i);
            String zone = jb.getString("zone");
            ContentValues zoneValue = new ContentValues();
            zoneValue.put("position", i);
            zoneValue.put("zone_title", zone);
            zoneList.add(zoneValue);
            JSONArray clubs = jb.getJSONArray("club");
            for (int j = 0; j < clubs.length(); j++) {
                JSONObject club = clubs.getJSONObject(j);
                String title = club.getString("title");
                String id = club.getString("id");
                ContentValues value = new ContentValues();
                value.put("zone_title", zone);
                value.put("club_title", title);
                value.put("id", id);
                value.put("position", j);
                clubList.add(value);
            }
        }
        // Rows are deleted only after the whole reply has parsed, because any JSON error throws
        // before this point; an empty list leaves the old rows in place.
        if (zoneList.size() > 0) {
            DBHandler.getInstance(this).deleteTableByName("zone", null, null);
        }
        if (clubList.size() > 0) {
            DBHandler.getInstance(this).deleteTableByName("club", null, null);
        }
        DBHandler.getInstance(this).insertTableByName("zone", zoneList);
        DBHandler.getInstance(this).insertTableByName("club", clubList);
    }

    @Override
    public void onClick(View v) {
        // Each case marks only its own tab button as selected and then switches to that tab's
        // fragment under the tag onCreate restores by.
        switch (v.getId()) {
            case R.id.ll_news_main:
                btn_news_main.setSelected(true);
                btn_attention_main.setSelected(false);
                btn_baoliao_main.setSelected(false);
                btn_me_main.setSelected(false);
                switchFragment(mCurrentFragment, newsMainFragment, "news");
                break;
            case R.id.ll_attention_main:
                btn_news_main.setSelected(false);
                btn_attention_main.setSelected(true);
                btn_baoliao_main.setSelected(false);
                btn_me_main.setSelected(false);
                switchFragment(mCurrentFragment, attentionFragment, "attention");
                break;
            case R.id.ll_baoliao_main:
                btn_news_main.setSelected(false);
                btn_attention_main.setSelected(false);
                btn_baoliao_main.setSelected(true);
                btn_me_main.setSelected(false);
                switchFragment(mCurrentFragment, baoliaoFragment, "baoliao");
                break;
            case R.id.ll_me_main:
                btn_news_main.setSelected(false);
                btn_attention_main.setSelected(false);
                btn_baoliao_main.setSelected(false);
                btn_me_main.setSelected(true);
                switchFragment(mCurrentFragment, meFragment, "me");
                // The balance is refreshed only on a later Me tap and only while a username is
                // stored; the first tap skips it.
                if (!isFirst
                        && !TextUtils.isEmpty(SPHelper.getSpValue(this, "login",
                        "username"))) {
                    meFragment.setMoney();
                }
                isFirst = false;
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing when the target is already current; otherwise it hides the given fragment and
     * either adds the target under its tag on first use or shows it. Callers pass mCurrentFragment
     * as currentFragment so the hidden fragment is the one showing.
     */
    public void switchFragment(Fragment currentFragment, Fragment targetFragment, String tag) {
        if (mCurrentFragment != targetFragment) {
            mCurrentFragment = targetFragment;
            FragmentTransaction transaction = mFragmentManager
                    .beginTransaction();
            if (!(targetFragment.isAdded())) {
                transaction.hide(currentFragment)
                        .add(R.id.content, targetFragment, tag).commit();
            } else {
                transaction.hide(currentFragment).show(targetFragment)
                        .commit();
            }
        }
    }

    /**
     * Slides the bottom bar by its own height: true moves it from 0 down to its height after 100
     * ms to hide it, false brings it back from its height to 0 at once, each over 200 ms.
     */
    public void controlBottom(boolean isFooter) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(ll_bottom_main,
                "translationY",
                isFooter ? 0 : ll_bottom_main.getHeight(),
                isFooter ? ll_bottom_main.getHeight() : 0);
        oa.setStartDelay(isFooter ? 100 : 0);
        oa.setDuration(200);
        oa.start();
    }

}

/*
 * Settings screen with a push toggle, a no-picture toggle, cache clearing with a size readout, the
 * app version and an update check. One Handler, built around UpdateCheckCallback, receives the
 * update-check reply and the delayed UPDATE_MESSAGE sent after a push toggle. It also runs the
 * cache-size text task that showCacheSize posts from a background thread. A broadcast receiver for
 * the push opened and closed actions is registered in onCreate and unregistered in onDestroy.
 */
package com.zennotec.qd.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennotec.qd.R;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.util.MetaDataReader;
import com.zennotec.qd.util.PrefUtil;
import com.zennotec.qd.view.LoadingDialog;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置
 */
public class SettingActivity extends SwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    LoadingDialog loadingDialog;

    private ImageView backButton;
    TextView cacheText;

    private TextView versionText;
    private TextView netText;

    private ToggleButton pushToggle;
    private ToggleButton noPicToggle;

    private RelativeLayout clearLayout;
    private RelativeLayout checkLayout;

    /**
     * Sent 5 seconds after each push toggle. The update check passes 1 to HttpRequests.getSimple
     * instead.
     */
    private final static int UPDATE_MESSAGE = 0;

    ContentValues settingValues;
    ImageLoader imageLoader;

    /**
     * Created during field setup on the main thread, so it is bound to the main looper. That lets
     * background threads post UI updates through it.
     */
    Handler handler = new Handler(new UpdateCheckCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        loadingDialog = new LoadingDialog(this, R.style.dialog_normal);
        loadingDialog.setCancelable(false);

        imageLoader = ImageLoader.getInstance();

        backButton = (ImageView) findViewById(R.id.ibtn_back);
        clearLayout = (RelativeLayout) findViewById(R.id.rl_clear);
        cacheText = (TextView) findViewById(R.id.tv_cache);
        pushToggle = (ToggleButton) findViewById(R.id.tb_tuisong);
        noPicToggle = (ToggleButton) findViewById(R.id.tb_wutu);
        checkLayout = (RelativeLayout) findViewById(R.id.rl_check);
        versionText = (TextView) findViewById(R.id.tv_version);
        netText = (TextView) findViewById(R.id.tv_net);

        // The saved states are applied before the listeners are attached at 470. Otherwise
        // restoring the screen would fire onCheckedChanged and start or stop push.
        pushToggle.setChecked(new PrefUtil().isPushEnabled(this));
        noPicToggle.setChecked(new PrefUtil().isWutuEnabled(this));

        PackageInfo packInfo;
        try {
            // If the package lookup fails, the version text keeps its layout default.
            packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            versionText.setText("当前版本：" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        new Thread(new ResetRunnable(this)).start();

        netText.getPaint().setFakeBoldText(true);

        backButton.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        pushToggle.setOnCheckedChangeListener(this);
        noPicToggle.setOnCheckedChangeListener(this);
        checkLayout.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zennotec.qd.push_service_closed");
        filter.addAction("com.zennotec.qd.push_service_opened");
        // This registration must stay paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);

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
    protected void onDestroy() {
        unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;

            case R.id.rl_clear:
                loadingDialog.setMessage("正在清理缓存…");
                loadingDialog.show();

                // Three steps start together: AdapterRefreshThread, a thread running
                // CacheDeleteTask, and ClearCacheTask posted to a main-thread Handler after a
                // fixed 2500 ms. That delay is not tied to the deletion finishing.
                new AdapterRefreshThread(this).start();

                new Thread(new CacheDeleteTask(this)).start();

                new Handler().postDelayed(new ClearCacheTask(this), 2500);
                break;

            case R.id.rl_check:
                loadingDialog.setMessage("正在检查更新…");
                loadingDialog.show();

                // The reply is delivered to the shared handler.
                HttpRequests.getSimple(1, handler, "http://app.portal.example/shoujikehuduan/an_banben.php");
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tb_tuisong:
                // The preference is saved first whatever the service state. The dialog and the
                // service call happen only when the state actually changes. For example, turning
                // the toggle on while push is already enabled skips startWork and the dialog.
                new PrefUtil().setPushEnabled(this, isChecked);
                loadingDialog.setMessage("正在设置推送…");
                if (isChecked) {
                    if (!PushManager.isPushEnabled(this)) {
                        loadingDialog.show();

                        PushManager.startWork(SettingActivity.this, 0,
                                new MetaDataReader().getMetaDataString(this, "api_key"));
                        // Quiet hours run from 22:00 to 07:00, given as start hour and minute,
                        // then end hour and minute.
                        PushManager.setNoDisturbMode(this, 22, 0, 7, 0);
                    }
                } else {
                    if (PushManager.isPushEnabled(this)) {
                        loadingDialog.show();

                        PushManager.stopWork(this);
                    }
                }

                // Removing before resending leaves exactly one pending UPDATE_MESSAGE, 5 seconds
                // after the latest toggle, however fast the user taps.
                handler.removeMessages(UPDATE_MESSAGE);
                handler.sendEmptyMessageDelayed(UPDATE_MESSAGE, 5000);
                break;

            case R.id.tb_wutu:
                new PrefUtil().setWutuEnabled(this, isChecked);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * A field initializer runs before onCreate, so the receiver already exists when
     * registerReceiver is called.
     */
    BroadcastReceiver receiver = new PushServiceReceiver(this);

    /**
     * An overload taking a File, separate from Context.deleteFile(String). It deletes children
     * depth-first and then the directory itself, because File.delete fails on a non-empty
     * directory. A null from listFiles is treated like an empty directory.
     */
    void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (null == files || files.length == 0) {
                    file.delete();
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
                file.delete();
            }
        }
    }

    /**
     * Walks the app's external data directory, which must not happen on the main thread, then
     * posts the size in megabytes and a two-decimal format to the handler.
     */
    final void showCacheSize() {
        DecimalFormat df = new DecimalFormat("#0.00");
        String path =
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "Android/data/com.zennotec.qd/";
        double cacheSize = getFolderSize(new File(path));
        handler.post(new SettingCacheSizeTask(this, df, cacheSize));
    }

    /**
     * 递归方式 计算文件的大小
     */
    private double getFolderSize(File file) {

        // Each file adds bytes/1024/1024, so 3,145,728 bytes counts as 3.0. A path that does not
        // exist gives 0.
        double size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File file2 : files) {
                    size += getFolderSize(file2);
                }
            } else {
                size = file.length() / 1024.0 / 1024.0;
            }
        }
        return size;
    }
}

/*
 * Lets the user choose one of four font sizes, stored in the "setting" preferences under
 * "currentFontSize" as b, m, l or s. onCreate checks the radio button for the stored code,
 * defaulting to "m", and only then attaches the change listener. Each later selection is committed
 * at once. Back and the back button both finish with a slide-right transition.
 */
package com.zennotec.qd.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;

public class FontSizeActivity extends SwipeBackActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private RadioGroup fontSizeGroup;
    private RadioButton radioLarge, radioBig, radioMedium, radioSmall;
    private SharedPreferences settingPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fontsize);

        fontSizeGroup = (RadioGroup) findViewById(R.id.rg_setting);
        radioLarge = (RadioButton) findViewById(R.id.radio_setting_l);
        radioBig = (RadioButton) findViewById(R.id.radio_setting_b);
        radioMedium = (RadioButton) findViewById(R.id.radio_setting_c);
        radioSmall = (RadioButton) findViewById(R.id.radio_setting_s);

        settingPrefs = getSharedPreferences("setting", MODE_PRIVATE);
        // An unrecognised stored code matches no case, so no button starts checked.
        switch (settingPrefs.getString("currentFontSize", "m")) {
            case "b": radioBig.setChecked(true); break;
            case "m": radioMedium.setChecked(true); break;
            case "l": radioLarge.setChecked(true); break;
            case "s": radioSmall.setChecked(true); break;
        }
        // Attached after the initial setChecked, so restoring the saved choice does not write it
        // back.
        fontSizeGroup.setOnCheckedChangeListener(this);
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
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ibtn_back:
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // commit() writes synchronously, so the new code is on disk before the handler returns; an
        // unknown id writes nothing.
        switch (checkedId) {
            case R.id.radio_setting_b:
                settingPrefs.edit().putString("currentFontSize", "b").commit();
                break;
            case R.id.radio_setting_c:
                settingPrefs.edit().putString("currentFontSize", "m").commit();
                break;
            case R.id.radio_setting_l:
                settingPrefs.edit().putString("currentFontSize", "l").commit();
                break;
            case R.id.radio_setting_s:
                settingPrefs.edit().putString("currentFontSize", "s").commit();
                break;
            default:
                break;
        }

    }
}

/*
 * Lets the user bind a phone number to the account, or change it, by entering the number,
 * requesting a verification code and then submitting both. The activity watches both input fields,
 * and every edit recomputes the clear icons, the submit button colour and whether the code button
 * is enabled. Tapping the code button sets codeSending and starts a 90-second CodeTimer. While
 * codeSending is true the code button stays disabled; the timer's onFinish clears it. Both
 * requests post form pairs through HttpRequests with a Handler wrapping a callback object, and the
 * bind request also sends stored credentials from the "login" preferences.
 */
package com.zennotec.qd.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zennotec.qd.R;
import com.zennotec.qd.net.HttpRequests;
import com.zennotec.qd.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BindingPhoneActivity extends SwipeBackActivity implements TextWatcher, View.OnClickListener {

    private EditText phoneInput, codeInput;
    private ImageView clearPhoneView, clearCodeView;
    private Button codeButton, bindButton;
    private GradientDrawable codeButtonBackground, bindButtonBackground;
    private TextView titleView;
    private SharedPreferences loginPrefs;
    /**
     * Shown just before the bind request is posted; the code request does not show it.
     */
    LoadingDialog loadingDialog;

    private CodeTimer codeTimer;
    /**
     * True from the moment a code is requested until CodeTimer.onFinish runs; afterTextChanged
     * checks it so that typing during the countdown cannot re-enable the code button.
     */
    private boolean codeSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingphone);
        loadingDialog = new LoadingDialog(this, R.style.dialog_normal);
        loadingDialog.setMessage("正在绑定，请稍候…");

        // Supplies the stored phone that picks the title, plus the username, password ("psw"), mid
        // and token sent with the bind request.
        loginPrefs = getSharedPreferences("login", MODE_PRIVATE);

        titleView = (TextView) findViewById(R.id.tv_title);
        phoneInput = (EditText) findViewById(R.id.et_one);
        clearPhoneView = (ImageView) findViewById(R.id.iv_clear_one);
        codeButton = (Button) findViewById(R.id.btn_yzm);
        codeInput = (EditText) findViewById(R.id.et_two);
        clearCodeView = (ImageView) findViewById(R.id.iv_clear_two);
        bindButton = (Button) findViewById(R.id.btn_login);

        // An empty or missing stored phone means no number is bound yet, so the title offers
        // binding; any stored value makes it offer changing the number.
        if (TextUtils.isEmpty(getSharedPreferences("login", MODE_PRIVATE).getString("phone", ""))) {
            // 未绑定手机号
            titleView.setText("绑定手机号");
        } else {
            // 已绑定手机号
            titleView.setText("更换手机号");
        }

        // The backgrounds are cast to GradientDrawable so their fill and stroke can be recoloured
        // in place; the layout must give both buttons a shape drawable, or the cast throws
        // ClassCastException.
        codeButtonBackground = (GradientDrawable) codeButton.getBackground();
        codeButtonBackground.setColor(Color.parseColor("#f0f0f0"));
        bindButtonBackground = (GradientDrawable) bindButton.getBackground();
        bindButtonBackground.setColor(Color.parseColor("#d8d8d8"));

        // Starting look matches empty fields: code button greyed with a matching #f0f0f0 stroke,
        // bind button in #d8d8d8.
        codeButton.setTextColor(getResources().getColor(R.color.news_memo));
        codeButtonBackground.setColor(Color.parseColor("#f0f0f0"));
        codeButtonBackground.setStroke(1, Color.parseColor("#f0f0f0"));
        bindButtonBackground.setColor(Color.parseColor("#d8d8d8"));

        phoneInput.addTextChangedListener(this);
        clearPhoneView.setOnClickListener(this);
        codeInput.addTextChangedListener(this);
        codeButton.setOnClickListener(this);
        clearCodeView.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        // Must come after setOnClickListener, which makes a view clickable; the code button stays
        // disabled until afterTextChanged sees an 11-character phone number.
        codeButton.setClickable(false);
        // One timer instance is reused for every request: 90 000 ms in total, ticking every 1 000
        // ms, and each start() runs it again from 90 seconds.
        codeTimer = new CodeTimer(90 * 1000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls, which would otherwise keep updating
        // this activity's buttons after it is destroyed.
        codeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back:
                exitWithAnimation();
                break;
            case R.id.iv_clear_one:
                phoneInput.setText("");
                break;
            case R.id.btn_yzm:
                // The button is disabled and the countdown started before the request goes out, so
                // repeated taps cannot send several code requests during the 90 seconds.
                codeSending = true;
                codeButton.setClickable(false);
                codeTimer.start();
                codeButton.setTextColor(getResources().getColor(R.color.news_memo));
                codeButtonBackground.setColor(Color.parseColor("#f0f0f0"));
                codeButtonBackground.setStroke(1, Color.parseColor("#f0f0f0"));
                List<NameValuePair> captchaParams = new ArrayList<NameValuePair>();
                captchaParams.add(new BasicNameValuePair("phone", phoneInput.getText().toString().trim()));
                captchaParams.add(new BasicNameValuePair("type", "bindphone"));
                // Request id 0; the response is delivered to CaptchaCallback through the Handler,
                // and the form tags the code request with type "bindphone".
                HttpRequests.postFormIfConnected(this, 0, new Handler(new CaptchaCallback(this)),
                        "http://app.news.example/shoujikehuduan/interface_userlogin.php?act=appcaptcha", captchaParams, null);
                break;
            case R.id.iv_clear_two:
                codeInput.setText("");
                break;
            case R.id.btn_login:
                String phone = phoneInput.getText().toString().trim();
                String catcha = codeInput.getText().toString().trim();
                // Checks run phone first, then code; the first empty field shows a toast and
                // breaks out without sending anything. Phone length is not checked here.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号不能为空！", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(catcha)) {
                    Toast.makeText(this, "验证码不能为空！", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Missing preference keys are sent as empty strings, because each getString
                // defaults to "".
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("phone", phone));
                pairs.add(new BasicNameValuePair("captcha", catcha));
                pairs.add(new BasicNameValuePair("username", loginPrefs.getString("username", "")));
                pairs.add(new BasicNameValuePair("password", loginPrefs.getString("psw", "")));
                pairs.add(new BasicNameValuePair("mid", loginPrefs.getString("mid", "")));
                pairs.add(new BasicNameValuePair("token", loginPrefs.getString("token", "")));
                loadingDialog.show();
                // BindPhoneCallback is given the submitted phone, so the result handler has the
                // number that was sent.
                HttpRequests.postFormIfConnected(this, 0, new Handler(new BindPhoneCallback(this, phone)), "http://app.news.example/shoujikehuduan/interface_userlogin.php?act=bindphone", pairs, null);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * This activity watches both fields, so the method ignores the editable argument and rebuilds
     * every piece of state from the current contents of both fields.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
            clearPhoneView.setVisibility(View.GONE);
        } else {
            clearPhoneView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(codeInput.getText().toString().trim())) {
            clearCodeView.setVisibility(View.GONE);
        } else {
            clearCodeView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(phoneInput.getText().toString().trim())
                || TextUtils.isEmpty(codeInput.getText().toString().trim())) {
            // Grey unless both trimmed fields are non-empty; this only changes the colour, and
            // onClick still does its own empty checks.
            bindButtonBackground.setColor(Color.parseColor("#d8d8d8"));
        } else {
            bindButtonBackground.setColor(getResources().getColor(R.color.radio_button_selected_color));
        }
        // Example: "13800000000" has 11 characters, so the button becomes clickable with a
        // highlighted outline, unless a countdown is running; 10 or 12 characters grey it out
        // again. The length is counted on the untrimmed text.
        if (phoneInput.getText().length() != 11 || codeSending) {
            codeButton.setClickable(false);
            codeButton.setTextColor(getResources().getColor(R.color.news_memo));
            codeButtonBackground.setColor(Color.parseColor("#f0f0f0"));
            codeButtonBackground.setStroke(1, Color.parseColor("#f0f0f0"));
        } else {
            codeButton.setClickable(true);
            codeButton.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
            codeButtonBackground.setColor(Color.TRANSPARENT);
            codeButtonBackground.setStroke(1, getResources().getColor(R.color.radio_button_selected_color));
        }
    }

    /**
     * finish() comes first, so the slide-right transition applies to this activity closing.
     */
    final void exitWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    /**
     * Returns false when a hide was requested for the focused window, and true when there is no
     * focused view or window token, or when an exception was caught.
     */
    protected boolean hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Drives the code button label during the wait and restores the button when the 90 seconds are
     * over.
     */
    private class CodeTimer extends CountDownTimer {

        public CodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The flag is cleared first so later edits can enable the button again. Here the
            // button is re-enabled only if the number still has 11 characters; otherwise it stays
            // grey until the next edit.
            codeSending = false;
            codeButton.setText("获取验证码");
            if (phoneInput.getText().length() == 11) {
                codeButton.setClickable(true);
                codeButton.setTextColor(getResources().getColor(R.color.radio_button_selected_color));
                codeButtonBackground.setColor(Color.TRANSPARENT);
                codeButtonBackground.setStroke(1, getResources().getColor(R.color.radio_button_selected_color));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, for example 45 600 ms shows 45 before the
            // resend suffix.
            codeButton.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }
}

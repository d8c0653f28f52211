/*
 * Second step of the mobile login. It shows the number from the LoginBean passed as
 * "extra_login_info", asks VerifyCodePresenter to send a code, and runs a 60-second CodeCountDown
 * that keeps the resend button locked. Login is enabled once VerificationCodeInputView reports a
 * complete code, and then quickLogin is called with it. On success, onVerifyCode returns the user
 * JSON under "extra_user_info" with RESULT_OK and finishes. The presenter gets loginBean in
 * initView, so it relies on initExtra having set the field before then.
 */
package com.garmetro.jsypj.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.login.bean.LoginBean;
import com.garmetro.jsypj.login.presenter.VerifyCodePresenter;
import com.garmetro.jsypj.login.view.VerifyCodeView;
import com.garmetro.jsypj.web.activity.LinkWebActivity;
import com.garmetro.jsypj.widget.view.VerificationCodeInputView;
import com.garmetro.mylibrary.utils.StringUtils;

public class LoginVerifyActivity extends BaseActivity implements VerifyCodeView {

    private ImageView backButton;
    private TextView telText;
    private TextView resendButton;
    private VerificationCodeInputView codeInput;
    private TextView loginButton;
    private TextView agreementText;
    private TextView hintText;
    private VerifyCodePresenter presenter;
    private CodeCountDown countDownTimer;

    private LoginBean loginBean;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verify);
        initView();
        initData();
        initListener();
        setStatusBarColor(this,R.color.white,true,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from touching views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void initExtra() {
        super.initExtra();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras loginBean stays null, and initListener then closes the screen.
            loginBean = (LoginBean) bundle.getSerializable("extra_login_info");
        }
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.iv_left_1);
        telText = findViewById(R.id.tv_tel_number);
        resendButton = findViewById(R.id.tv_send_again);
        codeInput = findViewById(R.id.edt_verification_code);
        loginButton = findViewById(R.id.tv_login);
        agreementText = findViewById(R.id.tv_user_agreement);
        hintText = findViewById(R.id.tv_hint);
        presenter = new VerifyCodePresenter(context, this, loginBean);
        // The countdown lasts 60 000 ms with one tick per second.
        countDownTimer = new CodeCountDown(60 * 1000, 1000);
        toggleSoftKeyboard(context);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        codeInput.setOnCompleteListener(new VerificationCodeInputView.Listener() {
            @Override
            public void onComplete(String content) {
                // The code is stored only on completion; the Login click sends this stored value.
                code = content;
                setLoginEnabled(true);
            }

            @Override
            public void onNoComplete(String content) {
                // The hint shows when the boxes are empty and hides while they are partly filled;
                // Login is disabled in both cases.
                if (StringUtils.isEmpty(content)){
                    hintText.setVisibility(View.VISIBLE);
                }else {
                    hintText.setVisibility(View.GONE);
                }
                setLoginEnabled(false);
            }
        });
    }

    @Override
    protected void initListener() {
        if (loginBean == null) {
            // Finishing does not stop this method, so the check below tests for null again before
            // it reads the bean.
            finishWithSlideOut();
        }
        // The first 11 characters are shown as 3-4-4 groups, e.g. "13812345678" becomes "138 1234
        // 5678". Shorter or empty numbers leave the view unchanged.
        if (loginBean != null && StringUtils.isEmpty(loginBean.getMobileTel()) == false && loginBean.getMobileTel().length() >= 11) {
            telText.setText(loginBean.getMobileTel().substring(0, 3) + " " + loginBean.getMobileTel().substring(3, 7) + " " + loginBean.getMobileTel().substring(7, 11));
        }
        SpannableStringBuilder builder = new SpannableStringBuilder("注册即表示您已阅读，并同意 《用户服务协议》");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_color_999999));
        // Characters 0 to 12 get text_color_999999; the rest keep the view's own colour.
        builder.setSpan(redSpan, 0, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementText.setText(builder);
        // The first code is requested as the screen opens, with the resend lock already running.
        countDownTimer.start();
        presenter.sendVerifyCode();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_1:
                onBackPressed();
                break;
            case R.id.tv_send_again:
                // Resend can only be clicked after onFinish, so this restarts a countdown that has
                // already ended.
                countDownTimer.start();
                presenter.sendVerifyCode();
                break;
            case R.id.tv_login:
                // Login is enabled only after onComplete, so code holds the last complete entry.
                presenter.quickLogin(code);
                break;
            case R.id.tv_user_agreement:
                Intent intent = new Intent(context, LinkWebActivity.class);
                intent.putExtra("_URL", "https://docs.service.example/doc/app/agreement_a.html");
                startActivityWithAnim(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 设置登录按钮的可用状态
     *
     * @param enable 是否可用
     */
    private void setLoginEnabled(boolean enable) {
        loginButton.setEnabled(enable);
        if (enable) {
            loginButton.setBackgroundResource(R.drawable.bg_button_gradient);
        } else {
            loginButton.setBackgroundResource(R.drawable.bg_d9d9d9_1);
        }
    }

    @Override
    public void onVerifyCode(String userInfo) {
        Intent intent = new Intent();
        intent.putExtra("extra_user_info", userInfo);
        // LoginActivity reads this as the OK result for request code 256.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called when sending the code fails. It stops the countdown, lets the user ask again and empties the code boxes.
     */
    @Override
    public void onVerifyFailed() {
        countDownTimer.cancel();
        // cancel does not run onFinish, so it is called directly to restore the resend button at
        // once.
        countDownTimer.onFinish();
        codeInput.clear();
    }

    private class CodeCountDown extends CountDownTimer {

        public CodeCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks that arrive without a context return early and leave the views untouched.
            if (context == null) {
                return;
            }
            resendButton.setClickable(false);
            // Integer division shows whole seconds, e.g. 59 500 ms shows as 59.
            resendButton.setText("(" + millisUntilFinished / 1000 + "秒)");
            resendButton.setTextColor(ContextCompat.getColor(context, R.color.text_color_D9D9D9));
        }

        @Override
        public void onFinish() {
            resendButton.setText("重新发送");
            resendButton.setClickable(true);
            resendButton.setTextColor(ContextCompat.getColor(context, R.color.text_color_666666));
        }
    }

}

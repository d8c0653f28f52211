/*
 * Collects a mobile number, shows it as 3-4-4 digit groups while it is typed, and enables Next
 * only for 11 digits that pass StringUtils.isPhone. Next hands the bare digits to LoginHandler.
 * When the handler calls onLogin, LoginVerifyActivity opens with request code 256. An OK result
 * carries user JSON, which is parsed, stored through UserManager and announced on RxBus, and then
 * the "url" saved at creation is opened through UrlRouter. Every other activity result is passed
 * to handleAuthResult on the same handler.
 */
package com.garmetro.jsypj.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.login.bean.LoginBean;
import com.garmetro.jsypj.login.presenter.LoginHandler;
import com.garmetro.jsypj.login.view.LoginView;
import com.garmetro.jsypj.util.UrlRouter;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.ScreenUtils;
import com.garmetro.mylibrary.utils.StringUtils;

public class LoginActivity extends BaseActivity implements View.OnLayoutChangeListener, LoginView {

    private ImageView closeButton;
    private TextView welcomeText;
    private EditText telInput;
    private ImageView clearButton;
    private TextView telHint;
    private TextView nextButton;
    private LinearLayout headLayout;
    private int headHeight;
    private int headOffset;
    private ViewGroup.LayoutParams headLayoutParams;
    private LoginHandler presenter;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
        initListener();
        setStatusBarColor(this,R.color.white,true,0);
        if (getIntent() != null) {
            // The extra is also written to SharedUtil under "url" because onActivityResult reads
            // it back from there, not from the field.
            url = getIntent().getStringExtra("url");
            SharedUtil.putString(context,"url",url);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        closeButton = findViewById(R.id.iv_close);
        welcomeText = findViewById(R.id.tv_welcome);
        telInput = findViewById(R.id.edt_tel_number);
        clearButton = findViewById(R.id.iv_clear);
        telHint = findViewById(R.id.tv_check_tel_message);
        nextButton = findViewById(R.id.tv_next);
        headLayout = findViewById(R.id.ll_head);
        // The handler is built here, so onClick can use it once initData has attached the
        // listeners.
        presenter = new LoginHandler(context, this);
    }

    @Override
    protected void initData() {
        closeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        telInput.setOnClickListener(this);
        // 11 digits plus the two group separators gives a limit of 13 characters.
        setInputFilter(telInput, 11 + 2);
        telInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    return;
                }
                // Index 3 and index 8 are the separator slots, so a character there is always
                // kept; spaces anywhere else are dropped. Once the builder reaches length 4 or 9
                // and ends in a non-space, a space is put in front of that last character.
                // Example: s = "1381" keeps the '1' at index 3, the builder becomes "1381", and it
                // then turns into "138 1".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) &&
                                sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                // Reformatting happens only when the text changes, because setText fires this
                // watcher again; matching text ends that loop.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor goes one past the edit point. If the new text has a separator
                    // there, it moves over the separator on an insert (before == 0) or back one on
                    // a delete. A single-character delete elsewhere also moves back one. Example:
                    // typing the 4th digit gives start = 3, and sb "138 1" has a space at 3, so
                    // index = 3 + 1 + 1 = 5, after the new digit.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    telInput.setText(sb.toString());
                    // Math.min keeps the selection inside the reformatted text.
                    telInput.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Separators are stripped so that the length and isPhone checks see digits only.
                String input = StringUtils.replaceStr(s.toString(), " ", "");
                boolean enable = false;
                // The error hint shows only for 11 digits that fail isPhone. A valid number or any
                // other length hides it, and Next is enabled only for a valid 11-digit number.
                if (input.length() == 11) {
                    if (StringUtils.isPhone(input)) {
                        enable = true;
                        telHint.setVisibility(View.INVISIBLE);
                    } else {
                        telHint.setVisibility(View.VISIBLE);
                    }
                } else {
                    telHint.setVisibility(View.INVISIBLE);
                }
                setNextEnabled(enable);

                // The clear button is shown only while at least one digit remains.
                if (StringUtils.isEmpty(input)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // 48dp and 122.5dp are converted to pixels for this screen's density.
        headHeight = ScreenUtils.dip2px(context, 48f);
        headOffset = ScreenUtils.dip2px(context, 122.5f);
        headLayoutParams = headLayout.getLayoutParams();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * 设置EditText输入过滤器
     *
     * @param editText     要设置的EditText
     * @param maxLength    最大长度
     */
    private void setInputFilter(EditText editText, int maxLength) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {
                // Only a source that is exactly one space is dropped, which blocks typed spaces.
                // Longer text, such as the watcher's own setText, passes, and the length filter
                // then applies.
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * 设置下一步按钮的可用状态
     *
     * @param enable 是否可用
     */
    private void setNextEnabled(boolean enable) {
        // The background follows the enabled state so the button looks active only when it can be
        // clicked.
        nextButton.setEnabled(enable);
        if (enable) {
            nextButton.setBackgroundResource(R.drawable.bg_button_gradient);
        } else {
            nextButton.setBackgroundResource(R.drawable.bg_d9d9d9_1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.iv_clear:
                telInput.setText("");
                break;
            case R.id.tv_next:
                String tel = telInput.getText().toString();
                // Display spaces are removed so the handler receives the plain 11 digits.
                tel = StringUtils.replaceStr(tel, " ", "");
                presenter.loginWithMobile(tel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLogin(LoginBean loginBean) {
        Intent intent = new Intent(context, LoginVerifyActivity.class);
        intent.putExtra("extra_login_info", loginBean);
        // 256 is the request code that onActivityResult checks for a completed verification.
        startActivityForResultWithAnim(intent, 256);
    }

    public void onLoginSuccess(String userInfo) {
        // If parsing yields null, nothing happens and this screen stays open.
        UserInfo user = JsonUtils.fromJson(userInfo, UserInfo.class);
        if (user != null) {
            UserManager.setCurrentUser(user);
            // The screen is closed first, and then RxBean 1 is posted on RxBus.
            onBackPressed();
            RxBus.getDefault().post(RxBean.instance(1));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // 0 means no enter animation; this screen leaves with push_bottom_out.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the verify screen counts as a login; the stored "url" is opened
        // after the user is saved.
        if (requestCode == 256 && resultCode == RESULT_OK) {
            String userInfo = data.getStringExtra("extra_user_info");
            onLoginSuccess(userInfo);
            UrlRouter.openUrl(context, SharedUtil.getString(context,"url"));
        } else {
            // Any other result goes to the handler, including a cancelled return with request code
            // 256.
            presenter.handleAuthResult(requestCode, resultCode, data);
        }
    }
}

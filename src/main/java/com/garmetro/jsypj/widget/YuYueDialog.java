/*
 * Shows a bottom-anchored form for a booking (phone, name, content) tied to a code, and submits it
 * through PeijiaHttpMgr.postYuyue. Text watchers on the three fields each keep an empty flag and
 * call check, which makes the submit button clickable only when all three hold text. Submitting
 * validates the input, posts it and dismisses the dialog at once. The response callback later
 * clears the form, stores the booking time and adds the code to a comma-separated list saved per
 * user, announcing a newly added code on RxBus. The soft keyboard is shown with the dialog and
 * hidden before it closes.
 */
package com.garmetro.jsypj.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.util.KeyboardUtils;
import com.garmetro.jsypj.http.PeijiaHttpMgr;
import com.garmetro.mylibrary.exception.NetException;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.AppToolUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;

import java.net.ConnectException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class YuYueDialog extends Dialog implements View.OnClickListener {
    /**
     * All three start empty, and check runs only after a field's text changes, so until then the
     * button keeps the look and state given by the layout.
     */
    private boolean isPhoneEmpty = true;
    private boolean isNameEmpty = true;
    private boolean isContentEmpty = true;

    private PreImeEditText etPhone;//电话
    private PreImeEditText etName;//姓名名字
    private PreImeEditText etYuYueContent;//预约内容
    private String memo;
    private String name;
    private String mobiletel;
    private Button btnSubmit;
    private Context mContext;
    /**
     * Comma-separated list of codes already booked by the current user, read back from SharedUtil
     * in the success callback.
     */
    private String mYuYueValues = "";
    private String mCode;

    /**
     * Sets up no layout, views or code, so those fields stay null.
     */
    public YuYueDialog(Context context) {
        super(context);
    }

    /**
     * The window spans AppVariables.WIDTH, sits at the bottom, and has a transparent background so
     * the layout's own shape shows.
     */
    public YuYueDialog(Context context, String type, String peijiaCode, String name, String phone, String mYuyueTxt) {
        super(context);
        mContext = context;
        mCode = peijiaCode;
        setContentView(R.layout.layout_yuyue_dialog);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = AppVariables.WIDTH;
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(lp);
        etPhone = (PreImeEditText) findViewById(R.id.et_phone);
        etName = (PreImeEditText) findViewById(R.id.et_name);
        etYuYueContent = (PreImeEditText) findViewById(R.id.et_yuyue_content);
        btnSubmit = (Button) findViewById(R.id.btn_submit_yuyue);
        etYuYueContent.getText().toString();
        etName.getText().toString();
        etPhone.getText().toString();
        btnSubmit.setOnClickListener(this);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each watcher rechecks on every edit, so clearing any field greys the button
                // again.
                if (!TextUtils.isEmpty(etPhone.getText().toString())) {
                    isPhoneEmpty = false;
                } else {
                    isPhoneEmpty = true;
                }
                check();
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(etName.getText().toString())) {
                    isNameEmpty = false;
                } else {
                    isNameEmpty = true;
                }
                check();
            }
        });
        etYuYueContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(etYuYueContent.getText().toString())) {
                    isContentEmpty = false;
                } else {
                    isContentEmpty = true;
                }
                check();
            }
        });

    }

    /**
     * The grey or normal shape shows the state; the click listener stays attached, and
     * setClickable(false) is what blocks clicks.
     */
    private void check() {
        if (isPhoneEmpty || isNameEmpty || isContentEmpty) {
            btnSubmit.setClickable(false);
            btnSubmit.setBackgroundResource(R.drawable.btn_shape_grey);
        } else {
            btnSubmit.setClickable(true);
            btnSubmit.setBackgroundResource(R.drawable.btn_shape);
        }
    }
    @Override
    public void show() {
        super.show();
        // Shows the keyboard for the phone field once the dialog is on screen.
        KeyboardUtils.showSoftInput(etPhone,mContext);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the dialog's window is removed.
        KeyboardUtils.hideSoftInput(etPhone, mContext);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Values are read before the id check, so they reflect the fields at the moment of the
        // click.
        memo = etYuYueContent.getText().toString();
        name = etName.getText().toString();
        mobiletel = etPhone.getText().toString();
        if (v.getId() == R.id.btn_submit_yuyue) {
            // Checks run in order, and the first failure shows a toast and stops: phone format by
            // StringUtils.isPhone, then content of at least 4 characters ("abc" fails, "abcd"
            // passes), then network availability. The name gets no check here because the button
            // is clickable only when it is non-empty.
            if (!StringUtils.isPhone(mobiletel)) {
                CustomToast.getInstance(mContext).showToast("请输入正确的手机号");
                return;
            }
            if (memo.length() < 4) {
                CustomToast.getInstance(mContext).showToast("内容字数不少于4个字");
                return;
            }
            if (!AppToolUtils.isNetworkAvailable()) {
                CustomToast.getInstance(mContext).showToast("网络貌似出了点问题~");
                return;
            }
            // A LinkedHashMap keeps the keys in the order they are put: m, code, memo, name,
            // mobiletel.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("m", "add");
            map.put("code", mCode);
            map.put("memo", memo);
            map.put("name", name);
            map.put("mobiletel", mobiletel);
            PeijiaHttpMgr.postYuyue(map, new IHttpResponse<JsonObject>() {
                @Override
                public void onError(Throwable e) {
                    btnSubmit.setEnabled(true);
                    // Only network failures get a toast; any other error shows no message.
                    if (e instanceof NetException || e instanceof ConnectException) {
                        CustomToast.getInstance(mContext).showToast("网络貌似出了点问题~");
                    }
                }

                @Override
                public void onNext(JsonObject response) {
                    btnSubmit.setEnabled(true);
                    etPhone.setText("");
                    etName.setText("");
                    etYuYueContent.setText("");
                    CustomToast.getInstance(mContext).showToast("预约成功");
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
                    // Stored under a key per code, so a later booking for the same code overwrites
                    // the time.
                    SharedUtil.putString(mContext, "yuyue_time_" + mCode, time);
                    mYuYueValues = SharedUtil.getString(mContext, "yuyue_" + UserManager.getSqh(), "");
                    // The saved list is split on commas, and the code is appended only if absent.
                    // Example: "A1,B2," plus code C3 becomes "A1,B2,C3," and event 30003 is
                    // posted; booking B2 again changes nothing and posts no event. The list key
                    // includes UserManager.getSqh(), so each value of it gets its own list.
                    if (!StringUtils.str2List(mYuYueValues, ",").contains(mCode)) {
                        mYuYueValues = mYuYueValues + mCode + ",";
                        SharedUtil.putString(mContext, "yuyue_" + UserManager.getSqh(), mYuYueValues);
                        RxBus.getDefault().post(RxBean.instance(30003));
                    }
                }

                @Override
                public void onCompleted() {

                }
            });
            // Runs right after the request is started, not after the reply, so the callbacks act
            // on the views of a dismissed dialog.
            dismiss();
        }
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }
}

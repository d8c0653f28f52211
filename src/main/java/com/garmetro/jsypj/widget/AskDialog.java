/*
 * A dialog pinned to the bottom of the screen, where the user types a question and publishes it
 * for the item held in mCode. The constructor builds the window, wires both buttons and the text
 * field, and hooks the field's pre-IME callback to dismiss. show and dismiss open and close the
 * soft keyboard around the window. Publishing checks for empty text, then login, then network, and
 * then posts the text, code, user name and nick name through PeijiaHttpMgr.postWenda. On success
 * it clears the field, closes the dialog and posts an RxBus event.
 */
package com.garmetro.jsypj.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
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
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.bean.UserInfo;
import com.garmetro.jsypj.util.KeyboardUtils;
import com.garmetro.jsypj.http.PeijiaHttpMgr;
import com.garmetro.jsypj.login.activity.LoginActivity;
import com.garmetro.mylibrary.exception.NetException;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.AppToolUtils;
import com.garmetro.mylibrary.widget.CustomToast;

import java.net.ConnectException;
import java.util.LinkedHashMap;

import rx.functions.Action1;

public class AskDialog extends Dialog implements View.OnClickListener {
    private PreImeEditText etAsk;
    private Button btnPublish,btnCancel;
    private Context mContext;
    private String mCode;
    private String nickName;
    private String mUname;
    private String mPhoto;
    private String txt;
    private String action;
    private UserInfo userInfo;


    public AskDialog(Context context) {
        super(context);
    }

    /**
     * Sets up the window, buttons and text field, and stores only context and code from its
     * arguments. The request's SE_UserName and SE_NickName fields come from setUserName and
     * setNickName, so set those before the user can publish; otherwise those entries are null.
     */
    public AskDialog(Context context,String action, final String code,String date,String uname,String nickname,Action1<Integer> onPriseClick) {
        super(context);
        mContext=context;
        mCode =code;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_ask_dialog);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes the window AppVariables.WIDTH wide and, with the next lines, anchors it to the
        // bottom edge.
        lp.width= AppVariables.WIDTH;
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));//设置透明背景色，让布局里面圆角的那一部分显示出来
        window.setAttributes(lp);
        btnCancel= (Button) findViewById(R.id.btn_cancel);
        btnPublish= (Button) findViewById(R.id.btn_publish);
        btnCancel.setOnClickListener(this);
        btnPublish.setOnClickListener(this);
        etAsk= (PreImeEditText) findViewById(R.id.et_askcontent);
        // Seeds txt so getContent has a value before the first click.
        txt  = etAsk.getText().toString();
        etAsk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the Publish text colour follows the field: grey when empty and green
                // otherwise. The button stays enabled, so the empty check in onClick is what
                // actually blocks an empty question.
                if(TextUtils.isEmpty(etAsk.getText().toString())){
                    btnPublish.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_999999));
                }else {
                    btnPublish.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_22C789));
                }

            }
        });

        // Whenever PreImeEditText fires its callback, the overridden dismiss runs, so the keyboard
        // is hidden as well.
        etAsk.setPreImeListener(new PreImeEditText.PreImeListener() {
            @Override
            public void callBack() {
                dismiss();
            }
        });
    }

    /**
     * The null check lets this be called on a dialog made with the one-argument constructor, which
     * never looks up etAsk.
     */
    public void clear(){
        if(etAsk != null){
            etAsk.setText("");
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the field already sits in a visible window when the keyboard
        // is asked for.
        KeyboardUtils.showSoftInput(etAsk, mContext);
    }

    @Override
    public void dismiss() {
        // Hides the keyboard first, while etAsk is still attached to the showing window.
        KeyboardUtils.hideSoftInput(etAsk, mContext);
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Takes a snapshot of the field for both buttons. That snapshot is what getContent returns
        // and what the request sends.
        txt=etAsk.getText().toString();
        SharedUtil.getString(mContext, "current_user");
        switch (view.getId()){
            case R.id.btn_cancel:dismiss();break;
            case R.id.btn_publish:
                // Whitespace-only text is not empty here, so it passes this check.
                if (TextUtils.isEmpty(etAsk.getText())) {
                    CustomToast.getInstance(mContext).showToast("输入不能为空");
                    return;
                }
                // When nobody is logged in, nothing is sent and the typed text stays in the field.
                // The transition call that follows casts mContext to Activity, so the dialog has
                // to be built with an Activity context.
                if (!UserManager.isLoggedIn()) {
                    Intent intent=new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.bottom_in, 0);
                } else {
                    if (!AppToolUtils.isNetworkAvailable()) {
                        CustomToast.getInstance(mContext).showToast("网络貌似出了点问题~");
                        return;
                    } else {
                        // A LinkedHashMap keeps the parameters in the order they are put.
                        LinkedHashMap<String, String> map = new LinkedHashMap<>();
                        map.put("m", "add");
                        map.put("code", mCode);
                        map.put("content", txt);
                        map.put("SE_UserName",mUname);
                        map.put("SE_NickName",nickName);
                        // Publish stays off until the answer comes, so one tap sends one question.
                        btnPublish.setEnabled(false);
                        PeijiaHttpMgr.postWenda(map, new IHttpResponse<JsonObject>() {
                            @Override
                            public void onError(Throwable e) {
                                RLog.e(e.getMessage());
                                // Any failure re-enables Publish so the user can retry. Only
                                // NetException and ConnectException get a toast; other errors are
                                // only logged.
                                btnPublish.setEnabled(true);
                                if (e instanceof NetException|| e instanceof ConnectException) {
                                    CustomToast.getInstance(mContext).showToast("网络貌似出了点问题~");
                                }
                            }

                            @Override
                            public void onNext(JsonObject jsonObject) {
                                // The order is re-enable, clear, close, then toast. Subscribers
                                // listening on RxBus for event 10080 learn that a question was
                                // added.
                                btnPublish.setEnabled(true);
                                etAsk.setText("");
                                dismiss();
                                CustomToast.getInstance(mContext).showToast("发布成功");
                                RxBus.getDefault().post(RxBean.instance(10080));
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });
                    }
                }
                break;
        }
    }

    public void setM(String action) {
        this.action = action;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    /**
     * Reads the current user's nick name from UserManager and not the value given to setNickName,
     * which is the one the request sends.
     */
    public String getNickName() {
        return UserManager.getNickName();
    }

    public void setNickName(String NickName) {
        this.nickName = NickName;
    }

    public String getUserName() {
        return UserManager.getUserName();
    }

    public void setUserName(String uname) {
        this.mUname = uname;
    }

    public void setPhoto(String photo) {
        this.mPhoto = photo;
    }


    public String getPhoto() {
        return UserManager.getPhoto();
    }

    /**
     * Returns the snapshot from the last click or from setContent, not the live field text.
     */
    public String getContent(){
        return txt.toString();
    }

    public void setContent(String str){
        txt =str;
    }

    public String getM() {
        return "add";
    }
}

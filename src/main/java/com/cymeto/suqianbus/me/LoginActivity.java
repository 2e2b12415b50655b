/*
 * Runs one screen that carries login, registration and forgotten or changed password forms,
 * switched by a radio group and the back button. Each submit checks its fields, blocks the back
 * button, shows a progress dialog and sends a JSON payload built by JsonUtils.getJsonParam. Most
 * payloads go through the application's Retrofit API interface; password update and profile
 * loading go through LoginPresenter, which answers through the ILoginView callbacks. Registration
 * or a password update that succeeds leads into requestLogin. A successful login stores
 * credentials and the session in shared preferences, loads the profile, then the account, and
 * finishes. Verification code requests set msgid, which registration and password update need.
 */
package com.cymeto.suqianbus.me;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.LoginUserInfo;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.common.event.StartPollEvent;
import com.cymeto.suqianbus.common.https.BaseResponse;
import com.cymeto.suqianbus.common.https.response.Userinfo;
import com.cymeto.suqianbus.common.mvpbase.BaseActivity;
import com.cymeto.suqianbus.common.utils.OnClickHelper;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.me.presenters.LoginPresenter;
import com.cymeto.suqianbus.me.view.ILoginView;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.PhoneFormatCheckUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;
import com.cymeto.suqianbus.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity<ILoginView, LoginPresenter> implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ILoginView {
    private RadioGroup                       mRadioGroup;
    private RadioButton                      mLogin;
    private RadioButton                      mRegister;
    private RelativeLayout                   mLoginLayout;          // 登录layout
    private EditText                         mLoginPhone;           // 登录手机号
    private EditText                         mLoginPassword;        // 登录密码
    private ImageView                        mLoginPasVisible;
    private Button                           mLoginButton;
    private Button                           mUpdatePwdButton;      // 忘记密码修改按钮
    private LinearLayout                     mRegisterLayout;       // 注册layout
    private EditText                         mRegisterPhone;        // 注册手机号
    private ImageView                        mRegisterPadVisible;
    private EditText                         mRegisterPassword;     // 注册密码
    private EditText                         mRegisterCode;         // 验证码
    private Button                           mRegisterVerifyCodeButton;
    private EditText                         mRegisterInvitedCode;  // 邀请码
    private Button                           mRegisterButton;
    private TextView                         mAgreement;            // 隐私政策
    private TextView                         mAgreement1;           // 用户协议
    private TextView                         mAgreement2;           // 隐私政策
    private LinearLayout                     mForgetLayout;         // 忘记密码lauout
    private EditText                         mForgetPhone;          // 忘记密码手机号
    private EditText                         mForgetPassword;       // 忘记密码新密码
    private EditText                         mForgetCode;           // 忘记密码验证码
    private ImageView                        mForgetPwdVisible;
    private Button                           mForgetVerifyCodeButton;
    private Button                           mForgetButton;
    /**
     * Countdown shown on whichever code button was pressed; each code request makes a new one, and
     * onDestroy cancels the latest.
     */
    private RequestCodeTimer                 mTimer;
    private ImageView                        mBack;
    /**
     * Latest location delivered by ActionReceiver; requestLogin sends empty latitude and longitude
     * while it is still null.
     */
    private AMapLocation                     mAMapLocation;
    private ActionReceiver                   mActionReceiver;
    /**
     * Phone number taken from the login, register or forget field when that form's button is
     * pressed; requestVerifyCode reads it from here rather than from a parameter.
     */
    private String                           mPhoneNumber;
    /**
     * Message id returned by the last successful code request; cleared at the start of every code
     * request, and registration and password update refuse to submit while it is empty.
     */
    private String                           msgid;
    /**
     * Kept in fields so updateSuccess can log in with the new password once the presenter reports
     * success.
     */
    private String                           forget_phone;
    private String                           forget_password;
    /**
     * Set from the launching intent; in this mode the screen opens on the forget layout, and back
     * closes the activity.
     */
    private boolean                          isUpdatePassword;      // 是否是修改密码
    private SharedPreferences                sp;  // 基本参数
    private SuqianApplication                application;
    /**
     * Holds only the most recently shown dialog; every failure path dismisses it through this
     * field.
     */
    private ProgressDialog                   mWaitingDialog;
    private LoginPresenter                   mPresenter;
    private TextView titleTv;

    /**
     * Agreement icons act as checkboxes: onClick flips their selected state, and login and
     * registration both require it.
     */
    private ImageView registerAgreeIv, loginAgreeIv;

    /**
     * The presenter is also kept in mPresenter so requestForget and requestUserInfo can call it
     * directly.
     */
    @Override
    public LoginPresenter initPresenter() {
        mPresenter = new LoginPresenter();
        return mPresenter;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Status bar colour depends on the build channel; dark mode goes with the coloured bar and
        // light mode with the white one, so the icons stay visible.
        if (ChannelNameUtils.Companion.isPeiXianBus()) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ff6373ad), 0);
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
            StatusBarUtil.setLightMode(this);
        }
        application = (SuqianApplication) getApplication();
        // All login state this screen persists (account, password, session, profile, balance) is
        // written to this preferences file, whose name comes from a string resource.
        sp = application.getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
        mBack = findViewById(R.id.al_iv_back);
        mBack.setOnClickListener(this);
        mRadioGroup = findViewById(R.id.al_rg_switch);
        mRadioGroup.setOnCheckedChangeListener(this);
        mLogin = findViewById(R.id.al_rb_login);
        mRegister = findViewById(R.id.al_rb_register);
        mLoginLayout = findViewById(R.id.al_rl_login);
        mLoginPhone = findViewById(R.id.al_et_login_phone);
        mLoginPassword = findViewById(R.id.al_et_login_password);
        mLoginPasVisible = findViewById(R.id.al_iv_login_visible);
        mLoginPasVisible.setOnClickListener(this);
        mLoginButton = findViewById(R.id.al_b_login);
        mLoginButton.setOnClickListener(this);
        mUpdatePwdButton = findViewById(R.id.al_b_update);
        mUpdatePwdButton.setOnClickListener(this);
        mForgetLayout = findViewById(R.id.al_ll_forget);
        mForgetButton = findViewById(R.id.al_b_forget_password);
        mForgetButton.setOnClickListener(this);
        mForgetPhone = findViewById(R.id.al_et_forget_phone);
        mForgetCode = findViewById(R.id.al_et_forget_code);
        mForgetVerifyCodeButton = findViewById(R.id.al_b_forget_code);
        mForgetVerifyCodeButton.setOnClickListener(this);
        mForgetPassword = findViewById(R.id.al_et_forget_password);
        mForgetPwdVisible = findViewById(R.id.al_iv_forget_visible);
        mForgetPwdVisible.setOnClickListener(this);
        mRegisterLayout = findViewById(R.id.al_ll_register);
        mRegisterPhone = findViewById(R.id.al_et_register_phone);
        mRegisterCode = findViewById(R.id.al_et_register_code);
        mRegisterInvitedCode = findViewById(R.id.al_et_invited);
        mRegisterVerifyCodeButton = findViewById(R.id.al_b_register_code);
        mRegisterVerifyCodeButton.setOnClickListener(this);
        mRegisterPassword = findViewById(R.id.al_et_register_password);
        mRegisterPadVisible = findViewById(R.id.al_iv_register_visible);
        mRegisterPadVisible.setOnClickListener(this);
        mRegisterButton = findViewById(R.id.al_b_register);
        mRegisterButton.setOnClickListener(this);
        mAgreement = findViewById(R.id.al_tv_agreement);
        mAgreement.setOnClickListener(this);
        mAgreement1 = findViewById(R.id.al_tv_agreement1);
        mAgreement1.setOnClickListener(this);
        mAgreement2 = findViewById(R.id.al_tv_agreement2);
        mAgreement2.setOnClickListener(this);
        titleTv = findViewById(R.id.title_tv);

        registerAgreeIv = findViewById(R.id.prvacy_select);
        registerAgreeIv.setOnClickListener(this);
        loginAgreeIv = findViewById(R.id.prvacy_select1);
        loginAgreeIv.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        // With the flag set, the forget layout replaces the tabs and the title changes; without it
        // the screen stays on its default layout.
        isUpdatePassword = getIntent().getBooleanExtra("is_update_password", false);
        if (isUpdatePassword) {
            showUpdatePasswordLayout(View.GONE, View.VISIBLE);
            titleTv.setText("修改密码");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SuqianApplication.setCurrentAcitivty(this);
        // A new receiver is registered on every resume and unregistered in onPause, so location
        // updates only arrive while the screen is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getString(R.string.action_location));
        mActionReceiver = new ActionReceiver();
        registerReceiver(mActionReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mActionReceiver);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a running countdown from updating button views after the activity is
        // gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too close to the previous one are dropped, so a double tap cannot send
        // two requests.
        if (OnClickHelper.Companion.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.al_iv_back:
                // A visible radio group means the login or register page is showing, so back
                // leaves; in update-password mode it also leaves. Otherwise the forget layout was
                // opened from login, so back returns to login and restores the app name title.
                if (mRadioGroup.getVisibility() == View.VISIBLE || isUpdatePassword) {
                    finish();
                } else {
                    showUpdatePasswordLayout(View.VISIBLE, View.GONE);
                    titleTv.setText(getResources().getString(R.string.app_name));
                }
                break;
            case R.id.al_b_login:
                mPhoneNumber = mLoginPhone.getText().toString();
                String password = mLoginPassword.getText().toString();
                // The trimmed length is checked first, so a password of only spaces fails here.
                // For example, "  12345 " trims to 5 characters and is rejected before the
                // agreement or phone checks run.
                if (password.trim().length() < 6) {
                    ToastUtil.showShor("密码请输入6-15位数字or字符");
                    return;
                }
                if (!loginAgreeIv.isSelected()) {
                    ToastUtil.show(this, "请同意娄底公交的注册协议");
                    return;
                }
                // The phone must pass the format check; the password tests repeat on the untrimmed
                // text.
                if (!PhoneFormatCheckUtils.isPhoneLegal(mPhoneNumber) || TextUtils.isEmpty(password) ||
                        password.length() < 6) {
                    ToastUtil.show(this, getString(R.string.hint_full_info));
                    return;
                }

                // Back stays disabled until a login outcome; each failure branch in requestLogin
                // turns it back on.
                mBack.setClickable(false);
                requestLogin(mPhoneNumber, mLoginPassword.getText().toString());
                hideInput();
                waitProgress("登录中");
                break;
            case R.id.al_iv_login_visible:
                pwdVisible(mLoginPassword, mLoginPasVisible);
                break;
            case R.id.al_b_register_code:
                // The phone is stored in mPhoneNumber because requestVerifyCode reads it from
                // there.
                mPhoneNumber = mRegisterPhone.getText().toString();
                if (!PhoneFormatCheckUtils.isPhoneLegal(mPhoneNumber)) {
                    ToastUtil.show(this, getString(R.string.hint_full_phone));
                    return;
                }
                // The type string tells the server whether the code is for registration or for a
                // password reset.
                requestVerifyCode(getString(R.string.json_type_register), mRegisterVerifyCodeButton);
                break;
            case R.id.al_iv_register_visible:
                pwdVisible(mRegisterPassword, mRegisterPadVisible);
                break;
            case R.id.al_b_register:
                String phone = mRegisterPhone.getText().toString();
                String pwd = mRegisterPassword.getText().toString();
                String code = mRegisterCode.getText().toString();
                String invited = mRegisterInvitedCode.getText().toString();
                // The trim check runs first; the later check adds a 15-character limit on the
                // untrimmed password and needs a msgid from a code request.
                if (mRegisterPassword.getText().toString().trim().length() < 6) {
                    ToastUtil.showShor("密码请输入6-15位字符");
                    return;
                }

                if (!registerAgreeIv.isSelected()) {
                    ToastUtil.show(this, "请同意娄底公交的注册协议");
                    return;
                }
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd) ||
                        pwd.length() < 6 || pwd.length() > 15 || TextUtils.isEmpty(code) || TextUtils.isEmpty(msgid)) {
                    ToastUtil.show(this, getString(R.string.hint_full_info));
                    return;
                }

                mBack.setClickable(false);
                // The dialog stays up until registration fails, or through the login that follows
                // a successful registration.
                waitProgress("注册中");
                requestRegister(phone, pwd, code, msgid, invited);
                break;
            case R.id.al_tv_agreement:
                // The H5 page URL is the application's H5 base URL plus a page path; this link and
                // al_tv_agreement2 open the same page with the same flag, while al_tv_agreement1
                // opens a different page.
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra(getString(R.string.args_flag), 20061);
                intent.putExtra(getString(R.string.args_url), SuqianApplication.getApplication().getH5Url2() + "privacy_policy");
                startActivity(intent);
                break;
            case R.id.al_tv_agreement1:
                Intent intent1 = new Intent(this, H5Activity.class);
                intent1.putExtra(getString(R.string.args_flag), 20091);
                intent1.putExtra(getString(R.string.args_url), SuqianApplication.getApplication().getH5Url2() + "company-user-xy");
                startActivity(intent1);
                break;
            case R.id.al_tv_agreement2:
                Intent intent2 = new Intent(this, H5Activity.class);
                intent2.putExtra(getString(R.string.args_flag), 20061);
                intent2.putExtra(getString(R.string.args_url), SuqianApplication.getApplication().getH5Url2() + "privacy_policy");
                startActivity(intent2);
                break;

            case R.id.al_b_forget_password:
                // Hides the tabs and the login form and shows the forget form; the back button
                // reverses this.
                showUpdatePasswordLayout(View.GONE, View.VISIBLE);
                titleTv.setText("忘记密码");
                break;
            case R.id.al_b_forget_code:
                mPhoneNumber = mForgetPhone.getText().toString();
                if (!PhoneFormatCheckUtils.isPhoneLegal(mPhoneNumber)) {
                    ToastUtil.show(this, getString(R.string.hint_full_phone));
                    return;
                }
                requestVerifyCode(getString(R.string.json_type_forget), mForgetVerifyCodeButton);
                break;
            case R.id.al_iv_forget_visible:
                pwdVisible(mForgetPassword, mForgetPwdVisible);
                break;
            case R.id.al_b_update:
                // The phone and new password go into fields so updateSuccess can log in with them.
                forget_phone = mForgetPhone.getText().toString();
                forget_password = mForgetPassword.getText().toString();
                String forget_code = mForgetCode.getText().toString();

                if (mForgetPassword.getText().toString().trim().length() < 6) {
                    ToastUtil.showShor("密码请输入6-15位字符");
                    return;
                }

                // An empty msgid means no code request has succeeded since the last one started,
                // so the user is told to fetch a code first.
                if (TextUtils.isEmpty(forget_code) || TextUtils.isEmpty(msgid)) {
                    ToastUtil.showShor("请获取手机验证码");
                    return;
                }
                if (TextUtils.isEmpty(forget_phone) || TextUtils.isEmpty(forget_password) || forget_password.length() < 6) {
                    ToastUtil.show(this, getString(R.string.hint_full_info));
                    return;
                }
                // The presenter reports through updateSuccess or updateFail, which end the dialog
                // or pass it on to login.
                mBack.setClickable(false);
                waitProgress("修改中");
                requestForget(forget_phone, forget_password, forget_code, msgid);
                break;

            // Tapping an agreement icon flips its selected state, which the register and login
            // checks read.
            case R.id.prvacy_select:
                registerAgreeIv.setSelected(!registerAgreeIv.isSelected());
                break;
            case R.id.prvacy_select1:
                loginAgreeIv.setSelected(!loginAgreeIv.isSelected());
                break;
        }
    }

    /**
     * Shows the form for the chosen tab and marks that tab 16sp bold while the other drops to 14sp
     * normal; both keep the same colour.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.al_rb_login:
                mLoginLayout.setVisibility(View.VISIBLE);
                mRegisterLayout.setVisibility(View.GONE);
                mLogin.setTextSize(16);
                mLogin.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mLogin.setTextColor(getResources().getColor(R.color.h5_header_text_color));
                mRegister.setTextSize(14);
                mRegister.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mRegister.setTextColor(getResources().getColor(R.color.h5_header_text_color));
                break;
            case R.id.al_rb_register:
                mLoginLayout.setVisibility(View.GONE);
                mRegisterLayout.setVisibility(View.VISIBLE);
                mRegister.setTextSize(16);
                mRegister.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mRegister.setTextColor(getResources().getColor(R.color.h5_header_text_color));
                mLogin.setTextSize(14);
                mLogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mLogin.setTextColor(getResources().getColor(R.color.h5_header_text_color));
                break;
        }
    }

    /**
     * Keeps the location parcel from a location-action broadcast in mAMapLocation for the next
     * login request.
     */
    class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(getString(R.string.action_location))) {
                mAMapLocation = intent.getParcelableExtra(getString(R.string.args_data));
            }
        }
    }

    /**
     * Switches between two input types: text with the password variation shows dots, and the
     * password variation without the text class shows plain text. The icon changes to match, and
     * any other input type is left as it is. The cursor is moved to the end afterwards because
     * changing the input type can reset the selection.
     */
    public void pwdVisible(EditText editText, ImageView imageView) {
        if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            imageView.setImageResource(R.mipmap.icon_visible);
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (editText.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
            imageView.setImageResource(R.mipmap.icon_invisible);
            editText.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        editText.setSelection(editText.getText().length());
    }

    /**
     * A new, non-cancelable dialog is made on each call and replaces the reference, so only the
     * latest one can be dismissed by the callbacks.
     */
    public void waitProgress(String waitContent) {
        mWaitingDialog = new ProgressDialog(this);
        mWaitingDialog.setMessage(waitContent + "...");
        mWaitingDialog.setIndeterminate(true);
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.show();
    }

    /**
     * The countdown starts before anything is sent: 60,000 ms with a tick every 1,000 ms, so the
     * button is locked for about a minute even if the request fails. msgid is cleared so a code
     * from an earlier request cannot be used with this one.
     */
    public void requestVerifyCode(String type, Button button) {
        mTimer = new RequestCodeTimer(60*1000, 1000,button);
        mTimer.start();
        msgid = null;
        JSONObject jsonObject = null;
        try {
            JSONObject object = new JSONObject();
            object.put(getString(R.string.json_type), type);
            object.put(getString(R.string.json_phone), mPhoneNumber);
            jsonObject = JsonUtils.getJsonParam(this, getString(R.string.method_get_verification_code), object);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_verification_code)
                    + "......" + e.getMessage());
        }
        if (application == null || application.getApiInterface() == null) {
            return;
        }
        Call<RetrofitResponse> call = application.getApiInterface().getUserCall(jsonObject.toString());
        Log.d("httpengin",call.request().url().toString());
        call.enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                if (response.body() != null) {
                    // The success code is read from head.result on the KanKan channel and from
                    // head.result_code on others, then compared with the result_200 integer
                    // resource.
                    int result = -1;
                    if (ChannelNameUtils.Companion.isKanKanBus()) {
                        result = response.body().head.result;
                    } else {
                        result = response.body().head.result_code;
                    }
                    if (result == getResources().getInteger(R.integer.result_200)) {
                        // Saving msgid is what lets registration or password update go ahead.
                        msgid = response.body().content.msgid;
                    } else {
                        ToastUtil.show(LoginActivity.this, response.body().head.describle);
                    }
                }
            }
            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                // A network failure is only logged; msgid stays null and the countdown keeps
                // running.
                Log.i(getString(R.string.turam_tag), getString(R.string.method_get_verification_code)
                        + "......" + t.getMessage());
            }
        });

    }

    /**
     * On success the same phone and password are passed to requestLogin, with the dialog still
     * showing; a server error or network failure turns back on, dismisses the dialog and shows a
     * toast.
     */
    public void requestRegister(final String phone, final String pwd, String code, String msgid, String invitation_code) {
        JSONObject jsonObject = null;
        try {
            JSONObject object = new JSONObject();
            object.put(getString(R.string.json_user_name), phone);
            object.put(getString(R.string.json_password), pwd);
            object.put(getString(R.string.json_idecode), code);
            object.put(getString(R.string.json_invitation_code), invitation_code);
            object.put(getString(R.string.json_msgid), msgid);
            // The application's unique id is sent as the machine identifier, as in the password
            // reset payload.
            object.put(getString(R.string.json_machine), application.getUniqueId());
            jsonObject = JsonUtils.getJsonParam(this, getString(R.string.method_register), object);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_register)
                    + "......" + e.getMessage());
        }
        if (application == null || application.getApiInterface() == null) {
            return;
        }
        Call<RetrofitResponse> call = application.getApiInterface().getUserCall(jsonObject.toString());
        call.enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                if (response.body() != null) {
                    int result = -1;
                    if (ChannelNameUtils.Companion.isKanKanBus()) {
                        result = response.body().head.result;
                    } else {
                        result = response.body().head.result_code;
                    }
                    if (result == getResources().getInteger(R.integer.result_200)) {
                        requestLogin(phone, pwd);
                    } else {
                        ToastUtil.show(LoginActivity.this, response.body().head.describle);
                        mBack.setClickable(true);
                        if (mWaitingDialog !=null) {
                            mWaitingDialog.dismiss();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                mBack.setClickable(true);
                if (mWaitingDialog !=null) {
                    mWaitingDialog.dismiss();
                }
                ToastUtil.show(LoginActivity.this, getString(R.string.hint_login_fial));
                Log.i(getString(R.string.turam_tag), getString(R.string.method_register)
                        + "......" + t.getMessage());
            }
        });
    }

    /**
     * The payload sends the phone under both the user-name key and "phone", and the new password
     * under both the new-password key and "password", with id 0. It is passed to the presenter,
     * which answers through updateSuccess or updateFail.
     */
    public void requestForget(String phone, String pwd, String code, String msgid) {
        JSONObject jsonObject = null;
        try {
            JSONObject object = new JSONObject();
            object.put(getString(R.string.json_user_name), phone);
            object.put("phone", phone);
            sp.getString(getString(R.string.sf_user_id), "");
            object.put("id", 0);
            object.put(getString(R.string.json_new_password), pwd);
            object.put("password", pwd);
            object.put(getString(R.string.json_idecode), code);
            object.put(getString(R.string.json_msgid), msgid);
            object.put(getString(R.string.json_machine), application.getUniqueId());
            jsonObject = JsonUtils.getJsonParam(this, "forget_pwd", object);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_forget_pwd)
                    + "......" + e.getMessage());
        }
        if (application == null || application.getApiInterface() == null) {
            return;
        }
        mPresenter.updatePassword(jsonObject);
    }

    /**
     * Login payload: login_type 1, phone_type 1, the device unique id, and the coordinates or
     * empty strings when no location has arrived. It is built with the application context, unlike
     * most other requests here.
     */
    public void requestLogin(final String phone, final String pwd) {
        JSONObject jsonObject = null;
        try {
            JSONObject object = new JSONObject();
            object.put(getString(R.string.json_user_name), phone);
            object.put("login_type", 1);
            object.put(getString(R.string.json_password), pwd);
            object.put(getString(R.string.json_phone_type), 1);
            object.put(getString(R.string.json_phone_id), application.getUniqueId());
            object.put(getString(R.string.json_lat), mAMapLocation == null ? "" : mAMapLocation.getLatitude());
            object.put(getString(R.string.json_lng), mAMapLocation == null ? "" : mAMapLocation.getLongitude());
            jsonObject = JsonUtils.getJsonParam(application, getString(R.string.method_login), object);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_login)
                    + "......" + e.getMessage());
        }
        if (application == null || application.getApiInterface() == null) {
            return;
        }
        Call<RetrofitResponse> call = application.getApiInterface().getUserCall(jsonObject.toString());
        call.enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                if (response.body() != null) {
                    // Unlike the other calls, success is judged by head.result_code on every
                    // channel.
                    if (response.body().head.result_code == getResources().getInteger(R.integer.result_200)) {
                        // apply updates the in-memory preferences at once, so requestUserInfo,
                        // which reads the account and password back from sp, sees the new values.
                        sp
                                .edit()
                                .putString(getString(R.string.sf_user_account), phone)
                                .putString(getString(R.string.sf_user_pwd), pwd)
                                .putString(getString(R.string.sf_session), response.body().content.session_id)
                                .apply();
                        requestUserInfo();//登录成功后获取个人信息
                        // StartPollEvent is posted on the default EventBus; the dialog stays up
                        // until the profile request answers.
                        EventBus.getDefault().post(new StartPollEvent());               // 开始轮训
                    } else {
                        mBack.setClickable(true);
                        if (mWaitingDialog !=null) {
                            mWaitingDialog.dismiss();
                        }
                        ToastUtil.show(LoginActivity.this, response.body().head.describle);
                    }
                } else {
                    // An empty body restores the back button and dialog without a toast.
                    mBack.setClickable(true);
                    if(mWaitingDialog != null){
                        mWaitingDialog.dismiss();
                    }
                }
            }
            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                mBack.setClickable(true);
                // The failure toast only shows when a dialog exists.
                if(mWaitingDialog !=null) {
                    mWaitingDialog.dismiss();
                    ToastUtil.show(LoginActivity.this,t.getMessage());
                }
                Log.i(getString(R.string.turam_tag), getString(R.string.method_login)
                        + "......" + t.getMessage());
            }
        });
    }


    /**
     *  获取个人信息
     */
    public void requestUserInfo (){
        // Sends the saved account and password to the presenter, which answers through
        // successUserInfo or successFailInfo; it depends on requestLogin having stored them first.
        JSONObject jsonObject = null;
        try {
            JSONObject object = new JSONObject();
            object.put(getString(R.string.json_login_name),sp.getString(getString(R.string.sf_user_account),""));
            object.put(getString(R.string.json_password),sp.getString(getString(R.string.sf_user_pwd),""));
            jsonObject = JsonUtils.getJsonParam(getApplicationContext(),getString(R.string.method_get_user_info),object);
        }catch (JSONException | PackageManager.NameNotFoundException e){
            ToastUtil.show(getApplicationContext(),e.getMessage());
             e.printStackTrace();
        }
        mPresenter.requestUserInfo(jsonObject);
    }

    /**
     * 请求用户资产
     */
    public void requestAccountInfo() {
        // Reads the user id from preferences and saves the pay-password mark and the total balance
        // when the server answers with success.
        JSONObject jsonObject = null;
        try {
            JSONObject object = new JSONObject();
            object.put(getString(R.string.json_user_id), sp.getString(getString(R.string.json_user_id), ""));
            jsonObject = JsonUtils.getJsonParam(application, getString(R.string.method_get_user_account), object);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_user_account)
                    + "......" + e.getMessage());
        }
        if (application == null || application.getApiInterface() == null) {
            return;
        }
        Call<RetrofitResponse> call = application.getApiInterface().getUserCall(jsonObject.toString());
        call.enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                if (response.body() != null) {
                    int result = -1;
                    if (ChannelNameUtils.Companion.isKanKanBus()) {
                        result = response.body().head.result;
                    } else {
                        result = response.body().head.result_code;
                    }
                    if (result == getResources().getInteger(R.integer.result_200)) {
                        // The stored balance is the sum of both balance fields as a float; for
                        // example, 3.5 given plus 10.0 bought stores 13.5.
                        sp.edit()
                                .putString(getString(R.string.sf_pay_pwd), response.body().content.payPwdMark())
                                .putFloat(getString(R.string.sf_pay_balance), (float)(response.body().content.banlanceGive + response.body().content.banlanceBuy))
                                .apply();
                    } else {
                        ToastUtil.show(LoginActivity.this, response.body().head.describle);
                    }
                }
            }
            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                Log.i(getString(R.string.turam_tag), getString(R.string.method_get_user_account)
                        + "......" + t.getMessage());
            }
        });
    }

    /**
     * Countdown shown on one code button: each tick locks it and shows the whole seconds left, and
     * finishing unlocks it with the retry label and normal colour.
     */
    class RequestCodeTimer extends CountDownTimer {
        private Button view;

        public RequestCodeTimer(long millisInFuture, long countDownInterval,Button view) {
            super(millisInFuture, countDownInterval);
            this.view = view;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            view.setClickable(false);
            // Integer division drops the milliseconds; for example, 45,500 ms left shows 45.
            view.setText(millisUntilFinished / 1000 + "S重新获取");
            view.setTextColor(getResources().getColor(R.color.verificationing_cplor));
        }

        @Override
        public void onFinish() {
            view.setText("重新获取");
            view.setClickable(true);
            view.setTextColor(getResources().getColor(R.color.verification_code_color));
        }
    }
    /**
     * The first argument sets the tabs and the login form and the second sets the forget form,
     * while the register form is always hidden. Pass (GONE, VISIBLE) to open the forget form and
     * (VISIBLE, GONE) to return to login.
     */
    private void showUpdatePasswordLayout(int visible,int forget_visible){
        mRadioGroup.setVisibility(visible);
        mLoginLayout.setVisibility(visible);
        mRegisterLayout.setVisibility(View.GONE);
        mForgetLayout.setVisibility(forget_visible);
    }

    /**
     * Logs in with the phone and new password saved when update was pressed; the progress dialog
     * stays up through the login.
     */
    @Override
    public void updateSuccess(String success) {
        requestLogin(forget_phone, forget_password);
    }

    /**
     * Undoes the submit state (back button and dialog) and shows the presenter's message.
     */
    @Override
    public void updateFail(String fail) {
        mBack.setClickable(true);
        if(mWaitingDialog !=null) {
            mWaitingDialog.dismiss();
        }
        ToastUtil.showShor(fail);
    }

    /**
     * Closes the dialog, turns the generic response into LoginUserInfo, saves the profile fields,
     * then requests account info and finishes the activity.
     */
    @Override
    public void successUserInfo(BaseResponse<?> data) {
        if(mWaitingDialog != null){
            mWaitingDialog.dismiss();
        }
        Gson gson=new Gson();
        Log.e("BaseResponse",gson.toJson(data.getHead()));
        // The generic response is turned into JSON and parsed back as LoginUserInfo to get typed
        // access to its content.
        LoginUserInfo loginUserInfo = gson.fromJson(gson.toJson(data),LoginUserInfo.class);
        LoginUserInfo.ContentBean contentBean=   loginUserInfo.getContent();
        SharedPreferences.Editor   editor =sp.edit();
        Userinfo info=new Userinfo();
        editor.putString(getString(R.string.sf_user_id),contentBean.getId()+"");
        editor.putString(getString(R.string.sf_user_invitation_code), contentBean.getInvitation_code());
        info.setInvitation_code(contentBean.getInvitation_code());
        editor.putString(getString(R.string.sf_nick_name),contentBean.getNick_name());
        editor.putString(getString(R.string.sf_identity_card), contentBean.getIdentity_card());
        editor.putString(getString(R.string.sf_true_name),contentBean.getTrue_name());
        editor .putString(getString(R.string.sf_birth),contentBean.getBirth());
        editor .putString(getString(R.string.sf_remark),contentBean.getRemark());
        editor .putString("user_sign",contentBean.getRemark());
        editor .apply();
        // The editor is used again after apply; this commit writes city_user_name synchronously,
        // and the next line commits the user id once more through a new editor.
        editor .putString(getString(R.string.city_user_name),contentBean.getCity_user_name()).commit();
        sp.edit().putString(getString(R.string.sf_user_id),loginUserInfo.getContent().getId()+"").commit();
        requestAccountInfo();
         finish();

    }

    /**
     * Only the dialog is dismissed; the back button is not re-enabled here.
     */
    @Override
    public void successFailInfo(String msg) {
        if(mWaitingDialog != null){
            mWaitingDialog.dismiss();
        }
    }
}

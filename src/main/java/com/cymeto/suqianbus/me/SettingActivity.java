/*
 * Runs the account settings screen. It first loads a web home page in a bridge WebView and shows
 * the native settings pane only when that page calls native_jumpToSetting; logging out reverses
 * the switch through js_logOut. Inside the native pane, one onClick dispatcher swaps between the
 * main list, a change-phone panel and a change-login-password panel, and opens dialogs for cache
 * cleaning, sharing, map choice, updates and account cancellation. An empty stored account in
 * shared preferences means signed out. A verification-code request must succeed before a phone or
 * login-password change, because it stores the msgid both send and starts the shared 60-second
 * countdown.
 */
package com.cymeto.suqianbus.me;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kwad.sdk.core.imageloader.utils.L;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.common.event.OtherDeviceLoginEvent;
import com.cymeto.suqianbus.common.https.BaseResponse;
import com.cymeto.suqianbus.common.mvpbase.BaseActivity;
import com.cymeto.suqianbus.common.utils.OnClickHelper;
import com.cymeto.suqianbus.h5.H5Activity;
import com.cymeto.suqianbus.main.MainActivity;
import com.cymeto.suqianbus.me.presenters.SettingPresenter;
import com.cymeto.suqianbus.me.view.SettingsView;
import com.cymeto.suqianbus.me.widget.PswView;
import com.cymeto.suqianbus.me.widget.SelectPopupWindow;
import com.cymeto.suqianbus.trip.utils.QueryHelper;
import com.cymeto.suqianbus.utils.AppConstant;
import com.cymeto.suqianbus.utils.AppUtils;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.DataCleanManager;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.PhoneFormatCheckUtils;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.cymeto.suqianbus.utils.Utils;
import com.cymeto.suqianbus.widget.BuildDialog;
import com.cymeto.suqianbus.widget.HintDialog;
import com.cymeto.suqianbus.widget.UpdateDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity<SettingsView, SettingPresenter> implements View.OnClickListener, SelectPopupWindow.OnPopWindowClickListener, SettingsView {

    private static final String TAG = "SettingActivity";
    //返回
    private ImageView mBack;

    /**
     * Popup for the three-step pay-password entry. It is rebuilt on every showPwdInput call and
     * dismissed by the requestUpdatePayPwd callbacks, which also reset pwdInputNum.
     */
    private SelectPopupWindow menuWindow;
    //绑定手机联网请求上下文
    private SuqianApplication application;
    //偏好存储工具
    private SharedPreferences mSharedPreferences;
    //整体界面
    private LinearLayout mSettingLayout;
    //手机号
    private TextView mPhone;
    //登录密码
    private Button mModifyLoginButton;
    //支付密码
    private Button mModifyPayButton;
    //忘记密码
    private Button mForgetPayButton;
    //清除
    private Button mClear;
    //关于
    private Button mAbout;
    //分享
    private Button mShare;
    //最新的版本
    private String newVersion;
    //当前App的版本
    private String localVersion;
    //当前地图
    private TextView isOpenMapAll;
    //退出登录
    private Button mOutButton;
    //注销按钮
    private Button cancelOfAccountBtn;
    //隐私协议按钮
    private Button privacyAgreementBtn;
    //地图
    private Button mMap;
    //意见反馈
    private Button mFeedback;
    //其他
    private Button mOther;
    //分享微信
    private IWXAPI api;

    private DownloadManager downloadManager;
    //修改绑定的手机号
    private LinearLayout mNewPhoneLayout;
    private EditText newPhone;
    private EditText newVerify;
    private Button verifyNew;
    private Button commitNew;
    /**
     * One countdown shared by the phone panel and the login-password panel. It is created anew
     * after each successful code request and cancelled on back navigation and in onDestroy.
     */
    RequestCodeTimer requestCodeTimer;
    /**
     * Message id returned by a successful verification-code request. Both updatePhone and
     * requestUpdateLoginPwd send it with the code the user typed, and it stays empty until a
     * request has succeeded.
     */
    private String mMsgid;

    /**
     * Kept here by initPresenter so onClick can reach the same presenter the base class receives.
     */
    private SettingPresenter mPresenter = null;
    private TextView mTitleTipsTv;

    //修改登录密码
    private LinearLayout mModifyLoginPwd;
    private EditText mLoginPhone;
    private EditText mLoginPwd;
    private EditText mLoginVerify;
    private Button mVerigyLogin;
    private ImageButton mLoginVisible;
    private Button mLoginButton;

    //修改支付密码
    private LinearLayout mModifyPayPwd;
    private TextView mPwdTitile;
    private TextView mPwdHint;
    private PswView mPswView;
    private Button mPwdButton;
    /**
     * Holds the second entry of the pay-password popup until the third entry is compared against
     * it.
     */
    private String newPwd;
    //原支付密码（由服务器校验）
    private String oldPwd;
    //输入次数
    private int pwdInputNum = 1;
    /**
     * Web page shown in place of the native pane. The two are toggled through the JS bridge
     * handlers.
     */
    private BridgeWebView webView;
    /**
     * Filled by QueryTask on a background thread when the about button starts an update check.
     */
    private String tempIp;
    /**
     * Native settings container. initView hides it until the web page asks for it.
     */
    private LinearLayout ll_setting;

    /**
     * Runs both network lookups off the main thread and writes the answer into tempIp; it returns
     * null because nothing is passed on to the UI thread.
     */
    class QueryTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... arg0) {
            tempIp = QueryHelper.queryIP(QueryHelper.getNetIp());
            return null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initData() {
    }

    /**
     * 提示登录
     */
    public void hintLogin() {
        // The dialog's negative button carries the login label and reports confirm as false, so
        // the false branch is the one that opens LoginActivity.
        new HintDialog(SettingActivity.this).setContent("您当前未登录账号，是否登录？").setNegativeButton("登 录").setPositiveButton("取 消").setListener(new HintDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (!confirm) {
                    startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                }
            }
        }).show();
    }

    @Override
    public void onClick(View view) {

        //设置快点击逻辑判断
        if (OnClickHelper.Companion.isFastClick())
            return;

        // Each case either switches the visible panel, validates input before a request, or opens
        // a dialog or activity. Early returns skip the shared break when a login or input check
        // fails.
        switch (view.getId()) {
            //返回
            case com.cymeto.loudibus.R.id.as_iv_back:
                mTitleTipsTv.setText("设置");
                hideInput();
                if (mSettingLayout.getVisibility() == View.GONE && mModifyLoginPwd.getVisibility() == View.VISIBLE) {//从修改密码界面返回设置
                    mModifyLoginPwd.setVisibility(View.GONE);
                    // Cancelling the timer alone leaves the button in its countdown state, so the
                    // text, colour and clickability are restored by hand just below.
                    if (requestCodeTimer != null)
                        requestCodeTimer.cancel();
                    mOutButton.setVisibility(View.VISIBLE);
                    mVerigyLogin.setClickable(true);
                    mVerigyLogin.setText("获取验证码");
                    mVerigyLogin.setTextColor(Color.parseColor("#409EFF"));
                    mSettingLayout.setVisibility(View.VISIBLE);

                } else if (mNewPhoneLayout.getVisibility() == View.VISIBLE) {//从修改手机号界面返回设置界面
                    //重置获取验证码按钮
                    verifyNew.setClickable(true);
                    verifyNew.setText("获取验证码");
                    verifyNew.setTextColor(Color.parseColor("#409EFF"));
                    mSettingLayout.setVisibility(View.VISIBLE);
                    mOutButton.setVisibility(View.VISIBLE);
                    mNewPhoneLayout.setVisibility(View.GONE);
                    //取消倒计时
                    if (requestCodeTimer != null)
                        requestCodeTimer.cancel();
                } else {
                    finish();
                }
                break;
            //手机号修改
            case R.id.as_b_phone:
                //没有登录则提示登录
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_user_account), ""))) {
                    hintLogin();
                    return;
                }
                final BottomSheetDialog phoneDialog = new BottomSheetDialog(this, R.style.BottomDialog);
                View phoneView = View.inflate(this, R.layout.layout_popup_phone, null);
                TextView phoneTv = phoneView.findViewById(R.id.lpp_tv_phone);
                Button button = phoneView.findViewById(R.id.lpp_b_update);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        phoneDialog.dismiss();
                    }
                });
                // Tapping the number text, not the update button, opens the change-phone panel;
                // the button only closes the sheet.
                phoneTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mSettingLayout.setVisibility(View.GONE);
                        mNewPhoneLayout.setVisibility(View.VISIBLE);
                        mOutButton.setVisibility(View.GONE);
                        phoneDialog.dismiss();
                    }
                });
                phoneDialog.setContentView(phoneView);
                phoneDialog.show();
                break;
            case R.id.as_b_update_new:
                //更换手机号
                if (TextUtils.isEmpty(newPhone.getText().toString())) {
                    ToastUtil.showShor("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(newVerify.getText().toString().trim())) {
                    ToastUtil.showShor("请输入验证码");
                    return;
                }
                // An empty mMsgid means no code request has succeeded yet, so the server would
                // have nothing to match the typed code against.
                if (TextUtils.isEmpty(mMsgid)) {
                    ToastUtil.showShor("请获取验证码");
                    return;
                }
                // The presenter answers through updateSuccess or updateFails.
                mPresenter.updatePhone(mMsgid, newVerify.getText().toString().trim(), mSharedPreferences.getString(getString(R.string.json_user_id), ""), newPhone.getText().toString());
                break;
            case R.id.as_b_verify_new:
                String nPhone = newPhone.getText().toString();
                if (TextUtils.isEmpty(nPhone)) {
                    ToastUtil.showShor("请输入手机号");
                    return;
                }
                // Only a number that passes the format check triggers a request, so a bad number
                // never starts the countdown.
                if (PhoneFormatCheckUtils.isPhoneLegal(nPhone)) {
                    requestVerifyCode(nPhone);
                } else
                    ToastUtil.show(this, "请输入正确手机号……");
                break;
            //用户登录密码
            case R.id.as_b_pwd_login:
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_user_account), ""))) {
                    hintLogin();
                    return;
                }
                mTitleTipsTv.setText("修改密码");
                mSettingLayout.setVisibility(View.GONE);
                mOutButton.setVisibility(View.GONE);
                mModifyLoginPwd.setVisibility(View.VISIBLE);
                // The login-password panel is locked to the stored account. The user can change
                // the password but not the number the code is sent to.
                mLoginPhone.setEnabled(false);
                mLoginPhone.setText(mSharedPreferences.getString(getString(R.string.sf_user_account), ""));
                break;
            case R.id.as_b_verify_login:
                String phone = mLoginPhone.getText().toString();
                if (PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                    requestVerifyCode(phone);
                } else
                    ToastUtil.show(this, "请输入正确手机号……");
                break;
            case R.id.as_ib_visible_login:
                //显示密码
                if (mLoginPwd.getInputType() == (InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    mLoginVisible.setImageResource(R.mipmap.icon_visible);
                    mLoginPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else if (mLoginPwd.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                    mLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mLoginVisible.setImageResource(R.mipmap.icon_invisible);
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // existing text.
                mLoginPwd.setSelection(mLoginPwd.getText().length());
                break;
            case R.id.as_b_update_login:
                String login = mLoginPhone.getText().toString(), pwd = mLoginPwd.getText().toString().trim(), verify = mLoginVerify.getText().toString();
                if (TextUtils.isEmpty(login)) {
                    ToastUtil.showShor("手机号不能为空");
                    return;
                }
                // Only the length is checked here. A ten-character value is rejected, and any
                // eleven-character value passes on to the password check.
                if (login.length() < 11) {
                    ToastUtil.showShor("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showShor("密码不能为空");
                    return;
                }
                // The trimmed password must be 6 to 15 characters. For example "abc12" (5) and a
                // 16-character value are both refused.
                if (pwd.length() < 6 || pwd.length() > 15) {
                    ToastUtil.showShor("密码请输入6-15字符");
                    return;
                }
                // The request goes out only when a verification code was typed and a msgid exists;
                // otherwise the tap ends with no message.
                if (!TextUtils.isEmpty(login) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(verify) && !TextUtils.isEmpty(mMsgid)) {
                    requestUpdateLoginPwd(login, pwd, verify, mMsgid);
                }
                break;
            //用户支付密码
            case R.id.as_b_pwd_update:
                // Unlike the other account actions, this one opens LoginActivity directly instead
                // of asking through hintLogin.
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_user_account), ""))) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // An empty stored pay password sends the user to real-name authentication instead
                // of the popup, since step one of the popup asks for the old pay password.
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_pay_pwd), ""))) {
                    ToastUtil.show(this, "请实名认证……");
                    Intent intent = new Intent(this, AuthenticateActivity.class);
                    intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_authenticate));
                    startActivity(intent);
                    return;
                }
                showPwdInput();
                break;
            case R.id.as_b_pwd_forget:
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_user_account), ""))) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                Intent intent = new Intent(this, AuthenticateActivity.class);
                // Both branches open AuthenticateActivity. The flag tells it whether to run
                // first-time authentication or the forgotten-pay-password flow.
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_pay_pwd), ""))) {
                    ToastUtil.show(this, "请实名认证……");
                    intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_authenticate));
                } else {
                    intent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_authenticate_forget));
                }
                startActivity(intent);

                break;
            //清除
            case R.id.as_b_clear:
                // Here too the negative button carries the confirm label, so the cleaning runs
                // when checked is false.
                new HintDialog(SettingActivity.this).setContent("清除应用缓存").setNegativeButton("确定").setPositiveButton("取消").setListener(new HintDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean checked) {
                        if (!checked) {
                            try {
                                // The size is measured before cleaning so the toast can report how
                                // much was removed. External cache is added only when external
                                // storage is mounted.
                                long cacheSize = DataCleanManager.getFolderSize(getCacheDir());
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    cacheSize += DataCleanManager.getFolderSize(getExternalCacheDir());
                                }
                                DataCleanManager.cleanApplicationData(SettingActivity.this);
                                ToastUtil.show(SettingActivity.this, "清除成功缓存" + DataCleanManager.getFormatSize(cacheSize));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).show();
                break;
            case R.id.is_open_all_map:
                initLineShow();
                break;
            //关于
            case R.id.as_b_about:
                //已是最新版本则只做提示
                if (isVersionNew) {
                    ToastUtil.showShor("当前已经是最新版本");
                    return;
                }
                new QueryTask().execute();
                // The update text and both download addresses come from preferences saved earlier,
                // not from this tap.
                updateAppHint(newVersion, mSharedPreferences.getString(getString(R.string.sf_new_content), ""), mSharedPreferences.getString(getString(R.string.sf_new_download), ""), mSharedPreferences.getString(getString(R.string.sf_moblile_download), ""));
                break;
            //分享
            case R.id.as_b_share:
                final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomDialog);
                View shareView = View.inflate(this, R.layout.layout_popup_share, null);
                Button wxFriend = shareView.findViewById(R.id.lps_b_wechat);
                wxFriend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Scene 0 is the SDK's chat-session target and 1 its timeline target.
                        share(0);
                    }
                });
                Button wxCircle = shareView.findViewById(R.id.lps_b_wxcircle);
                wxCircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(1);
                    }
                });
                dialog.setContentView(shareView);
                dialog.show();

                break;
            case R.id.as_b_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            //通知网页退出登录，并切回网页界面
            case R.id.as_b_out:
                // The native pane is hidden and the web view shown only after the page answers the
                // logout call. If the page never calls back, the settings pane stays visible.
                webView.callHandler("js_logOut", "1", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        L.i("js_logOut调用成功");
                        webView.setVisibility(View.VISIBLE);
                        ll_setting.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.as_b_map:
                initMapCheck();
                break;
            case R.id.as_b_other:
                //其他
                new BuildDialog(SettingActivity.this, "功能正在开发中…").show();
                break;
            //我的注销
            case R.id.cancel_of_account_btn: {
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_user_account), ""))) {
                    hintLogin();
                    return;
                }
                new HintDialog(SettingActivity.this).setContent("您确定要注销账号吗？")
                        .setNegativeButton("取消").setPositiveButton("确定")
                        .setListener(new HintDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // The presenter reports back through cancelOfAccountSuccess or
                                    // cancelOfAccountFails.
                                    mPresenter.cancelOfAccount();
                                }
                            }
                        })
                        .show();
            }
            break;
            //隐私政策
            case R.id.privacy_agreement_btn: {
                // Each agreement page opens in H5Activity with a fixed flag and a URL made from
                // the application's second H5 base plus a page path.
                Intent agreementIntent = new Intent(this, H5Activity.class);
                agreementIntent.putExtra(getString(R.string.args_flag), 20061);
                agreementIntent.putExtra(getString(R.string.args_url), SuqianApplication.getApplication().getH5Url2() + "privacy_policy");
                startActivity(agreementIntent);
            }
            break;
            //用户协议
            case R.id.user_agreement_btn: {
                Intent agreementIntent = new Intent(this, H5Activity.class);
                agreementIntent.putExtra(getString(R.string.args_flag), 20091);
                agreementIntent.putExtra(getString(R.string.args_url), SuqianApplication.getApplication().getH5Url2() + "company-user-xy");
                startActivity(agreementIntent);
            }
            break;
            default:
                break;
        }
    }


    /**
     * 拉取微信分享独立出来
     * @param scene 分享目标 微信好友或朋友圈
     */
    public void share(int scene) {
        // Builds a WeChat web-page message with a title, description and small logo thumbnail, and
        // sends it to the target chosen by scene. api must already exist, which onResume
        // guarantees before any tap.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "http://www.app-download.example/download_sq.htm";
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = "绿色出行，低碳生活 ";
        msg.description = "欢迎使用" + getString(R.string.app_name_tile) + "，助力市民快速出行！";
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_logo_litter);
        msg.thumbData = Utils.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp suffix gives each request a different transaction id.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    //获取验证码
    public void requestVerifyCode(String phone) {
        JSONObject jsonObject = null;
        try {
            JSONObject mJsonParam = new JSONObject();
            mJsonParam.put(getString(R.string.json_phone), phone);
            jsonObject = JsonUtils.getJsonParam(this, getString(R.string.method_get_verification_code), mJsonParam);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_verification_code) + "......" + e.getMessage());
        }
        // The call is skipped when the application or its API interface is missing, so the
        // countdown never starts in that case.
        if (application != null && application.getApiInterface() != null)
            application.getApiInterface().getUserCall(jsonObject.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if (response.body() != null) {
                        int result;
                        // The response field holding the status code depends on the build channel.
                        // Both paths compare against the same result_200 integer resource.
                        if (ChannelNameUtils.Companion.isKanKanBus()) {
                            result = response.body().head.result;
                        } else {
                            result = response.body().head.result_code;
                        }
                        if (result == getResources().getInteger(R.integer.result_200)) {
                            mMsgid = response.body().content.msgid;
                            // 60000 ms total with 1000 ms ticks, so the button label counts down
                            // from about 59 to 1 before onFinish restores it.
                            requestCodeTimer = new RequestCodeTimer(60000, 1000);
                            requestCodeTimer.start();
                        } else
                            ToastUtil.show(SettingActivity.this, response.body().head.describle);
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_get_verification_code) + "......" + t.getMessage());
                }
            });
    }

    //修改登录密码
    public void requestUpdateLoginPwd(final String phone, final String pwd,
                                      String verify, String msgid) {
        JSONObject jsonObject = null;
        try {
            JSONObject mJsonParam = new JSONObject();
            mJsonParam.put(getString(R.string.json_user_name), phone);
            mJsonParam.put(getString(R.string.json_new_password), pwd);
            mJsonParam.put(getString(R.string.json_idecode), verify);
            mJsonParam.put(getString(R.string.json_msgid), msgid);
            mJsonParam.put(getString(R.string.json_machine), application.getUniqueId());
            jsonObject = JsonUtils.getJsonParam(this, getString(R.string.method_forget_pwd), mJsonParam);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_forget_pwd) + "......" + e.getMessage());
        }
        if (application != null && application.getApiInterface() != null)
            application.getApiInterface().getUserCall(jsonObject.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if (response.body() != null) {
                        int result;
                        if (ChannelNameUtils.Companion.isKanKanBus()) {
                            result = response.body().head.result;
                        } else {
                            result = response.body().head.result_code;
                        }
                        if (result == getResources().getInteger(R.integer.result_200)) {
                            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
                            // Account and password are written by two separate synchronous commits
                            // before the broadcast, so listeners reading preferences see both new
                            // values.
                            sharedPreferences.edit().putString(getString(R.string.sf_user_account), phone).commit();
                            sharedPreferences.edit().putString(getString(R.string.sf_user_pwd), pwd).commit();
                            sendBroadcast(new Intent(getString(R.string.action_login)));
                            finish();
                        } else
                            ToastUtil.show(SettingActivity.this, response.body().head.describle);
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_forget_pwd) + "......" + t.getMessage());
                }
            });
    }

    //修改支付密码
    public void requestUpdatePayPwd() {
        JSONObject jsonObject = null;
        try {
            JSONObject mJsonParam = new JSONObject();
            mJsonParam.put(getString(R.string.json_user_id), mSharedPreferences.getString(getString(R.string.json_user_id), ""));
            mJsonParam.put(getString(R.string.json_new_password), newPwd);
            mJsonParam.put(getString(R.string.json_old_password), oldPwd);
            jsonObject = JsonUtils.getJsonParam(this, getString(R.string.method_update_pay_pwd), mJsonParam);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_update_pay_pwd) + "......" + e.getMessage());
        }
        if (application != null && application.getApiInterface() != null)
            application.getApiInterface().getUserCall(jsonObject.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if (response.body() != null) {
                        int result;
                        if (ChannelNameUtils.Companion.isKanKanBus()) {
                            result = response.body().head.result;
                        } else {
                            result = response.body().head.result_code;
                        }
                        // On success the user is sent to LoginActivity. Either way the popup is
                        // closed and the step counter reset below.
                        if (result == getResources().getInteger(R.integer.result_200))
                            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                        else
                            ToastUtil.show(SettingActivity.this, response.body().head.describle);
                    }
                    // Resetting pwdInputNum here lets the next showPwdInput start at step one
                    // again.
                    if (menuWindow != null) {
                        pwdInputNum = 1;
                        menuWindow.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    if (menuWindow != null) {
                        pwdInputNum = 1;
                        menuWindow.dismiss();
                    }
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_update_pay_pwd) + "......" + t.getMessage());
                }
            });
    }

    /**
     * Opens a fresh popup at the bottom of the window for step one, the old-password check.
     */
    public void showPwdInput() {
        menuWindow = new SelectPopupWindow(this, this);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Decor height minus the bottom of the visible frame is the strip hidden at the bottom;
        // for example 2340 − 2210 = 130 px. It is used as the y offset so the popup sits above
        // that strip.
        int statusBarHeight = getWindow().getDecorView().getHeight() - rect.bottom;
        menuWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, statusBarHeight);
        menuWindow.setmTitle("请输入原密码进行身份验证");
    }

    @Override
    public void onPopWindowClickListener(String pwd, boolean confirm) {
        if (confirm) {
            if (pwdInputNum == 1) {
                oldPwd = pwd;
                pwdInputNum++;
                // Clearing the typed digits before the title changes keeps an earlier entry from
                // being carried into the next step.
                menuWindow.removePwd();
                menuWindow.setmTitle("请输入新支付密码");
            } else if (pwdInputNum == 2) {
                newPwd = pwd;
                pwdInputNum++;
                menuWindow.removePwd();
                menuWindow.setmTitle("请确认新支付密码");
            } else if (pwdInputNum == 3)
                if (newPwd.equals(pwd)) {
                    requestUpdatePayPwd();
                } else {
                    ToastUtil.show(this, "请确认新支付密码……");
                    menuWindow.removePwd();
                }
        }
    }

    /**
     * The picker index is stored as an int. The preselection maps stored 0 to row 0 and any other
     * value to row 1.
     */
    private void initMapCheck() {
        List<String> map = new ArrayList<>();
        map.add("高德地图");
        map.add("百度地图");
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mSharedPreferences.edit().putInt(getString(R.string.sf_map_type), options1).apply();
                // SINGLE_TOP reuses MainActivity if it is already on top instead of stacking a new
                // copy, so the new map choice reaches the existing instance.
                startActivity(new Intent(SettingActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
        }).build();
        pvOptions.setPicker(map);
        if (mSharedPreferences.getInt(getString(R.string.sf_map_type), 0) == 0)
            pvOptions.setSelectOptions(0);
        else
            pvOptions.setSelectOptions(1);
        pvOptions.show();
    }

    /**
     * Row 0 is stored as true under is_map_all_show and row 1 as false. The label is updated at
     * once so it matches what initView shows on the next launch.
     */
    void initLineShow() {
        List<String> all = new ArrayList<>();
        all.add("S地图");
        all.add("直线图");

        final OptionsPickerView pvOptions = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        if (options1 == 0) {
                            isOpenMapAll.setText("S地图");

                        } else {
                            isOpenMapAll.setText("直线图");
                        }
                        mSharedPreferences.edit().putBoolean("is_map_all_show", options1 == 0).commit();
                    }
                })
                .build();
        pvOptions.setPicker(all);
        // A missing key defaults to true, which preselects row 0, the same default initView uses
        // for the label.
        if (mSharedPreferences.getBoolean("is_map_all_show", true)) {
            pvOptions.setSelectOptions(0);
        } else {
            pvOptions.setSelectOptions(1);
        }
        pvOptions.show();


    }


    @Override
    public void initView() {

        application = (SuqianApplication) getApplication();
        mSharedPreferences = getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
        mBack = findViewById(com.cymeto.loudibus.R.id.as_iv_back);
        mBack.setOnClickListener(this);
        mSettingLayout = findViewById(R.id.as_ll_setting);
        mPhone = findViewById(R.id.as_b_phone);
        mPhone.setOnClickListener(this);
        mModifyLoginButton = findViewById(R.id.as_b_pwd_login);
        mModifyLoginButton.setOnClickListener(this);
        mModifyPayButton = findViewById(R.id.as_b_pwd_update);
        mModifyPayButton.setOnClickListener(this);
        mForgetPayButton = findViewById(R.id.as_b_pwd_forget);
        mForgetPayButton.setOnClickListener(this);

        ll_setting = findViewById(R.id.ll_setting);
        webView = findViewById(R.id.webView_main);
        ll_setting.setVisibility(View.GONE);
        //初始化webView配置
        initWebview(webView);
        // The page must be loaded after initWebview so the bridge handlers are already registered
        // when it runs.
        webView.loadUrl(SuqianApplication.getApplication().getH5Url2() + "home");

        //修改手机
        mNewPhoneLayout = findViewById(R.id.as_ll_new_phone);
        newPhone = findViewById(R.id.as_et_phone_new);
        newVerify = findViewById(R.id.as_et_verify_new);
        verifyNew = findViewById(R.id.as_b_verify_new);
        verifyNew.setOnClickListener(this);
        commitNew = findViewById(R.id.as_b_update_new);
        commitNew.setOnClickListener(this);
        //修改登录密码
        mModifyLoginPwd = findViewById(R.id.as_ll_login_phone);
        mLoginPhone = findViewById(R.id.as_et_phone_login);
        mLoginPwd = findViewById(R.id.as_et_pwd_login);
        mVerigyLogin = findViewById(R.id.as_b_verify_login);
        mVerigyLogin.setOnClickListener(this);
        mLoginVerify = findViewById(R.id.as_et_verify_login);
        mLoginVisible = findViewById(R.id.as_ib_visible_login);
        mLoginVisible.setOnClickListener(this);
        mLoginButton = findViewById(R.id.as_b_update_login);
        mLoginButton.setOnClickListener(this);
        isOpenMapAll = findViewById(R.id.is_open_all_map);
        //修改支付密码界面
        mModifyPayPwd = findViewById(R.id.as_ll_pwd_pay);
        mPwdTitile = findViewById(R.id.as_tv_title);
        mPwdHint = findViewById(R.id.as_tv_hint);
        mPswView = findViewById(R.id.as_pv_input);
        mPwdButton = findViewById(R.id.as_b_commit);
        mTitleTipsTv = findViewById(R.id.title_tips_tv);
        mPwdButton.setOnClickListener(this);

        mOther = findViewById(R.id.as_b_other);
        mOther.setOnClickListener(this);
        mMap = findViewById(R.id.as_b_map);
        mMap.setOnClickListener(this);
        //清除
        mClear = findViewById(R.id.as_b_clear);
        mClear.setOnClickListener(this);
        //关于
        mAbout = findViewById(R.id.as_b_about);
        // localVersion stays null if the package lookup fails.
        try {
            localVersion = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        newVersion = mSharedPreferences.getString(getString(R.string.sf_new_version), "");

        // A non-empty stored version that differs from the installed one marks the about entry
        // with a red "new version" tag. An equal or empty stored version counts as up to date and
        // shows the installed version.
        if (!TextUtils.isEmpty(newVersion))
            if (!localVersion.equals(newVersion)) {
                mAbout.setText(Html.fromHtml(getString(R.string.setting_about_us) + AppUtils.colorFont("新版本", "#FF4946")));
            } else {
                isVersionNew = true;
                mAbout.setText(getString(R.string.setting_about_us) + localVersion);
            }
        else {
            isVersionNew = true;
            mAbout.setText(getString(R.string.setting_about_us) + localVersion);

        }
        mAbout.setOnClickListener(this);
        //分享
        mShare = findViewById(R.id.as_b_share);
        mShare.setOnClickListener(this);
        //意见反馈
        mFeedback = findViewById(R.id.as_b_feedback);
        mFeedback.setOnClickListener(this);
        //非沛县版本隐藏意见反馈
        if (!ChannelNameUtils.Companion.isPeiXianBus())
            mFeedback.setVisibility(View.GONE);
        //退出
        mOutButton = findViewById(R.id.as_b_out);
        mOutButton.setOnClickListener(this);

        // Starts the password field in the masked state the visibility toggle in onClick expects.
        mLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mSharedPreferences.getBoolean("is_map_all_show", false);
        // The default of true matches initLineShow, so a fresh install shows the first label and
        // preselects the first row.
        if (mSharedPreferences.getBoolean("is_map_all_show", true)) {
            isOpenMapAll.setText("S地图");

        } else {
            isOpenMapAll.setText("直线图");

        }

        isOpenMapAll.setOnClickListener(this);

        // Both branches hide the line selector, so it is hidden on every channel.
        if (ChannelNameUtils.Companion.isPeiXianBus() || ChannelNameUtils.Companion.isKanKanBus()) {
            findViewById(R.id.line_select).setVisibility(View.GONE);
        } else {
            findViewById(R.id.line_select).setVisibility(View.GONE);
        }
        //注销账号按钮
        cancelOfAccountBtn = findViewById(R.id.cancel_of_account_btn);
        cancelOfAccountBtn.setOnClickListener(this);
        privacyAgreementBtn = findViewById(R.id.privacy_agreement_btn);
        privacyAgreementBtn.setOnClickListener(this);
    }

    /**
     * Turns on JavaScript and DOM storage for the bridge page and keeps file access off. It then
     * registers the native handlers the page can call.
     */
    private void initWebview(BridgeWebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setDefaultTextEncodingName("UTF8");
        webSettings.setJavaScriptEnabled(true);  // / 支持js
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 提高渲染的优先级
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);  //  支持通过js打开新窗口
        // On API 19 and above the cache mode set here is replaced just below. The later
        // LOAD_CACHE_ELSE_NETWORK setting is the one in effect there.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);   // 关闭webview中缓存
        webSettings.setDomStorageEnabled(true);  // 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);   //开启 database storage API 功能
        webSettings.setAllowFileAccess(false);  //  不允许访问本地文件
        webSettings.setSavePassword(true);
        webSettings.setSupportZoom(true);     //  支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        // Passing true also removes disk-cached files, so the first load after opening this screen
        // fetches fresh content.
        webView.clearCache(true);
        Log.d("load_time","" + System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {       // 优先使用缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //功能入口
        webView.registerHandler("native_jumpToSetting", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
               ll_setting.setVisibility(View.VISIBLE);
               webView.setVisibility(View.GONE);
            }
        });
        //获取版本号
        webView.registerHandler("getVersion", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    Log.e(TAG, "版本号" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
                    // The version code is returned to the page as a decimal string. If the package
                    // lookup fails, the callback is never invoked.
                    function.onCallBack(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        //校验更新
        webView.registerHandler("updatedVersion", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e(TAG, "检查更新");
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The WeChat API object is rebuilt on each resume, so share() always has one once the
        // screen is visible.
        api = WXAPIFactory.createWXAPI(this, AppConstant.WX_ID, false);
        //刷新登录手机号显示
        String account = mSharedPreferences.getString(getString(R.string.sf_user_account), "");
        if (!TextUtils.isEmpty(account)) {
            // Keeps the first three and the characters from index 7 on, so "12345678901" becomes
            // "123****8901".
            mPhone.setText(account.substring(0, 3) + "****" + account.substring(7, account.length()));
        } else {
            // With no account, logout is hidden and the phone row shows the not-logged-in text.
            mOutButton.setVisibility(View.GONE);
            mPhone.setText("未登录");
        }
    }

    @Override
    public SettingPresenter initPresenter() {
        mPresenter = new SettingPresenter();
        return mPresenter;
    }

    /**
     * 账号注销成功
     *
     * @param baseResponse
     */
    @Override
    public void cancelOfAccountSuccess(BaseResponse<?> baseResponse) {
        // All identity, session, payment and card keys are removed in one editor and applied
        // together, so later checks in this screen see an empty account.
        mSharedPreferences.edit().remove(getString(R.string.sf_user_id))
                .remove(getString(R.string.sf_session))
                .remove(getString(R.string.sf_user_pwd))
                .remove(getString(R.string.sf_pay_pwd))
                .remove(getString(R.string.sf_user_account))
                .remove(getString(R.string.sf_remark))
                .remove(getString(R.string.sf_true_name))
                .remove(getString(R.string.sf_birth))
                .remove(getString(R.string.sf_nick_name))
                .remove(getString(R.string.sf_pay_balance))
                .remove(getString(R.string.sf_ic_card))
                .remove(getString(R.string.sf_identity_card))
                .remove(getString(R.string.city_user_id))
                .remove(getString(R.string.city_user_name))
                .remove(getString(R.string.url_api_orcode))
                .apply();
        ToastUtil.show(this, "注销成功");
        finish();
    }

    /**
     * 账号注销失败
     *
     * @param code
     * @param errmsg
     */
    @Override
    public void cancelOfAccountFails(String code, String errmsg) {
        ToastUtil.show(this, errmsg);
    }

    @Override
    public void updateFails(String code, String errmsg) {
        ToastUtil.showShor(code + "-" + errmsg);
    }

    @Override
    public void updateSuccess(BaseResponse<?> baseResponse) {
        // Saves the value still in the new-phone field as the account, so the masked number
        // refreshed in onResume elsewhere shows the new number.
        mSharedPreferences.edit().putString(getString(R.string.sf_user_account), newPhone.getText().toString()).commit();
        ToastUtil.showShor("修改成功");
        finish();
    }

    /**
     * Set once in initView. True means the stored latest version is empty or equal to the
     * installed one, and the about button then only shows a toast.
     */
    boolean isVersionNew = false;

    /**
     * Shows the update dialog only when newVersion differs from localVersion. On confirm it hands
     * the mobile download address to the system DownloadManager and saves into the public
     * Downloads folder.
     */
    public void updateAppHint(String newVersion, String newContent, final String downlodeOfpc, final String downlodeOfmobile) {

        //比较版本号
        if (!localVersion.equals(newVersion)) {
            new UpdateDialog(SettingActivity.this, R.style.dialog, newContent, new UpdateDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog, boolean confirm) {
                    if (confirm) {

                        //取下载地址最后一段作为文件名
                        String[] strarray = downlodeOfpc.split("/");
                        String filename = strarray[strarray.length - 1];

                        Uri uri = Uri.parse(downlodeOfmobile);

                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        //存放到公共下载目录
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                        //下载中及完成后在通知栏显示
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        //获取系统DownloadManager对象
                        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        //将请求数据存入队列，该操作会返回一个id(long)
                        downloadManager.enqueue(request);
                    }
                    // Dismissal runs for both buttons, so declining simply closes the dialog.
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Drives the code-request countdown on both verify buttons at once. Only one of the two panels
     * is visible at a time, so updating both keeps whichever is shown in sync.
     */
    class RequestCodeTimer extends CountDownTimer {
        //参数 millisInFuture,countDownInterval
        //总时长,间隔时间（both in milliseconds）
        //millisInFuture 表示从开始调用start() 到倒计时完成并onFinish调用的毫秒数
        public RequestCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Making the button unclickable on every tick stops a second request while the
            // countdown runs.
            mVerigyLogin.setClickable(false);
            // Whole seconds remaining are shown by integer division; for example 42500 ms shows
            // 42.
            mVerigyLogin.setText((millisUntilFinished / 1000) + "秒重新获取");
            mVerigyLogin.setTextColor(getResources().getColor(R.color.verificationing_cplor));
            verifyNew.setClickable(false);
            verifyNew.setText((millisUntilFinished / 1000) + "秒重新获取");
            verifyNew.setTextColor(getResources().getColor(R.color.verificationing_cplor));
        }

        @Override
        public void onFinish() {
            mVerigyLogin.setText("重新获取");
            // Both buttons are re-enabled together, with the finished colour rather than the
            // initial blue set on back navigation.
            mVerigyLogin.setClickable(true);
            mVerigyLogin.setTextColor(getResources().getColor(R.color.verification_code_color));
            verifyNew.setText("重新获取");
            verifyNew.setClickable(true);
            verifyNew.setTextColor(getResources().getColor(R.color.verification_code_color));
        }
    }

    @Override
    protected void onPause() {
        // Refreshes the phone row the same way onResume does, so the label reflects any account
        // change made from this screen before it is left.
        super.onPause();
        String account = mSharedPreferences.getString(getString(R.string.sf_user_account), "");
        if (!TextUtils.isEmpty(account)) {
            mPhone.setText(account.substring(0, 3) + "****" + account.substring(7, account.length()));
        } else {
            mOutButton.setVisibility(View.GONE);
            mPhone.setText("未登录");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer does not touch views after the activity is gone.
        if (requestCodeTimer != null)
            requestCodeTimer.cancel();
        super.onDestroy();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(OtherDeviceLoginEvent event) {
        mOutButton.setVisibility(View.GONE);
        mPhone.setText("未登录");
    }

    @Override
    public boolean isUserEventBus() {
        return true;
    }

    @Override
    public void addListener() {
        // The privacy button's listener is also set in initView; setting it again just replaces
        // it. The user-agreement button is wired only here.
        findViewById(R.id.privacy_agreement_btn).setOnClickListener(this);
        findViewById(R.id.user_agreement_btn).setOnClickListener(this);
    }

    /**
     * 判断app 当前是否处于后台运行
     *
     * @return true 后台，false前台
     */
    public static boolean isRunBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }
}

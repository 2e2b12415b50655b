/*
 * Runs a real-name verification flow in stages, followed by setting a payment password. On the
 * first panel the user's phone number gets a verification code. The returned msgid is kept and
 * sent back with the name, ID number and code. If that succeeds, mFlag decides the next step:
 * either a panel for picking the front and back ID photos from the gallery, or going straight to
 * the password popup. The photos are uploaded one after the other, front first, and then the popup
 * opens. The popup needs two matching entries before setPayPwd runs. On success, account info is
 * fetched, the pay-password mark and balance are cached in preferences, and UserActivity opens.
 * Every request is queued asynchronously through the application's API interface. Each reply's
 * status field is picked by the channel check before it is compared with result_200.
 */
package com.cymeto.suqianbus.me;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.me.widget.SelectPopupWindow;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.PhoneFormatCheckUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;
import com.cymeto.suqianbus.utils.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 实名认证
 */
public class AuthenticateActivity extends Activity implements View.OnClickListener,
        SelectPopupWindow.OnPopWindowClickListener {

    /**
     * Opened in onCreate under the constant_database name; read for the user id in requests and
     * written with the pay-password mark and balance after account info loads.
     */
    private SharedPreferences mSf;
    private ImageView mBack;

    /**
     * 认证信息填写界面
     */
    private EditText mName; // 姓名
    private EditText mPhone; // 手机号码
    private EditText mVerify; // 验证码
    private Button mRequestCode; // 获取验证码
    private EditText mIdentity; // 身份证号
    private Button mNext1; // 下一步
    /**
     * First-stage panel; it and mImageLayout are toggled so that only one shows at a time.
     */
    private LinearLayout mInfoLayout;
    /**
     * Null until a code request succeeds; org.json drops a key put with a null value, so without a
     * code request the msgid field is left out of the identity request.
     */
    private String mMsgid;

    /**
     * 信息上传界面
     */
    private LinearLayout mImageLayout;
    /**
     * Both image buttons open the gallery when tapped and then show the picked bitmap as a
     * preview.
     */
    private ImageButton mIdentityFront;
    private ImageButton mIdentityBack;
    /**
     * Made unclickable while uploads run; made clickable again on upload failure or when the
     * password popup is dismissed.
     */
    private Button mNext2;

    /*从相册中取图片*/
    private static int PHOTO_REQUEST_GALLERY_FRONT = 30000;
    /**
     * The two request codes must differ, because onActivityResult uses them to decide which side's
     * preview and path to fill.
     */
    private static int PHOTO_REQUEST_GALLERY_BACK = 30001;

    /**
     * Projection with only the DATA column, used to turn a picked content Uri into a file path.
     */
    private String[] proj = {MediaStore.Images.Media.DATA};
    /**
     * Both stay null until an image is picked; next2 does nothing until both are non-empty.
     */
    private String frontPath;
    private String backPath;

    /*支付密码输入弹窗*/
    private SelectPopupWindow mInputPopup;
    /**
     * 1 means the next complete entry is the new password, 2 means it is the confirmation; set
     * back to 1 when the setPayPwd call returns.
     */
    private int pwdInputNum = 1;
    /**
     * Holds the first entry so the confirmation can be compared with it; sent as the pay password
     * once both match.
     */
    private String newPwd; // 记录输入的密码

    /**
     * Defaults to 0 when the extra is absent; compared with flag_authenticate to decide whether
     * the photo stage is required.
     */
    private int mFlag; // 启动时传入的标志位

    private SuqianApplication application;

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity with the application on every resume, not only on first
        // creation.
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        StatusBarUtil.setLightMode(this);


        application = (SuqianApplication) getApplication();

        Intent intent = getIntent();
        // The flag extra key comes from a string resource, so the caller must use the same
        // args_flag resource.
        if (intent != null) mFlag = intent.getIntExtra(getString(R.string.args_flag),0);

        mSf = getSharedPreferences(getString(R.string.constant_database), MODE_PRIVATE);

        mBack = findViewById(R.id.aa_iv_back);
        mBack.setOnClickListener(this);
        mInfoLayout = findViewById(R.id.aa_ll_info);
        mName = findViewById(R.id.aa_et_name);
        mPhone = findViewById(R.id.aa_et_phone);
        mVerify = findViewById(R.id.aa_et_verify);
        mRequestCode = findViewById(R.id.aa_b_request_code);
        mRequestCode.setOnClickListener(this);
        mIdentity = findViewById(R.id.aa_et_identity);
        mNext1 = findViewById(R.id.aa_b_next1);
        mNext1.setOnClickListener(this);
        mImageLayout = findViewById(R.id.aa_ll_img);
        mIdentityFront = findViewById(R.id.aa_ib_front);
        mIdentityFront.setOnClickListener(this);
        mIdentityBack = findViewById(R.id.aa_ib_back);
        mIdentityBack.setOnClickListener(this);
        mNext2 = findViewById(R.id.aa_b_next2);
        mNext2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.aa_iv_back:
                // Back from the photo stage returns to the info panel instead of closing the
                // activity.
                if(mImageLayout.getVisibility() == View.VISIBLE){
                    mImageLayout.setVisibility(View.GONE);
                    mInfoLayout.setVisibility(View.VISIBLE);
                }else finish();
                break;
            case R.id.aa_b_request_code:
                String phone = mPhone.getText().toString();
                // The phone is validated locally first; an invalid number shows a toast and no
                // request is made.
                if(PhoneFormatCheckUtils.isPhoneLegal(phone)) {
                    requestVerifyCode(phone);
                }else {
                    ToastUtil.show(this, "请输入正确手机号……");
                }
                break;
            case R.id.aa_b_next1:
                String name = mName.getText().toString();
                String phone1 = mPhone.getText().toString();
                String verify = mVerify.getText().toString();
                String identity = mIdentity.getText().toString();
                // The phone format is checked again because the field may have changed since the
                // code was requested; the other fields are only checked for being non-empty.
                if(!TextUtils.isEmpty(name) && PhoneFormatCheckUtils.isPhoneLegal(phone1)
                        && !TextUtils.isEmpty(verify) && !TextUtils.isEmpty(identity)){
                    sendAuthenticateInfo();
                }else{
                    ToastUtil.show(this, "请填写完整信息");
                }
                break;
            case R.id.aa_ib_front:
                // The gallery picker result comes back to onActivityResult under the front request
                // code.
                Intent frontPicture = new Intent(Intent.ACTION_PICK);
                frontPicture.setType("image/*");//相片类型
                startActivityForResult(frontPicture, PHOTO_REQUEST_GALLERY_FRONT);
                break;
            case R.id.aa_ib_back:
                Intent backPicture = new Intent(Intent.ACTION_PICK);
                backPicture.setType("image/*");//相片类型
                startActivityForResult(backPicture, PHOTO_REQUEST_GALLERY_BACK);
                break;
            case R.id.aa_b_next2:
                // Without both paths the tap is ignored silently; disabling the button blocks
                // double submission, and the back image is only uploaded from the front upload's
                // success callback.
                if(!TextUtils.isEmpty(frontPath) && !TextUtils.isEmpty(backPath)){
                    mNext2.setClickable(false);
                    uploadIdentityImg("front", new File(frontPath));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick changes nothing, so an earlier preview and path stay in place.
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();

            if (requestCode == PHOTO_REQUEST_GALLERY_FRONT) {
                Bitmap bitmap;
                try {
                    // The full bitmap is decoded for the preview before the path lookup; an
                    // IOException skips the lookup and leaves the old path.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    mIdentityFront.setImageBitmap(bitmap);
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    // If the cursor has no row, frontPath keeps its previous value even though the
                    // preview changed.
                    if (cursor.moveToFirst()) {
                        //最后根据索引值获取图片路径
                        frontPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                    cursor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PHOTO_REQUEST_GALLERY_BACK) {
                Bitmap bitmap;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    mIdentityBack.setImageBitmap(bitmap);
                    // Same lookup as the front side, filling backPath instead.
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor.moveToFirst()) {
                        //最后根据索引值获取图片路径
                        backPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                    cursor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Runs after either pick and shows the raw Uri string as a toast.
            ToastUtil.show(this, uri.toString());
        }
    }

    /**
     * 发送验证码请求
     */
    public void requestVerifyCode(String phone){
        try {
            JSONObject params = new JSONObject();
            params.put(getString(R.string.json_phone), phone);
            // The request JSON is built by JsonUtils.getJsonParam from the method-name resource
            // and the params object.
            JSONObject requestObject = JsonUtils.getJsonParam(this, getString(R.string.method_get_verification_code), params);

            // With no application or API interface the method returns without any request or
            // message to the user.
            if(application == null) return;
            if(application.getApiInterface()== null) return;
            application.getApiInterface().getUserCall(requestObject.toString())
                    .enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if(response.body() != null ){
                        // The status is read from head.result when isKanKanBus() is true,
                        // otherwise from head.result_code.
                        int codeResult = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code;
                        if(codeResult == getResources().getInteger(R.integer.result_200)){
                            // The msgid is stored for sendAuthenticateInfo; a null body is ignored
                            // and any other status shows head.describle.
                            mMsgid = response.body().content.msgid;
                            // A 60000 ms countdown ticking every 1000 ms; the button stays
                            // unclickable until onFinish.
                            new RequestCodeTimer(60 * 1000, 1000).start();
                        }else{
                            ToastUtil.show(AuthenticateActivity.this, response.body().head.describle);
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    ToastUtil.show(AuthenticateActivity.this, t.getMessage());
                }
            });
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            ToastUtil.show(this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 发送手机验证码倒计时
     */
    class RequestCodeTimer extends CountDownTimer {
        /**
         * Inner class so its callbacks can update mRequestCode directly.
         */
        public RequestCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mRequestCode.setClickable(false);
            // Integer division of the remaining time; for example, 59400 ms left shows 59.
            mRequestCode.setText(millisUntilFinished / 1000 + "秒重新获取");
            mRequestCode.setTextColor(getColor(R.color.verificationing_cplor));
        }

        @Override
        public void onFinish() {
            // Restores the button text, clickability and color so another code can be requested.
            mRequestCode.setText("重新获取");
            mRequestCode.setClickable(true);
            mRequestCode.setTextColor(getColor(R.color.verification_code_color));

        }
    }

    /**
     * 发送身份信息
     */
    public void sendAuthenticateInfo(){
        try {
            JSONObject params = new JSONObject();
            params.put(getString(R.string.json_identity_card),  mIdentity.getText().toString());
            // The user id is read from preferences under the json_user_id key, with an empty
            // string if it is absent.
            params.put(getString(R.string.json_id),  mSf.getString(getString(R.string.json_user_id),""));
            params.put(getString(R.string.json_true_name),  mName.getText().toString());
            params.put(getString(R.string.json_msgid), mMsgid);
            params.put(getString(R.string.json_idecode),  mVerify.getText().toString());
            JSONObject requestObject = JsonUtils.getJsonParam(this, getString(R.string.method_add_true_name), params);

            if(application == null) return;
            if(application.getApiInterface() == null) return;
            application.getApiInterface().getUserCall(requestObject.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if(response.body() != null){
                        int codeResult = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code;
                        if(codeResult == getResources().getInteger(R.integer.result_200)){
                            // When mFlag equals flag_authenticate the photo panel is shown; any
                            // other flag skips photos and opens the password popup.
                            if (mFlag == getResources().getInteger(R.integer.flag_authenticate)) {
                                mInfoLayout.setVisibility(View.GONE);
                                mImageLayout.setVisibility(View.VISIBLE);
                            }else showPwdInput();
                        }else {
                            ToastUtil.show(AuthenticateActivity.this, response.body().head.describle);
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    ToastUtil.show(AuthenticateActivity.this, t.getMessage());
                }
            });
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            ToastUtil.show(this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置支付密码
     */
    public void setPayPwd(){
        try {
            JSONObject params = new JSONObject();
            params.put(getString(R.string.json_identity_card),mIdentity.getText().toString());
            // Unlike the identity request, this reads the user id under the sf_user_id key.
            params.put(getString(R.string.json_user_id),mSf.getString(getString(R.string.sf_user_id),""));
            params.put(getString(R.string.json_true_name),mName.getText().toString());
            params.put(getString(R.string.json_pay_pwd),newPwd);
            JSONObject requestObject = JsonUtils.getJsonParam(this, getString(R.string.method_set_pay_pwd), params);

            if(application == null) return;
            if(application.getApiInterface() == null) return;
            application.getApiInterface().getUserCall(requestObject.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    // The counter is reset and the popup dismissed before the result is checked,
                    // so a failure reopens a fresh popup starting again at the first entry.
                    pwdInputNum = 1;
                    mInputPopup.dismiss();
                    if(response.body() != null) {
                        int codeResult = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code;
                        if (codeResult == getResources().getInteger(R.integer.result_200)) {
                            // Only a successful password set leads on to fetching account info.
                            requestAccountInfo();
                        } else {
                            showPwdInput();
                            ToastUtil.show(AuthenticateActivity.this, response.body().head.describle);
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    pwdInputNum = 1;
                    mInputPopup.dismiss();
                    showPwdInput();
                    ToastUtil.show(AuthenticateActivity.this, t.getMessage());

                }
            });
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            ToastUtil.show(this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Uploads one ID side as multipart data; side must be "front" or "back", because success on
     * "front" chains the "back" upload and success on "back" opens the password popup.
     */
    public void uploadIdentityImg(final String side, final File file){
        try {
            JSONObject params = new JSONObject();
            params.put(getString(R.string.json_idCardSide), side);
            JSONObject requestObject = JsonUtils.getJsonParam(this, getString(R.string.method_up_ide_img), params);
            // The file is sent as the "file" part under its own name, and the JSON request travels
            // beside it as a text/plain body.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

            if(application == null) return;
            if(application.getApiInterface() == null) return;
            application.getApiInterface().uploadImage(RequestBody.create(MediaType.parse("text/plain"), requestObject.toString()), part)
                    .enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if(response.body() != null) {
                        int codeResult = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code;
                        if (codeResult == getResources().getInteger(R.integer.result_200)) {
                            if ("front".equals(side)) {
                                // backPath was checked before the front upload started, so the
                                // second upload reuses that path.
                                uploadIdentityImg("back", new File(backPath));
                            } else {
                                showPwdInput();
                            }
                        } else {
                            // Any failure, null body or error status makes next2 clickable again
                            // so the user can retry from the front side.
                            mNext2.setClickable(true);
                            ToastUtil.show(AuthenticateActivity.this, response.body().head.describle);
                        }
                    } else {
                        mNext2.setClickable(true);
                    }
                }
                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    mNext2.setClickable(true);
                    ToastUtil.show(AuthenticateActivity.this, t.getMessage());
                }
            });
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            ToastUtil.show(this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取账户信息
     */
    public void requestAccountInfo(){
        try {
            JSONObject params = new JSONObject();
            // The account request carries the user id from preferences, read under the
            // json_user_id key.
            params.put(getString(R.string.json_user_id), mSf.getString(getString(R.string.json_user_id), ""));
            JSONObject requestObject = JsonUtils.getJsonParam(getApplicationContext(), getString(R.string.method_get_user_account), params);

            if(application == null) return;
            if(application.getApiInterface() == null) return;
            application.getApiInterface().getUserCall(requestObject.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    if(response.body() != null) {
                        int codeResult = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code;
                        if (codeResult == getResources().getInteger(R.integer.result_200)) {
                            // The cached balance is the sum of the two content balances; for
                            // example, 5 and 20 are stored as 25.
                            mSf.edit().putString(getString(R.string.sf_pay_pwd), response.body().content.payPwdMark())
                                    .putFloat(getString(R.string.sf_pay_balance), response.body().content.banlanceGive + response.body().content.banlanceBuy)
                                    .apply();
                            // UserActivity is started without finishing this activity, so it stays
                            // in the back stack.
                            Intent intent = new Intent(AuthenticateActivity.this, UserActivity.class);
                            startActivity(intent);
                            ToastUtil.show(AuthenticateActivity.this, response.body().head.describle);
                        } else {
                            ToastUtil.show(getApplicationContext(), response.body().head.describle);
                        }
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    ToastUtil.show(getApplicationContext(), t.getMessage());
                }
            });
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            ToastUtil.show(getApplicationContext(), e.getMessage());
            e.printStackTrace();
        }
    }

    /*
     * 显示输入密码弹窗
     */
    public void showPwdInput() {
        // A new popup is built on each call and replaces the earlier reference.
        mInputPopup = new SelectPopupWindow(this, this);
        final View decorView = getWindow().getDecorView();
        Rect rect = new Rect();
        // 获取根布局的可视区域
        decorView.getWindowVisibleDisplayFrame(rect);
        // 获取根布局的高度
        int height = decorView.getHeight();
        // The y offset lifts the popup above the window area hidden below the visible frame; a
        // decor height of 1920 and a visible bottom of 1800 give an offset of 120.
        mInputPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, height - rect.bottom);

        // Dismissing the popup, including the dismiss in setPayPwd's callbacks, makes next2
        // clickable again.
        mInputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mNext2.setClickable(true);
            }
        });
        mInputPopup.setmTitle("请输入新支付密码");
    }

    @Override
    public void onPopWindowClickListener(String pwd, boolean complete) {
        if(complete){
            // The first complete entry is kept, the popup is cleared and retitled, and the counter
            // moves to 2.
            if(pwdInputNum == 1){
                newPwd = pwd;
                pwdInputNum ++;
                mInputPopup.removePwd();
                mInputPopup.setmTitle("请确认新支付密码");
            }else if(pwdInputNum == 2){
                // A match sends the password with the counter left at 2 until the reply; a
                // mismatch clears the popup and waits for another confirmation against the same
                // first entry.
                if(newPwd.equals(pwd)){
                    setPayPwd();
                }else{
                    ToastUtil.show(this, "前后密码不一致……");
                    mInputPopup.removePwd();
                }
            }
        }
    }
}

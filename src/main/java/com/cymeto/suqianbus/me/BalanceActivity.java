/*
 * Shows the cached ride-card balance and lets the user top it up. It works as two pages of one
 * screen, a balance page and a recharge page, switched by swapping the visibility of two layouts.
 * Tapping commit opens a password popup with this activity as its listener. A confirmed password
 * reaches addRecharge, which posts the recharge request. On success, requestAccountInfo fetches
 * the account, writes the new balance and a password mark to SharedPreferences, updates the label
 * and returns to the balance page. Both requests share the preferences file msp and the API
 * interface held by the application.
 */
package com.cymeto.suqianbus.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.me.widget.SelectPopupWindow;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;
import com.cymeto.suqianbus.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 乘车卡余额
 */
public class BalanceActivity extends AppCompatActivity implements View.OnClickListener,
        SelectPopupWindow.OnPopWindowClickListener,RadioGroup.OnCheckedChangeListener {
    //余额布局
    private LinearLayout mBalanceLayout;
    //返回
    private ImageView mBack;
    //余额
    private TextView mNum;
    //领取
    private Button pick;
    //充值
    private Button topup;
    //提交订单
    private Button commit;
    //充值布局
    private LinearLayout mRechargeLayout;
    //支付渠道
    private RadioGroup way;
    //充值金额
    private EditText mInput;
    //sp
    private SharedPreferences msp;
    //密码框
    private SelectPopupWindow pwdPopupWindow;
    //Application
    private SuqianApplication application;


    @Override
    public void onResume() {
        super.onResume();
        // Registers this instance with the application each time it comes back to the foreground,
        // not only when it is created.
        SuqianApplication.setCurrentAcitivty(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_balance);
        //设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        //设置状态栏字体颜色为黑色
        StatusBarUtil.setLightMode(this);

        application = (SuqianApplication) getApplication();
        // The same preferences file supplies the user id and account for both requests, and
        // requestAccountInfo writes the refreshed balance back into it.
        msp = getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);

        mBalanceLayout = findViewById(R.id.ab_ll_balance);
        mBack = findViewById(R.id.ab_iv_back);
        mBack.setOnClickListener(this);

        mNum = findViewById(R.id.ab_tv_num);
        // The cached float is shown with its default of 0, so a user with no stored balance sees
        // "0.0元". A stored 12.5 shows as "12.5元". The label changes again only after
        // requestAccountInfo succeeds.
        mNum.setText(msp.getFloat(getString(R.string.sf_pay_balance), 0) + "元");
        pick = findViewById(R.id.ab_b_pick);
        pick.setOnClickListener(this);

        topup = findViewById(R.id.ab_b_topup);
        topup.setOnClickListener(this);

        // This layout and mBalanceLayout act as the two pages; onClick and requestAccountInfo
        // switch between them by setting one VISIBLE and the other GONE.
        mRechargeLayout = findViewById(R.id.ab_ll_recharge);
        way = findViewById(R.id.ab_rg_way);
        way.setOnCheckedChangeListener(this);
        mInput = findViewById(R.id.ab_et_input);

        commit = findViewById(R.id.ab_b_commit);
        commit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ab_iv_back:
                // Back works as a page back: on the recharge page it returns to the balance page
                // instead of closing. If neither layout is visible, the tap does nothing.
                if(mRechargeLayout.getVisibility() == View.VISIBLE){
                    mBalanceLayout.setVisibility(View.VISIBLE);
                    mRechargeLayout.setVisibility(View.GONE);
                } else if (mBalanceLayout.getVisibility() == View.VISIBLE)
                {
                    finish();
                }
                break;

            case R.id.ab_b_pick:
                // Pick sends no request; it only shows a notice dialog whose single button
                // dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("功能正在开发中，敬请期待…");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.ab_b_topup:
                // Top-up only swaps pages; the amount and payment channel are entered on the
                // recharge page.
                mBalanceLayout.setVisibility(View.GONE);
                mRechargeLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.ab_b_commit:
                // A new popup is built on every commit tap, and this activity is passed as its
                // listener, so the entered password comes back through onPopWindowClickListener.
                pwdPopupWindow = new SelectPopupWindow(this,this);
                // The visible frame's bottom sits above the decor view's full height by whatever
                // covers the bottom of the window, such as a keyboard or navigation bar. With
                // Gravity.BOTTOM that difference is used as the y offset, lifting the popup above
                // it. For example, a height of 2000 and a visible bottom of 1900 give an offset of
                // 100.
                Rect rect = new Rect();
                //获取Activity底部位置
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                //获取Activity的高度
                int height = getWindow().getDecorView().getHeight();
                // 显示在底部
                pwdPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, height - rect.bottom);
                break;
            default:
                break;
        }
    }
    //充值（支付密码由服务器校验）
    public void addRecharge(String payPwd){
        // The amount is sent as the raw input text, as a string, in both the recharge money field
        // and the other charge info field. A missing user id or account falls back to an empty
        // string.
        try {
            // 配置json参数
            JSONObject jsonObject = new JSONObject();
            // 用户号码
            jsonObject.put(getString(R.string.json_user_id),
                    msp.getString(getString(R.string.sf_user_id), ""));
            // 业务类型
            jsonObject.put(getString(R.string.json_kind), 1);
            // 充值金额
            jsonObject.put(getString(R.string.json_recharge_money), mInput.getText().toString());
            //赠送金额
            jsonObject.put(getString(R.string.json_give_money), 0);
            //充值方式
            if(way.getCheckedRadioButtonId() == R.id.ab_rb_ali){
                // Alipay maps to 2, WeChat to 3 and bank to 1. If no radio button is checked, the
                // charge type key is left out of the request.
                jsonObject.put(getString(R.string.json_charge_type), 2);
            } else if(way.getCheckedRadioButtonId() == R.id.ab_rb_wechat){
                jsonObject.put(getString(R.string.json_charge_type), 3);
            } else if(way.getCheckedRadioButtonId() == R.id.ab_rb_bank){
                jsonObject.put(getString(R.string.json_charge_type), 1);
            }
            //账号信息
            jsonObject.put(getString(R.string.json_other_charge_id),
                    msp.getString(getString(R.string.sf_user_account),""));
            //充值金额
            jsonObject.put(getString(R.string.json_other_charge_info),
                    mInput.getText().toString());
            //支付密码
            jsonObject.put(getString(R.string.json_pay_pwd), payPwd);


            // 将业务逻辑参数jsonObject添加到头解析json中
            JSONObject params = JsonUtils.getJsonParam(this,
                    getString(R.string.method_add_recharge_info), jsonObject);

            // Without the application or its API interface, the method returns quietly with no
            // message.
            if (application == null || application.getApiInterface() == null)
                return;
            // 配置api
            Call<RetrofitResponse> rechargeCall = application.getApiInterface()
                    .getUserCall(params.toString());

            // The call runs asynchronously, and Retrofit on Android delivers these callbacks on
            // the main thread, so they can touch views directly.
            rechargeCall.enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(@NonNull Call<RetrofitResponse> call, @NonNull Response<RetrofitResponse> response) {

                    // A null body, as Retrofit returns for a non-2xx HTTP status, is ignored
                    // without any message.
                    if (response.body() != null) {
                        // Which header field carries the result depends on the build channel:
                        // head.result for that channel, head.result_code otherwise. Either one is
                        // compared against the result_200 resource.
                        int resultCode = ChannelNameUtils.Companion.isKanKanBus() ?
                                response.body().head.result : response.body().head.result_code;
                        if (resultCode == getResources().getInteger(R.integer.result_200)) {
                            // A successful recharge does not update the balance here; the
                            // follow-up account request does that, and it also shows the success
                            // toast.
                            requestAccountInfo();
                        } else {
                            String describle = response.body().head.describle;
                            ToastUtil.show(BalanceActivity.this, describle);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RetrofitResponse> call, @NonNull Throwable t) {
                    ToastUtil.show(BalanceActivity.this, t.getMessage());
                }
            });
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            // JSONException comes from the put calls; NameNotFoundException can only come from
            // building params in getJsonParam.
            ToastUtil.show(this, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取用户信息（同步刷新sp）
     */
    public void requestAccountInfo() {

        // Fetches the account for the stored user id and uses it to refresh both the cached values
        // and the screen.
        try {
            // 配置json参数
            JSONObject jsonObject = new JSONObject();
            // 用户号码
            jsonObject.put(getString(R.string.json_user_id), msp.getString(getString(R.string.sf_user_id), ""));
            // 将业务逻辑参数jsonObject添加到头解析json中
            JSONObject params = JsonUtils.getJsonParam(getApplicationContext(), getString(R.string.method_get_user_account), jsonObject);

            if (application == null || application.getApiInterface() == null)
                return;
            // 配置api
            Call<RetrofitResponse> accountCall = application.getApiInterface().getUserCall(params.toString());
            accountCall.enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(@NonNull Call<RetrofitResponse> call, @NonNull Response<RetrofitResponse> response) {

                    if (response.body() != null) {
                        int resultCode = ChannelNameUtils.Companion.isKanKanBus() ?
                                response.body().head.result : response.body().head.result_code;
                        // On success, the password mark from payPwdMark() is stored in place of
                        // any password. The stored balance is the sum of the two content balance
                        // fields: 2 and 10.5 give 12.5.
                        if (resultCode == getResources().getInteger(R.integer.result_200)) {
                            //支付密码：只记是否已设置，不存密码本身
                            msp.edit().putString(getString(R.string.sf_pay_pwd),
                                    response.body().content.payPwdMark()).apply();
                            //可用余额
                            msp.edit().putFloat(getString(R.string.sf_pay_balance),
                                    response.body().content.banlanceGive +
                                            response.body().content.banlanceBuy)
                                    .apply();
                            // apply() updates the in-memory preferences immediately, so reading
                            // the value back here already yields the new total.
                            mNum.setText(msp.getFloat(getString(R.string.sf_pay_balance), 0) + "元");
                            // Returns to the balance page so the user sees the refreshed amount.
                            mRechargeLayout.setVisibility(View.GONE);
                            mBalanceLayout.setVisibility(View.VISIBLE);
                            ToastUtil.show(BalanceActivity.this, "充值成功！");

                        } else {
                            String describle = response.body().head.describle;
                            ToastUtil.show(getApplicationContext(), describle);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RetrofitResponse> call, @NonNull Throwable t) {
                    ToastUtil.show(getApplicationContext(), t.getMessage());
                }
            });
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            ToastUtil.show(getApplicationContext(), e.getMessage());
            e.printStackTrace();
        }
    }

    //充值方式切换
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onPopWindowClickListener(String pwd, boolean confirm) {
        // Only a confirmed entry starts a recharge and closes the popup; otherwise this listener
        // leaves the popup as it is. The dismiss follows the enqueue, so the request keeps running
        // after the popup closes.
        if(confirm){
            addRecharge(pwd);
            pwdPopupWindow.dismiss();
        }
    }

}

/*
 * Screen for booking a chartered vehicle. onCreate wires the views and requests the vehicle list.
 * Tapping a row stores its index in select, and the in-city or out-of-city radio decides which of
 * that vehicle's two fees is shown and sent. Submitting checks login, a chosen vehicle and
 * non-empty from, to and time before posting the booking. Both requests build their body with
 * JsonUtils.getJsonParam and go through SuqianApplication.getApiInterface, so their callbacks
 * arrive on the main thread and update views directly.
 */
package com.cymeto.suqianbus.me;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.CarResponse;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.me.bean.Car;
import com.cymeto.suqianbus.me.widget.CarAdapter;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.cymeto.suqianbus.widget.HintDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我要包车：包车车型及市内/市外费用，选一辆车预订
 */
public class CharterActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private SharedPreferences mSp;
    private SuqianApplication application;
    private List<Car> mCars = new ArrayList<>();
    private CarAdapter mCarAdapter;
    private TextView mHint;
    private EditText mFrom;
    private EditText mTo;
    private TextView mTime;
    private RadioGroup mArea;
    private EditText mRemark;
    private TextView mFee;
    /**
     * Index into mCars of the chosen vehicle, or -1 for none; it is reset to -1 whenever a reply
     * replaces the list.
     */
    private int select = -1;

    @Override
    public void onResume() {
        super.onResume();
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charter);
        if (ChannelNameUtils.Companion.isPeiXianBus()) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ff6373ad), 0);
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
            StatusBarUtil.setLightMode(this);
        }
        application = (SuqianApplication) getApplication();
        mSp = getSharedPreferences(getString(R.string.constant_database), MODE_PRIVATE);
        findViewById(R.id.ach_iv_back).setOnClickListener(this);
        ListView list = findViewById(R.id.ach_lv_list);
        mCarAdapter = new CarAdapter(this, mCars);
        list.setAdapter(mCarAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored first because showFee reads select to pick the vehicle.
                select = position;
                mCarAdapter.setSelected(position);
                showFee();
            }
        });
        mHint = findViewById(R.id.ach_tv_hint);
        mFrom = findViewById(R.id.ach_et_from);
        mTo = findViewById(R.id.ach_et_to);
        mTime = findViewById(R.id.ach_tv_time);
        mTime.setOnClickListener(this);
        mArea = findViewById(R.id.ach_rg_area);
        mArea.setOnCheckedChangeListener(this);
        mRemark = findViewById(R.id.ach_et_remark);
        mFee = findViewById(R.id.ach_tv_fee);
        findViewById(R.id.ach_b_commit).setOnClickListener(this);
        // Called last, after every view the reply handler touches has been found.
        requestCarList();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching between in-city and out-of-city recomputes the shown fee for the chosen
        // vehicle; with nothing chosen, the fee text stays as it was.
        showFee();
    }

    private boolean isOutCity() {
        return mArea.getCheckedRadioButtonId() == R.id.ach_rb_out;
    }

    // 选中车辆按市内/市外取费用
    private double getFee() {
        // Callers must make sure select is a valid index; -1 would throw
        // IndexOutOfBoundsException.
        Car car = mCars.get(select);
        return isOutCity() ? car.getOut_city_fee() : car.getIn_city_fee();
    }

    private void showFee() {
        // Example: a vehicle with in-city fee 300 and out-of-city fee 500, with out-of-city
        // checked, shows "￥500.0", because the double is appended with its decimal part.
        if (select >= 0 && select < mCars.size()) {
            mFee.setText("￥" + getFee());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ach_iv_back:
                finish();
                break;
            case R.id.ach_tv_time:
                // The six flags show year, month, day, hour and minute and hide seconds.
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // This text is sent unchanged as the booking time in requestCharter.
                        mTime.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date));
                    }
                }).setType(new boolean[]{true, true, true, true, true, false}).build().show();
                break;
            case R.id.ach_b_commit:
                // An empty stored account is treated as not logged in. The login label is on the
                // negative button, and the listener opens LoginActivity only when confirm is
                // false; either way, the booking stops here.
                if (TextUtils.isEmpty(mSp.getString(getString(R.string.sf_user_account), ""))) {
                    new HintDialog(this).setContent("您当前未登录账号，是否登录？").setNegativeButton("登 录").setPositiveButton("取 消").setListener(new HintDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (!confirm) {
                                startActivity(new Intent(CharterActivity.this, LoginActivity.class));
                            }
                        }
                    }).show();
                    return;
                }
                // Checked before the fields are read, so the getFee call inside requestCharter
                // gets a valid index.
                if (select < 0 || select >= mCars.size()) {
                    ToastUtil.showShor("请选择车辆");
                    return;
                }
                // From and to are trimmed, so blank input counts as empty; the time text and the
                // remark are taken as they are, and the remark may be empty.
                String from = mFrom.getText().toString().trim();
                String to = mTo.getText().toString().trim();
                String time = mTime.getText().toString();
                if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || TextUtils.isEmpty(time)) {
                    ToastUtil.show(this, getString(R.string.hint_full_info));
                    return;
                }
                requestCharter(mCars.get(select), from, to, time, mRemark.getText().toString());
                break;
            default:
                break;
        }
    }

    // 包车车型列表
    public void requestCarList() {
        try {
            // The car-info request has no parameters, so an empty object is wrapped by
            // getJsonParam; its JSONException or NameNotFoundException falls into the catch, which
            // shows the hint.
            JSONObject jsonParam = JsonUtils.getJsonParam(this, getString(R.string.method_get_car_info), new JSONObject());
            // Without an application or service, the method returns silently and leaves the hint
            // as the layout set it.
            if (application == null || application.getApiInterface() == null) {
                return;
            }
            application.getApiInterface().getCar(jsonParam.toString()).enqueue(new Callback<CarResponse>() {
                @Override
                public void onResponse(Call<CarResponse> call, Response<CarResponse> response) {
                    CarResponse body = response.body();
                    // The old list and selection are dropped before the code check, so any reply
                    // that is not a success leaves an empty list and shows the hint.
                    mCars.clear();
                    select = -1;
                    // The success code is read from head.result on the isKanKanBus channel and
                    // from head.result_code otherwise, then compared with result_200.
                    if (body != null && body.head != null
                            && (ChannelNameUtils.Companion.isKanKanBus() ? body.head.result : body.head.result_code)
                            == getResources().getInteger(R.integer.result_200)
                            && body.content != null && body.content.data != null) {
                        Collections.addAll(mCars, body.content.data);
                    }
                    // Resets the adapter's selection to -1 so it matches select after the list is
                    // replaced.
                    mCarAdapter.setSelected(-1);
                    mHint.setVisibility(mCars.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailure(Call<CarResponse> call, Throwable t) {
                    // A network failure keeps whatever mCars holds and only shows the hint.
                    mHint.setVisibility(View.VISIBLE);
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_get_car_info) + "......" + t.getMessage());
                }
            });
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            mHint.setVisibility(View.VISIBLE);
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_car_info) + "......" + e.getMessage());
        }
    }

    // 预订包车
    public void requestCharter(Car car, String from, String to, String time, String remark) {
        try {
            JSONObject params = new JSONObject();
            params.put(getString(R.string.json_user_id), mSp.getString(getString(R.string.sf_user_id), ""));
            params.put(getString(R.string.json_car_id), car.getId());
            params.put(getString(R.string.json_from_area), from);
            params.put(getString(R.string.json_to_area), to);
            params.put(getString(R.string.json_from_time), time);
            // out_city is 1 for the out-of-city button and 0 otherwise, and fee is computed from
            // the same radio state, so both match what showFee displayed.
            params.put(getString(R.string.json_out_city), isOutCity() ? 1 : 0);
            params.put(getString(R.string.json_fee), getFee());
            params.put(getString(R.string.json_content), remark);
            JSONObject jsonParam = JsonUtils.getJsonParam(this, getString(R.string.method_set_hirebus_info), params);
            if (application == null || application.getApiInterface() == null) {
                return;
            }
            application.getApiInterface().getHirebusCall(jsonParam.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    // A reply without a body, such as one with an HTTP error status, ends here
                    // with no message to the user.
                    if (response.body() == null) {
                        return;
                    }
                    // Uses the same channel rule as requestCarList to choose between result and
                    // result_code.
                    int code = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code;
                    if (code == getResources().getInteger(R.integer.result_200)) {
                        ToastUtil.show(CharterActivity.this, "预订成功");
                        // On success the screen closes; otherwise the server's describle text is
                        // shown and the form stays filled for another try.
                        finish();
                    } else {
                        ToastUtil.show(CharterActivity.this, response.body().head.describle);
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    // Network errors show the throwable's message, and the form stays filled.
                    ToastUtil.show(CharterActivity.this, t.getMessage());
                }
            });
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            // Errors while building the request are logged, and the screen stays as it is.
            Log.i(getString(R.string.turam_tag), getString(R.string.method_set_hirebus_info) + "......" + e.getMessage());
        }
    }
}

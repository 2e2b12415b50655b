/*
 * Lets a user browse the custom bus routes the server already offers and request a new one.
 * onCreate wires the views and starts requestCustomerList, which fills the shared mCustomers list
 * behind the list view. The request tab gathers six values: two stations come back from
 * AmapSearchActivity through onActivityResult, and two dates and two times come from pickers built
 * in initTimePicker. On commit, onClick checks the login and the fields, then calls
 * requestCustomerRoute. That method hides the form behind a loading image and, on success, shows a
 * result panel that the back button dismisses. The look of the status bar, title and tabs depends
 * on the ChannelNameUtils channel checks.
 */
package com.cymeto.suqianbus.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.CustomerResponse;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.me.bean.Customer;
import com.cymeto.suqianbus.me.widget.CustomerAdapter;
import com.cymeto.suqianbus.route.AmapSearchActivity;
import com.cymeto.suqianbus.trip.bean.Record;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.cymeto.suqianbus.widget.HintDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageView mBack;
    private RadioGroup mRadioGroup;
    private ListView mHaveList;
    private TextView mHint;
    private RelativeLayout mHaveLayout;
    /**
     * The adapter is built over this same list instance, so the list callback clears and refills
     * it in place and then notifies the adapter rather than replacing it.
     */
    private List<Customer> mCustomers = new ArrayList<>();
    private CustomerAdapter mCustomerAdapter;
    private RadioButton mHave, mRequest;
    /**
     * Form for requesting a new route; shown in place of mHaveLayout when the request tab is
     * checked.
     */
    View mRequestLayout;
    private EditText mStarStation;
    private EditText mEndStation;
    private TextView mStarTime;
    private TextView mEndTime;
    private TextView mStarDate;
    private TextView mEndDate;
    private EditText mRemark;
    private Button mCommit;
    /**
     * Holds the tabs and form; hidden while a route request runs and, after a successful one,
     * until the back button is pressed.
     */
    private LinearLayout mContentLayout;
    private SharedPreferences mSharedPreferences;
    private SuqianApplication application;
    private ImageView mLoading;
    /**
     * Result panel shown after a successful route request; its visibility decides whether the back
     * arrow leaves the screen or returns to the form.
     */
    private LinearLayout mHintLayout;
    private ImageButton mSwitch;

    private TextView acTvTitlePeiXian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);

        // Only the PeiXian channel gets the colored dark-mode status bar and its own title view;
        // every other channel uses the white light-mode bar and the standard title.
        if (ChannelNameUtils.Companion.isPeiXianBus()) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ff6373ad), 0);
            StatusBarUtil.setDarkMode(this);
        }else {
            StatusBarUtil.setColor(this, this.getResources().getColor(R.color.color_white), 0);
            StatusBarUtil.setLightMode(this);
        }

        acTvTitlePeiXian = findViewById(R.id.ac_tv_title_peixian);
        if (ChannelNameUtils.Companion.isPeiXianBus()) {
            acTvTitlePeiXian.setVisibility(View.VISIBLE);

            findViewById(R.id.ac_tv_title).setVisibility(View.GONE);
        }else {
            acTvTitlePeiXian.setVisibility(View.GONE);

            findViewById(R.id.ac_tv_title).setVisibility(View.VISIBLE);
        }
        // The PeiXian title text is set even when that view is hidden, and it is reset to the same
        // text when the result panel is closed.
        acTvTitlePeiXian.setText("定制公交");


        application = (SuqianApplication) getApplication();
        mSharedPreferences = getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
        mBack = findViewById(R.id.ac_iv_back);
        mBack.setOnClickListener(this);

        mContentLayout = findViewById(R.id.ac_ll_content);
        mRadioGroup = findViewById(R.id.ac_rg_switch);
        mRadioGroup.setOnCheckedChangeListener(this);
        mHave = findViewById(R.id.ac_rb_have);
        mRequest = findViewById(R.id.ac_rb_request);
        mHaveLayout = findViewById(R.id.ac_rl_have);
        mHaveList = findViewById(R.id.ac_lv_list);
        mCustomerAdapter = new CustomerAdapter(this, mCustomers);
        mHaveList.setAdapter(mCustomerAdapter);
        // The row position indexes mCustomers directly, which works because the adapter shows that
        // list in the same order.
        mHaveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int p, long id) {
                Intent intent = new Intent(CustomerActivity.this, CustomerInfoActivity.class);
                // Customer is passed as a Parcelable, so CustomerInfoActivity receives its own
                // parceled instance under the args_data key.
                intent.putExtra(getString(R.string.args_data), (Parcelable) mCustomers.get(p));
                startActivity(intent);
            }
        });
        mHint = findViewById(R.id.ac_tv_hint);
        mRequestLayout = findViewById(R.id.ac_ll_request);
        mStarStation = findViewById(R.id.ac_et_star);
        mStarStation.setOnClickListener(this);
        mEndStation = findViewById(R.id.ac_et_end);
        mEndStation.setOnClickListener(this);
        mSwitch = findViewById(R.id.ac_ib_switch);
        mSwitch.setOnClickListener(this);
        mStarTime = findViewById(R.id.ac_tv_from_time);
        mStarTime.setOnClickListener(this);
        findViewById(R.id.back_main_tv).setOnClickListener(this);
        mEndTime = findViewById(R.id.ac_tv_to_time);
        mEndTime.setOnClickListener(this);
        mStarDate = findViewById(R.id.ac_tv_star_date);
        mStarDate.setOnClickListener(this);
        mEndDate = findViewById(R.id.ac_tv_end_date);
        mEndDate.setOnClickListener(this);
        mRemark = findViewById(R.id.ac_et_remark);
        mCommit = findViewById(R.id.ac_b_commit);
        mCommit.setOnClickListener(this);
        // The list request is asynchronous, and its callbacks touch only mHint, mCustomers and the
        // adapter, all found above. The views looked up below are used only by clicks and by the
        // route request.
        requestCustomerList();
        mLoading = findViewById(R.id.ac_iv_loading);
        mHintLayout = findViewById(R.id.ac_ll_hint);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Registers this screen with the application each time it returns to the foreground.
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ac_iv_back:
                // While the success panel is showing, the back arrow returns to the form instead
                // of finishing, and it restores the title changed by requestCustomerRoute.
                if (mHintLayout.getVisibility() == View.VISIBLE) {
                    mHintLayout.setVisibility(View.GONE);
                    mContentLayout.setVisibility(View.VISIBLE);
                    acTvTitlePeiXian.setText("定制公交");
                } else {
                    finish();
                }
                break;
            case R.id.back_main_tv:
                finish();
                break;
            case R.id.ac_et_star:
                Intent fromIntent = new Intent(CustomerActivity.this, AmapSearchActivity.class);
                fromIntent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_from));
                // The flag is sent both as an extra and as the request code; the chosen place
                // comes back through onActivityResult.
                startActivityForResult(fromIntent, getResources().getInteger(R.integer.flag_from));
                break;
            case R.id.ac_et_end:
                Intent toIntent = new Intent(CustomerActivity.this, AmapSearchActivity.class);
                toIntent.putExtra(getString(R.string.args_flag), getResources().getInteger(R.integer.flag_to));
                startActivityForResult(toIntent, getResources().getInteger(R.integer.flag_to));
                break;
            case R.id.ac_ib_switch:
                String f = mStarStation.getText().toString();
                String t = mEndStation.getText().toString();
                // The swap is refused only when both stations are empty. With one filled, its
                // value simply moves to the other field.
                if (TextUtils.isEmpty(f) && TextUtils.isEmpty(t)) {
                    ToastUtil.showShor("出发站和终点站请至少选择一个！");
                    return;
                }
                mStarStation.setText(t);
                mEndStation.setText(f);
                break;
            case R.id.ac_tv_from_time:
                closeKeyboard();
                initTimePicker(R.id.ac_tv_from_time, false);
                break;
            case R.id.ac_tv_to_time:
                closeKeyboard();
                // An end time can only be picked after a start time, because the picker's end-time
                // check parses mStarTime into hours and minutes.
                if (TextUtils.isEmpty(mStarTime.getText().toString())) {
                    ToastUtil.show(this, "请先选择起始时间…");
                    return;
                }
                initTimePicker(R.id.ac_tv_to_time, false);
                break;
            case R.id.ac_tv_star_date:
                closeKeyboard();
                initTimePicker(R.id.ac_tv_star_date, true);
                break;
            case R.id.ac_tv_end_date:
                closeKeyboard();
                initTimePicker(R.id.ac_tv_end_date, true);
                break;
            case R.id.ac_b_commit:
                // Login is judged only by a non-empty stored account string.
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_user_account), ""))) {
                    // The login label sits on the negative button, and the listener opens
                    // LoginActivity when confirm is false; the cancel button just closes the
                    // dialog.
                    new HintDialog(CustomerActivity.this)
                            .setContent("您当前未登录账号，是否登录？")
                            .setNegativeButton("登 录").setPositiveButton("取 消")
                            .setListener(new HintDialog.OnCloseListener() {
                                @Override
                                public void onClick(Dialog dialog, boolean confirm) {
                                    if (!confirm) {
                                        startActivity(new Intent(CustomerActivity.this, LoginActivity.class));
                                    }
                                }
                            }).show();
                    return;
                }
                String startStation = mStarStation.getText().toString();
                String endStation = mEndStation.getText().toString();
                String starTime = mStarTime.getText().toString();
                String endTime = mEndTime.getText().toString();
                String starDate = mStarDate.getText().toString();
                String endDate = mEndDate.getText().toString();
                if (TextUtils.isEmpty(startStation) || TextUtils.isEmpty(endStation) || TextUtils.isEmpty(starTime)
                        || TextUtils.isEmpty(endTime) || TextUtils.isEmpty(starDate) || TextUtils.isEmpty(endDate)) {
                    ToastUtil.show(this, getString(R.string.hint_full_info));
                    return;
                }
                 // The checks run in this order: all fields filled, stations differ, the
                 // date-and-time pair differs, then checkTime. Only the first failure is shown.
                 if (startStation.equals(endStation)) {
                    ToastUtil.showShor("开始和结束的站点不能相同哦");
                    return;
                }
                 // This allows equal dates with different times and equal times on different
                 // dates. When the dates are equal, checkTime accepts the pair without looking at
                 // the times.
                 if (starDate.equals(endDate) && starTime.equals(endTime)) {
                    ToastUtil.showShor("开始和结束的时间和日期不能完全相同哦");
                    return;
                }
                if (!checkTime(starTime, endTime, starDate, endDate)) {
                    ToastUtil.showShor("结束的时间必须大于开始的时间哦");
                    return;
                }
                requestCustomerRoute(startStation, endStation, starTime, endTime, starDate, endDate, mRemark.getText().toString());
                break;
        }
    }

    // Only the yyyy/MM/dd dates are compared; equal dates are accepted.
    private boolean checkTime(String starTime, String endTime, String starDate, String endDate) {

        if (starDate.equals(endDate))
            return true;
        // Relies on getDate's yyyy/MM/dd format, giving year, month and day at indexes 0 to 2. If
        // either string splits into fewer than three parts, the method returns false.
        String time[] = starDate.split("/");
        String end[] = endDate.split("/");
        if (time.length > 2 && end.length > 2) {
            // Example: same year, months 3 and 4 gives true from the second branch. Same year and
            // month with days 9 and 8 fails the first test and matches neither other branch, so it
            // returns false.
            if (time[0].equals(end[0]) && time[1].equals(end[1]) && Integer.parseInt(time[2]) < Integer.parseInt(end[2])) {
                return true;
            } else if (time[0].equals(end[0]) && !time[1].equals(end[1])) {
                if (Integer.parseInt(time[1]) < Integer.parseInt(end[1])) {
                    return true;
                }
            } else if (!time[0].equals(end[0])) {
                if (Integer.parseInt(time[0]) < Integer.parseInt(end[0])) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The id is read back from the group rather than taken from checkedId. Each branch swaps
        // which layout is visible and which tab looks selected, at 16sp bold against 14sp normal.
        int id = group.getCheckedRadioButtonId();
        switch (id) {
            case R.id.ac_rb_have:
                mHaveLayout.setVisibility(View.VISIBLE);
                mRequestLayout.setVisibility(View.GONE);
                mHave.setTextSize(16f);
                mHave.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // This color is then overwritten by the channel branch below, which sets both
                // tabs' final colors.
                mHave.setTextColor(getResources().getColor(R.color.color_primary));
                mRequest.setTextSize(14f);
                mRequest.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                if (ChannelNameUtils.Companion.isPeiXianBus()) {
                    mHave.setTextColor(getResources().getColor(R.color.color_ffffff));
                    mRequest.setTextColor(Color.parseColor("#80ffffff"));
                }else {
                    mHave.setTextColor(getResources().getColor(R.color.color_primary));
                    mRequest.setTextColor(getResources().getColor(R.color.text_light));
                }
                break;
            case R.id.ac_rb_request:
                mHaveLayout.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                mRequest.setTextSize(16f);
                mRequest.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // As in the other branch, these colors are overwritten by the channel-specific
                // colors that follow.
                mRequest.setTextColor(getResources().getColor(R.color.color_primary));
                mHave.setTextSize(14f);
                mHave.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mHave.setTextColor(getResources().getColor(R.color.text_light));
                if (ChannelNameUtils.Companion.isPeiXianBus()) {
                    mRequest.setTextColor(getResources().getColor(R.color.color_ffffff));
                    mHave.setTextColor(Color.parseColor("#80ffffff"));
                }else {
                    mRequest.setTextColor(getResources().getColor(R.color.color_primary));
                    mHave.setTextColor(getResources().getColor(R.color.text_light));
                }
                break;
        }
    }

    private void initTimePicker(final int id, final boolean isDate) {

        // A new picker is built and shown on every click. The id picks which field receives the
        // result, and isDate picks both the columns shown and the formatter used.
        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (isDate) {
                    switch (id) {
                        case R.id.ac_tv_star_date:
                            mStarDate.setText(getDate(date));
                            break;
                        case R.id.ac_tv_end_date:
                            mEndDate.setText(getDate(date));
                            break;
                    }
                } else {
                    switch (id) {
                        case R.id.ac_tv_from_time:
                            mStarTime.setText(getTime(date));
                            break;
                        case R.id.ac_tv_to_time:
                            String startTime = mStarTime.getText().toString();

                            // mStarTime holds HH:mm from getTime, so index 0 is the hour and index
                            // 1 the minute. onClick makes sure it is filled before this picker
                            // opens.
                            String times[] = startTime.split(":");
                            int starHour = Integer.parseInt(times[0]);
                            int starMin = Integer.parseInt(times[1]);

                            String endTime = getTime(date);
                            String endTimes[] = endTime.split(":");

                            int endHour = Integer.parseInt(endTimes[0]);
                            int endMin = Integer.parseInt(endTimes[1]);

                            // The end time must lie within 30 minutes after the start time.
                            int starTimeInt = starHour*60 + starMin;
                            int endTimeInt = endHour*60 + endMin;
                            if ((endTimeInt < starTimeInt) || ((endTimeInt-starTimeInt) > 30)){
                                ToastUtil.show(CustomerActivity.this, "乘车区间在30分钟内…");
                            }else {
                                mEndTime.setText(getTime(date));
                            }
                            break;
                    }
                }
            }
        });
        if (isDate) {
            // The six flags select the year, month, day, hour, minute and second columns, so dates
            // show only year, month and day, and times show only hour and minute.
            builder.setType(new boolean[]{true, true, true, false, false, false});
        } else {
            builder.setType(new boolean[]{false, false, false, true, true, false});
        }
        TimePickerView timePickerView = builder.build();
        timePickerView.show();
    }

    private String getDate(Date date) {

        // The slash-separated format is the one checkTime splits on.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        return format.format(date);
    }

    private String getTime(Date date) {

        // Uses a 24-hour clock, so the minute arithmetic in the end-time check needs no AM/PM
        // handling.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    public void requestCustomerList() {

        JSONObject jsonObject = null;
        try {
            // The list request carries an empty parameter object; JsonUtils wraps it together with
            // the method name.
            jsonObject = JsonUtils.getJsonParam(this, getString(R.string.method_get_customerbus_info), new JSONObject());
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_customerbus_info) + "......" + e.getMessage());
        }
        if (null == application || null == application.getApiInterface())
            return;
        application.getApiInterface()
                .getCustomer(jsonObject.toString())
                .enqueue(new Callback<CustomerResponse>() {
                    @Override
                    public void onResponse(Call<CustomerResponse> call, Response<CustomerResponse> response) {

                        if (response.body() == null)
                            return;
                        // Only a non-null head whose result_code equals the result_200 resource
                        // counts as success. Any other code shows the empty hint and leaves the
                        // current list as it is.
                        if (response.body().head != null && response.body().head.result_code
                                == CustomerActivity.this.getResources().getInteger(R.integer.result_200)) {
                            Customer[] customers = response.body().content.data;
                            mCustomers.clear();
                            for (Customer customer : customers) {
                                mCustomers.add(customer);
                            }
                            mCustomerAdapter.notifyDataSetChanged();
                            // The hint doubles as the empty-list message, so a successful reply
                            // with no routes shows it as well.
                            if (mCustomers.size() != 0)
                                mHint.setVisibility(View.GONE);
                            else
                                mHint.setVisibility(View.VISIBLE);
                        } else {
                            mHint.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<CustomerResponse> call, Throwable t) {

                        mHint.setVisibility(View.VISIBLE);
                        Log.i(getString(R.string.turam_tag), getString(R.string.method_get_customerbus_info) + "......" + t.getMessage());
                    }
                });
    }

    public void requestCustomerRoute(String from, String to, String starTime, String endTime, String starDate, String endDate, String remark) {

        // The form is hidden and the loading animation shown before the call; each response path
        // below undoes this or replaces it with the result panel.
        mContentLayout.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.loading).into(mLoading);
        JSONObject jsonObject = null;
        try {
            JSONObject params = new JSONObject();
            // The user id falls back to an empty string when none is stored; the commit check only
            // looks at the stored account.
            params.put(getString(R.string.json_user_id), mSharedPreferences.getString(getString(R.string.sf_user_id), ""));
            params.put(getString(R.string.json_from_station), from);
            params.put(getString(R.string.json_to_station), to);
            params.put(getString(R.string.json_from_time), starTime);
            params.put(getString(R.string.json_to_time), endTime);
            params.put(getString(R.string.json_from_date), starDate);
            params.put(getString(R.string.json_to_date), endDate);
            params.put(getString(R.string.json_remark), remark);
            jsonObject = JsonUtils.getJsonParam(this, getString(R.string.method_set_busapply_info), params);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_set_busapply_info) + "......" + e.getMessage());
        }

        if (null == application || null == application.getApiInterface())
            return;
        Call<RetrofitResponse> call = application.getApiInterface().getHirebusCall(jsonObject.toString());
        call.enqueue(new Callback<RetrofitResponse>() {
            @Override
            public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {

                if (response.body() == null) {
                    mLoading.setVisibility(View.GONE);
                    mContentLayout.setVisibility(View.VISIBLE);
                    return;
                }
                int code;
                // The KanKan channel reports its status in head.result, and all others in
                // head.result_code. Both are compared with the same result_200 value.
                if (ChannelNameUtils.Companion.isKanKanBus()) {
                    code = response.body().head.result;
                } else {
                    code = response.body().head.result_code;
                }
                if (code == CustomerActivity.this.getResources().getInteger(R.integer.result_200)) {
                    mLoading.setVisibility(View.GONE);
                    // On success the form stays hidden and the result panel replaces it, until the
                    // back arrow swaps them again.
                    mHintLayout.setVisibility(View.VISIBLE);

                    acTvTitlePeiXian.setText("在线预订成功");
                } else {
                    // On a non-success code the server's message is shown as a toast and the form
                    // is restored with its entered values intact.
                    ToastUtil.show(CustomerActivity.this, response.body().head.describle);
                    mContentLayout.setVisibility(View.VISIBLE);
                    mLoading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RetrofitResponse> call, Throwable t) {

                ToastUtil.show(CustomerActivity.this, t.getMessage());
                Log.i(getString(R.string.turam_tag), getString(R.string.method_set_busapply_info) + "......" + t.getMessage());
                mLoading.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, for example when the search screen returns nothing, leaves both station
        // fields unchanged.
        if (null == data)
            return;
        Record record = data.getParcelableExtra(getString(R.string.args_data));
        // Only request codes 20005 and 20006 are handled, filling the start and end station with
        // the returned record's name. Any other code is ignored.
        switch (requestCode) {
            case 20005:
                mStarStation.setText(record.getName());
                break;
            case 20006:
                mEndStation.setText(record.getName());
                break;
        }
    }

    /**
     * Called before each picker opens so the soft keyboard, raised by the station or remark
     * fields, does not stay over the picker.
     */
    private void closeKeyboard() {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a focused view with a window token; without one, nothing is done.
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}

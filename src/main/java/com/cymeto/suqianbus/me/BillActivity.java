/*
 * Lists the user's bill records for one month, filtered by type (all, recharge or spending). Two
 * filter fields, mType and mDate, start as all types and the current month. Each picker updates
 * its field and calls requestBillList again. requestBillList posts both filters with the stored
 * user id and refills the adapter's list in place from the response. The first load happens at the
 * end of onCreate.
 */
package com.cymeto.suqianbus.me;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.BillResponse;
import com.cymeto.suqianbus.me.bean.Bill;
import com.cymeto.suqianbus.me.widget.BillAdapter;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;
import com.cymeto.suqianbus.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 账单
 */
public class BillActivity extends AppCompatActivity implements View.OnClickListener {


    //返回
    private ImageButton mBack;
    //选择时间
    private Button mCalendar;
    //选择充值消费
    private Button mTypeBtn;
    //账单
    private ListView mListView;
    /**
     * The adapter is built on this same list object, so responses must clear and refill it in
     * place; assigning a new list would leave the adapter showing the old rows.
     */
    private List<Bill> mBills;
    private BillAdapter mBillAdapter;
    //Application
    private SuqianApplication application;
    //msp
    private SharedPreferences mSf;
    //请求参数 0/全部 1/充值 2/消费
    private int mType;
    //请求参数 2018/12
    private String mDate;


    @Override
    public void onResume() {
        super.onResume();
        // Registers this instance with the application on every return to the foreground.
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        //设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
        //设置状态栏字体颜色为黑色
        StatusBarUtil.setLightMode(this);
        application = (SuqianApplication) getApplication();
        mSf = getSharedPreferences(getString(R.string.constant_database),
                Context.MODE_PRIVATE);

        mBack = findViewById(R.id.ab_ib_back);
        mBack.setOnClickListener(this);

        mCalendar = findViewById(R.id.ab_b_calendar);
        mCalendar.setOnClickListener(this);
        // mDate starts at the current month, and mType keeps its default of 0 (all), so the first
        // request fetches every record for this month.
        mDate = getTime(new Date());
        mTypeBtn = findViewById(R.id.ab_b_type);
        mTypeBtn.setOnClickListener(this);
        mListView = findViewById(R.id.ab_lv_list);
        mBills = new ArrayList<>();
        mBillAdapter = new BillAdapter(this,mBills);
        mListView.setAdapter(mBillAdapter);
        // The list stays empty until this first asynchronous response arrives.
        requestBillList();

    }
    //账单展示
    public void requestBillList() {
        try {
            // 配置json参数
            JSONObject jsonObject = new JSONObject();
            // 用户号码
            jsonObject.put(getString(R.string.json_user_id),
                    mSf.getString(getString(R.string.sf_user_id), ""));
            //请求参数
            jsonObject.put(getString(R.string.json_type), mType);
            // The month string comes from getTime in the form four-digit year, slash, two-digit
            // month.
            jsonObject.put(getString(R.string.json_date), mDate);

            JSONObject params = JsonUtils.getJsonParam(this,
                    getString(R.string.method_get_bill_record),
                    jsonObject);

            // If the application or its API interface is missing, no request is made and the list
            // stays as it was.
            if (application == null || application.getApiInterface() == null)
                return;

            Call<BillResponse> billCall = application.getApiInterface().getBill(params.toString());

            billCall.enqueue(new Callback<BillResponse>() {
                @Override
                public void onResponse(@NonNull Call<BillResponse> call,
                                       @NonNull Response<BillResponse> response) {
                    if (response.body() != null) {
                        int resultCode = ChannelNameUtils.Companion.isKanKanBus() ?
                                response.body().head.result : response.body().head.result_code;
                        if (resultCode == getResources().getInteger(R.integer.result_200)) {
                            Bill[] bills = response.body().content.data;
                            // The old rows are dropped before the new ones are added, so switching
                            // month or type replaces the list rather than appending to it.
                            mBills.clear();
                            for(Bill bill : bills){
                                mBills.add(bill);
                            }
                            mBillAdapter.notifyDataSetChanged();

                        } else {
                            // A non-success result also empties the list, so rows from the
                            // previous filter are not shown under the new one.
                            mBills.clear();
                            mBillAdapter.notifyDataSetChanged();
                            String describle = response.body().head.describle;
                            ToastUtil.show(BillActivity.this, describle);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<BillResponse> call,
                                      @NonNull Throwable t) {
                    ToastUtil.show(BillActivity.this, t.getMessage());
                }
            });
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            ToastUtil.show(this, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_ib_back:
                finish();
                break;
            case R.id.ab_b_type:
                initTypePicker();
                break;
            case R.id.ab_b_calendar:
                initTimePicker();
                break;
            default:
                break;
        }


    }


    //选择年月
    private void initTimePicker() {

        //时间选择器
        TimePickerBuilder pvTime;
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date is reduced to year and month, shown on the button and used right
                // away to reload the list.
                mDate = getTime(date);
                mCalendar.setText(mDate);
                requestBillList();
            }
        });

        //设置起始时间
        Calendar start = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is January. The end of the range is now, so
        // future months cannot be picked.
        start.set(2019, 0, 1);
        Calendar end = Calendar.getInstance();
        pvTime.setRangDate(start, end);
        // The six flags stand for year, month, day, hour, minute and second; only the first two
        // are shown.
        pvTime.setType(new boolean[]{true, true,false,false,false,false});//只显示年月
        pvTime.build().show();
    }

    private String getTime(Date date) {
        // A new formatter is created on each call with the default locale, giving the year/month
        // string used as the request date and the button label.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM");
        return format.format(date);
    }

    //类型选择器
    private void initTypePicker() {

        final List<String> list = new ArrayList<>();
        list.add("全部");
        list.add("充值");
        list.add("消费");

        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(BillActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picked index 0, 1 or 2 is used directly as the request type, which works
                // because the list order above matches the codes 0 all, 1 recharge, 2 spending.
                // Reordering the list would change what is sent.
                mType = options1;
                requestBillList();
            }
        })

                .build();
        // Only a single level of options is set, so only options1 carries a meaningful value in
        // the callback.
        pvOptions.setPicker(list);//一级选择器
        pvOptions.show();
    }

}

/*
 * Shows the user's orders in a list with two tabs and a kind filter, reloading them from the
 * server whenever the tab or filter changes. onCreate and both tab handlers call requestOrderList
 * with a type (1 for the unused tab, 2 for history) and kind 0. The filter picker resends the
 * current tab's type with the chosen kind. Each response replaces the contents of mOrders, the
 * list handed to OrderAdapter, and shows or hides the empty-state hint and the charter/ad button,
 * whose label, set by the picker, decides which activity it opens.
 */
package com.cymeto.suqianbus.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.OrderResponse;
import com.cymeto.suqianbus.me.bean.Order;
import com.cymeto.suqianbus.me.widget.OrderAdapter;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderActivity extends AppCompatActivity
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    public SharedPreferences mSp;
    public SuqianApplication application;
    public ImageView mBack;
    public Button mFilter;
    public RadioGroup mSwitch;
    public RadioButton mUnused;
    public RadioButton mHistory;
    public ListView mOrderList;
    /**
     * Handed to OrderAdapter in onCreate; it is only ever cleared and refilled, never reassigned,
     * so it stays the same list object the adapter was given.
     */
    public List<Order> mOrders = new ArrayList<>();
    public OrderAdapter mOrderAdapter;
    public TextView mHint;
    private TextView baocheTv;

    @Override
    public void onResume() {
        super.onResume();
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // The PeiXian channel gets a colored status bar with dark mode; any other channel gets
        // white with light mode.
        if (ChannelNameUtils.Companion.isPeiXianBus()){
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ff6373ad), 0);
            StatusBarUtil.setDarkMode(this);
        }
        else{
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
            StatusBarUtil.setLightMode(this);
        }

        application = (SuqianApplication) getApplication();
        mSp = getSharedPreferences(getString(R.string.constant_database), MODE_PRIVATE);
        mBack = findViewById(R.id.ao_iv_back);
        mBack.setOnClickListener(this);
        mFilter = findViewById(R.id.ao_b_filter);
        mFilter.setOnClickListener(this);

        mSwitch = findViewById(R.id.ao_rg_switch);
        mSwitch.setOnCheckedChangeListener(this);
        mUnused = findViewById(R.id.ao_rb_unused);
        mHistory = findViewById(R.id.ao_rb_history);
        mOrderList = findViewById(R.id.ao_lv_list);
        mOrderAdapter = new OrderAdapter(this, mOrders);
        mOrderList.setAdapter(mOrderAdapter);
        baocheTv = findViewById(R.id.baoche);
        baocheTv.setOnClickListener(this);
        mHint = findViewById(R.id.ao_tv_hint);
        // The initial load uses type 1 and kind 0, the same request the unused tab sends when it
        // is checked.
        requestOrderList(1, 0);
    }

    /**
     * Builds a JSON body of user id, type and kind, wraps it with the method name through
     * JsonUtils, and enqueues it, so the result arrives later in the callback. If the preferences
     * hold no user id, an empty string is sent. If the application or its API interface is null,
     * the method returns without sending a request and without touching the hint.
     */
    public void requestOrderList(final int type, int kind) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(getString(R.string.json_user_id),
                    mSp.getString(getString(R.string.sf_user_id), ""));
            jsonObject.put(getString(R.string.json_type), type);
            jsonObject.put(getString(R.string.json_kind), kind);
            JSONObject jsonParam = JsonUtils.getJsonParam(this,
                    getString(R.string.method_get_order_record), jsonObject);

            if (application != null && application.getApiInterface() != null) {
                application.getApiInterface().getOrders(jsonParam.toString()).enqueue(
                        new Callback<OrderResponse>() {
                            @Override
                            public void onResponse(Call<OrderResponse> call,
                                                   Response<OrderResponse> response) {
                                if (response.body() != null) {
                                    // The success code is read from head.result on the KanKan
                                    // channel and from head.result_code on every other channel,
                                    // then compared with the 200 integer resource.
                                    int code = ChannelNameUtils.Companion.isKanKanBus()? response.body().head.result:response.body().head.result_code;
                                    if (code == getResources().getInteger(R.integer.result_200)) {
                                        Order[] orders = response.body().content.data;
                                        // Clearing before adding makes each successful response
                                        // replace the previous rows rather than append to them.
                                        mOrders.clear();
                                        for (Order order : orders) {
                                            mOrders.add(order);
                                        }
                                        // The adapter flag follows the tab that is checked when
                                        // the response arrives, not when the request was sent: 0
                                        // for unused, 1 for anything else.
                                        if (mSwitch.getCheckedRadioButtonId()
                                                == R.id.ao_rb_unused) {
                                            mOrderAdapter.setFlag(0);
                                        } else {
                                            mOrderAdapter.setFlag(1);
                                        }
                                        mOrderAdapter.notifyDataSetChanged();
                                        // A successful but empty result shows both the hint and
                                        // the charter/ad button; a non-empty one hides both.
                                        if (mOrders.size() > 0) {
                                            mHint.setVisibility(View.GONE);
                                            baocheTv.setVisibility(View.GONE);
                                        } else {
                                            mHint.setVisibility(View.VISIBLE);
                                            baocheTv.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // A non-200 code also empties the list, so rows from an
                                        // earlier request do not stay on screen.
                                        baocheTv.setVisibility(View.VISIBLE);
                                        mHint.setVisibility(View.VISIBLE);
                                        mOrders.clear();
                                        mOrderAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // With no body, only the hint is shown, and the list keeps
                                    // whatever rows it already had.
                                    mHint.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(Call<OrderResponse> call,
                                                  Throwable t) {
                                // On a network or conversion failure, the hint is shown and the
                                // message is logged under the app tag; the list is left as it was.
                                mHint.setVisibility(View.VISIBLE);
                                Log.i(getString(R.string.turam_tag), getString(R.string.method_get_order_record) + "......" + t.getMessage());
                            }
                        });
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            // Reached when building the JSON fails, or on NameNotFoundException, which
            // getJsonParam declares since JSONObject.put cannot throw it. In either case no
            // request is sent.
            mHint.setVisibility(View.VISIBLE);
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_order_record) + "......" + e.getMessage());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.ao_rb_unused:
                // The selected tab is set to size 16 and bold, the other to 14 and normal. The
                // colors set here are replaced by the channel branch below.
                mUnused.setTextSize(16f);
                mUnused.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mUnused.setTextColor(getResources().getColor(R.color.color_primary));

                mHistory.setTextSize(14f);
                mHistory.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mHistory.setTextColor(getResources().getColor(R.color.text_light));
                // Switching to this tab reloads type 1 orders with kind reset to 0, whatever kind
                // the picker chose before.
                requestOrderList(1, 0);
                if (ChannelNameUtils.Companion.isPeiXianBus()){
                    mUnused.setTextColor(getResources().getColor(R.color.color_ffffff));
                    // On PeiXian, the unselected tab is white with 0x80 alpha.
                    mHistory.setTextColor(Color.parseColor("#80ffffff"));
                }
                else{
                    mUnused.setTextColor(getResources().getColor(R.color.color_primary));
                    mHistory.setTextColor(getResources().getColor(R.color.text_light));
                }
                break;
            case R.id.ao_rb_history:
                mHistory.setTextSize(16f);
                mHistory.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mHistory.setTextColor(getResources().getColor(R.color.color_primary));

                mUnused.setTextSize(14f);
                mUnused.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mUnused.setTextColor(getResources().getColor(R.color.text_light));
                requestOrderList(2, 0);
                if (ChannelNameUtils.Companion.isPeiXianBus()){
                    mHistory.setTextColor(getResources().getColor(R.color.color_ffffff));
                    mUnused.setTextColor(Color.parseColor("#80ffffff"));
                }
                else{
                    mHistory.setTextColor(getResources().getColor(R.color.color_primary));
                    mUnused.setTextColor(getResources().getColor(R.color.text_light));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ao_iv_back:
                finish();
                break;
            case R.id.ao_b_filter:
                // The filter picker gets the type of the tab now checked, 1 or 2; if neither is
                // checked, nothing opens.
                switch (mSwitch.getCheckedRadioButtonId()) {
                    case R.id.ao_rb_unused:
                        initTypePicker(1);
                        break;
                    case R.id.ao_rb_history:
                        initTypePicker(2);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.baoche:
                // The target depends on the label the picker last set: the charter label opens
                // CharterActivity, and any other text opens AdverteActivity.
                if (baocheTv.getText().toString().equals("我要包车")) {
                    startActivity(new Intent(this, CharterActivity.class));
                } else {
                    startActivity(new Intent(this, AdverteActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows a fresh single-column picker of three kinds each time the filter is
     * pressed. The selected index options1 is sent unchanged as kind, and type stays fixed at the
     * value passed in. For example, on the history tab, choosing the third entry calls
     * requestOrderList(2, 2) and switches the hint and button to the advert texts.
     */
    private void initTypePicker(final int type) {
        List<String> kind = new ArrayList<>();
        kind.add("全部订单");
        kind.add("包车订单");
        kind.add("广告订单");
        OptionsPickerView kindPicker = new OptionsPickerBuilder(OrderActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Index 2 selects the advert texts; indexes 0 and 1 both use the charter texts.
                if (options1 == 2) {
                    baocheTv.setText("广告招商");
                    mHint.setText("您还没有申请广告订单");
                } else {
                    mHint.setText("您还没有申请包车服务订单");
                    baocheTv.setText("我要包车");
                }
                requestOrderList(type, options1);
            }
        }).build();
        kindPicker.setPicker(kind);
        kindPicker.show();
    }
}

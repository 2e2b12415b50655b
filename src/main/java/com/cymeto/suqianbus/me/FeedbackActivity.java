/*
 * Lists the current user's past feedback and the replies to it. onCreate binds a FeedbackAdapter
 * to the shared mFeedbacks list, then asks the server for that user's records. The response
 * callback refills the same list in place and tells the adapter to redraw. The hint view doubles
 * as the list's empty view, so it appears whenever no records are loaded.
 */
package com.cymeto.suqianbus.me;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.FeedbackResponse;
import com.cymeto.suqianbus.me.bean.Feedback;
import com.cymeto.suqianbus.me.widget.FeedbackAdapter;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈：当前用户的反馈记录及回复，删除在 FeedbackAdapter 中完成
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the stored user id. It is only assigned in onCreate, so requestFeedbackList must not
     * run before onCreate.
     */
    private SharedPreferences mSp;
    private SuqianApplication application;
    private ListView mList;
    private TextView mHint;
    /**
     * This list object is shared with the adapter, so it is cleared and refilled, never replaced;
     * a new list would leave the adapter showing stale rows.
     */
    private List<Feedback> mFeedbacks = new ArrayList<>();
    private FeedbackAdapter mAdapter;

    @Override
    public void onResume() {
        super.onResume();
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        if (ChannelNameUtils.Companion.isPeiXianBus()) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ff6373ad), 0);
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
            StatusBarUtil.setLightMode(this);
        }
        application = (SuqianApplication) getApplication();
        mSp = getSharedPreferences(getString(R.string.constant_database), MODE_PRIVATE);
        ImageView back = findViewById(R.id.af_iv_back);
        back.setOnClickListener(this);
        mList = findViewById(R.id.af_lv_list);
        mHint = findViewById(R.id.af_tv_hint);
        mAdapter = new FeedbackAdapter(this, mFeedbacks);
        mList.setAdapter(mAdapter);
        // Once this is set, the hint shows automatically while mFeedbacks is empty, including
        // before the first response arrives.
        mList.setEmptyView(mHint);
        requestFeedbackList();
    }

    // 反馈记录
    public void requestFeedbackList() {
        try {
            JSONObject param = new JSONObject();
            // With no stored id, the request is sent with an empty user id rather than skipped.
            param.put(getString(R.string.json_user_id), mSp.getString(getString(R.string.sf_user_id), ""));
            JSONObject jsonParam = JsonUtils.getJsonParam(this, getString(R.string.method_get_advice_info), param);
            // The JSON request is built before this check, but nothing is sent when the
            // application or its API interface is missing, and the list stays empty.
            if (application == null || application.getApiInterface() == null) {
                return;
            }
            application.getApiInterface().getFeedback(jsonParam.toString()).enqueue(new Callback<FeedbackResponse>() {
                @Override
                public void onResponse(Call<FeedbackResponse> call, Response<FeedbackResponse> response) {
                    FeedbackResponse body = response.body();
                    // The list is cleared on every response, so an error body or a non-200 result
                    // leaves it empty and the empty hint shows.
                    mFeedbacks.clear();
                    // The kankan channel reports status in head.result and all other channels in
                    // head.result_code. Either must equal the result_200 integer resource before
                    // body.content.data is copied in.
                    if (body != null && body.head != null
                            && (ChannelNameUtils.Companion.isKanKanBus() ? body.head.result : body.head.result_code)
                            == getResources().getInteger(R.integer.result_200)
                            && body.content != null && body.content.data != null) {
                        Collections.addAll(mFeedbacks, body.content.data);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(Call<FeedbackResponse> call, Throwable t) {
                    // On a network failure the list is not cleared, so rows from an earlier
                    // success stay visible alongside the hint.
                    mHint.setVisibility(View.VISIBLE);
                    Log.i(getString(R.string.turam_tag), getString(R.string.method_get_advice_info) + "......" + t.getMessage());
                }
            });
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            mHint.setVisibility(View.VISIBLE);
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_advice_info) + "......" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.af_iv_back) {
            finish();
        }
    }
}

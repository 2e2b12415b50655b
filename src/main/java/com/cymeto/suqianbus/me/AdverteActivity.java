/*
 * Lets a signed-in user book an in-app advertising slot by picking an image, a placement, a start
 * and end time and a link, then uploading it all. onCreate loads the hourly price for each
 * placement into adverteFee and the label list wheres, which the placement picker reads. The
 * placement picker and the time pickers both recompute the shown total as hourly price times whole
 * hours. The commit button validates the form, then setAdverteFee swaps the form for a loading
 * image and sends a multipart request. The reply shows either the success hint panel or the form
 * again.
 */
package com.cymeto.suqianbus.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.AdverteResponse;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.common.utils.TimeUtils;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.StatusBarUtil;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.cymeto.suqianbus.widget.HintDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdverteActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Back arrow; onClick either returns from the success panel to the form or closes the screen.
     */
    private ImageView mBack;
    /**
     * Bound to the same view id, ad_tv_title, as adTvTitle, so both fields refer to one TextView.
     */
    private TextView mTitle;
    /**
     * Container of the booking form; hidden while the upload runs and when the success panel is
     * shown.
     */
    private RelativeLayout mRequest;
    /**
     * Success panel; its visibility tells the back button whether to return to the form or finish.
     */
    private LinearLayout mHint;
    private Button mUpload;
    private TextView mName;
    private EditText mIntroduce;
    /**
     * Shows the chosen placement label, which getADPlace turns back into a placement number.
     */
    private TextView mWhere;
    /**
     * Hourly price of the chosen placement, set only when adverteFee has an entry for it.
     */
    private TextView mMoney;
    /**
     * Start time text in "yyyy/MM/dd HH:mm" form, written by the time picker and parsed by
     * getDate.
     */
    private TextView mFrom;
    private TextView mTo;
    private EditText mUrl;
    /**
     * Total price text, the hourly price times whole hours.
     */
    private TextView mTotal;
    /**
     * Shows an animated loading drawable through Glide while the upload is pending.
     */
    private ImageView mLoading;
    private Button mCommit;
    /**
     * Request code passed to the gallery pick intent and checked in onActivityResult.
     */
    private static int PHOTO_REQUEST_GALLERY = 40000;
    /**
     * File system path of the picked image, read from the MediaStore DATA column.
     */
    private String path;
    /**
     * Projection for the MediaStore query: only the DATA column is requested.
     */
    private String[] proj = {MediaStore.Images.Media.DATA};
    private SuqianApplication mApplication;
    /**
     * Placement number of the current choice; -1 means none has been picked yet, which blocks
     * total calculation and commit.
     */
    private int select = -1;
    /**
     * Placement labels in the order the server listed them; the options picker indexes into this
     * list.
     */
    private List<String> wheres = new ArrayList<>();
    /**
     * Read for the account key to decide whether the user is logged in.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Opens the same preferences file as mSharedPreferences and supplies the user id sent with the
     * booking.
     */
    private SharedPreferences mSp;
    /**
     * Maps placement number to its hourly price as returned by the fee request.
     */
    private Map<Integer, Float> adverteFee = new HashMap<>();
    private TextView adTvTitle;

    @Override
    public void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it comes to the
        // front.
        SuqianApplication.setCurrentAcitivty(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_adverte);
            // The status bar colour and icon mode depend on the build channel.
            if (ChannelNameUtils.Companion.isPeiXianBus()) {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.color_ff6373ad), 0);
                StatusBarUtil.setDarkMode(this);
            } else {
                StatusBarUtil.setColor(this, getResources().getColor(R.color.color_white), 0);
                StatusBarUtil.setLightMode(this);
            }
            mSharedPreferences = getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
            // Must be set before getAdvertFee at the end of this block, which returns early when
            // the application is null.
            mApplication = (SuqianApplication) getApplication();
            mSp = getSharedPreferences(getString(R.string.constant_database), Context.MODE_PRIVATE);
            mBack = findViewById(R.id.ad_iv_back);
            mBack.setOnClickListener(this);
            mTitle = findViewById(R.id.ad_tv_title);
            mRequest = findViewById(R.id.ad_rl_request);
            mHint = findViewById(R.id.ad_ll_hint);
            mUpload = findViewById(R.id.ad_b_upload);
            mUpload.setOnClickListener(this);
            mName = findViewById(R.id.ad_tv_name);
            mIntroduce = findViewById(R.id.ad_et_introduce);
            mWhere = findViewById(R.id.ad_tv_where);
            mWhere.setOnClickListener(this);
            mMoney = findViewById(R.id.ad_tv_money);
            mFrom = findViewById(R.id.ad_tv_from_time);
            mFrom.setOnClickListener(this);
            mTo = findViewById(R.id.ad_tv_to_time);
            mTo.setOnClickListener(this);
            mUrl = findViewById(R.id.ad_et_url);
            mTotal = findViewById(R.id.ad_tv_total);
            mLoading = findViewById(R.id.ad_iv_loading);
            mCommit = findViewById(R.id.ad_b_commit);
            mCommit.setOnClickListener(this);
            findViewById(R.id.back_main_tv).setOnClickListener(this);
            adTvTitle = findViewById(R.id.ad_tv_title);
            // Starts the asynchronous fee request; the placement picker stays empty until it
            // answers.
            getAdvertFee();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_iv_back:
                // While the success panel is visible, back returns to a fresh form view instead of
                // closing.
                if (mHint.getVisibility() == View.VISIBLE) {
                    mHint.setVisibility(View.GONE);
                    adTvTitle.setText("广告申请");
                    mRequest.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.ad_b_upload:
                Intent getImageByalbum = new Intent(Intent.ACTION_PICK);
                getImageByalbum.setType("image/*");
                startActivityForResult(getImageByalbum, PHOTO_REQUEST_GALLERY);

                break;
            case R.id.ad_b_commit:
                // An empty stored account counts as not logged in.
                if (TextUtils.isEmpty(mSharedPreferences.getString(getString(R.string.sf_user_account), ""))) {
                    // The login label is set on the negative button, so the callback gets confirm
                    // == false when the user chooses to log in.
                    new HintDialog(this).setContent("您当前未登录账号，是否登录？").setNegativeButton("登 录").setPositiveButton("取 消").setListener(new HintDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (!confirm) {
                                startActivity(new Intent(AdverteActivity.this, LoginActivity.class));
                            }
                        }
                    }).show();
                    return;
                }
                // isCanSubmit shows its own toast for the first empty field.
                if (!isCanSubmit()) {
                    return;
                }
                String introduce = mIntroduce.getText().toString();
                String from = mFrom.getText().toString();
                String end = mTo.getText().toString();
                String url = mUrl.getText().toString();
                // Repeats the field checks and also requires a picked image path and a chosen
                // placement; if any fails, nothing happens and no message is shown.
                if (introduce.length() > 0 && from.length() > 0 && end.length() > 0 && !TextUtils.isEmpty(path) && select != -1) {
                    mCommit.setClickable(true);
                    File file = new File(path);
                    // Times have minute precision, so a start up to 5 minutes (300000 ms) in the
                    // past is still accepted. With now 10:00:30, 09:56 passes (4.5 min) and 09:55
                    // fails (5.5 min).
                    long startTime = TimeUtils.Companion.getTimeStemFromString(from);
                    if (System.currentTimeMillis() - startTime >= 300000) {
                        ToastUtil.showShor("开始时间不能小于当前时间");
                        return;
                    }
                    long endTime = TimeUtils.Companion.getTimeStemFromString(end);
                    if (System.currentTimeMillis() - endTime >= 300000) {
                        ToastUtil.showShor("结束时间不能小于当前时间");
                        return;
                    }
                    // Equal start and end pass here but then give 0 hours below.
                    if (endTime < startTime) {
                        ToastUtil.showShor("结束时间不能小于开始时间");
                        return;
                    }
                    // getHours truncates to whole hours, so any span under 60 minutes gives 0 and
                    // the at-least-one-hour toast.
                    if (getHours(from, end) > 0) {
                        setAdverteFee(from, end, introduce, url, select, getHours(from, end), file);
                    } else {
                        ToastUtil.showShor("投放时间不能小于1小时");
                    }
                }
                break;
            case R.id.back_main_tv:
                finish();
                break;
            case R.id.ad_tv_from_time:
                closeKeyboard();
                initTimePicker(R.id.ad_tv_from_time);
                break;
            case R.id.ad_tv_to_time:
                closeKeyboard();
                initTimePicker(R.id.ad_tv_to_time);
                break;
            case R.id.ad_tv_where:
                closeKeyboard();
                OptionsPickerView pvOptions = new OptionsPickerBuilder(AdverteActivity.this, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Guards against an index outside wheres, for example while the fee
                        // request has not filled it.
                        if (wheres.size() <= options1) {
                            return;
                        }
                        String selectStr = wheres.get(options1);
                        mWhere.setText(selectStr);
                        // Maps the label back to a placement number so it can key adverteFee.
                        select = getADPlace(selectStr);
                        if (!adverteFee.containsKey(select)) {
                            // clearComposingText leaves the shown text in place, so a placement
                            // without a price keeps the previous price text.
                            mMoney.clearComposingText();
                        } else {
                            mMoney.setText(adverteFee.get(select) + "(元/小时)");
                        }
                        String from = mFrom.getText().toString();
                        String end = mTo.getText().toString();
                        // The total is refreshed only when both times are set and span at least
                        // one hour; otherwise the old total stays.
                        if (from.length() > 0 && end.length() > 0) {
                            if (getHours(from, end) > 0) {
                                if (adverteFee.containsKey(select)) {
                                    // Float price times int hours, for example 2.5 * 3 gives
                                    // "￥7.5".
                                    mTotal.setText("￥" + adverteFee.get(select) * getHours(from, end));
                                } else {
                                    mTotal.setText("￥0.00");
                                }
                            }
                        }
                    }
                }).build();
                pvOptions.setPicker(wheres);
                pvOptions.show();
                break;
        }
    }

    /**
     * Checks the form fields in order and toasts for the first empty one; mName holds the picked
     * image path, so an empty name means no file was uploaded.
     */
    public boolean isCanSubmit(){
        if (mName != null && !android.text.TextUtils.isEmpty(mName.getText().toString().trim())){
            if (mIntroduce != null && !android.text.TextUtils.isEmpty(mIntroduce.getText().toString().trim())){
                if (mWhere != null && !android.text.TextUtils.isEmpty(mWhere.getText().toString())){
                    if (mFrom != null && !android.text.TextUtils.isEmpty(mFrom.getText().toString())){
                        // An empty start or end time falls through to the shared time toast below.
                        if (mTo != null && !android.text.TextUtils.isEmpty(mTo.getText().toString())){
                            if (mMoney != null && !android.text.TextUtils.isEmpty(mMoney.getText().toString())){
                                return true;
                            }else{
                                ToastUtil.showShor(getString(R.string.put_in_money_master_in_put));
                                return false;
                            }
                        }
                    }
                    ToastUtil.showShor(getString(R.string.put_in_time_master_in_put));
                    return false;
                }
                ToastUtil.showShor(getString(R.string.please_select_ad_location));
                return false;
            }
            ToastUtil.showShor(getString(R.string.please_input_ad_intro));
            return false;
        }
        ToastUtil.showShor("请上传文件");
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without result OK and leaves the previous path untouched.
        if (resultCode == RESULT_OK) {
            Uri originalUri = data.getData();     //获得图片的uri
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                // 得到图片的全路径
                Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
                // Resolves the content Uri to a file path through the DATA column of the first
                // row.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(columnIndex);
                    // The suffix check is case sensitive, so only lower-case jpg, png and gif
                    // endings pass.
                    if (!path.endsWith("jpg") && !path.endsWith("png") && !path.endsWith("gif")) {
                        ToastUtil.showShor("不支持的图片格式");
                        cursor.close();
                        return;
                    }
                    // Shows the path in mName, which isCanSubmit treats as proof that a file was
                    // chosen.
                    mName.setText(path);
                }
                cursor.close();
            }
        }
    }

    /**
     * Returns the whole hours between two "yyyy/MM/dd HH:mm" strings, truncating any remainder:
     * 10:00 to 12:59 is 179 minutes, so 2. It returns 0 with a toast when end is not after start,
     * and 0 when either string fails to parse.
     */
    private int getHours(String from, String end) {
        long nh = 0;
        try {
            Date dateStart = getDate(from);
            Date dateEnd = getDate(end);
            if (dateEnd.compareTo(dateStart) <= 0) {
                ToastUtil.show(this, "注意投放时间和结束时间……");
            } else {
                // 60 * 60 * 1000 is one hour in milliseconds; the long division drops partial
                // hours.
                nh = (dateEnd.getTime() - dateStart.getTime()) / (60 * 60 * 1000);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (int) nh;
    }

    /**
     * Builds and shows a new date-time picker; id says whether the choice goes to the start or the
     * end field.
     */
    private void initTimePicker(final int id) {
        TimePickerBuilder pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                switch (id) {
                    case R.id.ad_tv_from_time:
                        mFrom.setText(getTime(date));
                        break;
                    case R.id.ad_tv_to_time:
                        mTo.setText(getTime(date));
                        break;
                }
                String from = mFrom.getText().toString();
                String end = mTo.getText().toString();
                if (from.length() > 0 && end.length() > 0) {
                    // The total needs a chosen placement as well as both times, unlike the
                    // placement picker path, which already has one.
                    if (select != -1 && getHours(from, end) > 0) {
                        if (adverteFee.containsKey(select)) {
                            mTotal.setText("￥" + adverteFee.get(select) * getHours(from, end));
                        } else {
                            mTotal.setText("￥0.00");
                        }
                    }
                }
            }
        });

//弹出选时器
        boolean[] types = new boolean[]{true, true, true, true, true, false};
        pvTime.setType(types);
        pvTime.build().show();
    }

    /**
     * Formats with the same pattern that getDate parses, so text written here parses back to the
     * same minute.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return format.format(date);
    }

    private Date getDate(String from) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return format.parse(from);
    }

    /**
     * Requests the placement price list and fills adverteFee and wheres from the reply.
     */
    private void getAdvertFee() {

        JSONObject jsonObject = new JSONObject();
        JSONObject param = null;
        try {
            // Passes an empty field object and the method name resource to JsonUtils.getJsonParam;
            // a failure is only logged.
            param = JsonUtils.getJsonParam(this, getString(R.string.method_get_advert_fee), jsonObject);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.i(getString(R.string.turam_tag), getString(R.string.method_get_advert_fee) + "......" + e.getMessage());
        }

        if (mApplication == null || mApplication.getApiInterface() == null ){
            return;
        }

        mApplication.getApiInterface().getPriceCall(param.toString()).enqueue(new Callback<AdverteResponse>() {
            @Override
            public void onResponse(Call<AdverteResponse> call, Response<AdverteResponse> response) {
                if (response.body() != null) {
                    // On this channel the success code is read from head.result; on every other
                    // channel it is read from head.result_code.
                    if ((ChannelNameUtils.Companion.isKanKanBus()? response.body().head.result : response.body().head.result_code) == getResources().getInteger(R.integer.result_200)) {
                        for (AdverteResponse.Care care : response.body().content.data) {
                            // A repeated placement number overwrites its price but adds its label
                            // again; numbers outside 0 to 4 get a price but no label, so they
                            // cannot be picked.
                            adverteFee.put(care.getShow_place(), care.getPrice());
                            switch (care.getShow_place()) {
                                case 0:
                                    wheres.add("app启动页广告位");
                                    break;
                                case 1:
                                    wheres.add("搜索页广告位");
                                    break;
                                case 2:
                                    wheres.add("站点详情页广告位");
                                    break;
                                case 3:
                                    wheres.add("乘车方案广告位");
                                    break;
                                case 4:
                                    wheres.add("首页广告位");
                                    break;
                            }
                        }
                    }else if(response.body().head.result_code == getResources().getInteger(R.integer.result_400)){
                        // runOnUiThread posts the toast to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(AdverteActivity.this,"暂无广告位可用");
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<AdverteResponse> call, Throwable t) {
                Log.i(getString(R.string.turam_tag), getString(R.string.method_get_advert_fee) + "......" + t.getMessage());
            }
        });
    }

    /**
     * Hides the form, shows the loading image, then uploads the booking fields together with the
     * image file as one multipart request. Its callbacks show the success panel or restore the
     * form.
     */
    private void setAdverteFee(String from, String end, String content, String url, int place, long hours, File file) {
        mRequest.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.loading).into(mLoading);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(getString(R.string.json_from), from);
            jsonObject.put(getString(R.string.json_end), end);
            jsonObject.put(getString(R.string.json_user_id), mSp.getString(getString(R.string.json_user_id), ""));
            // Sends the hourly price, or 0.0 when the placement has no fee entry.
            jsonObject.put(getString(R.string.json_price), adverteFee.containsKey(place) ? adverteFee.get(place) : 0.0);
            // The total is worked out again here from price and hours, for example 2.5 per hour
            // for 4 hours gives 10.0.
            jsonObject.put(getString(R.string.json_total_money), adverteFee.containsKey(place) ? adverteFee.get(place) * hours : 0.0);
            // Content kind and the three payment fields are sent as fixed values.
            jsonObject.put(getString(R.string.json_content_kind), 1);
            jsonObject.put(getString(R.string.json_txt_content), url);
            jsonObject.put(getString(R.string.json_show_place), place);
            jsonObject.put(getString(R.string.json_pay_state), 0);
            jsonObject.put(getString(R.string.json_pay_type), 0);
            jsonObject.put(getString(R.string.json_pay_account), 0);
            jsonObject.put(getString(R.string.json_title), content);
            JSONObject jsonParam = JsonUtils.getJsonParam(this, getString(R.string.method_set_advert_info), jsonObject);
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "UTF-8"), RequestBody.create(MediaType.parse("image/*"), file));

            if (mApplication == null || mApplication.getApiInterface() == null ){
                return;
            }

            // The wrapped JSON goes as a text/plain part beside the image part.
            mApplication.getApiInterface().uploadImage(RequestBody.create(MediaType.parse("text/plain"), jsonParam.toString()), body).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    mCommit.setClickable(true);
                    if (response.body() != null) {
                        // Success is judged by the same channel-dependent field as in
                        // getAdvertFee.
                        if ((ChannelNameUtils.Companion.isKanKanBus()? response.body().head.result : response.body().head.result_code) == getResources().getInteger(R.integer.result_200)) {
                            mLoading.setVisibility(View.GONE);
                            mHint.setVisibility(View.VISIBLE);
                            mTitle.setText("在线预订成功");
                            adTvTitle.setText("在线预订成功");
                        } else {
                            // Shows the server's describle text, then returns to the form so the
                            // user can retry.
                            ToastUtil.show(AdverteActivity.this, response.body().head.describle);
                            mLoading.setVisibility(View.GONE);
                            mRequest.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mLoading.setVisibility(View.GONE);
                        mRequest.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    mCommit.setClickable(true);
                    ToastUtil.show(AdverteActivity.this, t.getMessage());
                    mLoading.setVisibility(View.GONE);
                    mRequest.setVisibility(View.VISIBLE);
                }
            });
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            mCommit.setClickable(true);
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard before a picker opens, only when some view has focus and a window
     * token.
     */
    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Turns a placement label into its number, the reverse of the switch in getAdvertFee.
     */
    public int getADPlace(String placeName) {
        if (placeName.equals("app启动页广告位")) {
            return 0;
        }
        if (placeName.equals("搜索页广告位")) {
            return 1;
        }
        if (placeName.equals("站点详情页广告位")) {
            return 2;
        }
        if (placeName.equals("乘车方案广告位")) {
            return 3;
        }
        if (placeName.equals("首页广告位")) {
            return 4;
        }
        // Any other label maps to 0, the same number as the launch page placement.
        return 0;
    }
}

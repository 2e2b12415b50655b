/*
 * Shows a consent dialog that can only be closed with its two buttons. Refusing ends the process.
 * Agreeing starts the location service on older Android, initialises crash reporting and the ad
 * SDK, saves the consent flag and posts a SaveDataEvent. The body text is a spannable string in
 * which the two bracketed document names open H5Activity pages, each with its own flag and URL
 * extras. setAgreeClick can be called any time before the user taps agree, because the agree
 * handler reads onClickListener only when the click happens.
 */
package com.cymeto.suqianbus.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.beizi.fusion.BeiZiCustomController;
import com.beizi.fusion.BeiZis;
import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.common.event.SaveDataEvent;
import com.cymeto.suqianbus.h5.H5Activity;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;

public class PrivacyAgreementDialog extends Dialog {

    /**
     * Kept for reading preferences and strings and for starting the H5 pages from the clickable
     * spans.
     */
    Context mContext;
    View.OnClickListener onClickListener;

    public PrivacyAgreementDialog(Context context) {
        super(context, R.style.dialog_novel);
        mContext = context;
    }

    /**
     * The int argument is never read, so this behaves exactly like the one-argument constructor.
     */
    public PrivacyAgreementDialog(Context context, int a) {
        super(context, R.style.dialog_novel);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_server_privacy_dialog);
        // Together with setCancelable(false), this blocks both outside taps and the back key, so
        // the user has to choose one of the buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        //保存用户是否已同意协议的状态
        SharedPreferences sp = mContext.getSharedPreferences(mContext.getString(R.string.constant_database), Context.MODE_PRIVATE);

        findViewById(R.id.refuse_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is written to preferences on this path, so the consent flag stays unset.
                dismiss();
                System.exit(0);

                System.exit(1);
            }
        });

        findViewById(R.id.agree_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The service is started directly only below API 26, where background service
                // start limits do not apply.
                if (Build.VERSION.SDK_INT < 26) {
                    getContext().startService(new Intent(getContext(), AmapLocationService.class));
                }

                //初始化Bugly异常日志上报
                CrashReport.initCrashReport(getContext(), "YOUR_BUGLY_APP_ID", true);
                //初始化BeiZi广告SDK
                BeiZis.init(getContext(), "YOUR_BEIZI_APP_ID", new BeiZiCustomController() {
                    // Every permission query returns true, which lets the ad SDK use location,
                    // advertising ids, phone state and Wi-Fi state.
                    @Override
                    public boolean isCanUseLocation() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseGaid() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseOaid() {
                        return true;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return true;
                    }
                });

                // commit() writes synchronously, so the flag is stored before the event is posted
                // and before the external callback runs.
                sp.edit().putBoolean("is_agree_agreement", true).commit();
                EventBus.getDefault().post(new SaveDataEvent());
                // The callback is optional; without one, agreeing still saves the flag and closes
                // the dialog.
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
                dismiss();
            }
        });


        TextView content = findViewById(R.id.agreement_dialog_content);
        String str = new String(
                "请您务必审慎阅读，充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向您提供查询、分享等服务，我们需要收集您的设备信息、位置等个人信息。您可以在“设置”中查看、变更、删除详细信息并管理您的授权。\n" +
                        "您可以阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务");
        // Both bracketed names are literals in str, so neither index is -1. Each index points at
        // the opening bracket.
        int startIndex = str.indexOf("《用户协议》");
        int endIndex = str.indexOf("《隐私政策》");

        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        ForegroundColorSpan foreColor = new ForegroundColorSpan(Color.parseColor("#2A8FFF"));
        // The colour covers offsets 2 to 4 from the bracket. For index s this is characters s+2,
        // s+3 and s+4, and the end s+5 is exclusive.
        ssb.setSpan(foreColor, startIndex + 2, startIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        foreColor = new ForegroundColorSpan(Color.parseColor("#2A8FFF"));
        ssb.setSpan(foreColor, endIndex + 2, endIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Opens the user agreement page with flag 20091 and the H5 base URL plus
        // "company-user-xy".
        ClickableSpan clickYHXY = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, H5Activity.class);
                intent.putExtra(mContext.getString(R.string.args_flag), 20091);
                intent.putExtra(getContext().getString(R.string.args_url), SuqianApplication.getApplication().getH5Url2() + "company-user-xy");
                mContext.startActivity(intent);
            }
        };
        // Opens the privacy policy page. The flag comes from an integer resource, and the URL is
        // the same base with "privacy_policy" appended.
        ClickableSpan clickYSZC = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, H5Activity.class);
                intent.putExtra(mContext.getString(R.string.args_flag), mContext.getResources().getInteger(R.integer.flag_null_20061));
                intent.putExtra(getContext().getString(R.string.args_url), SuqianApplication.getApplication().getH5Url2() + "privacy_policy");
                mContext.startActivity(intent);
            }
        };

        // The click ranges run from offset 1 to 4, which covers the four characters between the
        // brackets and leaves both brackets out.
        ssb.setSpan(clickYHXY, startIndex + 1, startIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickYSZC, endIndex + 1, endIndex + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Without LinkMovementMethod, taps are never dispatched to the ClickableSpans, so they
        // would draw but not respond.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        content.setText(ssb);


    }

    /**
     * Stores the callback that the agree button invokes after consent is saved.
     */
    public void setAgreeClick(View.OnClickListener listener) {
        onClickListener = listener;
    }


}

/*
 * Lists the user's feedback entries with any reply, and lets the user delete one through a confirm
 * dialog and a server call. getView binds a row and attaches a delete listener that, once the user
 * confirms, calls delFeedback with the row position and the entry id. delFeedback builds a JSON
 * request and sends it asynchronously through the application's API interface. The entry is
 * removed from the shared list and the list redrawn only when the response status is 200.
 */
package com.cymeto.suqianbus.me.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymeto.suqianbus.R;
import com.cymeto.suqianbus.SuqianApplication;
import com.cymeto.suqianbus.bean.RetrofitResponse;
import com.cymeto.suqianbus.me.bean.Feedback;
import com.cymeto.suqianbus.utils.ChannelNameUtils;
import com.cymeto.suqianbus.utils.JsonUtils;
import com.cymeto.suqianbus.utils.ToastUtil;
import com.cymeto.suqianbus.widget.HintDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈
 */
public class FeedbackAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Kept as the caller's list; delFeedback removes from it directly, so the caller's list
     * shrinks as well.
     */
    List<Feedback> mFeedbacks;

    public FeedbackAdapter(Context context, List<Feedback> feedbacks) {
        mContext = context;
        mFeedbacks = feedbacks;
    }


    @Override
    public int getCount() {
        return mFeedbacks.size();
    }

    @Override
    public Feedback getItem(int i) {
        return mFeedbacks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_block_feedback, null);
            holder.sendDate = view.findViewById(R.id.ibf_tv_senddate);
            holder.del = view.findViewById(R.id.ibf_ib_del);
            holder.sendTxt = view.findViewById(R.id.ibf_tv_send);
            holder.backLayout = view.findViewById(R.id.ibf_ll_back);
            holder.backDate = view.findViewById(R.id.ibf_tv_backdate);
            holder.backTxt = view.findViewById(R.id.ibf_tv_back);
            view.setTag(holder);
        }
        final Feedback item = mFeedbacks.get(i);
        holder.sendDate.setText(item.getDate());
        holder.sendTxt.setText(item.getAdvice());
        // Copied to a final local so the anonymous listener can capture it. The listener is
        // replaced on every bind, so a recycled row's button always refers to its current entry.
        final int position = i;
        holder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HintDialog(mContext)
                        .setContent("确定要删除本条反馈记录吗？")
                        .setNegativeButton("取 消")
                        .setPositiveButton("删 除")
                        .setListener(new HintDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                // Only a confirmed dialog sends the delete; cancelling does
                                // nothing.
                                if (confirm) {
                                    delFeedback(position, item.getId());
                                }
                            }
                        })
                        .show();
            }
        });

        // 有回复
        if (!TextUtils.isEmpty(item.getReply())) {
            // A non-empty reply shows the reply block. TextUtils.isEmpty treats null and "" alike,
            // so either one leads to the hidden branch.
            holder.backLayout.setVisibility(View.VISIBLE);
            holder.backDate.setText(item.getBack_date());
            holder.backTxt.setText(item.getReply());
        } else {
            // Hiding is needed here because a recycled row may still show the previous entry's
            // reply.
            holder.backLayout.setVisibility(View.GONE);
        }
        return view;
    }

    // 删除反馈记录
    public void delFeedback(final int position, int id) {
        JSONObject jsonParam = null;
        try {
            JSONObject param = new JSONObject();
            // The request carries just the entry id, wrapped by JsonUtils.getJsonParam together
            // with the del-advice method name.
            param.put(mContext.getString(R.string.json_id), id);
            jsonParam = JsonUtils.getJsonParam(mContext, mContext.getString(R.string.method_del_advice),
                    param);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            // A JSON or package lookup failure is only logged here.
            Log.i(mContext.getString(R.string.turam_tag), mContext.getString(R.string.method_del_advice) + "......" +
                    e.getMessage());
        }
        SuqianApplication application = (SuqianApplication) mContext.getApplicationContext();
        // When the application has no API interface, the call is skipped without any message to
        // the user.
        if (application != null && application.getApiInterface() != null) {
            application.getApiInterface().getUserCall(jsonParam.toString()).enqueue(new Callback<RetrofitResponse>() {
                @Override
                public void onResponse(Call<RetrofitResponse> call, Response<RetrofitResponse> response) {
                    // An error status has no body; the row stays.
                    if (response.body() == null)
                        return;
                    // The status is read from head.result when ChannelNameUtils reports
                    // isKanKanBus, and from head.result_code otherwise.
                    int state = ChannelNameUtils.Companion.isKanKanBus() ? response.body().head.result : response.body().head.result_code;
                    // On 200 the server's describle text is shown, the entry at the captured
                    // position is removed and the list redraws. Any other status only shows the
                    // text and keeps the row.
                    if (state == 200) {
                        ToastUtil.show(mContext, response.body().head.describle);
                        mFeedbacks.remove(position);
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.show(mContext, response.body().head.describle);
                    }
                }

                @Override
                public void onFailure(Call<RetrofitResponse> call, Throwable t) {
                    // Network failures are only logged; the row stays in place.
                    Log.i(mContext.getString(R.string.turam_tag), mContext.getString(R.string.method_del_advice) + "......" +
                            t.getMessage());
                }
            });
        }
    }

    class ViewHolder {
        TextView sendDate;  // 发送日期
        ImageButton del;    // 删除按钮
        TextView sendTxt;   // 发送内容
        LinearLayout backLayout; // 回复部分布局
        TextView backDate;  // 回复日期
        TextView backTxt;   // 回复内容
    }
}

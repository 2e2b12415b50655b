/*
 * Wraps a reply whose content holds an array of Feedback records beside the shared head.
 */
package com.cymeto.suqianbus.bean;

import com.cymeto.suqianbus.me.bean.Feedback;

public class FeedbackResponse {

    public RetrofitResponse.Head head;
    public Content content;

    public class Content {
        public Feedback[] data;
    }

}

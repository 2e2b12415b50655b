/*
 * Generic reply holder that pairs a header with typed content T. It also keeps a describle string
 * and a list of BusLineAchorPoint items. equals, hashCode and toString use only head and content,
 * so two replies that differ only in describle or items count as equal and print the same.
 */
package com.cymeto.suqianbus.common.https;

import com.cymeto.suqianbus.trip.bean.BusLineAchorPoint;

import java.util.List;
import java.util.Objects;

/**
 * @desc: 服务器端返回对应的实体类
 */
public class BaseResponse<T> {


    String describle;

    public String getDescrible() {
        return describle;
    }

    public void setDescrible(String describle) {
        this.describle = describle;
    }

    public List<BusLineAchorPoint> getItems() {
        return items;
    }

    public void setItems(List<BusLineAchorPoint> items) {
        this.items = items;
    }

    List<BusLineAchorPoint> items;

    BaseResponseHeader head;

    T content;


    /**
     * Leaves every field null until setters or other code fill them in.
     */
    public BaseResponse(){}
    public BaseResponse(BaseResponseHeader head, T content) {
        this.head = head;
        this.content = content;
    }

    public BaseResponseHeader getHead() {
        return head;
    }

    public void setHead(BaseResponseHeader head) {
        this.head = head;
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "head=" + head +
                ", content=" + content +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class match rather than instanceof, so a subclass instance is never equal
        // to a plain BaseResponse.
        if (o == null || getClass() != o.getClass()) return false;
        BaseResponse<?> that = (BaseResponse<?>) o;
        return Objects.equals(head, that.head) &&
                Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal replies share a hash code.
        return Objects.hash(head, content);
    }
}

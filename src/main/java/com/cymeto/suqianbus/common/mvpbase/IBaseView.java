package com.cymeto.suqianbus.common.mvpbase;

/**
 * 所有 MVP 视图的标记接口
 */
public interface IBaseView {
}

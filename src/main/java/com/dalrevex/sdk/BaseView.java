/*
 * View contract that receives its presenter, typed T, through setPersenter.
 */
package com.dalrevex.sdk;

public interface BaseView<T>{
    void setPersenter(T persenter);
}

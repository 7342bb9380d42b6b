/*
 * Presenter contract with two lifecycle calls, start and detach.
 */
package com.dalrevex.sdk;

public interface  BasePersenter {
    public void start();
    public void detach();
}

package com.ralvivan;

/**
 * 生命周期<br>
 */
public interface Lifecycle2 {
    /**
     * 管理器初始化<br>
     */
    void init();
}

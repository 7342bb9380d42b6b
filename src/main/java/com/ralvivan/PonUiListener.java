package com.ralvivan;

import com.ralvivan.support.openapi.NewPonOpenApi;

/**
 * PON UI数据监听器
 */
public abstract class PonUiListener {
    /**
     * UI数值更新
     */
    public abstract void onValueUpdate(NewPonOpenApi.PonUiValueBean v);

    /**
     * 事件回调
     */
    public abstract void onEvent(PonSample ponSample);
}

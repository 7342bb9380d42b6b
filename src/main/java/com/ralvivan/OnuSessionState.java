/*
 * Holds the current ONU session in one lazily created shared instance: the ONU type, the PON type
 * and four flags. reset restores the defaults, UnKnown and GPON with the flags false, but leaves
 * ready untouched, so that flag outlives a reset.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

/**
 * 会话状态描述（单例）
 * <ol>
 * <li>onuType: Onu类型</li>
 * <li>ponType: Pon类型，默认的是GPON</li>
 * </ol>
 */
public class OnuSessionState {
    private static OnuSessionState instance;
    private OnuConst.OnuType onuType = OnuConst.OnuType.UnKnown;
    private OnuConst.PonType ponType = OnuConst.PonType.GPON;
    private boolean linkActive = false;
    private boolean resetPending = false;
    private boolean checkedFlag = false;
    private boolean ready = false;

    public static OnuSessionState getInstance() {
        // The instance is made on the first call; reset there repeats the field defaults.
        if (instance == null) {
            instance = new OnuSessionState();
            instance.reset();
        }
        return instance;
    }

    /**
     * Returns this, so a reset can be chained straight into a getter.
     */
    public OnuSessionState reset() {
        onuType = OnuConst.OnuType.UnKnown;
        ponType = OnuConst.PonType.GPON;

        // ready 不在此处复位
        linkActive = false;
        resetPending = false;
        checkedFlag = false;

        return this;
    }

    public OnuConst.OnuType getOnuType() {
        return onuType;
    }

    public void setOnuType(OnuConst.OnuType onuType) {
        this.onuType = onuType;
    }

    public OnuConst.PonType getPonType() {
        return ponType;
    }

    public void setPonType(OnuConst.PonType ponType) {
        this.ponType = ponType;
    }

    public boolean isLinkActive() {
        return linkActive;
    }

    public void setLinkActive(boolean linkActive) {
        this.linkActive = linkActive;
    }

    public boolean isResetPending() {
        return resetPending;
    }

    public void setResetPending(boolean resetPending) {
        this.resetPending = resetPending;
    }

    public boolean isCheckedFlag() {
        return checkedFlag;
    }

    public void setCheckedFlag(boolean checkedFlag) {
        this.checkedFlag = checkedFlag;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}

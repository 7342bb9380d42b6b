/*
 * Wraps a list of ApItemEntity under ap_list; getAp_list returns null until set.
 */
package com.valvovo.sdk.entity.wifi;

import java.util.List;

public class ApListEntity {
    private List<ApItemEntity> ap_list;

    public List<ApItemEntity> getAp_list() {
        return ap_list;
    }

    public void setAp_list(List<ApItemEntity> ap_list) {
        this.ap_list = ap_list;
    }
}

/*
 * Serializable history entry like History but without the upload flag, test result or id; the
 * constructor derives network label, rates and time.
 */
package com.sylelio.testspeed.model;

import com.sylelio.testspeed.utils.DateUtil;
import com.sylelio.testspeed.utils.NetUtil;

import java.io.Serializable;
import java.util.Date;

public class HistoryModel implements Serializable {

    public String net_type;//有线还是无线
    public String download;
    public String time;
    public String upload;
    public String result;//"96.09"  如果是-- 代表没有测量到数据,需要Icon
    public boolean is_pass;

    public HistoryModel() {
    }

    public HistoryModel(String download, String upload,String result){
        int netType = NetUtil.getNetWorkType();
        // Unlike History, 2G also counts as wireless here; unknown types get the wired label.
        if (netType==NetUtil.NETWORK_2G || netType==NetUtil.NETWORK_3G||netType==NetUtil.NETWORK_4G||netType==NetUtil.NETWORK_WIFI){//无线
            net_type= "无线";
        }else{//有线
            net_type= "有线";
        }
        // Null rates become "0" instead of failing; otherwise "/S" is stripped, e.g. "8M/S"
        // becomes "8M".
        this.download = download!=null?download.replace("/S",""):"0";
        this.upload = upload!=null?upload.replace("/S",""):"0";
        this.time = DateUtil.dateToStrNoSS(new Date());
        this.result= result;
    }

}

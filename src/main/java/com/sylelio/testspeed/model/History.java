/*
 * Serializable speed-test history record; the three-argument constructor fills the network label,
 * trimmed rates and current time from live state.
 */
package com.sylelio.testspeed.model;

import com.sylelio.testspeed.utils.DateUtil;
import com.sylelio.testspeed.utils.NetUtil;

import java.io.Serializable;
import java.util.Date;

public class History implements Serializable {

    public String net_type;//有线还是无线
    public String download;
    public String time;
    public String upload;
    public String result;//"96.09"  如果是-- 代表没有测量到数据,需要Icon
    public boolean is_pass;
    public boolean isUpload;
    public String testResult;

    private long id;

    public History(){



    }

    public History(String download, String upload,String result) {
        // 3G, 4G and Wi-Fi map to the wireless label; every other type, 2G included, gets the
        // wired label.
        int netType = NetUtil.getNetWorkType();
        if (netType==NetUtil.NETWORK_3G||netType==NetUtil.NETWORK_4G||netType==NetUtil.NETWORK_WIFI){//无线
            net_type= "无线";
        }else{//有线
            net_type= "有线";
        }
        // download and upload must be non-null; "/S" is removed, e.g. "12.5M/S" becomes "12.5M".
        this.download = download.replace("/S","");
        this.upload = upload.replace("/S","");
        this.time = DateUtil.dateToStrNoSS(new Date());
        this.result= result;
    }

}

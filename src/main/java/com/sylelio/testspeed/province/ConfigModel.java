/*
 * Holds a province configuration in public fields, filled by setters or by direct assignment, and
 * returns it through the AppConfigInterface getters. Code written against that interface can
 * therefore use it in place of the hardcoded province classes. ResultConfigModel embeds it as its
 * result field when parsing stored JSON. The two URL lists are returned as new arrays, and a null
 * list gives an empty array rather than null.
 */
package com.sylelio.testspeed.province;

import com.sylelio.testspeed.AppConfigInterface;

import java.util.List;

public class ConfigModel   implements AppConfigInterface {

    public  String province;
    public  boolean huiDan;
    /**
     * Holds the caller's List reference: setUploadUrls stores it without copying, so later changes
     * to that list show up in uploadUrls().
     */
    public List<String> uploadUrls;
    public List<String> downloadUrls;
    public  String accountInfoUrl;
    public  String huiChuanUrl;
    public  String huiDanQueryUrl;
    public  String huidanUrl;
    public  String wangguanUrl;
    public  String questionUrl;
    public boolean isSupportQianzhao;
    public boolean isSupportHezi;

    @Override
    public String province() {
        return province;
    }

    @Override
    public boolean huiDan() {
        return huiDan;
    }

    @Override
    public String[] uploadUrls() {
        String[] uploads;
        // A null list gives a zero-length array. Otherwise each element is copied by index, nulls
        // included, so a list of 3 URLs becomes a new array of length 3, and writing to that array
        // leaves the list unchanged.
        if (uploadUrls == null){
            uploads = new String[0];
        }else {
            uploads = new String[uploadUrls.size()];
            String urlStr=null;
            for (int i = 0; i < uploadUrls.size(); i++) {
                urlStr=uploadUrls.get(i);
                uploads[i] =urlStr ;
            }
        }
        return uploads;
    }

    @Override
    public String[] downloadUrls() {
        String[] uploads;
        // Same conversion as uploadUrls(), applied to the downloadUrls list.
        if (downloadUrls == null){
            uploads = new String[0];
        }else {
            uploads = new String[downloadUrls.size()];
            String urlStr=null;
            for (int i = 0; i < downloadUrls.size(); i++) {
                urlStr=downloadUrls.get(i);
                uploads[i] =urlStr ;
            }
        }
        return uploads;
    }

    @Override
    public String accountInfoUrl() {
        return accountInfoUrl;
    }

    @Override
    public String huiChuanUrl() {
        return huiChuanUrl;
    }

    @Override
    public String huiDanQueryUrl() {
        return huiDanQueryUrl;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setHuiDan(boolean huiDan) {
        this.huiDan = huiDan;
    }

    public void setUploadUrls(List<String> uploadUrls) {
        this.uploadUrls = uploadUrls;
    }

    public void setDownloadUrls(List<String> downloadUrls) {
        this.downloadUrls = downloadUrls;
    }

    public void setAccountInfoUrl(String accountInfoUrl) {
        this.accountInfoUrl = accountInfoUrl;
    }

    public void setHuiChuanUrl(String huiChuanUrl) {
        this.huiChuanUrl = huiChuanUrl;
    }

    public void setHuiDanQueryUrl(String huiDanQueryUrl) {
        this.huiDanQueryUrl = huiDanQueryUrl;
    }


}

/*
 * Configuration filled at runtime rather than hard-coded: public fields and setters hold values,
 * such as those parsed into ResultConfigModel.result, and the interface methods hand them back.
 * Only the two URL-list methods do work, turning the stored lists into arrays and possibly
 * lengthening those lists as they go. Fields with no interface method are reached directly as
 * public fields.
 */
package com.sylelio.testspeed.config.province;

import com.sylelio.testspeed.config.AppConfigInterface;

import java.util.List;

public class ConfigModel implements AppConfigInterface {

    public String province;
    public boolean huiDan;
    public List<String> uploadUrls;
    public List<String> downloadUrls;


    public String huidanUrl;
    public String accountInfoUrl;
    public String huiChuanUrl;
    public String huiDanQueryUrl;

    public boolean isSupportHezi;
    public boolean isSupportQianzhao;
    public String questionUrl;

    public String wangguanUrl;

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
        // A null list yields an empty array, and an empty list passes the size check unchanged, so
        // it also yields an empty array.
        if (uploadUrls == null) return new String[0];
        {
            // With fewer than five entries, the list has itself appended, which changes the stored
            // field rather than a copy. With an ArrayList of two URLs, this call returns four, and
            // the next call doubles to eight, after which the check no longer fires.
            if (uploadUrls.size() < 5) {
                uploadUrls.addAll(uploadUrls);
            }
            String[] s = new String[uploadUrls.size()];
            for (int i = 0; i < uploadUrls.size(); i++) {
                s[i] = uploadUrls.get(i);
            }
            return s;
        }
    }

    @Override
    public String[] downloadUrls() {
        if (downloadUrls == null) return new String[0];
        {
            // The download list is padded the same way as the upload list, with the same in-place
            // change to the field.
            if (downloadUrls.size() < 5) {
                downloadUrls.addAll(downloadUrls);
            }
            String[] s = new String[downloadUrls.size()];
            for (int i = 0; i < downloadUrls.size(); i++) {
                s[i] = downloadUrls.get(i);
            }
            return s;
        }

    }

    @Override
    public String accountInfoUrl() {
        return this.accountInfoUrl;
    }

    @Override
    public String huiChuanUrl() {
        return this.huiChuanUrl;
    }


    @Override
    public String huiDanQueryUrl() {
        return this.huiDanQueryUrl;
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

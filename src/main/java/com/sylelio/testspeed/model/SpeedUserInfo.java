/*
 * Serializable bean describing a user's speed-test setup: a result code, crmDown and crmUp values,
 * city, region and location data, a test mode, a client IP, an account, a product type, three URL
 * fields and a nested strategy that holds down and up string lists. Every value except the
 * strategy is a String, and each accessor stores or returns its field unchanged. netcard_width and
 * test_wifistat start as empty strings, while every other field starts as null.
 */
package com.sylelio.testspeed.model;

import java.io.Serializable;
import java.util.List;

public class SpeedUserInfo implements Serializable {

    /**
     * result : 0
     * crmDown : 500
     * crmUp : 10
     * cityName : 陆丰市
     * testMod : 2
     * cityid : 0660
     * productType : 200000010009
     */
    private String result;
    /**
     * Numeric-looking values such as crmDown, testMod and cityid are kept as strings, so a leading
     * zero, as in a code like 0660, is preserved.
     */
    private String crmDown;
    private String crmUp;
    private String cityName;
    private String testMod;
    /**
     * Stays null until setSpeedStrategy is called, since nothing in this class creates it.
     */
    private SpeedStrategyBean speedStrategy;
    private String clientip;
    private String cityid;
    private String userAcc;
    private String productType;
    private String locationcode;


    /**
     * 测试区域
     */
    private String regionName;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    /**
     * 每日回单
     */
    private String huidanUrl;

    public String getHuidanUrl() {
        return huidanUrl;
    }

    public void setHuidanUrl(String huidanUrl) {
        this.huidanUrl = huidanUrl;
    }

    /**
     * 发送问卷调查网址
     */
    private String questionUrl;
    public String getQuestionUrl() {
        return questionUrl;
    }

    public void setQuestionUrl(String questionUrl) {
        this.questionUrl = questionUrl;
    }

    /**
     * 重置登录网关地址
     */
    private String gatewayUrl;
    public String getGatewayUrl() {
        return gatewayUrl;
    }

    public void setGatewayUrl(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }

    /**
     * These two fields start as empty strings rather than null, so their getters return non-null
     * values until a null is set.
     */
    private String netcard_width = "";
    private String test_wifistat = "";
    public String getNetcard_width() {
        return netcard_width;
    }

    public void setNetcard_width(String netcard_width) {
        this.netcard_width = netcard_width;
    }

    public String getTest_wifistat() {
        return test_wifistat;
    }

    public void setTest_wifistat(String test_wifistat) {
        this.test_wifistat = test_wifistat;
    }

    private String locationname;

    public String getLocationname() {
        return locationname;
    }

    public void setLocationname(String locationname) {
        this.locationname = locationname;
    }

    public String getLocationcode() {
        return locationcode;
    }

    public void setLocationcode(String locationcode) {
        this.locationcode = locationcode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCrmDown() {
        return crmDown;
    }

    public void setCrmDown(String crmDown) {
        this.crmDown = crmDown;
    }

    public String getCrmUp() {
        return crmUp;
    }

    public void setCrmUp(String crmUp) {
        this.crmUp = crmUp;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getTestMod() {
        return testMod;
    }

    public void setTestMod(String testMod) {
        this.testMod = testMod;
    }

    public SpeedStrategyBean getSpeedStrategy() {
        return speedStrategy;
    }

    public void setSpeedStrategy(SpeedStrategyBean speedStrategy) {
        this.speedStrategy = speedStrategy;
    }

    public String getClientip() {
        return clientip;
    }

    public void setClientip(String clientip) {
        this.clientip = clientip;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getUserAcc() {
        return userAcc;
    }

    public void setUserAcc(String userAcc) {
        this.userAcc = userAcc;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    @Override
    public String toString() {
        // Prints only ten fields and leaves out the location, region, URL, netcard_width and
        // test_wifistat values. speedStrategy is appended through its own toString, which
        // SpeedStrategyBean does not override, so it shows the class name and hash, or null when
        // unset.
        return "SpeedUserInfo{" +
                "result='" + result + '\'' +
                ", crmDown='" + crmDown + '\'' +
                ", crmUp='" + crmUp + '\'' +
                ", cityName='" + cityName + '\'' +
                ", testMod='" + testMod + '\'' +
                ", speedStrategy=" + speedStrategy +
                ", clientip='" + clientip + '\'' +
                ", cityid='" + cityid + '\'' +
                ", userAcc='" + userAcc + '\'' +
                ", productType='" + productType + '\'' +
                '}';
    }

    /**
     * Holds the down and up string lists. The setters keep the caller's list reference and the
     * getters return that same reference, so changes made through either side show up in both.
     * Serializing the outer bean also requires these lists to be serializable implementations.
     */
    public static class SpeedStrategyBean implements Serializable {
        private List<String> down;
        private List<String> up;

        public List<String> getUp() {
            return up;
        }

        public void setUp(List<String> up) {
            this.up = up;
        }

        public List<String> getDown() {
            return down;
        }

        public void setDown(List<String> down) {
            this.down = down;
        }

    }
}

/*
 * Holds one speed test result that Gson fills from JSON and that Android passes between components
 * as a Parcelable. Each field's @SerializedName accepts one or more alternate keys when reading,
 * and Gson writes only the primary name. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, and only a subset of the fields goes through the parcel.
 * translateHistroyDate moves the generic min/max/avg speeds into the upload or download fields.
 * translateToApiSpeedTestResult then produces the string handed to SpeedTestOpenApi, either the
 * stored raw result or a JSON object built from the non-default fields.
 */
package com.ralvivan.speedtestsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.ralvivan.support.openapi.SpeedTestOpenApi;

public class SpeedTestResultBean implements Parcelable {

    /**
     * The three generic speeds have no direction; translateHistroyDate moves each non-zero value
     * into the up* or down* fields and resets it to 0. Gson also accepts the camelCase spelling
     * when reading, e.g. "minSpeed", but writes "minspeed".
     */
    @SerializedName(alternate = {"minSpeed"}, value = "minspeed")
    private double minspeed = 0;//最小速率
    @SerializedName(alternate = {"maxSpeed"}, value = "maxspeed")
    private double maxspeed = 0;//最大速率
    @SerializedName(alternate = {"avgSpeed"}, value = "avgspeed")
    private double avgspeed = 0;//平均速率
    /**
     * Gson reads this from any of "speedTestResult", "zjresult" or "result". When it is non-null,
     * translateToApiSpeedTestResult passes it through unchanged and ignores every other field.
     * Because it starts as "", the JSON-building branch runs only after something sets it to null.
     */
    @SerializedName(alternate = {"zjresult", "result"}, value = "speedTestResult")
    private String speedTestResult = "";//零售版返回结果
    /**
     * The default of -1 means no state has been read or set yet; no method in this class checks
     * it.
     */
    @SerializedName(alternate = {"teststate"}, value = "testState")
    private int testState = -1;//检测状态
    /**
     * translateHistroyDate treats 2 as an upload test and every other value, including the default
     * 0, as a download test. translateToApiSpeedTestResult leaves out 0.
     */
    @SerializedName("currentSpeedTestMethod")
    private int currentSpeedTestMethod = 0;//检测方式
    @SerializedName(alternate = {"currentspeed"}, value = "currentSpeed")
    private double currentSpeed = 0;//当前速率
    @SerializedName(alternate = {"bandWidth"}, value = "bandwidth")
    private double bandwidth = 0;//当前带宽

    /**
     * These are filled either directly by Gson or by translateHistroyDate from
     * minspeed/maxspeed/avgspeed; a value of 0 is treated as absent when building the API JSON.
     */
    @SerializedName("downMinSpeed")
    private double downMinSpeed = 0;//本次测速最小下载速率
    @SerializedName("downPeakSpeed")
    private double downPeakSpeed = 0;//本次测速最大下载速率
    @SerializedName("downAvgSpeed")
    private double downAvgSpeed = 0;//本次测速平均下载速率
    /**
     * Unlike the numeric speeds, these are kept as text. They are emitted whenever non-null, so
     * the default "" still appears in the built JSON as an empty string.
     */
    @SerializedName("downloadBandWidth")
    private String downloadBandWidth = "";//下载带宽
    @SerializedName("downloadSpeed")
    private String downloadSpeed = "";//下载速率


    @SerializedName("uploadBandWidth")
    private String uploadBandWidth = "";//上传带宽
    @SerializedName("uploadSpeed")
    private String uploadSpeed = "";//上传速率

    @SerializedName("upAvgSpeed")
    private double upAvgSpeed = 0;//本次测速平均上传速率
    @SerializedName("upPeakSpeed")
    private double upPeakSpeed = 0;//本次测速最大上传速率
    @SerializedName("upMinSpeed")
    private double upMinSpeed = 0;//本次测速最小上传速率

    /**
     * Gson also reads these from the short keys "cpu" and "memory"; like the other doubles, 0 is
     * left out of the API JSON.
     */
    @SerializedName(alternate = {"cpu"}, value = "cpuRate")
    private double cpuRate = 0;//cpu带宽
    @SerializedName(alternate = {"memory"}, value = "memoryRate")
    private double memoryRate = 0;//内存带宽
    @SerializedName(alternate = {"assessspeed"}, value = "assessSpeed")
    private double assessSpeed = 0;//评估速率


    /**
     * Holds any value. When Gson deserializes into a field declared as Object, JSON objects arrive
     * as maps and numbers as doubles. translateToApiSpeedTestResult re-serializes whatever runtime
     * value is present with a fresh Gson.
     */
    @SerializedName("other")
    private Object other = null;
    /**
     * Stays "" when the source JSON omits it, and "" is still emitted by
     * translateToApiSpeedTestResult because only null is skipped.
     */
    @SerializedName("isCompliance")
    private String isCompliance = "";//是否达标 是否达标null/y/n
    @SerializedName("id")
    private String id = "";//有则回显，无播号
    /**
     * Starts as an empty JsonObject, so the built API JSON contains "authInfo":{} unless this is
     * set to null.
     */
    @SerializedName(alternate = {"authinfo"}, value = "authInfo")
    private JsonObject authInfo = new JsonObject();//认证信息
    @SerializedName("provinceName")
    private String provinceName = "";
    /**
     * Gson reads this from "ifGuest", "guestuser" or "ifguest". The default 0 is left out of the
     * API JSON, so only a non-zero value appears there.
     */
    @SerializedName(alternate = {"guestuser", "ifguest"}, value = "ifGuest")
    private int ifGuest = 0;//是否宽带登录 0是宽带上网，1是游客上网
    @SerializedName("broadbandAccount")
    private String broadbandAccount = "";//上网宽带认证信息

    /**
     * These two are public and can be written directly as well as through their setters; neither
     * is carried through the Parcel.
     */
    @SerializedName("clientIp")
    public String clientIp = "";
    @SerializedName("cityName")
    public String cityName = "";

    /**
     * -11 is the not-set marker: translateToApiSpeedTestResult skips exactly that value and writes
     * any other value as a string, e.g. 3 becomes "3".
     */
    @SerializedName("assessquality")
    public int assessquality = -11;


    /**
     * Reads values in exactly the order writeToParcel writes them; a shift of one read would
     * misassign every later value. Field initializers run before this body, so fields that are not
     * parceled come back at their defaults: other null, authInfo an empty JsonObject, ifGuest 0,
     * isCompliance, id, provinceName, broadbandAccount, clientIp and cityName all "".
     */
    protected SpeedTestResultBean(Parcel in) {
        minspeed = in.readDouble();
        maxspeed = in.readDouble();
        avgspeed = in.readDouble();
        speedTestResult = in.readString();
        testState = in.readInt();
        currentSpeedTestMethod = in.readInt();
        currentSpeed = in.readDouble();
        bandwidth = in.readDouble();
        downMinSpeed = in.readDouble();
        downPeakSpeed = in.readDouble();
        downAvgSpeed = in.readDouble();

        downloadBandWidth = in.readString();
        downloadSpeed = in.readString();
        uploadBandWidth = in.readString();
        uploadSpeed = in.readString();

        upAvgSpeed = in.readDouble();
        upPeakSpeed = in.readDouble();
        upMinSpeed = in.readDouble();
        cpuRate = in.readDouble();
        memoryRate = in.readDouble();
        assessSpeed = in.readDouble();
        assessquality = in.readInt();
    }


    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel and to allocate
     * arrays of them.
     */
    public static final Creator<SpeedTestResultBean> CREATOR = new Creator<SpeedTestResultBean>() {
        @Override
        public SpeedTestResultBean createFromParcel(Parcel in) {
            return new SpeedTestResultBean(in);
        }

        @Override
        public SpeedTestResultBean[] newArray(int size) {
            return new SpeedTestResultBean[size];
        }
    };

    public String getIsCompliance() {
        return isCompliance;
    }

    public void setIsCompliance(String isCompliance) {
        this.isCompliance = isCompliance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public JsonObject getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(JsonObject authInfo) {
        this.authInfo = authInfo;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getIfGuest() {
        return ifGuest;
    }

    public void setIfGuest(int ifGuest) {
        this.ifGuest = ifGuest;
    }

    public String getBroadbandAccount() {
        return broadbandAccount;
    }

    public void setBroadbandAccount(String broadbandAccount) {
        this.broadbandAccount = broadbandAccount;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Prints every field, including those that writeToParcel does not carry, so output before and
     * after a parcel round trip can differ.
     */
    @Override
    public String toString() {
        return "SpeedTestResultBean{" +
                "minspeed=" + minspeed +
                ", maxspeed=" + maxspeed +
                ", avgspeed=" + avgspeed +
                ", speedTestResult='" + speedTestResult + '\'' +
                ", testState=" + testState +
                ", currentSpeedTestMethod=" + currentSpeedTestMethod +
                ", currentSpeed=" + currentSpeed +
                ", bandwidth=" + bandwidth +
                ", downMinSpeed=" + downMinSpeed +
                ", downPeakSpeed=" + downPeakSpeed +
                ", downAvgSpeed=" + downAvgSpeed +
                ", downloadBandWidth='" + downloadBandWidth + '\'' +
                ", downloadSpeed='" + downloadSpeed + '\'' +
                ", uploadBandWidth='" + uploadBandWidth + '\'' +
                ", uploadSpeed='" + uploadSpeed + '\'' +
                ", upAvgSpeed=" + upAvgSpeed +
                ", upPeakSpeed=" + upPeakSpeed +
                ", upMinSpeed=" + upMinSpeed +
                ", cpuRate=" + cpuRate +
                ", memoryRate=" + memoryRate +
                ", assessSpeed=" + assessSpeed +
                ", other=" + other +
                ", isCompliance='" + isCompliance + '\'' +
                ", id='" + id + '\'' +
                ", authInfo='" + authInfo + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", ifGuest=" + ifGuest +
                ", broadbandAccount='" + broadbandAccount + '\'' +
                ", clientIp='" + clientIp + '\'' +
                ", cityName='" + cityName + '\'' +
                '}';
    }

    public int getAssessquality() {
        return assessquality;
    }

    public void setAssessquality(int assessquality) {
        this.assessquality = assessquality;
    }

    public String getSpeedTestResult() {
        return speedTestResult;
    }

    public void setSpeedTestResult(String speedTestResult) {
        this.speedTestResult = speedTestResult;
    }

    public int getCurrentSpeedTestMethod() {
        return currentSpeedTestMethod;
    }

    public void setCurrentSpeedTestMethod(int currentSpeedTestMethod) {
        this.currentSpeedTestMethod = currentSpeedTestMethod;
    }

    public double getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(double currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public double getDownMinSpeed() {
        return downMinSpeed;
    }

    public void setDownMinSpeed(double downMinSpeed) {
        this.downMinSpeed = downMinSpeed;
    }

    public double getAssessSpeed() {
        return assessSpeed;
    }

    public void setAssessSpeed(double assessSpeed) {
        this.assessSpeed = assessSpeed;
    }

    public double getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(double bandwidth) {
        this.bandwidth = bandwidth;
    }

    public Object getOther() {
        return other;
    }

    public void setOther(Object other) {
        this.other = other;
    }

    public double getCpuRate() {
        return cpuRate;
    }

    public void setCpuRate(double cpuRate) {
        this.cpuRate = cpuRate;
    }

    public double getMemoryRate() {
        return memoryRate;
    }

    public void setMemoryRate(double memoryRate) {
        this.memoryRate = memoryRate;
    }

    public double getDownPeakSpeed() {
        return downPeakSpeed;
    }

    public void setDownPeakSpeed(double downPeakSpeed) {
        this.downPeakSpeed = downPeakSpeed;
    }

    public double getDownAvgSpeed() {
        return downAvgSpeed;
    }

    public void setDownAvgSpeed(double downAvgSpeed) {
        this.downAvgSpeed = downAvgSpeed;
    }

    public double getUpAvgSpeed() {
        return upAvgSpeed;
    }

    public void setUpAvgSpeed(double upAvgSpeed) {
        this.upAvgSpeed = upAvgSpeed;
    }

    public double getUpPeakSpeed() {
        return upPeakSpeed;
    }

    public void setUpPeakSpeed(double upPeakSpeed) {
        this.upPeakSpeed = upPeakSpeed;
    }

    public double getUpMinSpeed() {
        return upMinSpeed;
    }

    public void setUpMinSpeed(double upMinSpeed) {
        this.upMinSpeed = upMinSpeed;
    }

    public double getMaxspeed() {
        return maxspeed;
    }

    public void setMaxspeed(double maxspeed) {
        this.maxspeed = maxspeed;
    }

    public String getDownloadBandWidth() {
        return downloadBandWidth;
    }

    public void setDownloadBandWidth(String downloadBandWidth) {
        this.downloadBandWidth = downloadBandWidth;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public String getUploadBandWidth() {
        return uploadBandWidth;
    }

    public void setUploadBandWidth(String uploadBandWidth) {
        this.uploadBandWidth = uploadBandWidth;
    }

    public String getUploadSpeed() {
        return uploadSpeed;
    }

    public void setUploadSpeed(String uploadSpeed) {
        this.uploadSpeed = uploadSpeed;
    }

    public int getTestState() {
        return testState;
    }

    public void setTestState(int testState) {
        this.testState = testState;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 21 values. Any field added here needs a matching read at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(minspeed);
        dest.writeDouble(maxspeed);
        dest.writeDouble(avgspeed);
        dest.writeString(speedTestResult);
        dest.writeInt(testState);
        dest.writeInt(currentSpeedTestMethod);
        dest.writeDouble(currentSpeed);
        dest.writeDouble(bandwidth);
        dest.writeDouble(downMinSpeed);
        dest.writeDouble(downPeakSpeed);
        dest.writeDouble(downAvgSpeed);

        dest.writeString(downloadBandWidth);
        dest.writeString(downloadSpeed);
        dest.writeString(uploadBandWidth);
        dest.writeString(uploadSpeed);

        dest.writeDouble(upAvgSpeed);
        dest.writeDouble(upPeakSpeed);
        dest.writeDouble(upMinSpeed);
        dest.writeDouble(cpuRate);
        dest.writeDouble(memoryRate);
        dest.writeDouble(assessSpeed);
        dest.writeInt(assessquality);

    }

    /**
     * Works on the bean passed in, not on this instance. It mutates that bean in place and returns
     * the same reference. Example: with method 2, avgspeed 35.5 and minspeed 0, upAvgSpeed becomes
     * 35.5 and avgspeed 0, while upMinSpeed keeps whatever it already held.
     */
    public SpeedTestResultBean translateHistroyDate(SpeedTestResultBean bean) {
        // Method 2 maps the generic values to the upload fields.
        if (bean.getCurrentSpeedTestMethod() == 2) {
            // The non-zero guard means a zero generic value never overwrites an up* or down* value
            // that Gson already filled. Resetting the generic value to 0 makes a second call do
            // nothing.
            if (bean.getAvgspeed() != 0) {
                bean.setUpAvgSpeed(bean.getAvgspeed());
                bean.setAvgspeed(0);
            }
            if (bean.getMinspeed() != 0) {
                bean.setUpMinSpeed(bean.getMinspeed());
                bean.setMinspeed(0);
            }
            if (bean.getMaxspeed() != 0) {
                bean.setUpPeakSpeed(bean.getMaxspeed());
                bean.setMaxspeed(0);
            }
        } else {
            // Every method other than 2 maps the generic values to the download fields in the same
            // way.
            if (bean.getAvgspeed() != 0) {
                bean.setDownAvgSpeed(bean.getAvgspeed());
                bean.setAvgspeed(0);
            }
            if (bean.getMinspeed() != 0) {
                bean.setDownMinSpeed(bean.getMinspeed());
                bean.setMinspeed(0);
            }
            if (bean.getMaxspeed() != 0) {
                bean.setDownPeakSpeed(bean.getMaxspeed());
                bean.setMaxspeed(0);
            }
        }
        return bean;
    }

    /**
     * Creates a new SpeedTestOpenApi.SpeedTestResult and sets only its speedResult string. The
     * values minspeed, maxspeed, avgspeed and testState are never part of the built JSON, so
     * translateHistroyDate must run first if the generic speeds are to appear.
     */
    public SpeedTestOpenApi.SpeedTestResult translateToApiSpeedTestResult(SpeedTestResultBean speedTestResultBean) {
        SpeedTestOpenApi.SpeedTestResult speedTestResult = new SpeedTestOpenApi.SpeedTestResult();
        // A raw result string, even "", takes priority over building JSON from the individual
        // fields.
        if (null != speedTestResultBean.speedTestResult)
            speedTestResult.speedResult = speedTestResultBean.speedTestResult;
        else {
            JsonObject jsonObject = new JsonObject();
            // Numeric fields at their default of zero are omitted. Because -0.0 equals 0.0 in
            // Java, it is omitted too, and a measured zero speed cannot be told apart from an
            // unset one.
            if (0 != speedTestResultBean.currentSpeedTestMethod) {
                jsonObject.addProperty("currentSpeedTestMethod", speedTestResultBean.currentSpeedTestMethod);
            }
            if (0.0 != speedTestResultBean.currentSpeed) {
                jsonObject.addProperty("currentSpeed", speedTestResultBean.currentSpeed);
            }
            if (0.0 != speedTestResultBean.bandwidth) {
                jsonObject.addProperty("bandwidth", speedTestResultBean.bandwidth);
            }
            if (0.0 != speedTestResultBean.downMinSpeed) {
                jsonObject.addProperty("downMinSpeed", speedTestResultBean.downMinSpeed);
            }
            if (0.0 != speedTestResultBean.downPeakSpeed) {
                jsonObject.addProperty("downPeakSpeed", speedTestResultBean.downPeakSpeed);
            }
            if (0.0 != speedTestResultBean.downAvgSpeed) {
                jsonObject.addProperty("downAvgSpeed", speedTestResultBean.downAvgSpeed);
            }
            if (0.0 != speedTestResultBean.upAvgSpeed) {
                jsonObject.addProperty("upAvgSpeed", speedTestResultBean.upAvgSpeed);
            }
            if (0.0 != speedTestResultBean.upPeakSpeed) {
                jsonObject.addProperty("upPeakSpeed", speedTestResultBean.upPeakSpeed);
            }
            if (0.0 != speedTestResultBean.upMinSpeed) {
                jsonObject.addProperty("upMinSpeed", speedTestResultBean.upMinSpeed);
            }

            if (0.0 != speedTestResultBean.cpuRate) {
                jsonObject.addProperty("cpuRate", speedTestResultBean.cpuRate);
            }
            if (0.0 != speedTestResultBean.memoryRate) {
                jsonObject.addProperty("memoryRate", speedTestResultBean.memoryRate);
            }
            if (0.0 != speedTestResultBean.assessSpeed) {
                jsonObject.addProperty("assessSpeed", speedTestResultBean.assessSpeed);
            }

            // ifGuest 0 is dropped like the other zero defaults, so a consumer must treat a
            // missing key as 0.
            if (0 != speedTestResultBean.ifGuest) {
                jsonObject.addProperty("ifGuest", speedTestResultBean.ifGuest);
            }
            // String fields are checked only for null, so "" values are written, e.g.
            // "downloadSpeed":"".
            if (null != speedTestResultBean.downloadSpeed) {
                jsonObject.addProperty("downloadSpeed", speedTestResultBean.downloadSpeed);
            }
            if (null != speedTestResultBean.downloadBandWidth) {
                jsonObject.addProperty("downloadBandWidth", speedTestResultBean.downloadBandWidth);
            }
            if (null != speedTestResultBean.uploadBandWidth) {
                jsonObject.addProperty("uploadBandWidth", speedTestResultBean.uploadBandWidth);
            }
            if (null != speedTestResultBean.uploadSpeed) {
                jsonObject.addProperty("uploadSpeed", speedTestResultBean.uploadSpeed);
            }
            if (null != speedTestResultBean.isCompliance) {
                jsonObject.addProperty("isCompliance", speedTestResultBean.isCompliance);
            }
            if (null != speedTestResultBean.id) {
                jsonObject.addProperty("id", speedTestResultBean.id);
            }
            // authInfo is attached as a nested JSON element rather than as a string property.
            if (null != speedTestResultBean.authInfo) {
                jsonObject.add("authInfo", speedTestResultBean.authInfo);
            }
            if (null != speedTestResultBean.provinceName) {
                jsonObject.addProperty("provinceName", speedTestResultBean.provinceName);
            }
            if (null != speedTestResultBean.broadbandAccount) {
                jsonObject.addProperty("broadbandAccount", speedTestResultBean.broadbandAccount);
            }
            // toJsonTree serializes other by its runtime type, so a map becomes a nested object
            // and a number becomes a JSON number.
            if (null != speedTestResultBean.other) {
                jsonObject.add("other", new Gson().toJsonTree(speedTestResultBean.other));
            }
            // The sentinel -11 is the only value skipped; all others go out as strings, so
            // consumers see "assessquality":"0" rather than a number.
            if (-11 != speedTestResultBean.assessquality) {
                jsonObject.addProperty("assessquality", speedTestResultBean.assessquality+"");
            }
            if (null != speedTestResultBean.clientIp) {
                jsonObject.addProperty("clientIp", speedTestResultBean.clientIp);
            }
            if (null != speedTestResultBean.cityName) {
                jsonObject.addProperty("cityName", speedTestResultBean.cityName);
            }
            // The built object becomes the compact JSON text that the API result carries.
            speedTestResult.speedResult = jsonObject.toString();
        }
        return speedTestResult;
    }

    /**
     * translateHistroyDate reads this and sets it to 0 after copying a non-zero value into
     * upAvgSpeed or downAvgSpeed.
     */
    public double getAvgspeed() {
        return avgspeed;
    }

    public void setAvgspeed(double avgspeed) {
        this.avgspeed = avgspeed;
    }

    /**
     * Like avgspeed, this is moved into upMinSpeed or downMinSpeed by translateHistroyDate and
     * then reset to 0.
     */
    public double getMinspeed() {
        return minspeed;
    }

    public void setMinspeed(double minspeed) {
        this.minspeed = minspeed;
    }
}

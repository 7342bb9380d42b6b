/*
 * Mutable holder of speed readings stored as text, with helpers that parse the text into numbers.
 * SPEED holds a comma-separated list: getSpeed parses all of it and getLastSpeed reads its last
 * element. Download and upload are each parsed as a single number. Every parse failure falls back
 * to zero instead of throwing.
 */
package com.valvovo.sdk.entity.wifi;

public class SpeedEntity {
    private String RESP;
    private String RET;
    private String REASON;
    private String SPEED;
    private String download;//下载速度
    private String upload;//上传速度
    private String SPEED_NUM;
    private String FINISH;
    private String DU;
    private String state;

    /**
     * True only for the exact text "1"; null, "0" or "2" give false. SpeedGsonEntity.isFinish
     * differs and also accepts "2".
     */
    public boolean isFinish() {
        return "1".equals(getFINISH());
    }

    /**
     * Splits SPEED on "," and parses each part, so "1.5,2,3.25" gives [1.5, 2.0, 3.25]. A null
     * SPEED, an empty string or any non-numeric part throws inside the try. The whole result then
     * becomes the single value 0.0, not a partial list.
     */
    public Float[] getSpeed() {
        try {
            String[] sss = getSPEED().split(",");
            Float[] fs = new Float[sss.length];
            for (int i = 0; i < sss.length; i++) {
                fs[i] = Float.valueOf(sss[i]);
            }
            return fs;
        } catch (Exception e1) {
            return new Float[]{Float.valueOf(0.0f)};
        }
    }

    /**
     * Reads the last element of getSpeed, so "1.5,2,3.25" gives 3.25. A SPEED of "," splits into
     * an empty array; the index -1 access then throws, and 0.0 is returned.
     */
    public float getLastSpeed() {
        try {
            Float[] fs = getSpeed();
            return fs[fs.length - 1].floatValue();
        } catch (Exception e) {
            return 0.0f;
        }
    }

    public String getRESP() {
        return RESP;
    }

    public void setRESP(String RESP) {
        this.RESP = RESP;
    }

    public String getRET() {
        return RET;
    }

    public void setRET(String RET) {
        this.RET = RET;
    }

    public String getREASON() {
        return REASON;
    }

    public void setREASON(String REASON) {
        this.REASON = REASON;
    }

    public String getSPEED() {
        return SPEED;
    }

    public void setSPEED(String SPEED) {
        this.SPEED = SPEED;
    }

    public String getSPEED_NUM() {
        return SPEED_NUM;
    }

    public void setSPEED_NUM(String SPEED_NUM) {
        this.SPEED_NUM = SPEED_NUM;
    }

    public String getFINISH() {
        return FINISH;
    }

    public void setFINISH(String FINISH) {
        this.FINISH = FINISH;
    }

    public String getDU() {
        return DU;
    }

    public void setDU(String DU) {
        this.DU = DU;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Float.valueOf throws on a null or non-numeric download, and the exception is swallowed,
     * leaving 0.
     */
    public float getDownloadFloat() {
        float tmp = 0;
        try {
            tmp = Float.valueOf(getDownload()).floatValue();
        } catch (Exception e) {
        }
        return tmp;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    /**
     * Same zero fallback as getDownloadFloat, applied to upload.
     */
    public float getUploadFloat() {
        float tmp = 0;
        try {
            tmp = Float.valueOf(getUpload()).floatValue();
        } catch (Exception e) {
        }
        return tmp;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }
}

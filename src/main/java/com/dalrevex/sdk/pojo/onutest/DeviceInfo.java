package com.dalrevex.sdk.pojo.onutest;

/**
 * The ONU's identity as the box reports it (CMD:8).
 */
public class DeviceInfo {
    /**
     * Values are kept as the box's strings, and any field not set stays null.
     */
    private String productClass;
    private String manufacturerOUI;
    private String hardwareVersion;
    private String softwareVersion;
    private String additionalsoftwareVersion;

    public String getProductClass() {
        return productClass;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }

    public void setManufacturerOUI(String manufacturerOUI) {
        this.manufacturerOUI = manufacturerOUI;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setAdditionalsoftwareVersion(String additionalsoftwareVersion) {
        this.additionalsoftwareVersion = additionalsoftwareVersion;
    }
}

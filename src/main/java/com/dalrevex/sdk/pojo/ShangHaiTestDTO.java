package com.dalrevex.sdk.pojo;

/**
 * Result JSON of the Shanghai test program, e.g. {"avgSpeed":"93.1",...}. A download result and
 * an upload result are merged into one by copying the upload fields across.
 */
public class ShangHaiTestDTO {
    /**
     * Speeds are kept as the strings in the JSON. A missing key leaves null.
     */
    public String avgSpeed;
    public String upAvgSpeed;
    public String upPeakSpeed;
}

/*
 * Plain data holder for a version update: number, type, description text and download URL.
 */
package com.sylelio.testspeed;

/**
 * 版本更新信息
 */
public class UpdateModel {
    public int version;
    public int updatetype;
    public String updatecontext;
    public String downurl;
}

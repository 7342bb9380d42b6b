/*
 * Serializable bean carrying ping and speed results: one main ping target with two delay values
 * and a loss string, plus three named targets, each with a label, an address, a speed, two delays
 * and a loss. The constructor seeds the ping address and the three labels and addresses with fixed
 * defaults, while every measured number starts at 0 and every loss string at null until it is set.
 * Only setWftime and setSytime change their input, rounding it to two decimals; every other setter
 * stores its value as given.
 */
package com.sylelio.testspeed.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class PingInfo implements Serializable {
    /**
     * Wftime and Sytime only change through their setters, so once set they always hold
     * two-decimal values.
     */
    private double Wftime;  //外网时延
    private double Sytime;  //域内时延
    /**
     * Loss values stay strings and are never parsed in this class.
     */
    private String Loss;    //丢包率
    private String pingAdress;   //ping  测试地址
    private String oneString;
    private String oneAdress;
    private double oneSpeed;
    private double oneWftime;  //外网时延
    private double oneSytime;  //域内时延
    private String oneLoss;    //丢包率

    private String twoString;
    private String twoAdress;
    private double twoSpeed ;
    private double twoWftime;  //外网时延
    private double twoSytime;  //域内时延
    private String twoLoss;    //丢包率
    private String threeString;
    private String threeeAdress;
    private double threeSpeed;
    private double threeWftime;  //外网时延
    private double threeSytime;  //域内时延
    private String threeLoss;    //丢包率

    /**
     * The ping address is a bare host name, while the three target addresses carry an http scheme;
     * the labels pair with the addresses by position.
     */
    public PingInfo(){
        pingAdress = "www.baidu.com";
        oneString = "新浪";
        oneAdress = "http://www.sina.com.cn";
        twoString = "网易";
        twoAdress = "http://www.163.com";
        threeString = "搜狐";
        threeeAdress = "http://m.sohu.com";

    }
    public double getOneWftime() {
        return oneWftime;
    }

    public void setOneWftime(double oneWftime) {
        this.oneWftime = oneWftime;
    }


    public double getOneSytime() {
        return oneSytime;
    }

    public void setOneSytime(double oneSytime) {
        this.oneSytime = oneSytime;

    }

    public String getOneLoss() {
        return oneLoss;
    }

    public void setOneLoss(String oneLoss) {
        this.oneLoss = oneLoss;
    }

    public double getTwoWftime() {
        return twoWftime;
    }

    public void setTwoWftime(double twoWftime) {
        this.twoWftime = twoWftime;
    }

    public double getTwoSytime() {
        return twoSytime;
    }

    public void setTwoSytime(double twoSytime) {
        this.twoSytime = twoSytime;
    }

    public String getTwoLoss() {
        return twoLoss;
    }

    public void setTwoLoss(String twoLoss) {
        this.twoLoss = twoLoss;
    }

    public double getThreeWftime() {
        return threeWftime;
    }

    public void setThreeWftime(double threeWftime) {
        this.threeWftime = threeWftime;
    }

    public double getThreeSytime() {
        return threeSytime;
    }

    public void setThreeSytime(double threeSytime) {
        this.threeSytime = threeSytime;
    }

    public String getThreeLoss() {
        return threeLoss;
    }

    public void setThreeLoss(String threeLoss) {
        this.threeLoss = threeLoss;
    }

    public double getOneSpeed() {
        return oneSpeed;
    }

    public void setOneSpeed(double oneSpeed) {
        // Speeds are stored without rounding, unlike Wftime and Sytime.
        this.oneSpeed = oneSpeed;
    }

    public double getTwoSpeed() {
        return twoSpeed;
    }

    public void setTwoSpeed(double twoSpeed) {
        this.twoSpeed = twoSpeed;
    }

    public double getThreeSpeed() {
        return threeSpeed;
    }

    public void setThreeSpeed(double threeSpeed) {
        this.threeSpeed = threeSpeed;
    }

    public double getWftime() {
        return Wftime;
    }

    public void setWftime(double wftime) {
        // new BigDecimal(double) uses the exact binary value, so 12.345, which is stored slightly
        // below 12.345, becomes 12.34, and 12.3456 becomes 12.35. HALF_DOWN only differs from
        // HALF_UP on an exact tie, so 0.125 gives 0.12. A NaN or infinite input throws
        // NumberFormatException.
        BigDecimal bg = new BigDecimal(wftime);
        double  f1 = bg.setScale(2,  BigDecimal.ROUND_HALF_DOWN).doubleValue();
        this.Wftime = f1;
    }

    public double getSytime() {
        return Sytime;
    }
    public void setSytime(double sytime) {
        // Rounds exactly as setWftime does, so 3.14159 becomes 3.14.
        BigDecimal bg = new BigDecimal(sytime);
        double  f1 = bg.setScale(2,  BigDecimal.ROUND_HALF_DOWN).doubleValue();
        this.Sytime = f1;
    }

    public String getLoss() {
        return Loss;
    }

    public void setLoss(String loss) {
        // Stores the string unchanged, null included.
        Loss = loss;
    }

    public String getPingAdress() {
        return pingAdress;
    }

    public void setPingAdress(String pingAdress) {
        this.pingAdress = pingAdress;
    }

    public String getOneString() {
        return oneString;
    }

    public void setOneString(String oneString) {
        this.oneString = oneString;
    }

    public String getOneAdress() {
        return oneAdress;
    }

    public void setOneAdress(String oneAdress) {
        this.oneAdress = oneAdress;
    }

    public String getTwoString() {
        return twoString;
    }

    public void setTwoString(String twoString) {
        this.twoString = twoString;
    }

    public String getTwoAdress() {
        return twoAdress;
    }

    public void setTwoAdress(String twoAdress) {
        this.twoAdress = twoAdress;
    }

    public String getThreeString() {
        return threeString;
    }

    public void setThreeString(String threeString) {
        this.threeString = threeString;
    }

    public String getThreeeAdress() {
        return threeeAdress;
    }

    public void setThreeeAdress(String threeeAdress) {
        this.threeeAdress = threeeAdress;
    }

    @Override
    public String toString() {
        // Lists every field, with strings inside single quotes and numbers bare; a null string
        // prints as null.
        return "PingInfo{" +
                "Wftime=" + Wftime +
                ", Sytime=" + Sytime +
                ", Loss='" + Loss + '\'' +
                ", pingAdress='" + pingAdress + '\'' +
                ", oneString='" + oneString + '\'' +
                ", oneAdress='" + oneAdress + '\'' +
                ", oneSpeed=" + oneSpeed +
                ", oneWftime=" + oneWftime +
                ", oneSytime=" + oneSytime +
                ", oneLoss='" + oneLoss + '\'' +
                ", twoString='" + twoString + '\'' +
                ", twoAdress='" + twoAdress + '\'' +
                ", twoSpeed=" + twoSpeed +
                ", twoWftime=" + twoWftime +
                ", twoSytime=" + twoSytime +
                ", twoLoss='" + twoLoss + '\'' +
                ", threeString='" + threeString + '\'' +
                ", threeeAdress='" + threeeAdress + '\'' +
                ", threeSpeed=" + threeSpeed +
                ", threeWftime=" + threeWftime +
                ", threeSytime=" + threeSytime +
                ", threeLoss='" + threeLoss + '\'' +
                '}';
    }
}

/*
 * Front end for the optical power meter, driven through PonPresenter. startPon creates the
 * presenter and opens it with a UI callback, which receives PonUiValueBean readings and messages.
 * Every other call goes to the presenter stored by the latest startPon. Before any startPon, those
 * calls do nothing or return false.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.PonPresenter;

public class NewPonOpenApi {


    public enum PonWavelength {
        Wave1310,
        Wave1490,
        Wave1550,
        Wave1270,
        Wave1577
    }
    
    
    public static class PonUiValueBean {
    
        public PonWavelength wavelength;
    
        public float dbmValue;
    
        public float mwValue;
    
        public String wUnit;
    
        @Override
        public String toString() {
            // Writes one labelled line per field, in the order wavelength, dbmValue, mwValue,
            // wUnit, separated by newlines.
            StringBuilder sbBuilder = new StringBuilder();
            sbBuilder.append("wavelength= ");
            sbBuilder.append(wavelength);
            sbBuilder.append("\n  dbmValue= ");
            sbBuilder.append(dbmValue);
            sbBuilder.append("\n   mwValue= ");
            sbBuilder.append(mwValue);
            sbBuilder.append("\n     wUnit= ");
            sbBuilder.append(wUnit);
            return sbBuilder.toString();
        }
    
    }


    /**
     * 光功率计接口控制接口
     *
     */
    public static PonPresenter newPonHelper;


    public static boolean startPon(NewPonUiCallBack newPonUiCallBack) {

        // Each call replaces the stored presenter, so later calibration and close calls reach only
        // the newest one.
        newPonHelper = new PonPresenter();
        return newPonHelper.open(newPonUiCallBack);

    }

    public static boolean closePon() {

        // closePon does not clear the field, so calls made after closing still reach this closed
        // presenter.
        if (newPonHelper != null) {
            return  newPonHelper.close();

        }
        return false;
    }

    public static void calibrationPon(PonWavelength wavelength, float value) {
        if (newPonHelper != null) {
            // Returns nothing, so the caller gets no direct result from starting a calibration.
            newPonHelper.startCalibration(wavelength,value);

        }
    }

    public static void darkPon() {
        if (newPonHelper != null) {
            newPonHelper.startMeasure();

        }
    }

    public static boolean deleteCalibraParam() {
        if (newPonHelper != null) {
            return newPonHelper.resetCalibrationData();

        }
        return false;
    }

    public static void setCalibraDisplay(boolean flag) {
        if (newPonHelper != null) {
            newPonHelper.setCalibrationEnabled(flag);

        }
    }

    public static boolean getCalibraDisplayFlag() {
        if (newPonHelper != null) {
           return newPonHelper.isCalibrationEnabled();

        }
        return false;
    }





    /**
     * Pon回调函数
     */
    public interface NewPonUiCallBack {
        /**
         * @param ponUiValueBean {@link com.ralvivan.support.openapi.NewPonOpenApi.PonUiValueBean}
         */
        void reportPonValue(PonUiValueBean ponUiValueBean);


        /**
         * @param msg 消息
         * @param msgStr 消息文本
         * @param isPulseFlag 是否为脉冲
         */
        public void reportMessage(String msg, String msgStr, boolean isPulseFlag);


    }




}

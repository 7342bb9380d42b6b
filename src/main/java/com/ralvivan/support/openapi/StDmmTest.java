/*
 * Wraps the DmmService from DmmHelper in a lazily created shared instance. dmmInit stores the
 * service's readiness in the static iniState, and each measurement returns null unless a service
 * is held and iniState is true. When ready, dmmStop force-closes the service and drops both it and
 * the shared instance, so the next getInstance builds a fresh one.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.DmmHelper;
import com.ralvivan.DmmService;

public class StDmmTest {

    public static StDmmTest mStDmmTest;
    /**
     * Static, so the readiness flag is shared by every instance rather than belonging to one.
     */
    public static boolean iniState;

    private DmmService dmmCommander = DmmHelper.getInstance();

    private StDmmTest() {
    }

    public static StDmmTest getInstance() {
        if (mStDmmTest == null) {
            mStDmmTest = new StDmmTest();
        }
        return mStDmmTest;
    }

    //做数据测试前都要调用初始化该方法
    public boolean dmmInit() {
        // Overwritten on each call, so it reflects only the latest readiness check.
        iniState = dmmCommander.isReady();
        return iniState;
    }

    public boolean checkDmmExist() {
        return dmmCommander.hasPendingResult();
    }

    public boolean dmmStop() {
        boolean isSafe = false;
        // The not-ready branch closes nothing, clears the flag and reports a safe stop.
        if (null != dmmCommander && iniState) {
            isSafe = dmmCommander.forceClose();
            // After this, measurement calls on this instance return null because the service is
            // gone.
            dmmCommander = null;
            mStDmmTest = null;
        } else {
            iniState = false;
            isSafe = true;
        }
        return isSafe;
    }

    //判断是否安全停止
    public boolean ifSaftExit() throws InterruptedException {
        // Reports true whenever no ready service is held, because there is nothing to wait on.
        if (null != dmmCommander && iniState) {
            return dmmCommander.isSafe();
        } else {
            return true;
        }
    }

    public boolean jzIsSaftExit() throws InterruptedException {
        if (null != dmmCommander && iniState) {
            return dmmCommander.isSafeNext();
        } else {
            return true;
        }
    }

    public enum DmmReslutState {normal, abnormal}

    public enum DmmResultType {
        dc, ac, cp, is, lr,
        j100lr, j600lr, j1000lr, j2000lr, j5600lr, j10000lr, j20000lr
    }

    //直流 DC Function
    public DmmResult dmmDirectCurrentTest() {
        if (null != dmmCommander && iniState) {
            return dmmCommander.requestDc();
        } else {
            return null;
        }
    }

    //交流 AC Function
    public DmmResult dmmAlternatingCurrentTest() {
        if (null != dmmCommander && iniState) {
            return dmmCommander.requestAc();
        } else {
            return null;
        }
    }

    //环阻 LR Function
    public DmmResult dmmLoopResistanceTest() {
        if (null != dmmCommander && iniState) {
            return dmmCommander.requestLr();
        } else {
            return null;
        }
    }

    //电容 CP Function
    public DmmResult dmmCapacityTest() {
        if (null != dmmCommander && iniState) {
            return dmmCommander.requestCp();
        } else {
            return null;
        }
    }

    //绝缘 IS Function
    public DmmResult dmmInsulationTest() {
        if (null != dmmCommander && iniState) {
            return dmmCommander.requestIs();
        } else {
            return null;
        }
    }

    /**
     * The option goes through unchanged; DmmService decides what each value selects.
     */
    public DmmResult dmmJLr(int option) {
        if (null != dmmCommander && iniState) {
            return dmmCommander.requestResistance(option);
        } else {
            return null;
        }
    }


    //Test Result
    public static class DmmResult {
        /**
         * Plain mutable result fields; toString prints them over several lines.
         */
        public DmmResultType type;
        public DmmReslutState state;
        public double value;
        public String unit;
        public String abnoralInfo;

        @Override
        public String toString() {
            return "DmmResult=\n" +
                    "{\n" +
                    "  type=" + type +
                    ", \n  state=" + state +
                    ", \n  value=" + value +
                    ", \n  unit='" + unit + '\'' +
                    ", \n  abnoralInfo='" + abnoralInfo + '\'' +
                    "\n}";
        }
    }
}

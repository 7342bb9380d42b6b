/*
 * Static entry points for the device's function registration and module configuration. Each query
 * builds a new FunctionRegisterManager, keeps it in the private static field and returns that
 * manager's answer, so no state is carried between calls. getInstance hands out a new
 * AuthConfigManager behind the IStModuleManager interface, and heartBeat forwards to ModuleBase.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.AuthConfigManager;
import com.ralvivan.FunctionRegisterManager;
import com.ralvivan.ModuleBase;
import com.ralvivan.OpticalMeterApi;

import java.io.IOException;

public class FunctionRegisterApi {

    /**
     * Overwritten by every method that uses it; it is never read outside the call that assigned
     * it.
     */
    private static OpticalMeterApi mFunctionRegister;


    public static class ClipPropertyBean {
        /**
         * Defaults used when a ClipPropertyBean is created without other values: clipPower 430 and
         * version 10.
         */
        public int clipPower = 430;
        public int version = 10;
    }


    public static long getRegisterNo() throws IOException, InterruptedException {
        mFunctionRegister = new FunctionRegisterManager();
        return mFunctionRegister.getHardwareFunctionNo();
    }

    public static IStModuleManager getInstance() {
        // Each call returns a separate AuthConfigManager, so any configuration it loads is not
        // shared with other callers.
        return new AuthConfigManager();
    }

    public static void heartBeat(boolean isFrist) {
        // The flag is passed unchanged to ModuleBase.releaseModule.
        ModuleBase.releaseModule(isFrist);
    }


    public static int askFrontDeskFuction() throws IOException, InterruptedException {
        mFunctionRegister = new FunctionRegisterManager();
        return mFunctionRegister.getCurrentFunction();
    }

    public static int checkCurrentFunctionIsUsable(IStModuleManager.STModuleType type) throws IOException, InterruptedException {
        mFunctionRegister = new FunctionRegisterManager();
        // The int result from checkModuleSupport is passed back unchanged.
        return mFunctionRegister.checkModuleSupport(type);
    }

    public static boolean switchQingHeFunction(int port) throws IOException, InterruptedException {
        mFunctionRegister = new FunctionRegisterManager();
        return mFunctionRegister.switchQingHeCha(port);
    }

    public static ClipPropertyBean getClipPower() {
        mFunctionRegister = new FunctionRegisterManager();
        // Unlike the other queries, this one declares no checked exceptions.
        return mFunctionRegister.getClipState();
    }


    /**
     * 模块管理接口
     */
    public interface IStModuleManager {
        /**
         * Module type codes that are passed to isHaveModule and checkCurrentFunctionIsUsable.
         */
        public enum STModuleType {A, B, D, E, G, G1577, H, F, O, Zero, Voip, OSimulation, T, W, X, Q, S, N, P}

        /**
         * 重新加载模块列表
         */
        public void reloadConfig() throws IOException, InterruptedException;

        /**
         * 取得可用ST模块的功能码
         */
        public long getFunctionsCode();

        /**
         * 测试模块是否被配置
         */
        public boolean isHaveModule(STModuleType type);
    }
}

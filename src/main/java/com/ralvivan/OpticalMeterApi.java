package com.ralvivan;

import com.ralvivan.support.openapi.FunctionRegisterApi;

import java.io.IOException;

/**
 * 光功率控制器接口<br>
 */
public interface OpticalMeterApi extends Lifecycle2 {
    /**
     * 光功率-模块状态查询-配置<br>
     *
     * @return 模块状态
     * @throws InterruptedException
     */
    public int checkModuleSupport(FunctionRegisterApi.IStModuleManager.STModuleType ucType) throws IOException, InterruptedException;

    /**
     * 设置通道波长参数，退出光功率等<br>
     */
    public boolean switchQingHeCha(int params) throws IOException, InterruptedException;

    /**
     * 获得时间戳<br>
     */
    public long getHardwareFunctionNo() throws IOException, InterruptedException;


    /**
     * 获得状态码<br>
     */
    public int getCurrentFunction() throws IOException, InterruptedException;


    /**
     * 获取探测器属性<br>
     */
    public FunctionRegisterApi.ClipPropertyBean getClipState();
}

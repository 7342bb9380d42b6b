package com.ralvivan;

/**
 * GPIO控制器
 */
public interface GpioController {
    /**
     * 需要控制GPIO的模块
     */
    public enum GpioModule {
        /**
         * 模块全部
         */
        ALL,

        /**
         * 模块 (XDSL)
         */
        XDSL,

        /**
         * 模块 (ONU)
         */
        ONU,

        /**
         * 模块 (SPEED)
         */
        SPEED,

        /**
         * 模块 (LAN)
         */
        LAN,
        /**
         * 模块 (FSM)
         */
        FSM,
        /**
         * 模块(TDR)
         */
        TDR,
        /**
         * (Smart IR)
         */
        SMART_IR,
        /**
         * These two modules carry no description; like the others, they are switched through
         * setModuleEnabled and read with isModuleEnabled.
         */
        RED_LIGHT,
        BAT_BACK,
    }

    /**
     * 所有可用的GPIO引脚
     */
    @Deprecated
    public enum GpioPin {
        /**
         * Pin-level access is deprecated together with getHandle and release; the module-level
         * calls are the ones not deprecated.
         */
        XT_VBAT_OUT_EN,
        XT_OUT_5V_EN,
        XT_GPIO_CPU1,
        XT_GPIO_REDLIGHT,
        XT_DSL_VBAT_EN,
        XT_TRACKER_POWER_EN,
        XT_TRACKER_EN,
        XT_ADSL_EN,
        XT_ID_5V_EN,
        XT_ID_GPIO2,
        XT_ID_GPIO1,
        XT_GPIO_SWITCH,
        XT_GPIO_CPU2,
        SCAN_POWER_EN,
        SCAN_START,
        XT_DEMO_OTG_EN,
        XT_LAN_USB_SWITCH,
        XT_LAN_3V3_EN,


    }

    /**
     * 从控制器获得指定的GPIO句柄
     *
     * @param gpio 控制指定的GPIO
     * @return 对应的GPIO控制句柄
     */
    @Deprecated
    public ConfigOption getHandle(GpioPin gpio);

    /**
     * 获取所有的GPIO句柄
     *
     * @return 所有GPIO控制句柄
     */
    ConfigOption[] getAllHandles();

    /**
     * 设定模块的电源状态
     *
     * @param gpioModule            模块
     * @param isModulePowerReserved 若为真,则代表不关电,否则是关电
     */
    public void setModuleEnabled(GpioModule gpioModule, boolean isModulePowerReserved);

    /**
     * 返回当前模块是否已经开电标志
     *
     * @param gpioModule
     * @return 若为真,则代表开电,否则是关电
     */
    public boolean isModuleEnabled(GpioModule gpioModule);

    /**
     * 释放控制器及所有句柄
     */
    @Deprecated
    public void release();
}

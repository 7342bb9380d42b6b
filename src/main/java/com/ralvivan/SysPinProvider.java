/*
 * Gathers switchable controls as GpioPort handles: the fixed extended pins plus the entries of
 * four directories (uart_switch, bt/yc1021, mcu_port and sim_interface). Module calls do nothing,
 * isModuleEnabled always returns false, and getHandle always returns null.
 */
package com.ralvivan;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SysPinProvider extends ModulePowerControl {

    @Override
    public void setModuleEnabled(GpioController.GpioModule gpio_module, boolean b) {

    }

    @Override
    public boolean isModuleEnabled(GpioController.GpioModule gpio_module) {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public ConfigOption getHandle(GpioController.GpioPin gpio_pin) {
        return null;
    }

    @Override
    public ConfigOption[] getAllHandles() {
        ArrayList<File> allSysFiles = new ArrayList<File>();
        {//获取串口切换设备
            // A directory that can't be listed gives null and is skipped. Entries are kept in
            // directory order, and each directory's listing is sorted by listDir.
            List<File> list = GpioPort.listDir("/sys/uart_switch/");
            if(list != null){
                allSysFiles.addAll(list);
            }
        }
        {//获取蓝牙开关
            List<File> list = GpioPort.listDir("/sys/bt/yc1021/");
            if(list != null){
                allSysFiles.addAll(list);
            }
        }
        {//获取mcu
            List<File> list = GpioPort.listDir("/sys/mcu_port/");
            if (list != null){
                allSysFiles.addAll(list);
            }
        }
        {//获取sim卡开关
            List<File> list = GpioPort.listDir("/sys/sim_interface/");
            if(list != null){
                allSysFiles.addAll(list);
            }
        }

        // 获取所有支持接口
        ConfigOption[] gpioPorts = null;
        // When no directory gives any entry, the result is empty and the fixed pins are left out
        // as well. Otherwise, for example, the 15 fixed pins plus 3 files fill an array of 18,
        // pins first.
        if(allSysFiles.isEmpty()) {
            gpioPorts = new ConfigOption[0];
        } else {
            // 有文件时，同时加入全部固定扩展口
            final GpioPort.GpioPin[] supportedPins = GpioPort.GpioPin.values();
            gpioPorts = new ConfigOption[supportedPins.length + allSysFiles.size()];
            int i = 0;
            for (final GpioPort.GpioPin pin : supportedPins) {
                gpioPorts[i] = new GpioPort(pin);
                i++;
            }
            for (final File file : allSysFiles) {
                // Subdirectories in the listings become ports too. Entries under yc1021 and
                // sim_interface get the BT_ and SIM_ label prefixes.
                gpioPorts[i] = new GpioPort(file);
                i++;
            }
        }
        return gpioPorts;
    }


}

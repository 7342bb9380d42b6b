/*
 * Maps a SuperModuleConst.ProcessEnum process type to a PowerControl implementation, passing the
 * type to its constructor so one class can serve several related processes.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SuperModuleConst;

public class PowerControlFactory {

    public static PowerControl create(SuperModuleConst.ProcessEnum type) {
        PowerControl powerControl;
        switch (type) {
            case Banan113BTProgress:
            case Banan113BTONUProgress:
                powerControl = new Banan113PowerControl(type);
                break;
            case SpeedProcess:
            case OnuSpeedProcess:
                powerControl = new StubPowerControl(type);
                break;
            case SpeedTestAPBox:
                powerControl = new NoopPowerControl(type);
                break;
            case Banana116:
            case BananaCherry:
                powerControl = new Power114Control(type);
                break;
            // Any other process type yields null, so callers must check the result before using
            // it.
            default:
                powerControl = null;
                break;
        }
        return powerControl;
    }
}

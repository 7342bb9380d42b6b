// Stand-in for the vendor framework class cn.com.ralvivan.system.framework.st327.os51.GpsTools, which
// the ST327 system image provides to switch the GPS and network location providers
// (GpsToolsLocationSwitch). Off the vendor image there are no such providers to switch, so the
// switches do nothing.
package cn.com.ralvivan.system.framework.st327.os51;

public final class GpsTools {

    private static GpsTools instance;

    public static synchronized GpsTools getInstance() {
        if (instance == null) {
            instance = new GpsTools();
        }
        return instance;
    }

    public void gpsOn() {
    }

    public void gpsOff() {
    }

    public void networkLocationOn() {
    }

    public void networkLocationOff() {
    }
}

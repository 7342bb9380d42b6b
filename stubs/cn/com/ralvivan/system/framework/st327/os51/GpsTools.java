// Stand-in for the vendor framework class cn.com.ralvivan.system.framework.st327.os51.GpsTools, which
// the ST327 system image provides to switch the GPS and network location providers
// (GpsToolsLocationSwitch). Off the vendor image there are no providers to switch: the stand-in only
// keeps the two switches' state.
package cn.com.ralvivan.system.framework.st327.os51;

public final class GpsTools {

    private static GpsTools instance;
    private volatile boolean gps;
    private volatile boolean networkLocation;

    public static synchronized GpsTools getInstance() {
        if (instance == null) {
            instance = new GpsTools();
        }
        return instance;
    }

    public void gpsOn() {
        gps = true;
    }

    public void gpsOff() {
        gps = false;
    }

    public void networkLocationOn() {
        networkLocation = true;
    }

    public void networkLocationOff() {
        networkLocation = false;
    }

    public boolean isGpsOn() {
        return gps;
    }

    public boolean isNetworkLocationOn() {
        return networkLocation;
    }
}

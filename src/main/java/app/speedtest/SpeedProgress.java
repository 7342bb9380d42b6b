/*
 * Mutable snapshot of a transfer test, passed as Message.obj. The handlers read progress,
 * upAvgSpeed and totalBytes, while toString leaves out progress.
 */
package app.speedtest;

public class SpeedProgress {
    /**
     * Byte count that the handlers convert to kilobytes with divideRounded.
     */
    public long totalBytes = 0;
    public long currentBytes = 0;

    public double currentSpeed = 0.0;
    public double upAvgSpeed = 0.0;
    public double upPeakSpeed = 0.0;
    public double upMinSpeed = 0.0;
    public int progress = 0;


    @Override
    public String toString() {
        return "SpeedResultBean{" +
                "total=" + totalBytes +
                ", current=" + currentBytes +
                ", currentSpeed=" + currentSpeed +
                ", upAvgSpeed=" + upAvgSpeed +
                ", upPeakSpeed=" + upPeakSpeed +
                ", upMinSpeed=" + upMinSpeed +
                '}';
    }
}

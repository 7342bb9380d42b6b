/*
 * Part of the stand-in for the PMT-200 test box (TestBoxStandIn): its IPTV stream test. It receives
 * the channel (UDP, MPEG-TS in RTP or bare) on the port it is given and measures what arrives: RTP
 * sequence gaps and interarrival jitter, TS sync bytes, continuity-counter errors, PAT presence, PCR
 * interval and jitter, PES starts without a PTS, the bit rate and the MDI delay factor. sample()
 * gives the figures of the time since the previous sample, in the fields the SDK's IPTV reply reads.
 */
package devices.dalrevex;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class IptvProbe {
    private final DatagramSocket socket;
    private volatile boolean running = true;
    private long since = System.nanoTime();
    private final List<long[]> arrivals = new ArrayList<>();
    private final Map<Integer, Integer> continuity = new HashMap<>();
    private int lastSeq = -1, rtpLost, syncErrors, syncLoss, ccErrors, tsPackets, pats, pesWithoutPts, payloadType = -1;
    private long lastRtpTime, lastArrival, lastPcr = -1, lastPcrArrival;
    private double jitterMs, pcrIntervalSum, pcrJitterMax;
    private int pcrCount;
    private String source = "", sourcePort = "";

    IptvProbe(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this::receive, "testbox-iptv");
        t.setDaemon(true);
        t.start();
    }

    void stop() {
        running = false;
        socket.close();
    }

    private void receive() {
        byte[] buf = new byte[2048];
        while (running) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                return;
            }
            take(p.getData(), p.getLength(), p.getAddress().getHostAddress(), p.getPort(), System.nanoTime());
        }
    }

    private synchronized void take(byte[] b, int len, String from, int fromPort, long now) {
        source = from;
        sourcePort = String.valueOf(fromPort);
        arrivals.add(new long[]{now, len});
        int off = 0;
        if (len >= 12 && (b[0] & 0xC0) == 0x80) {
            int seq = (b[2] & 255) << 8 | b[3] & 255;
            long rtpTime = (b[4] & 255L) << 24 | (b[5] & 255) << 16 | (b[6] & 255) << 8 | b[7] & 255;
            payloadType = b[1] & 0x7F;
            if (lastSeq >= 0) {
                rtpLost += (seq - lastSeq - 1) & 0xFFFF;
                // RFC 3550 interarrival jitter, with the 90 kHz clock of MPEG-TS payloads
                double d = Math.abs((now - lastArrival) / 1e6 - (rtpTime - lastRtpTime) / 90.0);
                jitterMs += (d - jitterMs) / 16;
            }
            lastSeq = seq;
            lastRtpTime = rtpTime;
            lastArrival = now;
            off = 12 + 4 * (b[0] & 0x0F);
        }
        syncLoss += (len - off) % 188;
        for (; off + 188 <= len; off += 188) {
            tsPackets++;
            if (b[off] != 0x47) {
                syncErrors++;
                continue;
            }
            int pid = (b[off + 1] & 0x1F) << 8 | b[off + 2] & 255;
            int control = (b[off + 3] >> 4) & 3;
            int cc = b[off + 3] & 0x0F;
            if (pid == 0) pats++;
            if ((control & 1) != 0 && pid != 0x1FFF) {
                Integer last = continuity.put(pid, cc);
                if (last != null && cc != ((last + 1) & 0x0F)) ccErrors++;
            }
            int payload = off + 4;
            if ((control & 2) != 0) {
                int afLength = b[off + 4] & 255;
                if (afLength >= 7 && (b[off + 5] & 0x10) != 0) {
                    long pcr = (b[off + 6] & 255L) << 25 | (b[off + 7] & 255) << 17 | (b[off + 8] & 255) << 9
                            | (b[off + 9] & 255) << 1 | (b[off + 10] & 255) >> 7;
                    if (lastPcr >= 0) {
                        double pcrMs = (pcr - lastPcr) / 90.0, arrivalMs = (now - lastPcrArrival) / 1e6;
                        pcrIntervalSum += pcrMs;
                        pcrCount++;
                        pcrJitterMax = Math.max(pcrJitterMax, Math.abs(pcrMs - arrivalMs));
                    }
                    lastPcr = pcr;
                    lastPcrArrival = now;
                }
                payload += 1 + afLength;
            }
            boolean unitStart = (b[off + 1] & 0x40) != 0;
            if (unitStart && payload + 8 <= off + 188 && b[payload] == 0 && b[payload + 1] == 0 && b[payload + 2] == 1
                    && (b[payload + 7] & 0x80) == 0 && pid != 0) {
                pesWithoutPts++;
            }
        }
    }

    /** The figures since the previous sample, as "key:value" fields; dataValid is 0 when nothing came. */
    synchronized String sample() {
        long now = System.nanoTime();
        double seconds = Math.max(1e-3, (now - since) / 1e9);
        long bytes = 0;
        for (long[] a : arrivals) bytes += a[1];
        // MDI delay factor: the spread of a virtual buffer filled by the arrivals and drained at the mean rate
        double rate = bytes / ((now - since) / 1e6), vb = 0, vbMin = 0, vbMax = 0;
        long prev = since;
        for (long[] a : arrivals) {
            vb -= rate * (a[0] - prev) / 1e6;
            vbMin = Math.min(vbMin, vb);
            vb += a[1];
            vbMax = Math.max(vbMax, vb);
            prev = a[0];
        }
        String fields = String.format(Locale.US, "dataValid:%d,rtpPacketLost:%d,rtpPacketJitter:%d,tsPacketLost:%d,mdidf:%d,"
                        + "tsPacketPcrInterval:%d,tsPacketPcrJitter:%d,bps_perSecond:%d,destMac:,sourceMac:,IPTos:,IPTTl:,"
                        + "sourceIP:%s,destIP:%s,sourcePort:%s,destPort:%d,rtp_pt:%s,packetFormat:%s,tsPacketCount:%d,"
                        + "TsSyncLoss:%d,SyncByteError:%d,PatError:%d,PtsError:%d",
                arrivals.isEmpty() ? 0 : 1, rtpLost, Math.round(jitterMs), ccErrors, rate > 0 ? Math.round((vbMax - vbMin) / rate) : 0,
                pcrCount > 0 ? Math.round(pcrIntervalSum / pcrCount) : 0, Math.round(pcrJitterMax), Math.round(bytes * 8 / seconds),
                source, socket.getLocalAddress().getHostAddress(), sourcePort, socket.getLocalPort(),
                payloadType < 0 ? "" : String.valueOf(payloadType), payloadType < 0 ? "UDP" : "RTP", tsPackets,
                syncLoss, syncErrors, tsPackets > 0 && pats == 0 ? 1 : 0, pesWithoutPts);
        since = now;
        arrivals.clear();
        rtpLost = syncErrors = syncLoss = ccErrors = tsPackets = pats = pesWithoutPts = pcrCount = 0;
        pcrIntervalSum = pcrJitterMax = 0;
        return fields;
    }
}

package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.ralvivan.support.openapi.StXdsl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import devices.xdsl.XdslModemStandIn;

/**
 * xDSL line statistics from a Broadcom VDSL modem (stand-in on loopback) through
 * PhyServerOpr, the stack it picks for that vendor (BroadcomPhyServer2, DslParserRegistry parsers)
 * and TelnetModemConnection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XdslLineStatsTest {

    private XdslModemStandIn modem;
    private PhyServerOpr opr;

    @After
    public void tearDown() throws Exception {
        if (opr != null) {
            opr.release();
        }
        if (modem != null) {
            modem.close();
        }
    }

    /**
     * Refusals: off the vendor handheld the entry point refuses (StXdsl needs the platform profile),
     * and the modem refuses a wrong password, which TelnetShell reports as a failed login.
     */
    @Test
    public void refusesOffPlatformAndOnWrongPassword() throws Exception {
        assertThrows(RuntimeException.class, StXdsl::getInstance);

        modem = new XdslModemStandIn("BCM963268", "admin", "admin", new XdslModemStandIn.Line());
        assertFalse(new TelnetShell("127.0.0.1", String.valueOf(modem.port()), "admin", "admin1").login());
    }

    /**
     * Begins behind the platform and network-card checks of PhyServerOpr.testModemAvailable: the
     * vendor comes from the modem's login banner through TelnetShell, the service it maps to is
     * prepared, and the line statistics are read back through PhyServerOpr.fetchBundles.
     */
    @Test
    public void readsLineStatsFromModem() throws Exception {
        XdslModemStandIn.Line line = new XdslModemStandIn.Line();
        line.maxDown = 24372;
        line.maxUp = 1104;
        line.rateDown = 20480;
        line.rateUp = 1019;
        line.snrDown = 9.8;
        line.snrUp = 7.3;
        line.errorsDown = 2;
        line.errorsUp = 1;
        modem = new XdslModemStandIn("BCM963268", "admin", "admin", line);
        DslConstants.MODEM_HOST = "127.0.0.1";
        DslConstants.MODEM_PORT = modem.port();

        TelnetShell shell = new TelnetShell(DslConstants.MODEM_HOST, String.valueOf(DslConstants.MODEM_PORT), "admin", "admin");
        assertTrue(shell.login());
        assertEquals(DslConstants.BROADCOM_VD, shell.getVendor());
        shell.disconnect();

        opr = PhyServerOpr.getInstance(null);
        PhyServerOpr.activeService = new BroadcomPhyServer2(null);
        opr.prepare();

        List<Bundle> errors = await(DslConstants.DataKind.ErrorStatistics);
        Bundle crc = row(errors, "NameVl_CRC");
        long down = Long.parseLong(crc.getString("phy_down"));
        long up = Long.parseLong(crc.getString("phy_up"));
        assertTrue(down > 0 && down == 2 * up);

        List<Bundle> params = await(DslConstants.DataKind.Params);
        Bundle snr = row(params, "NameVl_SnrMargin");
        assertEquals("9.8dB", snr.getString("phy_down"));
        assertEquals("7.3dB", snr.getString("phy_up"));
        assertEquals("24372 Kbps", row(params, "NameVl_MaxSpeed").getString("phy_down"));
    }

    /** A Broadcom ADSL modem (BroadcomPhyServer) that accepts a mode change reports it as done. */
    @Test
    public void adslModemModeChangeSucceeds() throws Exception {
        modem = new XdslModemStandIn("BCM96338", "admin", "admin", new XdslModemStandIn.Line());
        DslConstants.MODEM_HOST = "127.0.0.1";
        DslConstants.MODEM_PORT = modem.port();

        opr = PhyServerOpr.getInstance(null);
        PhyServerOpr.activeService = new BroadcomPhyServer(null);
        opr.prepare();
        await(DslConstants.DataKind.Params);

        Bundle change = new Bundle();
        change.putString("EnumXdslOperations", DslConstants.DslOperation.ChangeModemMode.name());
        change.putString(DslConstants.ModeOption.KeyAimMode.name(), DslConstants.ModeOption.Multimode.name());
        assertTrue(opr.handleBundle(change));
    }

    private List<Bundle> await(DslConstants.DataKind kind) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            List<Bundle> bundles = opr.fetchBundles(kind);
            if (bundles != null && !bundles.isEmpty()) {
                return bundles;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + kind + " from the modem");
    }

    private static Bundle row(List<Bundle> bundles, String name) {
        synchronized (bundles) {
            for (Bundle b : bundles) {
                if (name.equals(b.getString("phy_name"))) {
                    return b;
                }
            }
        }
        throw new AssertionError(name + " missing in " + bundles);
    }
}

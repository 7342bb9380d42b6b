package com.sylelio.testspeed.xintong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralvivan.BaseSpeedTestManager;
import com.ralvivan.SpeedTestFacade;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.sylelio.testspeed.xintong.RegionDisplayLogic.RegionControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The speed module's presenter when the module's calls fail, and the HuNan report in the unit
 * chosen in the settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpeedTestPresenterTest {

    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final SpeedTestPresenter presenter = new SpeedTestPresenter(RuntimeEnvironment.getApplication(), null,
            (SpeedTestContract.ISpeedTestView) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{SpeedTestContract.ISpeedTestView.class}, (p, m, a) -> calls.add(m.getName())));

    /** No speed manager yet, so the network setting throws: the view hears of the failure and the overlay goes. */
    @Test
    public void failedNetworkSettingAnswersNetSetFail() {
        presenter.setNetWork(SpeedTestOpenApi.getParamToDHCP());
        assertEquals("[displayShadow, netSetFail, destroyShadow]", calls.toString());
    }

    /** The manager's port is taken, so it cannot be made: the error is reported and the overlay goes. */
    @Test
    public void failedModuleInitClearsTheOverlay() throws Exception {
        try (ServerSocket taken = new ServerSocket(15566)) {
            presenter.initModule();
        }
        assertEquals("[displayShadow, errReport, destroyShadow]", calls.toString());
    }

    /** Powering the module off fails on the link: the error is reported and the overlay goes. */
    @Test
    public void failedPowerOffClearsTheOverlay() throws Exception {
        BaseSpeedTestManager.instance = new BaseSpeedTestManager() {
            @Override
            public boolean powerOff(int cmd) throws IOException {
                throw new IOException("link lost");
            }
        };
        try {
            SpeedTestFacade.switchProcess(SuperModuleConst.ProcessEnum.SpeedProcess);
            presenter.destroyModule();
            for (int t = 0; t < 5000 && calls.size() < 3; t += 50) Thread.sleep(50);
            assertEquals("[displayShadow, errReport, destroyShadow]", calls.toString());
        } finally {
            // no manager again, as the other cases expect
            BaseSpeedTestManager.instance = null;
            SpeedTestFacade.switchProcess(SuperModuleConst.ProcessEnum.RouteProcess);
            SuperModuleConst.currentProcess = SuperModuleConst.ProcessEnum.SpeedProcess;
        }
    }

    /** Leaving with no speed manager (its init failed): nothing powers off, so the error is reported and the overlay goes. */
    @Test
    public void powerOffWithoutAManagerClearsTheOverlay() throws Exception {
        presenter.destroyModule();
        for (int t = 0; t < 5000 && calls.size() < 3; t += 50) Thread.sleep(50);
        assertEquals("[displayShadow, errReport, destroyShadow]", calls.toString());
    }

    /** A live HuNan report in KB/s shows the converted figures with KB/s. */
    @Test
    public void hunanReportLabelsTheChosenUnit() {
        RegionControl.RegionControl(RuntimeEnvironment.getApplication(), RegionControl.Region_HuNanTelecom);
        SpeedTestOpenApi.SpeedTestResult result = new SpeedTestOpenApi.SpeedTestResult();
        result.speedResult = "{\"currentSpeedTestMethod\":1,\"downAvgSpeed\":10,\"currentspeed\":5}";
        String report = new RegionControl().GetResultReportMessage(0, result, "KB/s");
        assertTrue(report, report.contains("下行平均：1280.00 KB/s"));
    }
}

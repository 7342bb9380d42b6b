package com.sylelio.testspeed.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.model.HistoryTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The history, through HomeActivity's history tab: stored tests are listed newest first, and cleared on confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HistoryPageTest {

    @Test
    public void historyTabListsAndClearsStoredTests() throws Exception {
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.launch();
        host.command("click xingtongWF_lin");
        assertTrue(host.top() instanceof HomeActivity);

        // two finished tests, saved as the speed pages save them
        for (String down : new String[]{"11.00", "22.00"}) {
            HistoryTable row = new HistoryTable();
            row.net_type = "WIFI";
            row.download = down;
            row.upload = "5.00";
            row.account = "acc1";
            FlowManager.getModelAdapter(HistoryTable.class).insert(row);
        }
        host.command("click rb_invests");

        // the test page has a list of its own, so take the history page's
        HistoryFragment page = null;
        for (Fragment f : ((HomeActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) page = (HistoryFragment) f;
        }
        ListView history = page.lvMain;
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("22.00", ((HistoryTable) history.getAdapter().getItem(0)).download);

        host.command("click iv_delete");
        host.command("click 确认");
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(0, SQLite.select().from(HistoryTable.class).queryList().size());
    }
}

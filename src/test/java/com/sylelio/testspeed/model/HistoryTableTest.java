package com.sylelio.testspeed.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * History (job 13), on the database App opens at start: a finished test's row is stored, found
 * again by the id kept for re-upload, and marked uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTableTest {

    @Test
    public void storedRowIsFoundByItsIdAndMarkedUploaded() {
        HistoryTable row = new HistoryTable();
        row.net_type = "WIFI";
        row.download = "96.09";
        row.upload = "30.10";
        row.is_pass = true;
        // as the speed fragments save a finished test, keeping the id for the re-upload
        long id = FlowManager.getModelAdapter(HistoryTable.class).insert(row);
        assertTrue(id > 0);
        assertEquals(id, row.id);

        // as the re-upload finds the row by the kept id and marks it sent
        HistoryTable item = SQLite.select().from(HistoryTable.class).where(HistoryTable_Table.id.eq(id)).querySingle();
        assertEquals("96.09", item.download);
        assertTrue(item.is_pass);
        assertFalse(item.isUpload);
        item.isUpload = true;
        item.update();
        assertTrue(SQLite.select().from(HistoryTable.class).where(HistoryTable_Table.id.eq(id)).querySingle().isUpload);
    }
}

/*
 * Checks that the launcher's first run fills the route and train tables, opens MainActivity and
 * closes itself, and that a second launch leaves the row counts unchanged.
 */
package red.green.apps.bdtraintracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * Opens its own DbHelper and counts the rows of the three seeded tables, in the order route,
     * train, schedule.
     */
    private static long[] rowCounts() {
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getReadableDatabase();
        long[] counts = {DatabaseUtils.queryNumEntries(db, "train_route"),
                DatabaseUtils.queryNumEntries(db, "train_table"),
                DatabaseUtils.queryNumEntries(db, "train_table2")};
        helper.close();
        return counts;
    }

    @Test
    public void seedsTheTablesOnceThenOpensMainActivity() throws Exception {
        Activity splash = AppDriver.launch();
        // 23 + 5 routes; 82 trains and schedules, the two later pairs and the 785 set of 10.
        long[] seeded = rowCounts();
        assertEquals(28, seeded[0]);
        assertEquals(96, seeded[1]);
        assertEquals(96, seeded[2]);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Reruns the splash screen on the existing database; equal counts show the seed rows were
        // not added twice.
        AppDriver.launch();
        assertArrayEquals(seeded, rowCounts());
    }
}

/*
 * Robolectric tests of the route list, the two-way train lists of a route, and the SMS query a
 * tapped train sends to 16318. A confirm dialog comes before the query, and its checkbox can stop
 * the dialog for later taps. sentSms pops the activity's next started intent and checks it targets
 * smsto:16318, so a null result means no SMS was started.
 */
package red.green.apps.bdtraintracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    /**
     * Registers an activity that answers ACTION_SENDTO with the default category and the smsto
     * scheme, so the SMS intent has a handler in the shadow package manager.
     */
    @Before
    public void installMessagingApp() throws Exception {
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(sms);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        pm.addIntentFilterForActivity(sms, filter);
    }

    private static Intent sentSms(Activity activity) {
        // Null when nothing was started; otherwise it must be SENDTO to 16318.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        if (sms != null) {
            assertEquals(Intent.ACTION_SENDTO, sms.getAction());
            assertEquals("smsto:16318", sms.getDataString());
        }
        return sms;
    }

    @Test
    public void mainActivityListsTheRoutesAndOpensTheTappedOne() throws Exception {
        MainActivity main = AppDriver.start();
        ListView routes = main.findViewById(R.id.train_route_list);
        // The list must show the DAO's routes in the DAO's own order, compared by route id.
        List<TrainRoute> expected = new TrainDao(main).getRoutes();
        assertEquals(expected.size(), routes.getAdapter().getCount());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).getRouteId(), ((TrainRoute) routes.getItemAtPosition(i)).getRouteId());
        }

        TrainActivity trains = AppDriver.openRoute("DHAKA - RAJSHAHI");
        Intent opened = trains.getIntent();
        // The default 0 would show up if the extra were missing; DHAKA - RAJSHAHI carries route id
        // 5.
        assertEquals(5, opened.getIntExtra("v_route_id", 0));
        assertEquals("DHAKA", opened.getStringExtra("v_from"));
        assertEquals("RAJSHAHI", opened.getStringExtra("v_to"));
    }

    @Test
    public void trainActivityShowsTheTrainsBothWays() throws Exception {
        TrainActivity trains = AppDriver.openRoute("DHAKA - RAJSHAHI");
        ListView there = trains.findViewById(R.id.train_name_list1);
        ListView back = trains.findViewById(R.id.train_name_list2);
        assertEquals("From DHAKA To RAJSHAHI", ((TextView) trains.findViewById(R.id.fromto1)).getText().toString());
        assertEquals("From RAJSHAHI To DHAKA", ((TextView) trains.findViewById(R.id.fromto2)).getText().toString());
        // list1 holds the outbound trains and list2 the return trains; each return id is the
        // outbound id plus one, e.g. 753 then 754.
        assertEquals(Arrays.asList("753", "759", "769", "791"), AppDriver.texts(there, R.id.train_id));
        assertEquals(Arrays.asList("754", "760", "770", "792"), AppDriver.texts(back, R.id.train_id));
        assertEquals(Arrays.asList("SILK CITY EXPRESS", "PADMA EXPRESS", "DHUMKETU EXPRESS", "BANALATA EXPRESS"),
                AppDriver.texts(there, R.id.train_name));
    }

    @Test
    public void tappingATrainAsksBeforeSendingTheSmsQuery() throws Exception {
        TrainActivity trains = AppDriver.openRoute("DHAKA - RAJSHAHI");
        AppDriver.clickRow((ListView) trains.findViewById(R.id.train_name_list1), 0);
        AlertDialog dialog = AppDriver.dialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains("A SMS TR 753 Send to 16318."));
        assertEquals(trains.getString(R.string.remind_alert_text),
                ((CheckBox) dialog.findViewById(R.id.checkbox)).getText().toString());
        // Neutral cancels the dialog, so no SMS is started.
        AppDriver.press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertNull(sentSms(trains));

        AppDriver.clickRow((ListView) trains.findViewById(R.id.train_name_list1), 0);
        // Positive sends "TR " plus the row's train id, here 753.
        AppDriver.press(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("TR 753", sentSms(trains).getStringExtra("sms_body"));

        TrainForNameActivity schedules = AppDriver.openSchedules("SILK CITY EXPRESS");
        // Row 1 of SILK CITY EXPRESS's schedules is "Rajshahi to Dhaka", train 754.
        AppDriver.clickRow((ListView) schedules.findViewById(R.id.train_name_list1), 1);
        AppDriver.press(AppDriver.dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("TR 754", sentSms(schedules).getStringExtra("sms_body"));
    }

    @Test
    public void tickingDontRemindSendsTheNextQueryWithoutTheDialog() throws Exception {
        TrainActivity trains = AppDriver.openRoute("DHAKA - RAJSHAHI");
        ListView back = trains.findViewById(R.id.train_name_list2);
        AppDriver.clickRow(back, 1);
        AlertDialog dialog = AppDriver.dialog();
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        AppDriver.press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertNull(sentSms(trains));

        AppDriver.clickRow(back, 1);
        // The latest dialog is still the old one, so the second tap on row 1 (train 760) sent its
        // SMS without asking.
        assertSame(dialog, AppDriver.dialog());
        assertEquals("TR 760", sentSms(trains).getStringExtra("sms_body"));
    }
}

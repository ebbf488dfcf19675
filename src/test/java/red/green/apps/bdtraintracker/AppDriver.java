/*
 * Test helpers that drive the app under Robolectric as a user would: they start the manifest's
 * launcher activity, then follow each intent an activity starts by building its target with that
 * intent. Every action helper ends by idling the paused main looper, so posted work such as click
 * handlers and AsyncTask results has run before the caller asserts. launch switches AsyncTasks to
 * run inline, which the screens that load in the background depend on. The open* helpers chain
 * start, clickRow and follow to reach a screen from a fresh launch.
 */
package red.green.apps.bdtraintracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Drives the app as its host does: from the launcher activity, by the intents it starts. */
public final class AppDriver {
    /**
     * Only static helpers; no instances.
     */
    private AppDriver() {
    }

    /** Starts the launcher activity that the manifest names; AsyncTasks run in step. */
    public static Activity launch() throws Exception {
        // Runs each AsyncTask's background work inline on the calling thread. Its results are
        // still posted to the main looper, so the idle() below delivers them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        // Fails unless exactly one activity answers MAIN/LAUNCHER in this package.
        assertEquals(1, found.size());
        // Makes the intent explicit, so the built activity sees the same intent the launcher would
        // send.
        main.setClassName(context, found.get(0).activityInfo.name);
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        idle();
        return activity;
    }

    /** Starts SplashScreen and the MainActivity that it opens. */
    public static MainActivity start() throws Exception {
        return follow(launch(), MainActivity.class);
    }

    /** Starts the activity that {@code from} started last, which must be of the expected type. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity pops the intent. A second follow on the same activity sees the
        // next started intent, or null if there is none.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building with the started intent carries its extras, such as v_route_id, into the new
        // activity. The old activity is not torn down.
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs every task queued on the paused main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row that the list's adapter draws at this position. */
    public static View row(ListView list, int position) {
        // A null convertView makes the adapter draw a fresh row that is never attached to the
        // list. Each call costs one inflation, and a click inside the row only reaches listeners
        // that getView set.
        return list.getAdapter().getView(position, null, list);
    }

    /** The rows' texts, in order, read from this view id in each drawn row. */
    public static List<String> texts(ListView list, int viewId) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Assumes viewId exists in every row and is a TextView; a missing id gives a
            // NullPointerException.
            texts.add(((TextView) row(list, i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    /** Taps the row at this position as a user does. */
    public static void clickRow(ListView list, int position) {
        // Fires the list's OnItemClickListener with the row, position and adapter id it would get
        // from a real tap.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    public static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /** The dialog shown last, or null. */
    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void press(AlertDialog dialog, int button) {
        // getButton returns null for a button the dialog never set, which makes performClick
        // throw.
        dialog.getButton(button).performClick();
        idle();
    }

    /** The list of a screen that loads it in the background, once it is set. */
    public static ListView list(Activity activity, int viewId) {
        ListView list = activity.findViewById(viewId);
        // Asserts instead of waiting: the screen must already have set its adapter, which the
        // inline AsyncTasks plus idle() normally ensure.
        assertNotNull(list.getAdapter());
        return list;
    }

    /** Types into the search field and waits for the list filter's result. */
    public static void search(Activity activity, String text, int expectedRows) throws Exception {
        ((EditText) activity.findViewById(R.id.search_train_name)).setText(text);
        // The list filter works on its own worker thread, so its result must be polled for.
        awaitRows(activity, expectedRows);
    }

    /** Waits for the list filter's result to show this many rows. */
    public static void awaitRows(Activity activity, int expectedRows) throws Exception {
        ListView list = list(activity, R.id.train_route_list);
        // Up to 100 polls of 20 ms, about two seconds. Each poll idles so the filter's result,
        // posted to the main looper, can reach the adapter; the assert then reports the last
        // count.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != expectedRows; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(expectedRows, list.getAdapter().getCount());
    }

    /** Seeds the app and taps this route ("FROM - TO") in MainActivity. */
    public static TrainActivity openRoute(String route) throws Exception {
        MainActivity main = start();
        ListView routes = main.findViewById(R.id.train_route_list);
        // indexOf gives -1 for a route that is not shown, and clicking row -1 then fails.
        clickRow(routes, texts(routes, android.R.id.text1).indexOf(route));
        return follow(main, TrainActivity.class);
    }

    /** Seeds the app and opens TrainNameActivity with MainActivity's button. */
    public static TrainNameActivity openTrainNames() throws Exception {
        MainActivity main = start();
        click(main, R.id.TrainRouteBtn);
        return follow(main, TrainNameActivity.class);
    }

    /** Opens the favourites with the floating button of TrainNameActivity, which closes. */
    public static FavoriteTrainActivity openFavorites(TrainNameActivity names) {
        click(names, R.id.fab);
        // The floating button must close TrainNameActivity as it opens the favourites.
        assertTrue(names.isFinishing());
        return follow(names, FavoriteTrainActivity.class);
    }

    /** Seeds the app and opens the schedules of this train from its row in TrainNameActivity. */
    public static TrainForNameActivity openSchedules(String trainName) throws Exception {
        TrainNameActivity names = openTrainNames();
        ListView list = list(names, R.id.train_route_list);
        // In TrainNameActivity rows, main_rout_name2 holds the train name.
        clickRow(list, texts(list, R.id.main_rout_name2).indexOf(trainName));
        return follow(names, TrainForNameActivity.class);
    }
}

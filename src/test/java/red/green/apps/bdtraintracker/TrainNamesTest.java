/*
 * Robolectric tests of TrainNameActivity and FavoriteTrainActivity: the train-name list, its
 * search filter, the favourite stars and what they write to train_table, and lists longer than a
 * hundred rows. Both screens fill their list through an AsyncTask, and the filter runs off the
 * main thread. Tests therefore go through AppDriver.list, search and awaitRows. The last test
 * holds the AsyncTasks back to type before the list exists. Rows are read through freshly drawn
 * views, so the star helpers see what getView sets, not the list's attached children.
 */
package red.green.apps.bdtraintracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainNamesTest {

    /**
     * Reads train_table's is_favorit for one train id; stringForQuery throws if no row matches.
     */
    private static String favoriteFlag(int trainId) {
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication());
        String flag = DatabaseUtils.stringForQuery(helper.getReadableDatabase(),
                "SELECT is_favorit FROM train_table WHERE train_id = ?", new String[] {"" + trainId});
        helper.close();
        return flag;
    }

    /**
     * The drawable resource id the row's star ImageView was set from, compared with fav_on and
     * fav_off.
     */
    private static int star(ListView list, int position) {
        return shadowOf(((ImageView) AppDriver.row(list, position).findViewById(R.id.train_fav))
                .getDrawable()).getCreatedFromResId();
    }

    private static void tapStar(ListView list, int position) {
        // Clicks the star in a freshly drawn row, so this only works if getView attaches the
        // star's listener.
        AppDriver.row(list, position).findViewById(R.id.train_fav).performClick();
        AppDriver.idle();
    }

    @Test
    public void trainNamesListsTheEvenRouteTrainsAndFiltersThemByName() throws Exception {
        TrainNameActivity names = AppDriver.openTrainNames();
        ListView list = AppDriver.list(names, R.id.train_route_list);
        List<String> expected = new ArrayList<String>();
        for (Train train : new TrainDao(names).getTrainsWithEvenRouteId()) {
            expected.add(train.getName());
        }
        assertEquals(expected, AppDriver.texts(list, R.id.main_rout_name2));

        // Lower-case "silk" still matches "SILK CITY EXPRESS", so the filter ignores case.
        AppDriver.search(names, "silk", 1);
        assertEquals(Arrays.asList("SILK CITY EXPRESS"), AppDriver.texts(list, R.id.main_rout_name2));
        AppDriver.search(names, "no such train", 0);
        // An empty search gives back the whole list in its first order.
        AppDriver.search(names, "", expected.size());
        assertEquals(expected, AppDriver.texts(list, R.id.main_rout_name2));
    }

    @Test
    public void tappingATrainNameShowsItsSchedules() throws Exception {
        TrainForNameActivity schedules = AppDriver.openSchedules("SILK CITY EXPRESS");
        ListView list = schedules.findViewById(R.id.train_name_list1);
        assertEquals("SILK CITY EXPRESS", ((TextView) schedules.findViewById(R.id.fromto1)).getText().toString());
        assertEquals(Arrays.asList("Dhaka to Rajshahi", "Rajshahi to Dhaka"), AppDriver.texts(list, R.id.train_name));
        assertEquals(Arrays.asList("753", "754"), AppDriver.texts(list, R.id.train_id));
    }

    @Test
    public void starsMarkFavoritesThatTheFavoritesScreenListsAndDrops() throws Exception {
        TrainNameActivity names = AppDriver.openTrainNames();
        ListView list = AppDriver.list(names, R.id.train_route_list);
        List<String> shown = AppDriver.texts(list, R.id.main_rout_name2);
        int silk = shown.indexOf("SILK CITY EXPRESS");
        int padma = shown.indexOf("PADMA EXPRESS");
        assertEquals(R.drawable.fav_off, star(list, silk));
        // Tapping toggles the star: SILK goes on, and PADMA goes on, off and on again over three
        // taps, ending on "Y".
        tapStar(list, silk);
        tapStar(list, padma);
        assertEquals(R.drawable.fav_on, star(list, silk));
        // The SILK CITY EXPRESS row in this list is train 754, and PADMA EXPRESS is 760.
        assertEquals("Y", favoriteFlag(754));
        tapStar(list, padma);
        tapStar(list, padma);
        assertEquals("Y", favoriteFlag(760));

        FavoriteTrainActivity favorites = AppDriver.openFavorites(names);
        ListView favList = AppDriver.list(favorites, R.id.train_route_list);
        // Favourites come back with PADMA EXPRESS first.
        assertEquals(Arrays.asList("PADMA EXPRESS", "SILK CITY EXPRESS"), AppDriver.texts(favList, R.id.main_rout_name2));
        AppDriver.search(favorites, "SILK", 1);
        AppDriver.search(favorites, "", 2);

        // Row 1 is SILK CITY EXPRESS; tapping it opens that train's schedules, as on the names
        // screen.
        AppDriver.clickRow(favList, 1);
        TrainForNameActivity schedules = AppDriver.follow(favorites, TrainForNameActivity.class);
        assertEquals("SILK CITY EXPRESS", ((TextView) schedules.findViewById(R.id.fromto1)).getText().toString());

        // Un-starring PADMA EXPRESS at row 0 removes its row and writes "N".
        tapStar(favList, 0);
        assertEquals(1, favList.getChildCount());
        assertEquals(Arrays.asList("SILK CITY EXPRESS"), AppDriver.texts(favList, R.id.main_rout_name2));
        assertEquals("N", favoriteFlag(760));
        // A filter run after the removal sees only the one remaining favourite.
        AppDriver.search(favorites, "EXPRESS", 1);
    }

    private static String heading(Activity activity) {
        return ((TextView) activity.findViewById(R.id.fromto1)).getText().toString();
    }

    @Test
    public void listsOfMoreThanAHundredTrainsOpenTheirLastRow() throws Exception {
        MainActivity main = AppDriver.start();
        TrainDao dao = new TrainDao(main);
        // Adds 60 trains on route 2, ids 900 to 959, named ZZ TRAIN 100 to 159. The 107 rows
        // expected below are 47 seeded even-route trains plus these 60.
        int[] routeIds = new int[60];
        int[] trainIds = new int[60];
        String[] trainNames = new String[60];
        for (int i = 0; i < 60; i++) {
            routeIds[i] = 2;
            trainIds[i] = 900 + i;
            trainNames[i] = "ZZ TRAIN " + (100 + i);
        }
        dao.insertTrains(routeIds, trainIds, trainNames);
        // Stars every even-route train, so the favourites list also has 107 rows.
        for (Train train : dao.getTrainsWithEvenRouteId()) {
            dao.updateFavorite(train.getTrainId(), "Y");
        }

        AppDriver.click(main, R.id.TrainRouteBtn);
        TrainNameActivity names = AppDriver.follow(main, TrainNameActivity.class);
        ListView list = AppDriver.list(names, R.id.train_route_list);
        assertEquals(107, list.getAdapter().getCount());
        // Row 106 is the last; it opens ZZ TRAIN 159, the last one added.
        AppDriver.clickRow(list, 106);
        assertEquals("ZZ TRAIN 159", heading(AppDriver.follow(names, TrainForNameActivity.class)));

        FavoriteTrainActivity favorites = AppDriver.openFavorites(names);
        list = AppDriver.list(favorites, R.id.train_route_list);
        assertEquals(107, list.getAdapter().getCount());
        AppDriver.clickRow(list, 106);
        assertEquals("ZZ TRAIN 159", heading(AppDriver.follow(favorites, TrainForNameActivity.class)));
    }

    @Test
    public void aSearchTypedBeforeTheListLoadsFiltersItOnceLoaded() throws Exception {
        MainActivity main = AppDriver.start();
        TrainDao dao = new TrainDao(main);
        dao.updateFavorite(754, "Y");
        dao.updateFavorite(760, "Y");
        List<Runnable> loads = new ArrayList<Runnable>();
        // Collects each AsyncTask's work instead of running it, so the screen exists before its
        // list is loaded.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);

        AppDriver.click(main, R.id.TrainRouteBtn);
        TrainNameActivity names = AppDriver.follow(main, TrainNameActivity.class);
        typeThenLoad(names, loads);
        // Only SILK CITY EXPRESS matches "silk" on both screens; 754 and 760 were starred so the
        // favourites hold two rows to filter.
        AppDriver.awaitRows(names, 1);

        AppDriver.click(names, R.id.fab);
        FavoriteTrainActivity favorites = AppDriver.follow(names, FavoriteTrainActivity.class);
        typeThenLoad(favorites, loads);
        AppDriver.awaitRows(favorites, 1);
    }

    private static void typeThenLoad(Activity activity, List<Runnable> loads) {
        ListView list = activity.findViewById(R.id.train_route_list);
        ((EditText) activity.findViewById(R.id.search_train_name)).setText("silk");
        // No adapter yet proves the text was typed before the load ran.
        assertNull(list.getAdapter());
        for (Runnable load : loads) {
            load.run();
        }
        // Emptied so the next screen's call runs only its own load.
        loads.clear();
        AppDriver.idle();
    }
}

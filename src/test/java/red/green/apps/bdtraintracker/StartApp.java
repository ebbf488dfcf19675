/*
 * Prints each route MainActivity shows, one per line, after a normal launch through AppDriver.
 */
package red.green.apps.bdtraintracker;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the launcher activity under Robolectric, lets SplashScreen
 * seed the database and open MainActivity, and prints the routes that MainActivity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = AppDriver.start();
        ListView routes = main.findViewById(R.id.train_route_list);
        System.out.println("Routes shown by MainActivity:");
        // Each route row's text1 reads "FROM - TO".
        for (String route : AppDriver.texts(routes, android.R.id.text1)) {
            System.out.println("  " + route);
        }
    }
}

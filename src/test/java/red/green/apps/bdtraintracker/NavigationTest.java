/*
 * Robolectric tests of moving between screens, the share, rate and Facebook menu items, the rate
 * prompt shown on Back, and the ad banner. Each screen is reached through AppDriver from a fresh
 * launch. Menu items are fired with the activity shadow, and started intents are read back with
 * next(). The prompt's state lives in the "test" shared preferences, which the two Back tests read
 * directly.
 */
package red.green.apps.bdtraintracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Play Store link that both the Rate menu item and the prompt's positive button must open.
     */
    private static final String STORE = "market://details?id=red.green.apps.bdtraintracker";

    private static Intent next(Activity activity) {
        // Pops the activity's most recently started intent, or gives null if none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Presses Back and returns the rate prompt that it shows. */
    private static AlertDialog back(Activity activity) {
        activity.onBackPressed();
        AppDriver.idle();
        AlertDialog prompt = AppDriver.dialog();
        // Checking the title through appcompat's alertTitle id proves the latest dialog is the
        // rate prompt and not another dialog.
        assertEquals("Rate 5 Stars for Us", ((TextView) prompt.findViewById(
                android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        return prompt;
    }

    private static void assertBannerShown(boolean shown, Activity screen, int containerId) {
        ViewGroup container = screen.findViewById(containerId);
        // One child, an AdView, when a banner is shown; an empty container otherwise.
        assertEquals(shown ? 1 : 0, container.getChildCount());
        if (shown) {
            assertTrue(container.getChildAt(0) instanceof AdView);
        }
    }

    /** The four screens with a banner, each reached as a user reaches it. */
    private static void assertBannersShown(boolean shown) throws Exception {
        assertBannerShown(shown, AppDriver.openRoute("DHAKA - RAJSHAHI"), R.id.addmobtest);
        assertBannerShown(shown, AppDriver.openSchedules("SILK CITY EXPRESS"), R.id.addmobtest);
        TrainNameActivity names = AppDriver.openTrainNames();
        assertBannerShown(shown, names, R.id.addmobtest1);
        // The favourites are opened from the same TrainNameActivity, which finishes as they open.
        assertBannerShown(shown, AppDriver.openFavorites(names), R.id.addmobtest1);
    }

    @Test
    public void buttonsMoveBetweenTheListsAndUpClosesTheDetailScreens() throws Exception {
        // The route button toggles MainActivity and TrainNameActivity. Each tap finishes the
        // current screen and starts the other.
        MainActivity main = AppDriver.start();
        AppDriver.click(main, R.id.TrainRouteBtn);
        assertTrue(main.isFinishing());
        TrainNameActivity names = AppDriver.follow(main, TrainNameActivity.class);
        AppDriver.click(names, R.id.TrainRouteBtn);
        assertTrue(names.isFinishing());
        AppDriver.follow(names, MainActivity.class);

        FavoriteTrainActivity favorites = AppDriver.openFavorites(AppDriver.openTrainNames());
        assertEquals("Showing Favorite", ((Button) favorites.findViewById(R.id.TrainRouteBtn)).getText().toString());
        AppDriver.click(favorites, R.id.TrainRouteBtn);
        assertTrue(favorites.isFinishing());
        AppDriver.follow(favorites, TrainNameActivity.class);

        for (Activity detail : new Activity[] {AppDriver.openRoute("DHAKA - RAJSHAHI"),
                AppDriver.openSchedules("SILK CITY EXPRESS")}) {
            // android.R.id.home is the action bar's up arrow.
            shadowOf(detail).clickMenuItem(android.R.id.home);
            assertTrue(detail.isFinishing());
        }
    }

    @Test
    public void menuSharesRatesAndOpensTheFacebookPage() throws Exception {
        TrainNameActivity names = AppDriver.openTrainNames();
        FavoriteTrainActivity favorites = AppDriver.openFavorites(names);
        Activity[] screens = {names, favorites};
        for (Activity screen : screens) {
            shadowOf(screen).clickMenuItem(R.id.ic_share);
            // Share opens a chooser whose EXTRA_INTENT is the actual ACTION_SEND with the install
            // text.
            Intent chooser = next(screen);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("Install this app https://play.google.com/store/apps/details?id=red.green.apps.bdtraintracker",
                    share.getStringExtra(Intent.EXTRA_TEXT));

            shadowOf(screen).clickMenuItem(R.id.ic_rate);
            Intent rate = next(screen);
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals(STORE, rate.getDataString());

            shadowOf(screen).clickMenuItem(R.id.ic_facebook);
            assertTrue(next(screen).getDataString().startsWith("https://www.facebook.com/"));
        }

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        for (Activity screen : screens) {
            shadowOf(screen).clickMenuItem(R.id.ic_facebook);
            assertTrue(next(screen).getDataString().startsWith("fb://facewebmodal/f?href=https://www.facebook.com/"));
        }
    }

    @Test
    public void rateNowOnBackIsStoredAndBackThenJustCloses() throws Exception {
        FavoriteTrainActivity favorites = AppDriver.openFavorites(AppDriver.openTrainNames());
        // Rate Now on the Back prompt stores launch_count 1, opens the store and closes the
        // screen.
        AppDriver.press(back(favorites), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, favorites.getSharedPreferences("test", Context.MODE_PRIVATE).getLong("launch_count", 0));
        assertEquals(STORE, next(favorites).getDataString());
        assertTrue(favorites.isFinishing());

        // After rating, Back on a new TrainNameActivity closes it without showing another dialog.
        // The latest dialog stays the earlier one, which assertSame checks.
        AlertDialog shown = AppDriver.dialog();
        TrainNameActivity again = Robolectric.buildActivity(TrainNameActivity.class).setup().get();
        again.onBackPressed();
        AppDriver.idle();
        assertSame(shown, AppDriver.dialog());
        assertTrue(again.isFinishing());
    }

    @Test
    public void laterOnBackClosesAndThePromptComesAgain() throws Exception {
        TrainNameActivity names = AppDriver.openTrainNames();
        // Later closes the screen and starts nothing.
        AppDriver.press(back(names), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(names.isFinishing());
        assertNull(next(names));

        // Built without an intent: the prompt appears again on another screen because Later stored
        // no launch_count.
        FavoriteTrainActivity favorites = Robolectric.buildActivity(FavoriteTrainActivity.class).setup().get();
        AppDriver.press(back(favorites), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(favorites.isFinishing());
        assertFalse(favorites.getSharedPreferences("test", Context.MODE_PRIVATE).contains("launch_count"));
    }

    @Test
    public void listScreensShowTheBannerWhenOnline() throws Exception {
        assertBannersShown(true);
    }

    @Test
    public void listScreensLeaveTheAdContainerEmptyOffline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screens treat the device as offline, so no banner is
        // added.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertBannersShown(false);
    }
}

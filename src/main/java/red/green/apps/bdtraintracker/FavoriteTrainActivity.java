/*
 * Shows the user's favorite trains in a searchable list, with a banner ad and share, Facebook and
 * rate actions. onCreate wires the views and starts TrainLoaderTask, which reads favorites through
 * TrainDao off the UI thread, builds TrainAdapter and attaches it when done; the search box
 * filters through that adapter once it exists. TrainAdapter.getView records each drawn row's route
 * id and names in the activity's parallel arrays, and the item click reads them to open
 * TrainForNameActivity. Tapping a row's star flips its flag, drops the row and hands the new flag
 * to SaveFavoriteTask to store.
 */
package red.green.apps.bdtraintracker;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import red.green.apps.ads.AdRequestFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoriteTrainActivity extends AppCompatActivity {
    private AdView adView;
    /**
     * Assigned in onBackPressed and read again by the dialog's Rate Now handler to record that the
     * user chose to rate.
     */
    SharedPreferences prefs;

    private ListView trainList;
    /**
     * Replaced with a new TrainDao by each background task that touches the database.
     */
    TrainDao store;
    /**
     * Stays null until TrainLoaderTask's background step finishes, which is why the search watcher
     * checks it before filtering.
     */
    TrainAdapter trainAdapter;
    /**
     * These three arrays are indexed by list position and filled by getView, which grows them to
     * the drawn positions, so a row's click data exists only once that row has been drawn.
     */
    private int[] routeIds = new int[100];
    private String[] fromNames = new String[100];
    private String[] toNames = new String[100];


    /**
     * Probes for the Facebook app with getPackageInfo, which throws when the package is not
     * installed; if it is installed, the page URL is wrapped in the app's facewebmodal scheme so
     * the app opens it.
     */
    public static Intent buildFacebookIntent(
            PackageManager packageManager, String url) {
        Uri uri = Uri.parse(url);
        try {
            packageManager.getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
            //Since the Facebook app does not exist,
            // the uri is already initialized
            // as a regular web url
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }


    /**
     * Opens the store listing for this package through the market scheme; without an app that
     * handles it, the exception is only printed and nothing opens.
     */
    public void rateApp() {

        String marketUrl = "market://details?id=" + getPackageName();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW);
        rateIntent.setData(Uri.parse(marketUrl));
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any exception from starting the app-or-web intent, such as no handler for the app scheme,
     * falls back to opening a plain web page in the browser.
     */
    public void openFacebook() {
        try {

            Intent facebookIntent = buildFacebookIntent(getPackageManager(),
                    "https://www.facebook.com/exampletrainpage" );

            startActivity(facebookIntent);
        } catch (Exception x) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/examplefallbackpage"));
            startActivity(intent);
        }
    }

    /**
     * Sends a plain-text message containing the Play Store link through a chooser, so the user
     * picks the target app.
     */
    public void shareApp() {
        String marketUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String shareMessage = "Install this app " + marketUrl;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, "Share on"));
    }

    /**
     * Counts a network that is still connecting as available, so ads may be requested before the
     * link is fully up.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null
        // otherwise check if we are connected
        if (networkInfo != null && networkInfo.isAvailable() &&
                networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        prefs = getSharedPreferences("test", MODE_PRIVATE);
        // A launch_count of 0 means the user has not tapped Rate Now yet, so the rating dialog is
        // shown instead of closing directly.
        if (prefs.getLong("launch_count", 0) == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FavoriteTrainActivity.this, R.style.AlertDialogCustom);
            alertDialogBuilder.setTitle("Rate 5 Stars for Us");
            alertDialogBuilder.setMessage("Dear user, your 5 stars ratings will encourage us to better improve the product. Best wishes");
            alertDialogBuilder.setPositiveButton("Rate Now",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            SharedPreferences.Editor editor = prefs.edit();
                            // Only Rate Now writes 1; Later closes without writing, so the dialog
                            // appears again on the next back press.
                            editor.putLong("launch_count", 1L);
                            editor.commit();

                            rateApp();
                            FavoriteTrainActivity.this.finish();
                        }
                    });

            alertDialogBuilder.setNeutralButton("Later",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.cancel();
                            FavoriteTrainActivity.this.finish();
                        }
                    });
            alertDialogBuilder.setNegativeButton("",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            this.finish();

        }
    }

    /**
     * Sets up the ad, action bar, list listeners and search box; the list data arrives later from
     * TrainLoaderTask, so every listener must cope with the adapter or row arrays not being filled
     * yet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_home_train);
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);
        LinearLayout ads = findViewById(R.id.addmobtest1);
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(true);

        bar.setIcon(R.drawable.ic_launcher48);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.hide();
        // The banner view is added and loaded only when a network is available at creation;
        // otherwise it stays detached but is still destroyed in onDestroy.
        if (isNetworkAvailable()) {
            ads.addView(adView);
            AdRequest adRequest = AdRequestFactory.createRequest();
            adView.loadAd(adRequest);

        }

        final ListView listview = findViewById(R.id.train_route_list);
        // Started before the listeners are attached; they take effect immediately, while the
        // adapter is set later in onPostExecute on the UI thread.
        new TrainLoaderTask().execute();
        listview.setTextFilterEnabled(true);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

            // Any change in scroll state, including the start of a drag, hides the soft keyboard
            // opened for the search box.
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                EditText searchEditText = findViewById(R.id.search_train_name);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        });


        Log.i("test tag", "befor click");

        Button goToTrainInfo = findViewById(R.id.TrainRouteBtn);
        goToTrainInfo.setText("Showing Favorite");
        goToTrainInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to TrainNameActivity and finishes this screen, so back from there does
                // not return here.
                Intent intent = new Intent(FavoriteTrainActivity.this, TrainNameActivity.class);
                startActivity(intent);
                FavoriteTrainActivity.this.finish();
            }
        });
        final EditText trainName = findViewById(R.id.search_train_name);
        /**
         * Enabling Search Filter
         * */
        trainName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When user changed the Text; text typed before the list loads is applied then.
                if (trainAdapter != null) {
                    trainAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        /**
         * Listening to get each trains  info on clicking a list item
         * launching Activity which have details of each train
         * */
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Starting new intent

                Intent intent = new Intent(FavoriteTrainActivity.this, TrainForNameActivity.class);
                // Position indexes the arrays that getView filled for the row drawn at that
                // position in the current, possibly filtered, list.
                intent.putExtra("v_route_id", routeIds[position]);
                intent.putExtra("v_from", fromNames[position]);
                intent.putExtra("v_to", toNames[position]);
                startActivity(intent);

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the event; other ids go to the default
        // handling.
        switch (item.getItemId()) {
            case R.id.ic_share:
                shareApp();
                return true;
            case R.id.ic_facebook:
                openFacebook();
                return true;
            case R.id.ic_rate:
                rateApp();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @SuppressLint("RestrictedApi")
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {
            // MenuBuilder hides icons in the overflow menu by default; calling its
            // setOptionalIconsVisible by reflection shows them, and any failure is ignored so the
            // menu still opens without icons.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * Loads the favorite trains off the UI thread and attaches the resulting adapter to the list
     * on the UI thread.
     */
    private class TrainLoaderTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The adapter is built here in the background along with the database read, and is
            // only attached in onPostExecute.
            store = new TrainDao(FavoriteTrainActivity.this);
            trainAdapter = new TrainAdapter(FavoriteTrainActivity.this,
                    store.getFavoriteTrains());
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showTrains(result);
        }

        private void showTrains(String result) {

            trainList = findViewById(R.id.train_route_list);
            trainList.setAdapter(trainAdapter);
            LinearLayout listLayout = findViewById(R.id.listviewlaout);
            listLayout.requestFocus();
            EditText trainName = findViewById(R.id.search_train_name);
            // Search text typed before the adapter existed was skipped by the watcher, so it is
            // applied here once the list is attached.
            if (trainName.length() > 0) {
                trainAdapter.getFilter().filter(trainName.getText().toString());
            }
        }
    }

    /**
     * Shows trains by name with a star icon, filters them by name, and removes a row when its star
     * is tapped.
     */
    public class TrainAdapter extends ArrayAdapter<Train> implements Filterable {
        private final Context context;
        /**
         * The list handed to super; the filter and star taps change it in place, so changes appear
         * after notifyDataSetChanged.
         */
        private List<Train> trains;
        private ArrayList<Train> allTrains;

        public TrainAdapter(Context context,
                            List<Train> trains) {
            super(context, R.layout.list_train_route, trains);
            this.context = context;
            this.trains = trains;
            //to reuse, when searching, filter from a copy of the original data handed to the constructor.
            this.allTrains = new ArrayList<Train>();
            allTrains.addAll(trains);
        }

        public class ViewHolder {
            public TextView nameView;
            public ImageView iconView;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is created on each call; performFiltering runs off the UI thread and
            // publishResults runs on it.
            return new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    trains.clear();
                    // trains is cleared first, so with zero matches the fallback operand is the
                    // already empty list and no rows are shown.
                    trains.addAll((filterResults != null && filterResults.count > 0) ? (List<Train>) filterResults.values : trains);
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults results = new FilterResults();
                    List<Train> filteredList = new ArrayList<>();
                    // An empty or null query restores every train from the allTrains snapshot.
                    if (charSequence == null || charSequence.length() == 0) {
                        filteredList.clear();
                        filteredList.addAll(allTrains);
                    } else {

                        for (Train train : allTrains) {

                            // Case-insensitive substring match on the name: query "exp" becomes
                            // "EXP" and matches a name such as "Sonar Express", which becomes
                            // "SONAR EXPRESS".
                            if (train.getName().toUpperCase().contains(charSequence.toString().toUpperCase()) || train.getName().toUpperCase().contains(charSequence.toString().toUpperCase())) {

                                filteredList.add(train);
                            }

                        }
                    }
                    results.values = filteredList;
                    results.count = filteredList.size();
                    return results;
                }
            };
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Inflates a row only when no recycled view is given; a recycled view keeps its
            // ViewHolder in the tag, which saves repeated findViewById lookups.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_train_for_name, parent, false);

                holder = new ViewHolder();
                holder.iconView = convertView
                        .findViewById(R.id.train_fav);
                holder.nameView = convertView
                        .findViewById(R.id.main_rout_name2);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Train train = trains.get(position);
            holder.nameView.setText("" + train.getName());
            holder.iconView
                    .setImageResource(train.isFavorite() ? R.drawable.fav_on
                            : R.drawable.fav_off);

            // Every row gets the same opaque green background, which also resets any color a
            // recycled view had.
            int bgColor = 0xff206d4a;

            convertView.setBackgroundColor(bgColor);

            final int routeId = train.getRouteIdentifier();
            final String fromStation = "" + train.getName();
            final String toStation = "" + train.getRouteId();
            // Grows all three arrays together past the drawn position: drawing position 100 with
            // length 100 copies them to length 200.
            if (position >= routeIds.length) {
                routeIds = Arrays.copyOf(routeIds, position + 100);
                fromNames = Arrays.copyOf(fromNames, position + 100);
                toNames = Arrays.copyOf(toNames, position + 100);
            }
            routeIds[position] = routeId;
            fromNames[position] = fromStation;
            toNames[position] = toStation;
            // Captured when the row is drawn, so the click below flips the value shown at that
            // moment, for example "Y" to "N".
            final String favoriteFlag = train.getFavoriteFlag();
            holder.iconView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    train.setFavoriteFlag(favoriteFlag.equals("N") ? "Y"
                            : "N");
                    notifyDataSetChanged();
                    // Computed from the same captured flag as the in-memory update, so the stored
                    // value matches what was set on the Train object.
                    String newFlag = favoriteFlag.equals("N") ? "Y"
                            : "N";
                    // The row is removed locally right away, from the filter's snapshot too; the
                    // database update runs afterward in a background task.
                    trains.remove(position);
                    allTrains.remove(train);
                    new SaveFavoriteTask(routeId, newFlag).execute();
                }
            });
            return convertView;
        }
    }

    /**
     * Writes one train's favorite flag to the database off the UI thread, using the route id and
     * flag given to the constructor.
     */
    private class SaveFavoriteTask extends AsyncTask<String, Integer, String> {
        int routeId;
        String favoriteFlag;

        public SaveFavoriteTask(int routeId, String favoriteFlag) {
            this.routeId = routeId;
            this.favoriteFlag = favoriteFlag;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return saveFavorite(params);
        }

        protected String saveFavorite(String[] params) {
            // Assigns a fresh TrainDao to the activity's shared store field before updating.
            store = new TrainDao(FavoriteTrainActivity.this);
            store.updateFavorite(routeId, favoriteFlag);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onSaved(result);
        }

        /**
         * Called on the UI thread after the save, with the null result of saveFavorite; it does
         * nothing here.
         */
        protected void onSaved(String result) {
        }
    }
}

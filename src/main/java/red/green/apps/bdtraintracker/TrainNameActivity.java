/*
 * Home screen that lists trains from the DAO, filters them by the search text, lets the user
 * toggle a favorite star per row, and opens TrainForNameActivity for a tapped row. LoadTrainsTask
 * builds the adapter off the main thread and attaches it in onPostExecute. TrainAdapter.getView
 * writes each drawn row's values into three parallel arrays that the item click handler reads by
 * position. Favorite toggles are saved by AddFavoriteTask in the background. Menu items and a back
 * press before any rating lead to the store listing, a Facebook page or a share chooser.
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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrainNameActivity extends AppCompatActivity {
    TrainAdapter trainAdapter;
    /**
     * These arrays are filled by TrainAdapter.getView for each rendered position and read by the
     * click handler at the same position. They grow to the drawn positions, and an entry exists
     * only once its row has been drawn.
     */
    private int[] routeIds = new int[100];
    private String[] fromNames = new String[100];
    private String[] toNames = new String[100];
    /**
     * onBackPressed reassigns this to the 'test' file, and the Rate Now handler writes through
     * that instance.
     */
    SharedPreferences preferences;

    private AdView adView;
    /**
     * Each background task replaces this with a new TrainDao.
     */
    TrainDao dataSource;

    /**
     * Probes for the Facebook app package. If it is installed, the page URL is wrapped in the
     * app's facewebmodal URI. If it is absent, getPackageInfo throws NameNotFoundException and the
     * plain web URL is used instead.
     */
    public static Intent buildFacebookIntent(PackageManager packageManager, String url) {
        Uri uri;
        try {
            //Check if the facebook app is installed on the phone and get the right uri
            packageManager.getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);

        } catch (PackageManager.NameNotFoundException e) {
            //The facebook app isn't installed
            //Use normal browser to view Facebook page
            uri = Uri.parse(url);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * The market: scheme needs a store app. Without one, startActivity throws
     * ActivityNotFoundException, which is caught so the screen stays open.
     */
    public void openMarket() {
        final String  appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        String marketUrl = "market://details?id=" + appPackageName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(marketUrl));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * If building or starting the first intent throws any exception, a different page address is
     * opened in a plain ACTION_VIEW instead.
     */
    public void openFacebook() {
        // The URL for the Facebook page
        String FACEBOOK_URL = "https://www.facebook.com/exampleapppage";
        try {
            final Intent intent = buildFacebookIntent(getPackageManager(), FACEBOOK_URL);
            startActivity(intent);
        } catch (Exception e) {
            //An error occurs
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/appetizerandroid")));
        }
    }

    /**
     * Shares a web store link built from this app's package name through a chooser titled 'Share
     * on'. The text/plain type lets any app that accepts text appear in the chooser.
     */
    public void shareApp() {
        String packageName = getPackageName();
        String marketUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        String shareMessage = "Install this app " + marketUrl;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        startActivity(Intent.createChooser(shareIntent, "Share on"));
    }

    /**
     * Returns true only for an active network that is available and connected or connecting. The
     * result decides whether the banner is added and loaded.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        preferences = getSharedPreferences("test", MODE_PRIVATE);
        long launchCount = preferences.getLong("launch_count", 0);
        if (launchCount == 0) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
            alertDialogBuilder.setTitle("Rate 5 Stars for Us");
            alertDialogBuilder.setMessage("Dear user, your 5 stars ratings will encourage us to better improve the product. Best wishes");
            alertDialogBuilder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = preferences.edit();
                    // The count is stored before the market opens, so the prompt stays off even if
                    // no store app handles the intent.
                    editor.putLong("launch_count", 1).commit();
                    openMarket();
                    finish();
                }
            });

            alertDialogBuilder.setNeutralButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finish();
                }
            });
            alertDialogBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } else {
            finish();
        }
    }

    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.l_home_train);
        // The AdView is created even when offline, so onDestroy can always destroy it.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        adView.setAdSize(AdSize.BANNER);
        LinearLayout layout = findViewById(R.id.addmobtest1);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.drawable.ic_launcher48);


        if (isNetworkAvailable()) {
            layout.addView(adView);
            AdRequest adRequest = red.green.apps.ads.AdRequestFactory.createRequest();
            adView.loadAd(adRequest);
        }

        ListView listView = findViewById(R.id.train_route_list);
        // Data loads on a background thread. trainAdapter stays null until doInBackground sets it;
        // text typed before then is applied once the list is shown.
        new LoadTrainsTask().execute(new String[0]);

        // Any change in scroll state hides the soft keyboard from the search box.
        listView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                EditText searchEditText = findViewById(R.id.search_train_name);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);

            }
        });


        Log.i("test tag", "befor click");
        Button routesButton =  findViewById(R.id.TrainRouteBtn);
        // Switches to MainActivity and finishes this screen, so Back from there does not return
        // here.
        routesButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              final Intent i;
                                              i = new Intent(TrainNameActivity.this, MainActivity.class);
                                              startActivity(i);
                                              finish();
                                          }
                                      }
        );

        FloatingActionButton fab = findViewById(R.id.fab);
        // Opens FavoriteTrainActivity and finishes this screen, as the routes button does.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent i;
                i = new Intent(TrainNameActivity.this, FavoriteTrainActivity.class);
                startActivity(i);
                finish();
            }
        });

        EditText searchName = findViewById(R.id.search_train_name);
        searchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (trainAdapter != null) {
                    // Filtering runs on a worker thread, and the results replace the adapter's
                    // list later on the main thread.
                    trainAdapter.getFilter().filter(s.toString());
                }
            }

        });

        // Reads the arrays at the tapped position, so the values are the ones the adapter wrote
        // when that row was last drawn. v_from carries the train name that TrainForNameActivity
        // looks up, and v_to carries the route id as text.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Intent intent;
                intent = new Intent(TrainNameActivity.this, TrainForNameActivity.class);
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
        // Only the banner is released here.
        adView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {

            case R.id.ic_rate:
                openMarket();
                return true;
            case R.id.ic_facebook:
                openFacebook();
                return true;
            case R.id.ic_share:
                shareApp();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        if (menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                }
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * The filter replaces the contents of items, which the adapter draws from. allItems keeps the
     * full copy taken in the constructor, so every search starts from all trains.
     */
    public class TrainAdapter extends ArrayAdapter<Train> implements Filterable {
        public class TrainViewHolder {
            public TextView trainName;
            public ImageView favoriteIcon;
        }

        private Context context;
        private List<Train> items;
        private ArrayList<Train> allItems;

        public TrainAdapter(Context context, List<Train> items) {
            super(context, R.layout.list_train_route, items);
            this.context = context;
            this.items = items;
            allItems = new ArrayList<Train>();
            allItems.addAll(items);
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // items is the same list handed to the ArrayAdapter constructor, so clearing
                    // and refilling it changes what is shown.
                    items.clear();

                    // When there are no matches, items stays empty because it was just cleared.
                    if (results != null && results.count > 0) {
                        items.addAll((List<Train>) results.values);
                    } else {
                        items.addAll(items);
                    }
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    List<Train> filteredList = new ArrayList<>();

                    if (constraint == null || constraint.length() == 0) {
                        filteredList.clear();
                        filteredList.addAll(allItems);
                    } else {
                        for (Train train : allItems) {
                            if (train.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                                filteredList.add(train);
                            } else if (train.getName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                                filteredList.add(train);
                            }
                        }
                    }
                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                    return filterResults;
                }
            };
            return filter;
        }

        /**
         * Rows are recycled through TrainViewHolder: only when convertView is null is a row
         * inflated and its two views cached in the tag, and otherwise the cached views are reused.
         * Every row gets the same dark green background.
         */
        public View getView(final int position, View convertView, final ViewGroup parent) {
            TrainViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_train_for_name, parent, false);
                holder = new TrainViewHolder();


                holder.favoriteIcon = convertView
                        .findViewById(R.id.train_fav);
                holder.trainName = convertView
                        .findViewById(R.id.main_rout_name2);

                convertView.setTag(holder);
            } else {
                holder = (TrainViewHolder) convertView.getTag();
            }
            final Train item = items.get(position);

            holder.trainName.setText("" + item.getName());
            if (item.isFavorite()) {
                holder.favoriteIcon.setImageResource(R.drawable.fav_on);
            } else {
                holder.favoriteIcon.setImageResource(R.drawable.fav_off);
            }

            if (position % 2 == 0) {
                convertView.setBackgroundColor(0xFF206D4A);
            } else {
                convertView.setBackgroundColor(0xFF206D4A);
            }


            // These are final so the favorite listener and the arrays keep this row's values.
            final int routeId = item.getRouteIdentifier();
            final String fromName = "" + item.getName();

            // toName is the route id as text, not a station name.
            final String toName = "" + item.getRouteId();

            // The three arrays grow together. For example, drawing position 100 with arrays of
            // length 100 grows each to 200, and copyOf pads the new slots with 0 or null.
            if (position >= routeIds.length) {
                routeIds = Arrays.copyOf(routeIds, position + 100);
                fromNames = Arrays.copyOf(fromNames, position + 100);
                toNames = Arrays.copyOf(toNames, position + 100);
            }
            routeIds[position] = routeId;
            fromNames[position] = fromName;
            toNames[position] = toName;

            // The flag is captured when the row is drawn and must be non-null. The listener flips
            // it, 'N' to 'Y' and anything else to 'N', and updates the item so the icon redraws.
            // It then saves the same new value for routeId in the background.
            final String favoriteFlag = item.getFavoriteFlag();
            holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setFavoriteFlag(favoriteFlag.equals("N") ? "Y" : "N");
                    notifyDataSetChanged();
                    final String newFavoriteFlag;
                    newFavoriteFlag = favoriteFlag.equals("N") ? "Y" : "N";
                    AddFavoriteTask task = new AddFavoriteTask(routeId, newFavoriteFlag);
                    task.execute(new String[0]);
                }
            });
            return convertView;
        }

    }

    /**
     * Saves one favorite flag off the main thread by opening a fresh TrainDao and calling
     * updateFavorite with the route id and flag from the constructor. onSaved does nothing, so no
     * result is reported.
     */
    private class AddFavoriteTask extends AsyncTask {
        int routeId;
        String favoriteFlag;

        public AddFavoriteTask(int routeId, String favoriteFlag) {
            this.routeId = routeId;
            this.favoriteFlag = favoriteFlag;
        }

        protected String saveFavorite(String... params) { // stores the favorite flag of the route
            dataSource = new TrainDao(TrainNameActivity.this);
            dataSource.updateFavorite(routeId, favoriteFlag);
            return null;
        }

        protected void onSaved(String result) {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return saveFavorite((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onSaved((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * doInBackground creates the DAO and the adapter on a worker thread. onPostExecute then
     * attaches the adapter on the main thread, since views may only be touched there.
     */
    private class LoadTrainsTask extends AsyncTask {
        protected String loadTrains(String... params) {
            dataSource = new TrainDao(TrainNameActivity.this);
            trainAdapter = new TrainAdapter(TrainNameActivity.this, dataSource.getTrainsWithEvenRouteId());
            return null;
        }

        protected void showTrains(String result) {//리스트뷰에 trainAdapter 출력.
            // After the adapter is set, focus moves to the list's container.
            trainList = findViewById(R.id.train_route_list);
            trainList.setAdapter(trainAdapter);
            LinearLayout myLayout =  findViewById(R.id.listviewlaout);
            myLayout.requestFocus();
            EditText searchName = findViewById(R.id.search_train_name);
            // Text typed while the adapter was still null is applied here.
            if (searchName.length() > 0) {
                trainAdapter.getFilter().filter(searchName.getText().toString());
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadTrains((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showTrains((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Assigned only in showTrains.
     */
    private ListView trainList;

}

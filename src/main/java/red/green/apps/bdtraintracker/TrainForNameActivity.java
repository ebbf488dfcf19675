/*
 * Shows the schedules that the DAO returns for a train name and, when a row is tapped, hands an
 * SMS with the keyword 'TR <id>' to the device's messaging app. onCreate opens the DAO, loads the
 * preference file that remembers whether to confirm, and fills RouteListAdapter. A tap reads the
 * id back from the row's text and calls showConfirmDialog, which either asks first or goes
 * straight to sendSms. sendSms builds an ACTION_SENDTO intent on KitKat and later and an
 * ACTION_VIEW intent below that, and onDestroy releases the DAO and the banner.
 */
package red.green.apps.bdtraintracker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the schedules for the train name passed in the "v_from" extra. Tapping a row prepares an
 * SMS query for that train.
 */
public class TrainForNameActivity extends BaseActivity {
    /**
     * Holds the checkbox layout inflated by the latest showConfirmDialog call; each call replaces
     * it.
     */
    private View dialogView;
    RouteListAdapter routeAdapter;
    private AdView adView;
    TrainDao dataSource;
    /**
     * selectedIndex is overwritten by the adapter with the last position drawn, while
     * selectedTrainId holds the id parsed on the latest tap.
     */
    private int selectedIndex, selectedTrainId;
    private SharedPreferences preferences;
    /**
     * The same request code is used for both SMS intents.
     */
    private final int requestCode = 1;
    /**
     * Starts true and is refreshed from the alert_question preference each time the dialog is
     * prepared.
     */
    private boolean alertEnabled;
    private String alertKey = "alert_question";

    public TrainForNameActivity() {
        super();
        alertEnabled = true;
    }

    /**
     * Builds the keyword from the id, so trainId 705 gives 'TR 705'. preferences must already have
     * been set by onCreate, because both the checkbox listener and the getBoolean call use it.
     */
    private void showConfirmDialog(final int trainId) {
         final String keyword = "TR ".concat(String.valueOf(trainId));

        final String message = "A SMS " + keyword
                + " Send to 16318. You will be charged BDT4 per SMS(Excluding VAT). Do you really want to continue?";
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        alertDialogBuilder.setTitle("Train Tracker BD");
        alertDialogBuilder.setMessage(message);
        dialogView = View.inflate(this, R.layout.checkbox, null);

        CheckBox alertCheckBox = dialogView.findViewById(R.id.checkbox);

        alertCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
                SharedPreferences.Editor editor;
                editor = preferences.edit();
                // The preference stores the inverse of the box, so ticking it writes false and
                // later taps skip the dialog. commit writes synchronously.
                editor.putBoolean(alertKey, !isChecked).commit();
            }
        });

        alertCheckBox.setText(getResources().getString(R.string.remind_alert_text));
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String destination = "16318";
                sendSms(keyword,destination);
            }
        });
        alertDialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialogBuilder.setIcon(R.drawable.ic_launcher48);
        // A missing key reads as true, so the dialog shows until the box has been ticked. The
        // value is read on every call, so a tick made in an earlier dialog takes effect on the
        // next tap.
        alertEnabled = preferences.getBoolean(alertKey, true);
        if (alertEnabled) {
            alertDialogBuilder.show();
        } else {
            // With confirmation off, the SMS is prepared at once, using the same keyword and
            // destination as the Continue button.
            String destination = "16318";
            sendSms(keyword,destination);
        }
    }

    /**
     * An smsto: URI opens a messaging app with the recipient filled in and the body taken from
     * sms_body. When resolveActivity returns null, no app can handle the intent, so nothing is
     * started and no exception is raised.
     */
    public void sendSmsIntent(String message, String phone) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", message);
        intent.putExtra("exit_on_sent", true);
        if (intent.resolveActivity(this.getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Returns true only when there is an active network that is available and connected or
     * connecting. The result decides whether the banner is added.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnectedOrConnecting();
    }


    public void sendSms(String message, String phone) {

        // On KitKat and later the work goes to sendSmsIntent. Older versions open the mms-sms type
        // with ACTION_VIEW, placing the body under both EXTRA_TEXT and sms_body and the number
        // under address.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sendSmsIntent(message, phone);
        } else {
            Uri uri = Uri.parse("sms:" + phone);
            Intent intent = new Intent();
            intent.setData(uri);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.putExtra("sms_body", message);
            intent.putExtra("address", phone);
            intent.putExtra("exit_on_sent", true);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
            // This branch does not check for a handler first, so a missing messaging app surfaces
            // as ActivityNotFoundException, which is caught here.
            try {
                startActivityForResult(intent, requestCode);
            } catch (android.content.ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_train_from_name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The AdView is always created, so onDestroy can always destroy it; it is attached and
        // loaded only when a network is available.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adView.setAdSize(AdSize.BANNER);
        LinearLayout layout =  findViewById(R.id.addmobtest);
        if (isNetworkAvailable()) {
            layout.addView(adView);
            AdRequest adRequest = red.green.apps.ads.AdRequestFactory.createRequest();
            adView.loadAd(adRequest);
        }

        // The DAO is opened before the list is filled and stays open until onDestroy closes it.
        dataSource =  new TrainDao(TrainForNameActivity.this);
        dataSource.openWritableDatabase();
        // The alertFile preferences hold the confirmation switch read in showConfirmDialog.
        preferences = getSharedPreferences("alertFile", Context.MODE_PRIVATE);

        final Intent i = getIntent();
        // The caller must supply v_from, since getStringExtra returns null when it is absent and
        // trim would then throw. Surrounding spaces are removed before the name is shown and
        // looked up.
        String trainName = i.getStringExtra("v_from").trim();
        ((TextView) findViewById(R.id.fromto1)).setText(trainName);

        ListView scheduleList =  findViewById(R.id.train_name_list1);
        // The adapter draws from the list the DAO returns and keeps its own copy in allItems.
        routeAdapter = new RouteListAdapter(this, dataSource.getSchedulesByName(trainName));
        scheduleList.setAdapter(routeAdapter);

        Log.i("test tag", "befor click");
        scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The train id is read back from the row's train_id text, not from the adapter.
                // That text must be numeric or parseInt throws NumberFormatException.
                TextView tv = view.findViewById(R.id.train_id);
                String trainIdText = tv.getText().toString();
                selectedTrainId = Integer.parseInt(trainIdText);
                // showConfirmDialog decides whether the user is asked before the SMS is prepared.
                showConfirmDialog(selectedTrainId);

                }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database opened in onCreate and the banner.
        dataSource.close();
        adView.destroy();
    }

    /**
     * Home in the action bar only finishes this screen; every other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Each row shows "from to to" and the train id as text.
     */
    public class RouteListAdapter extends ArrayAdapter<TrainSchedule> {
        private Context context;
        private List<TrainSchedule> items;
        private ArrayList<TrainSchedule> allItems;

        /**
         * allItems is a separate ArrayList filled from items, so later changes to items do not
         * alter it.
         */
        public RouteListAdapter(Context context, List<TrainSchedule> items) {
            super(context, R.layout.list_train_name, items);
            this.context = context;
            this.items = items;
            allItems = new ArrayList<TrainSchedule>();
            allItems.addAll(items);
        }

        /**
         * A new row is inflated on every call, and convertView is never reused. Every row gets a
         * white background. The id written into train_id is the text the click handler parses, so
         * it must stay purely numeric.
         */
        public View getView(final int position, View convertView, final ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View rowView = inflater.inflate(R.layout.list_train_name, parent, false);
            final TrainSchedule item = items.get(position);
            // Records the position being drawn into the activity field, not the tapped one.
            selectedIndex = position;
            if (position % 2 == 0) {
                rowView.setBackgroundColor(Color.WHITE);
            } else {
                rowView.setBackgroundColor(Color.WHITE);
            }
            ((TextView) rowView.findViewById(R.id.train_name)).setText("" + item.describe());
            ((TextView) rowView.findViewById(R.id.train_id)).setText("" + item.getTrainId());



            return rowView;
        }

    }
}

/*
 * Shows the trains for one route and its reverse, and sends an SMS query for a train when the user
 * taps it. onCreate reads the route id and end stations from the starting intent. It fills one
 * list with the trains of that route and the other with the trains of route id + 1, the return
 * direction. Both click listeners read the train id back from the tapped row's text.
 * showSmsConfirmDialog either asks for confirmation or sends at once, depending on a flag kept in
 * the "alertFile" shared preferences. sendSms picks the intent form by Android version. A banner
 * ad is attached only if a network is up when the screen is created.
 */
package red.green.apps.bdtraintracker;

import android.content.ActivityNotFoundException;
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

import red.green.apps.ads.AdRequestFactory;

import java.util.ArrayList;
import java.util.List;

public class TrainActivity extends BaseActivity {


    private TrainDao trainDb;
    private ToTrainAdapter toAdapter;
    private FromTrainAdapter fromAdapter;
    /**
     * Opened in onCreate, and must be set before any dialog is shown.
     */
    private SharedPreferences prefs;
    private View checkBoxView;
    /**
     * A stored true means show the confirmation. The checkbox writes the negation of its checked
     * state.
     */
    private String alertPrefKey="alert_question";
    private AdView adView;
    private int selectedTrainId;
    /**
     * Written by FromTrainAdapter.getView with the last position drawn, not with the tapped row.
     */
    int selectedIndex;
    private TextView selectedIdView;
    private boolean showAlert=true;
    /**
     * The request code passed with both forms of the SMS intent.
     */
    private final int requestCode=1;
    /**
     * Builds the query from the tapped train id. For example, 753 gives "TR 753" sent to 16318,
     * and the message quotes a cost of 4 per SMS.
     */
    private void showSmsConfirmDialog(final int trainId)
    {
        final String queryCode = "TR "+trainId;
        final String destination = "16318";

        String cost = "4";
        String message = "A SMS " + queryCode + " Send to "+destination+". You will be charged BDT"
                + cost + " per SMS(Excluding VAT). Do you really want to continue?";
        AlertDialog.Builder builder;


        builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("Train Tracker BD");
        builder.setMessage(message);
        // Inflated again on each call, so every dialog gets its own checkbox view.
        checkBoxView = View.inflate(this, R.layout.checkbox, null);
        CheckBox alertCheckBox = checkBoxView.findViewById(R.id.checkbox);
        alertCheckBox
                .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            CompoundButton compoundButton, boolean isChecked) {
                        // Ticking the box stores false, so later taps skip the dialog and send
                        // directly. commit writes the value synchronously.
                        SharedPreferences.Editor prefsEdit=prefs.edit();
                        prefsEdit.putBoolean(alertPrefKey,!isChecked);
                        prefsEdit.commit();
                    }
                });

        alertCheckBox.setText(getResources().getString(R.string.remind_alert_text));
        builder.setView(checkBoxView);

                builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendSms(queryCode,destination);
                    }
                });
                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();


                    }
                });
                builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });



        builder.setIcon(R.drawable.ic_launcher48);

        // Re-read on every call. The default of true means the dialog appears until the box has
        // been ticked once.
        showAlert=prefs.getBoolean(alertPrefKey,true);
        if(showAlert)
            builder.show();
        else
            sendSms(queryCode,destination);
    }

    /**
     * Uses an smsto: URI with the body in an extra. If no installed app can handle it, nothing is
     * started and the call returns quietly.
     */
    public void sendSmsIntent(String queryCode,String destination)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:"+destination));
        intent.putExtra("sms_body", queryCode);
        intent.putExtra("exit_on_sent", true);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, requestCode);
        }
    }
    /**
     * True only when there is an active network that is both available and connected or
     * connecting. Otherwise the result is false, including when there is no active network at all.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnectedOrConnecting();
    }
    /**
     * KitKat and later use the SENDTO form. Older versions use ACTION_VIEW with the address and
     * body as extras, and a missing handler there is caught and logged.
     */
    public void sendSms(String queryCode,String destination){

        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        {
            sendSmsIntent(queryCode,destination);
        }
        else {
            Uri uri = Uri.parse("sms:"+destination);
            Intent it = new Intent();
            it.setData(uri);
            it.putExtra(Intent.EXTRA_TEXT, queryCode);
            it.putExtra("sms_body", queryCode);
            it.putExtra("address", destination);
            it.putExtra("exit_on_sent", true);
            it.setAction(Intent.ACTION_VIEW);
            it.setType("vnd.android-dir/mms-sms");
            try {
                startActivityForResult(it, requestCode);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
            }
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_train_name);
        // The ad view is always created, so onDestroy can destroy it, but it is attached and
        // loaded only when a network is present.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);

        LinearLayout adViewLayout = findViewById(R.id.addmobtest);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if(isNetworkAvailable())
        {
            adViewLayout.addView(adView);
            AdRequest adRequest = AdRequestFactory.createRequest();

            adView.loadAd(adRequest);
        }

        trainDb = new TrainDao(this);
        prefs = getSharedPreferences("alertFile", Context.MODE_PRIVATE);
        // Falls back to route 1 when the starting intent has no route id.
        final int routeIdInt = getIntent().getIntExtra("v_route_id", 1);
        final String from = getIntent().getStringExtra("v_from");
        final String to = getIntent().getStringExtra("v_to");

        // The second header swaps the ends to label the return list.
        final String current = "From " + from + " To " + to;
        final String alternative = "From " + to + " To " + from;
        ((TextView) findViewById(R.id.fromto1)).setText(current);
        ((TextView) findViewById(R.id.fromto2)).setText(alternative);
        final ListView fromListView = findViewById(R.id.train_name_list1);
        final ListView toListView = findViewById(R.id.train_name_list2);

        fromAdapter = new FromTrainAdapter(this, trainDb.getTrainsByRoute(routeIdInt));
        // Route id + 1 is the reverse leg under the odd/even pairing used when seeding. For
        // example, route 5 shows Dhaka to Rajshahi trains and route 6 shows the return trains.
        toAdapter = new ToTrainAdapter(this, trainDb.getTrainsByRoute(routeIdInt+1));
        fromListView.setAdapter(fromAdapter);
        toListView.setAdapter(toAdapter);

        Log.i("test tag", "befor click");
        // The id is parsed from the row's train_id text, which getView fills from the Train
        // object. This listener also keeps the TextView in selectedIdView.
        fromListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedIdView = view.findViewById(R.id.train_id);
                selectedTrainId = Integer.parseInt(selectedIdView.getText().toString());
                showSmsConfirmDialog(selectedTrainId);
            }
        });
        toListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView idView = view.findViewById(R.id.train_id);
                selectedTrainId = Integer.parseInt(idView.getText().toString());
                showSmsConfirmDialog(selectedTrainId);
            }
        });

    }

    /**
     * Releases both the DAO and the ad view, whether or not the ad was loaded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        trainDb.close();
        adView.destroy();
    }

    /**
     * Handles the up button enabled in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish(); // close this activity and return to the previous one (if there is any)
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds each return-list row. It inflates a new view on every call without reusing
     * convertView, and it sets train_id text, which the click listener depends on.
     */
    public class ToTrainAdapter extends ArrayAdapter<Train> {
        private Context context;
        private List<Train> trainList;
        private ArrayList<Train> trainListCopy;

        public ToTrainAdapter(Context context, List<Train> trainList) {
            super(context, R.layout.list_train_name, trainList);
            this.context = context;
            this.trainList = trainList;
            trainListCopy = new ArrayList<Train>();
            trainListCopy.addAll(trainList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.list_train_name, parent, false);
            Train train = trainList.get(position);

            rowView.setBackgroundColor(Color.WHITE);
            TextView trainNameView = rowView.findViewById(R.id.train_name);
            trainNameView.setText("" + train.getName());
            TextView trainIdView = rowView.findViewById(R.id.train_id);
            trainIdView.setText("" + train.getTrainId());
            return rowView;
        }


    }

    /**
     * Same row building as ToTrainAdapter for the outbound list.
     */
    public class FromTrainAdapter extends ArrayAdapter<Train> {
        private Context context;
        private List<Train> trainList;
        private ArrayList<Train> trainListCopy;

        public FromTrainAdapter(Context context, List<Train> trainList) {
            super(context, R.layout.list_train_name, trainList);
            this.context = context;
            this.trainList = trainList;
            trainListCopy = new ArrayList<Train>();
            trainListCopy.addAll(trainList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.list_train_name, parent, false);
            Train train = trainList.get(position);
            // Follows the rows as they are drawn during scrolling, so it ends up holding the last
            // rendered position.
            selectedIndex = position;

            rowView.setBackgroundColor(Color.WHITE);
            TextView trainNameView = rowView.findViewById(R.id.train_name);
            trainNameView.setText("" + train.getName());
            TextView trainIdView = rowView.findViewById(R.id.train_id);
            trainIdView.setText("" + train.getTrainId());
            return rowView;
        }


    }
}

/*
 * Fills the local train database on first launch and then opens the main screen. onCreate opens a
 * TrainDao and starts LoadDataTask. The task's background step fills the route, train and schedule
 * tables from the parallel arrays below, each table only if it is empty. It then adds three later
 * groups of trains, each only if that group's marker train id is missing. When the task finishes
 * it starts MainActivity and closes the splash. The task uses the same database field that
 * onCreate sets and onDestroy closes.
 */
package red.green.apps.bdtraintracker;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

public class SplashScreen extends Activity {

    /**
     * Opened in onCreate before the task starts, because doInBackground uses it on a worker
     * thread.
     */
    private TrainDao database;
    Boolean isLoaded = false;
    int retryCount = 0;
    Boolean isSplashShown = false;
    /**
     * Routes 47 to 55, stored only when train 785 is missing. All their ids are odd, like those in
     * routeIdsSet3, so the route table holds one direction per pair.
     */
    private int[] routeIdsSet1 = {47, 49, 51, 53, 55};
    private String[] fromStations1 = {"CHITTAGONG","SIRAJGONJ","RAJBARI","VATIAPARA GHAT","RAJBARI"};
    private String[] toStations1 = {"MYMENSINGH", "DHAKA", "FARIDPUR","GOALONDHO","VATIAPARA GHAT"};

    /**
     * Parallel arrays: index i of each describes one train.
     */
    private int[] routeIdsSet2 = {47, 48,21,22,49,50,51,52,53,55};
    /**
     * Each odd route id is followed by the even id one higher for the return trip. For example,
     * index 0 is route 47, train 785 BIJOY EXPRESS, CHITTAGONG to MYMENSINGH, and index 1 is route
     * 48, train 786, the reverse. Train 785 is the marker that decides whether this whole set is
     * inserted.
     */
    private int[] trainIdsSet2 = {785, 786,789,790,775,776,783,784,779,780};
    private String[] trainNamesSet2 = {"BIJOY EXPRESS", "BIJOY EXPRESS","MOHANGONJ EXPRESS", "MOHANGONJ EXPRESS","SIRAJGONJ EXPRESS", "SIRAJGONJ EXPRESS","FARIDPUR EXPRESS", "FARIDPUR EXPRESS","KALUKHALI-VATIAPARA EXPRESS","KALUKHALI-VATIAPARA EXPRESS"};
    private String[] fromStations2 = {"CHITTAGONG","MYMENSINGH","DHAKA","MOHANGONJ","SIRAJGONJ","DHAKA","RAJBARI","FARIDPUR","VATIAPARA GHAT","RAJBARI"};
    private String[] toStations2 = {"MYMENSINGH", "CHITTAGONG","MOHANGONJ","DHAKA","DHAKA","SIRAJGONJ","FARIDPUR","RAJBARI","GOALONDHO","VATIAPARA GHAT"};

    /**
     * Every id here is odd, and each one is the outbound route. The matching even id, for example
     * 6 for route 5 DHAKA to RAJSHAHI, appears only in the train arrays. TrainActivity relies on
     * this when it looks up route id + 1.
     */
    private int[] routeIdsSet3 = {5, 1 ,3, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25, 27, 29, 31, 33, 35, 37, 39, 41, 43, 45};
    private String[] fromStations3 = {"DHAKA","DHAKA","DHAKA","DHAKA","DHAKA","DHAKA","DHAKA","DHAKA","DHAKA","DHAKA","DHAKA","DHAKA","DHAKA","DHAKA CANTT","DHAKA CANTT","CHITTAGONG","CHITTAGONG","KHULNA", "KHULNA","RAJSHAHI","RAJSHAHI","DINAJPUR","SANTAHAR"};
    private String[] toStations3 = {"RAJSHAHI","CHITTAGONG","SYLHET","DINAJPUR","DEWANGANJ","NOAKHALI","LALMONIRHAT","RANGPUR","BBE","KISHOREGANJ","MOHAGANJ","TARAKANDI","KHULNA","CHILAHATI","KOLKATA","SYLHET","CHANDPUR","SAIDPUR","RAJSHAHI","CHILAHATI","GOALONDA GHAT","SANTAHAR","BURIMARI"};

    /**
     * These five arrays are read by index in step with each other. For example, index 0 gives
     * route 5, train 753, SILK CITY EXPRESS, Dhaka to Rajshahi, and index 1 gives route 6, train
     * 754, Rajshahi to Dhaka. Schedules receive the train id but not the route id.
     */
    private int[] routeIdsSet4 = {5,6,5,6,5,6,2,1,2,1,2,1,2,1,3,4,3,4,3,4,3,4,7,8,7,8,9,10,9,10,12,11,13,14,15,16,17,18,19,20,19,20,19,20,21,22,23,24,26,25,26,25,27,28,29,30,30,29,31,32,31,32,33,34,35,36,35,36,37,38,37,38,39,40,39,40,42,41,44,43,45,46};
    private int[] trainIdsSet4 = {753,754,759,760,769,770,701,702,703,704,721,722,741,742,709,710,717,718,739,740,773,774,705,706,757,758,707,708,743,744,711,712,751,752,771,772,745,746,737,738,749,750,781,782,777,778,735,736,725,726,763,764,765,766,3107,3108,3109,3110,719,720,723,724,729,730,727,728,747,748,715,716,761,762,733,734,731,732,755,756,767,768,713,714};
    private String[] trainNamesSet4 = {"SILK CITY EXPRESS","SILK CITY EXPRESS","PADMA EXPRESS","PADMA EXPRESS",  "DHUMKETU EXPRESS", "DHUMKETU EXPRESS",  "SUBARNA EXPRESS", "SUBARNA EXPRESS",  "MAHANAGAR GODHULI", "MAHANAGAR PROVATI",  "MAHANAGAR PROVATI", "MAHANAGAR GODHULI",  "TURNA",  "TURNA",  "PARABAT EXPRESS",  "PARABAT EXPRESS",  "JOYANTIKA EXPRESS",  "JOYANTIKA EXPRESS",  "UPABAN EXPRESS",  "UPABAN EXPRESS",  "KALANI EXPRESS",  "KALANI EXPRESS",  "EKOTA EXPRESS",  "EKOTA EXPRESS",  "DRUTAJAN EXPRESS",  "DRUTAJAN EXPRESS",  "TISTA EXPRESS",  "TISTA EXPRESS",  "BHRAMANPUTRA EXPRESS", "BHRAMANPUTRA EXPRESS",  "UPAKUL EXPRESS",  "UPAKUL EXPRESS",  "LALMONI EXPRESS",  "LALMONI EXPRESS",  "RANGPUR EXPRESS", "RANGPUR EXPRESS",  "JAMUNA EXPRESS",  "JAMUNA EXPRESS",  "EGAROSINDHUR PROVATI",  "EGAROSINDHUR PROVATI",  "EGAROSINDHUR GODHULI",  "EGAROSINDHUR GODHULI",  "KISHORGONJ EXPRESS",  "KISHORGONJ EXPRESS",  "HAOR EXPRESS",  "HAOR EXPRESS",  "AGHNIBINA",  "AGHNIBINA",  "SUNDARBAN EXPRESS",  "SUNDARBAN EXPRESS",  "CHITRA EXPRESS",  "CHITRA EXPRESS",  "NILSAGAR",  "NILSAGAR",  "MOITREE EXPRESS",  "MOITREE EXPRESS",  "MOITREE EXPRESS",  "MOITREE EXPRESS",  "PAHARIKA EXPRESS",  "PAHARIKA EXPRESS",  "UDAYAN EXPRESS",  "UDAYAN EXPRESS",  "MEGHNA EXPRESS",  "MEGHNA EXPRESS",  "RUPSHA EXPRESS",  "RUPSHA EXPRESS",  "SIMANTA EXPRESS",  "SIMANTA EXPRESS",  "KAPOTASKH EXPRESS",  "KAPOTASKH EXPRESS",  "SAGARDARI EXPRESS",  "SAGARDARI EXPRESS",  "TITUMIR EXPRESS",  "TITUMIR EXPRESS", "BARENDRA EXPRESS", "BARENDRA EXPRESS", "MADHUMATI EXPRESS", "MADHUMATI EXPRESS",  "DOLANCHAPA EXPRESS",  "DOLANCHAPA EXPRESS",  "KAROTOA EXPRESS",  "KAROTOA EXPRESS"};
    private String[] fromCitiesSet4 = {"Dhaka","Rajshahi","Dhaka","Rajshahi","Dhaka","Rajshahi","Chittagong","Dhaka","Chittagong","Dhaka","Chittagong","Dhaka","Chittagong","Dhaka","Dhaka","Sylhet","Dhaka","Sylhet","Dhaka","Sylhet","Dhaka","Sylhet","Dhaka","Dinajpur","Dhaka","Dinajpur","Dhaka","Dewanganj Bazar","Dhaka","Dewanganj Bazar","Noakhali","Dhaka","Dhaka","Lalmonirhat","Dhaka","Rangpur","Dhaka","B.B Setu Purbo","Dhaka","Kishorganj","Dhaka","Kishorganj","Dhaka","Kishorganj","Dhaka","MOHAGANJ","Dhaka","TARAKANDI","Khulna","Dhaka","Khulna","Dhaka","Dhaka Cantt","Chilahati","Dhaka Cantt","Kolkata","Kolkata","Dhaka Cantt","Chittagong","Sylhet","Chittagong","Sylhet","Chittagong","Chandpur","Khulna","Saidpur","Khulna","Saidpur","Khulna","Rajshahi","Khulna","Rajshahi","Rajshahi","Chilahati","Rajshahi","Chilahati","Goalonda Ghat","Rajshahi","Santahar","Dinajpur","Santahar","Burimari"};
    private String[] toCitiesSet4 = {"Rajshahi","Dhaka","Rajshahi","Dhaka","Rajshahi","Dhaka","Dhaka","Chittagong","Dhaka","Chittagong","Dhaka","Chittagong","Dhaka","Chittagong","Sylhet","Dhaka","Sylhet","Dhaka","Sylhet","Dhaka","Sylhet","Dhaka","Dinajpur","Dhaka","Dinajpur","Dhaka","DewanganjBazar","Dhaka","DewanganjBazar","Dhaka","Dhaka","Noakhali","Lalmonirhat","Dhaka","Rangpur","Dhaka","B.BSetuPurbo","Dhaka","Kishorganj","Dhaka","Kishorganj","Dhaka","Kishorganj","Dhaka","MOHAGANJ","Dhaka","TARAKANDI","Dhaka","Dhaka","Khulna","Dhaka","Khulna","Chilahati","DhakaCantt","Kolkata","DhakaCantt","DhakaCantt","Kolkata","Sylhet","Chittgong","Sylhet","Chittgong","Chandpur","Chittgong","Saidpur","Khulna","Saidpur","Khulna","Rajshahi","Khulna","Rajshahi","Khulna","Chilahati","Rajshahi","Chilahati","Rajshahi","Rajshahi","GoalondaGhat","Dinajpur","Santahar","Burimari","Santahar"};



    /**
     * No layout is set here. The splash stays up until LoadDataTask posts its result and opens the
     * main screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = new TrainDao(this);

        new LoadDataTask().execute();
    }

    /**
     * Releases the DAO that was opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        database.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Does the seeding off the main thread. It has no parameters, no progress and no result value.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
           // Each table is checked on its own, so on a later launch only the empty tables are
           // filled. For example, if the schedules table is empty but the trains table is not,
           // only schedules are inserted.
           if(database.isRouteTableEmpty())
               database.insertRoutes(routeIdsSet3, fromStations3, toStations3);
           if(database.isTrainTableEmpty())
               database.insertTrains(routeIdsSet4,trainIdsSet4,trainNamesSet4);
           if(database.isScheduleTableEmpty())
               database.insertSchedules(trainIdsSet4,trainNamesSet4,fromCitiesSet4,toCitiesSet4);

            // Only train 788 is checked. If 788 exists but 787 does not, nothing is added. The
            // pair uses route 1, DAKHA to CHITTAGONG from routeIdsSet3, and its reverse route 2.
            if(database.isTrainMissing(788)) {
                database.insertTrain(1, 788, "SONAR BANGLA EXPRESS");
                database.insertTrain(2, 787, "SONAR BANGLA EXPRESS");
                database.insertSchedule(788, "SONAR BANGLA EXPRESS", "Dhaka", "Chittgong");
                database.insertSchedule(787, "SONAR BANGLA EXPRESS", "Chittgong", "Dhaka");
            }

            // Same pattern for the Dhaka and Rajshahi pair on routes 5 and 6, using 791 as the
            // marker.
            if(database.isTrainMissing(791)) {
                database.insertTrain(5,791,"BANALATA EXPRESS");
                database.insertTrain(6,792,"BANALATA EXPRESS");
                database.insertSchedule(791, "BANALATA EXPRESS", "Dhaka", "Rajshahi");
                database.insertSchedule(792, "BANALATA EXPRESS", "Rajshahi", "Dhaka");
            }

            // This block also inserts routes, because routes 47 to 55 are not in routeIdsSet3.
            // Trains 785, 788 and 791 are not in trainIdsSet4, so on a fresh install all three
            // blocks run after the bulk inserts.
            if(database.isTrainMissing(785))
            {
                database.insertRoutes(routeIdsSet1, fromStations1, toStations1);
                database.insertTrains(routeIdsSet2,trainIdsSet2,trainNamesSet2);
                database.insertSchedules(trainIdsSet2,trainNamesSet2,fromStations2,toStations2);

            }
            return null;
        }

        /**
         * finish() resolves to SplashScreen, not the task. Closing the splash keeps the back
         * button from returning to it.
         */
        private void openMain(Void result)
        {
            super.onPostExecute(result);
            Intent intent = new Intent(SplashScreen.this, MainActivity.class);
            startActivity(intent);
            finish();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the main thread after doInBackground returns, so the main screen opens only once
         * seeding is done.
         */
        @Override
        protected void onPostExecute(Void result) {
            openMain(result);
        }
    }


}

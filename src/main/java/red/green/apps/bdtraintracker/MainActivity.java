/*
 * Shows every train route from the database as a tappable list and passes the chosen route's id
 * and end names to TrainActivity. Routes are read once in onCreate. The same list backs both the
 * adapter and the click handler, so a row's position always indexes the route it draws. The button
 * swaps this screen for TrainNameActivity.
 */
package red.green.apps.bdtraintracker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the routes. Tapping a route opens TrainActivity with its trains both ways; the button
 * switches to the train names.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_home_train);
        // The layout also has a search field and a floating button; this screen hides both.
        findViewById(R.id.search_train_name).setVisibility(View.GONE);
        findViewById(R.id.fab).setVisibility(View.GONE);

        // Read synchronously on the main thread. The list is final so the click listener below can
        // capture it and index it by row position.
        final List<TrainRoute> routes = new TrainDao(this).getRoutes();
        ListView routeList = findViewById(R.id.train_route_list);
        routeList.setAdapter(new RouteAdapter(this, routes));
        routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrainRoute route = routes.get(position);
                Intent intent = new Intent(MainActivity.this, TrainActivity.class);
                // For the route drawn as "DHAKA - RAJSHAHI", this puts route id 5, v_from "DHAKA"
                // and v_to "RAJSHAHI".
                intent.putExtra("v_route_id", route.getRouteId());
                intent.putExtra("v_from", route.getRouteName1());
                intent.putExtra("v_to", route.getRouteName2());
                startActivity(intent);
            }
        });

        Button trainNamesBtn = findViewById(R.id.TrainRouteBtn);
        // The label names the list on screen; tapping the button moves to the train names.
        trainNamesBtn.setText("Showing Routes");
        trainNamesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, TrainNameActivity.class));
                // Finishing here swaps the two lists rather than stacking them, so Back from
                // TrainNameActivity does not return to this screen.
                finish();
            }
        });
    }

    /**
     * Each row shows a route as "from - to".
     */
    public class RouteAdapter extends ArrayAdapter<TrainRoute> {

        public RouteAdapter(Context context, List<TrainRoute> routes) {
            super(context, R.layout.list_train_route, routes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ArrayAdapter inflates list_train_route and sets the item's toString as its text; the
            // cast needs that layout's root to be a TextView. The text is then overwritten with
            // "from - to".
            TextView rowView = (TextView) super.getView(position, convertView, parent);
            TrainRoute route = getItem(position);
            rowView.setText(route.getRouteName1() + " - " + route.getRouteName2());
            return rowView;
        }
    }
}

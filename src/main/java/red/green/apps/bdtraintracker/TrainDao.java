/*
 * Reads and writes the app's SQLite tables of routes (train_route), trains (train_table) and
 * schedules (train_table2) through a DbHelper, turning cursor rows into Train, TrainSchedule and
 * TrainRoute objects. Every query and insert method first fetches a database from the helper into
 * the shared db field, so they need no call order among themselves. The bulk insert methods take
 * parallel arrays indexed together, with one transaction per row. Exceptions from queries and
 * inserts are caught and dropped: reads return whatever list was built, and count checks fall back
 * to zero.
 */
package red.green.apps.bdtraintracker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class TrainDao {
	private SQLiteDatabase db;
	private DbHelper dbHelper;
	private String[] routeColumns = { "_route_id", "route_name1",
			"route_name2" };

	/**
	 * Only builds the helper; no database is fetched here, so each later method gets its own from
	 * the helper.
	 */
	public TrainDao(Context context) {
		dbHelper = new DbHelper(context);
	}

	/**
	 * Returns every train whose train_route_id equals routeID; for routeID 5 the query ends in
	 * train_route_id=5. An empty list comes back when no row matches or the query throws.
	 */
	public List<Train> getTrainsByRoute(int routeID) {
		db = dbHelper.getReadableDatabase();
		List<Train> trains = new ArrayList<Train>();
		String sqlQuery = "SELECT train_route_id,train_id,train_name FROM train_table where train_route_id="
				+ routeID;
		try {
			Cursor myCursor = db.rawQuery(sqlQuery, null);
			if (myCursor != null) {
				if (myCursor.moveToFirst()) {
					do {

						Train train = new Train();
						// Both routeId and trainId come from train_id. The selected train_route_id
						// column is never read.
						train.setRouteId(myCursor.getInt(myCursor
								.getColumnIndex("train_id")));
						train.setTrainId(myCursor.getInt(myCursor
								.getColumnIndex("train_id")));
						train.setName(myCursor.getString(myCursor
								.getColumnIndex("train_name")));
						trains.add(train);
					} while (myCursor.moveToNext());

					db.close();
				}
			}
			myCursor.close();

		} catch (Exception e) {

		}

		return trains;
	}

	/**
	 * The train name is bound as a query argument rather than pasted into the SQL, so quotes in it
	 * need no escaping.
	 */
	public List<TrainSchedule> getSchedulesByName(String trainName) {
		db = dbHelper.getReadableDatabase();
		List<TrainSchedule> trainsSched = new ArrayList<TrainSchedule>();
		String sqlQuery = "SELECT train_id,train_name,train_from,train_to FROM train_table2 where train_name=?";
		try {
			Cursor myCursor = db.rawQuery(sqlQuery, new String[] { trainName });
			if (myCursor != null) {
				if (myCursor.moveToFirst()) {
					do {

						TrainSchedule trainSched = new TrainSchedule();
						trainSched.setTrainId(myCursor.getInt(myCursor
								.getColumnIndex("train_id")));
						trainSched.setName(myCursor.getString(myCursor
								.getColumnIndex("train_name")));
						trainSched.setStations(
								myCursor.getString(myCursor
										.getColumnIndex("train_from")),
								myCursor.getString(myCursor
										.getColumnIndex("train_to")));
						trainsSched.add(trainSched);
					} while (myCursor.moveToNext());

					db.close();
				}
			}
			myCursor.close();

		} catch (Exception e) {

		}

		return trainsSched;
	}

	/**
	 * Only sets db; the other data methods reassign db themselves before use.
	 */
	public void openWritableDatabase() {
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * New rows start with is_favorit N, so getFavoriteTrains returns the train only after
	 * updateFavorite sets Y.
	 */
	public void insertTrain(int routeID, int trainID, String trainName) {

		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("train_route_id", routeID);
		values.put("train_id", trainID);
		values.put("train_name", trainName);
		values.put("is_favorit", "N");
		db.beginTransaction();
		try {

			db.insert("train_table", null, values);
			// Marking success before endTransaction commits the insert; if insert throws, this is
			// skipped and endTransaction rolls the row back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
		}
		db.endTransaction();
		db.close();
	}

	/**
	 * Sets is_favorit on every train_table row with this train_id, e.g. trainID 7 gives the where
	 * clause train_id =7; no transaction wraps the update.
	 */
	public void updateFavorite(int trainID, String isFavorite) {

		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("is_favorit", isFavorite);
		db.update("train_table", values, "train_id =" + trainID,
				null);
		db.close();
	}

	public void insertSchedule(int trainID, String trainName, String from,
			String to) {
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("train_id", trainID);
		values.put("train_name", trainName);
		values.put("train_from", from);
		values.put("train_to", to);

		db.beginTransaction();
		try {

			db.insert("train_table2", null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		}
		db.endTransaction();

	}

	/**
	 * Index i of each array forms one row; the loop runs to routeIDs.length, so trainIDs and
	 * trainNames must be at least that long, or the out-of-range index throws outside the try.
	 */
	public void insertTrains(int[] routeIDs, int[] trainIDs, String[] trainNames) {
		db = dbHelper.getWritableDatabase();

		// One ContentValues is reused; each pass overwrites the same four keys, so no value
		// carries over between rows.
		ContentValues values = new ContentValues();

		for (int i = 0; i < routeIDs.length; i++) {
			values.put("train_route_id", routeIDs[i]);
			values.put("train_id", trainIDs[i]);
			values.put("train_name", trainNames[i]);
			values.put("is_favorit", "N");
			// Each row gets its own transaction, so one failed insert leaves the rows before and
			// after it in place.
			db.beginTransaction();
			try {

				db.insert("train_table", null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			}
			db.endTransaction();
		}
		db.close();
	}
	
	/**
	 * Same pattern as insertTrains for train_route: routeName1 and routeName2 are indexed by the
	 * routeIDs loop and must be at least as long.
	 */
	public void insertRoutes(int[] routeIDs, String[] routeName1, String[] routeName2){
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		for (int i = 0; i < routeIDs.length; i++) {
			values.put("_route_id", routeIDs[i]);
			values.put("route_name1", routeName1[i]);
			values.put("route_name2", routeName2[i]);
			db.beginTransaction();
			try {

				db.insert("train_route", null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			}
			db.endTransaction();
		}
		db.close();
		
	}

	/**
	 * Bulk form of insertSchedule; the loop length comes from trainIDs, and each row commits in
	 * its own transaction.
	 */
	public void insertSchedules(int[] trainIDs, String[] trainNames, String[] trainFroms, String[] trainTos) {

		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();

		for (int i = 0; i < trainIDs.length; i++) {
			values.put("train_id", trainIDs[i]);
			values.put("train_name", trainNames[i]);
			values.put("train_from", trainFroms[i]);
			values.put("train_to", trainTos[i]);

			db.beginTransaction();
			try {

				db.insert("train_table2", null, values);
				db.setTransactionSuccessful();
			} catch (Exception e) {
			}
			db.endTransaction();
		}
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Counts train_table rows with this train_id and returns true only when the count is zero,
	 * e.g. a count of 2 gives false.
	 */
	public boolean isTrainMissing(int trainID) {
		db = dbHelper.getReadableDatabase();
		// Starting at zero means a query that throws leaves r at 0, so the train is reported as
		// missing.
		int r = 0;
		String sqlQuery = "SELECT Count(*) FROM train_table WHERE train_id ="
				+ trainID;

		try {

			Cursor myCursor = db.rawQuery(sqlQuery, null);

			if (myCursor != null) {
				myCursor.moveToFirst();
				r = (myCursor.getInt(0));
			}

			myCursor.close();
		} catch (Exception e) {

		}

		boolean result = (r <= 0) ? true : false;
		db.close();
		return result;
	}

	/**
	 * Sorted by route_name1, with route_name2 breaking ties; empty when the table has no rows or
	 * the query throws.
	 */
	public List<TrainRoute> getRoutes() {
		db = dbHelper.getReadableDatabase();
		List<TrainRoute> routes = new ArrayList<TrainRoute>();
		String sqlQuery = "SELECT _route_id,route_name1,route_name2 FROM train_route order by route_name1,route_name2";
		try {
			Cursor myCursor = db.rawQuery(sqlQuery, null);
			if (myCursor != null) {
				if (myCursor.moveToFirst()) {
					do {

						TrainRoute route = new TrainRoute();
						route.setRouteId(myCursor.getInt(myCursor
								.getColumnIndex("_route_id")));
						route.setRouteName1(myCursor.getString(myCursor
								.getColumnIndex("route_name1")));
						route.setRouteName2(myCursor.getString(myCursor
								.getColumnIndex("route_name2")));

						routes.add(route);
					} while (myCursor.moveToNext());

					db.close();
				}
			}
			myCursor.close();

		} catch (Exception e) {

		}

		return routes;
	}

	/**
	 * Keeps trains whose train_route_id is even: route 4 gives 4 % 2 = 0 and is kept, route 3
	 * gives 1 and is left out; results are sorted by train_name.
	 */
	public List<Train> getTrainsWithEvenRouteId() {
		db = dbHelper.getWritableDatabase();
		List<Train> trains = new ArrayList<Train>();

		String sqlQuery = "SELECT train_route_id,train_id,train_name,is_favorit FROM train_table"
				+ " where train_route_id% 2=0 order by train_name";
		try {
			Cursor myCursor = db.rawQuery(sqlQuery, null);
			if (myCursor != null) {
				if (myCursor.moveToFirst()) {
					do {
						// The four-argument constructor gets train_id twice, then the name and the
						// is_favorit flag.
						Train train = new Train(myCursor.getInt(myCursor
								.getColumnIndex("train_id")), 
				  myCursor.getInt(myCursor.getColumnIndex("train_id")),
								myCursor.getString(myCursor
										.getColumnIndex("train_name")),
				  myCursor.getString(myCursor.getColumnIndex("is_favorit")));

						trains.add(train);
					} while (myCursor.moveToNext());

					db.close();
				}
			}
			myCursor.close();

		} catch (Exception e) {

		}

		return trains;
	}

	/**
	 * Only rows whose is_favorit is exactly Y are returned, sorted by name; rows still at N, or
	 * set to any other string by updateFavorite, are left out.
	 */
	public List<Train> getFavoriteTrains() {
		db = dbHelper.getWritableDatabase();
		List<Train> favTrains = new ArrayList<Train>();

		String sqlQuery = "SELECT train_route_id,train_id,train_name,is_favorit FROM train_table"
				+ " where is_favorit=\"Y\" order by train_name";
		try {
			Cursor myCursor = db.rawQuery(sqlQuery, null);
			if (myCursor != null) {
				if (myCursor.moveToFirst()) {
					do {
						Train train = new Train(myCursor.getInt(myCursor
								.getColumnIndex("train_id")), 
				  myCursor.getInt(myCursor.getColumnIndex("train_id")),
								myCursor.getString(myCursor
										.getColumnIndex("train_name")),
				  myCursor.getString(myCursor.getColumnIndex("is_favorit")));

						favTrains.add(train);
					} while (myCursor.moveToNext());

					db.close();
				}
			}
			myCursor.close();

		} catch (Exception e) {

		}

		return favTrains;
	}

	/**
	 * Returns true when train_route has no rows, and also when the count query throws, since r
	 * stays 0.
	 */
	public boolean isRouteTableEmpty() {
		db = dbHelper.getReadableDatabase();
		int r = 0;
		String sqlQuery = "SELECT Count(*) FROM train_route";

		try {

			Cursor myCursor = db.rawQuery(sqlQuery, null);

			if (myCursor != null) {
				myCursor.moveToFirst();
				r = (myCursor.getInt(0));
			}

			myCursor.close();
		} catch (Exception e) {

		}

		boolean result = (r <= 0) ? true : false;
		db.close();
		return result;
	}
	
	/**
	 * Same check as isRouteTableEmpty, applied to train_table.
	 */
	public boolean isTrainTableEmpty() {
		db = dbHelper.getReadableDatabase();
		int r = 0;
		String sqlQuery = "SELECT Count(*) FROM train_table";

		try {

			Cursor myCursor = db.rawQuery(sqlQuery, null);

			if (myCursor != null) {
				myCursor.moveToFirst();
				r = (myCursor.getInt(0));
			}

			myCursor.close();
		} catch (Exception e) {

		}

		boolean result = (r <= 0) ? true : false;
		db.close();
		return result;
	}
	
	/**
	 * Same check, applied to the schedule table train_table2.
	 */
	public boolean isScheduleTableEmpty() {
		db = dbHelper.getReadableDatabase();
		int r = 0;
		String sqlQuery = "SELECT Count(*) FROM train_table2";

		try {

			Cursor myCursor = db.rawQuery(sqlQuery, null);

			if (myCursor != null) {
				myCursor.moveToFirst();
				r = (myCursor.getInt(0));
			}

			myCursor.close();
		} catch (Exception e) {

		}

		boolean result = (r <= 0) ? true : false;
		db.close();
		return result;
	}
}

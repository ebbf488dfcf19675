/*
 * Creates and versions the SQLite file ratetable.db with three tables: routes with two names,
 * trains with a route id and a text favorite flag, and per-train schedules with from and to
 * stations. SQLiteOpenHelper calls onCreate when the file does not exist and onUpgrade when the
 * stored version is below DATABASE_VERSION. The upgrade drops all three tables and rebuilds them
 * through onCreate, so every stored row is lost, favorite flags included.
 */
package red.green.apps.bdtraintracker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ratetable.db";
    /**
     * Raising this number makes the framework call onUpgrade on the next open, which wipes all
     * data.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String TABLE_ROUTE = "train_route";
    private static final String TABLE_TRAIN = "train_table";
    /**
     * The schedule table is stored as train_table2, so raw SQL must use that literal name.
     */
    private static final String TABLE_SCHEDULE = "train_table2";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_ROUTE_ID = "_route_id";
    private static final String COLUMN_ROUTE_NAME1 = "route_name1";
    private static final String COLUMN_ROUTE_NAME2 = "route_name2";
    private static final String COLUMN_TRAIN_ROUTE_ID = "train_route_id";
    private static final String COLUMN_TRAIN_ID = "train_id";
    private static final String COLUMN_TRAIN_NAME = "train_name";
    /**
     * The schema spells this column is_favorit, and queries must use that exact spelling.
     */
    private static final String COLUMN_IS_FAV = "is_favorit";
    private static final String COLUMN_TRAIN_FROM = "train_from";
    private static final String COLUMN_TRAIN_TO = "train_to";

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // _id is an autoincrement key separate from _route_id; _route_id has no unique constraint,
        // so the same route id can appear in several rows.
        String sqlCreateRouteTable = "create table "
                + TABLE_ROUTE
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_ROUTE_ID + " integer, "
                + COLUMN_ROUTE_NAME1 + " text, "
                + COLUMN_ROUTE_NAME2 + " text"
                + ");";

        String sqlCreateTrainTable = "create table "
                + TABLE_TRAIN
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_TRAIN_ROUTE_ID + " integer, "
                + COLUMN_TRAIN_ID + " integer, "
                + COLUMN_TRAIN_NAME + " text, "
                + COLUMN_IS_FAV + " text"
                + ");";
        String sqlCreateScheduleTable = "create table "
                + TABLE_SCHEDULE
                + "("
                + COLUMN_ID + " integer primary key autoincrement, "
                + COLUMN_TRAIN_ID + " integer, "
                + COLUMN_TRAIN_NAME + " text, "
                + COLUMN_TRAIN_FROM + " text,"
                + COLUMN_TRAIN_TO + " text"
                + ");";
        // The three tables are created in order within the same onCreate call, which the helper
        // runs inside its own transaction.
        db.execSQL(sqlCreateRouteTable);
        db.execSQL(sqlCreateTrainTable);
        db.execSQL(sqlCreateScheduleTable);
}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF EXISTS lets each drop succeed even when the older schema lacks that table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROUTE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAIN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULE);
        // Rebuilding through onCreate keeps the upgraded schema identical to a fresh install.
        onCreate(db);
    }

}

/*
 * Defines the local SQLite schema and creates it through SQLiteOpenHelper. There are five tables:
 * offers, companies, categories, a category-offer link table and received notifications. The table
 * and column name constants are package-visible, so code in this package can use the same names in
 * its queries. onCreate runs the five CREATE statements when the database file is first made.
 * onUpgrade runs when DATABASE_VERSION is raised; it drops every table and rebuilds them empty.
 */
package com.pelderia.play.deal4u.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "DealFourU.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * discards every stored row in all five tables.
     */
    static final int DATABASE_VERSION = 1;

    static final String TABLE_NAME_OFFERS = "OFFERS";
    static final String TABLE_NAME_CAT = "CATEGORIES";
    static final String TABLE_NAME_MUTUAL = "MUTUAL";
    static final String TABLE_NAME_COMPANY = "COMPANIES";
    static final String TABLE_NAME_NOTIFICATIONS = "NOTIFICATION";


    /**
     * These name fields are not final, but the CREATE strings below are concatenated once when the
     * class loads, so a later change to a field would not reach a schema string that is already
     * built.
     */
    static String OFFER_COLUMN_ID = "id";
    static String OFFER_SERVER_ID = "serverId";
    static String OFFER_ID = "offerId";
    static String OFFER_TITLE = "title";
    static String OFFER_VIEWS = "serverViews";
    static String OFFER_VIEWED = "viewed";
    static String OFFER_FAVOURITE = "favourite";
    static String OFFER_THUMB = "thumbURL";
    static String OFFER_IMAGES = "imageURLs";
    static String OFFER_COMPANY = "companyID";
    static String OFFER_DATE = "date";
    static String OFFER_SUB = "sub";
    static String OFFER_STICKY = "sticky";


    static String CAT_COLUMN_ID = "id";
    static String CAT_ID = "serverId";
    static String CAT_NAME = "catName";

    static String MUTUAL_COLUMN_ID = "id";
    static String MUTUAL_CAT_ID = "catID";
    static String MUTUAL_OFFER_ID = "offerID";

    static String COMPANY_COLUMN_ID = "id";
    static String COMPANY_ID = "serverId";
    static String COMPANY_NAME = "companyName";
    static String COMPANY_LOGO_URL = "logoURL";
    static String COMPANY_LOGO_THUMB_URL = "logoThumbURL";
    static String COMPANY_SITE_URL = "siteURL";
    static String COMPANY_PHONE = "phone";
    static String COMPANY_LONG = "longitude";
    static String COMPANY_LAT = "latitude";
    static String COMPANY_LOCATION = "location";


    /**
     * Offer rows also carry a copy of the company's name, logos, site, phone and location, so an
     * offer row has those details without a COMPANIES lookup. serverId is UNIQUE here, so a second
     * row for the same server offer violates the constraint, and viewed and favourite start at 0.
     */
    private static final String DATABASE_CREATE_TABLE_OFFERS = "CREATE TABLE " + TABLE_NAME_OFFERS +
            "(" +
            OFFER_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            OFFER_SERVER_ID + " INTEGER NOT NULL UNIQUE, " +
            OFFER_TITLE + " TEXT, " +
            OFFER_SUB + " TEXT, " +
            OFFER_VIEWS + " INTEGER, " +
            OFFER_VIEWED + " INTEGER DEFAULT 0, " +
            OFFER_FAVOURITE + " INTEGER DEFAULT 0, " +
            OFFER_THUMB + " TEXT, " +
            OFFER_IMAGES + " TEXT, " +
            OFFER_COMPANY + " INTEGER, " +
            COMPANY_NAME + " TEXT, " +
            COMPANY_LOGO_URL + " TEXT, " +
            COMPANY_LOGO_THUMB_URL + " TEXT, " +
            COMPANY_SITE_URL + " TEXT, " +
            COMPANY_PHONE + " TEXT, " +
            OFFER_DATE + " TEXT, " +
            OFFER_STICKY + " TEXT, " +
            COMPANY_LOCATION + " TEXT " +
            ");";


    private static final String DATABASE_CREATE_TABLE_COMPANY = "CREATE TABLE " + TABLE_NAME_COMPANY +
            "(" +
            COMPANY_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COMPANY_ID + " INTEGER NOT NULL, " +
            COMPANY_NAME + " TEXT, " +
            COMPANY_LOGO_URL + " TEXT, " +
            COMPANY_LOGO_THUMB_URL + " TEXT, " +
            COMPANY_SITE_URL + " TEXT, " +
            COMPANY_PHONE + " TEXT, " +
            COMPANY_LONG + " DOUBLE, " +
            COMPANY_LAT + " DOUBLE " +
            ");";


    private static final String DATABASE_CREATE_TABLE_CAT = "CREATE TABLE " + TABLE_NAME_CAT +
            "(" +
            CAT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            CAT_ID + " INTEGER NOT NULL, " +
            CAT_NAME + " TEXT " +
            ");";


    /**
     * Links categories to offers many-to-many by id; nothing in this table requires either id to
     * exist or a pair to be stored only once.
     */
    private static final String DATABASE_CREATE_TABLE_MUTUAL = "CREATE TABLE " + TABLE_NAME_MUTUAL +
            "(" +
            MUTUAL_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            MUTUAL_CAT_ID + " INTEGER, " +
            MUTUAL_OFFER_ID + " INTEGER " +
            ");";



    /**
     * Reuses the offer column names; offerId is the offer a notification points at and is kept
     * apart from the notification's own serverId.
     */
    private static final String DATABASE_CREATE_TABLE_NOTIFICATION = "CREATE TABLE " + TABLE_NAME_NOTIFICATIONS +
            "(" +
            OFFER_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            OFFER_SERVER_ID + " INTEGER NOT NULL, " +
            COMPANY_NAME + " TEXT, " +
            OFFER_THUMB + " TEXT, " +
            OFFER_TITLE + " TEXT, " +
            OFFER_ID + " INTEGER NOT NULL, " +
            OFFER_COMPANY + " INTEGER " +
            ");";

    MySQLiteHelper(Context context) {
        // A null cursor factory gives the default cursors, and the file is opened or created when
        // a database is first requested, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // No table declares a foreign key, so the order of these statements does not matter.
        db.execSQL(DATABASE_CREATE_TABLE_OFFERS);
        db.execSQL(DATABASE_CREATE_TABLE_COMPANY);
        db.execSQL(DATABASE_CREATE_TABLE_CAT);
        db.execSQL(DATABASE_CREATE_TABLE_MUTUAL);
        db.execSQL(DATABASE_CREATE_TABLE_NOTIFICATION);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Each drop uses IF EXISTS, so the upgrade also works when a table is absent, and onCreate
        // then rebuilds all five from scratch.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_OFFERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_CAT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_COMPANY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MUTUAL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_NOTIFICATIONS);

        onCreate(db);
    }
}

/*
 * Stores news categories in a local SQLite table and reads them back for the app. Callers share
 * one instance from getInstance. SQLiteOpenHelper creates the table in onCreate on first open, and
 * onUpgrade drops and recreates it whenever DATABASE_VERSION rises, which discards saved rows. The
 * insert, query, update and delete methods all work through the helper's readable or writable
 * database. The read methods depend on the column order fixed in onCreate, because they read
 * cursor columns by position.
 */
package lk.bhasha.puvathlk.utill;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import lk.bhasha.puvathlk.model.NewsCategory;

public class DatabaseHandler extends SQLiteOpenHelper {
	
	// All News Categories Static Variables
	// Database Version
	private static final int DATABASE_VERSION = 10;
 
	// Database Name
	private static final String DATABASE_NAME = "puvath_news_sources";
	
	/***TABLE NAMES***/
	public static final String TABLE_NEWS_CATEGORIE = "news_categorie";
	public static final String TABLE_NEWS_CHANEELS = "news_channels";
	
	/**KEYS**/
	// Categorie Table Columns names
	public static final String KEY_NEWS_CATEGORIE_ID = "id";
	public static final String KEY_NEWS_CATEGORIE_NAME_EN = "nameEn";
	public static final String KEY_NEWS_CATEGORIE_NAME_SI = "nameSi";
	public static final String KEY_NEWS_CATEGORIE_NAME_TA = "nameTa";
	public static final String KEY_NEWS_CATEGORIE_BG_COLOUR = "bgColour";
    public static final String KEY_NEWS_CATEGORIE_ORDER = "_order";
	public static final String KEY_NEWS_CATEGORIE_IS_SELECTED = "isSelected";

	// Channels Table Columns names
	public static final String KEY_NEWS_CHANNEL_ID = "id";
	public static final String KEY_NEWS_CHANNEL_NAME = "name";
	public static final String KEY_NEWS_CHANNEL_NAME_EN = "nameEn";
	public static final String KEY_NEWS_CHANNEL_COVER = "cover";
	public static final String KEY_NEWS_CHANNEL_ICON = "icon";
	public static final String KEY_NEWS_CHANNEL_CHANNEL_ID = "channel_id";
	public static final String KEY_NEWS_CHANNEL_LANG = "lang";
	public static final String KEY_NEWS_CHANNEL_IS_SELECTED = "isSelected";


	/**
	 * Cached helper returned to every caller of getInstance.
	 */
	private static DatabaseHandler mInstance = null;

	public static DatabaseHandler getInstance(Context ctx)
	{
		// The helper is built from the application context, so the cached instance does not keep
		// the caller's Activity alive.
		if(mInstance == null){
			mInstance = new DatabaseHandler(ctx.getApplicationContext());
		}
		return mInstance;
	}
	
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CreatTable = "";
		// The read methods rely on this column order: id 0, nameEn 1, nameSi 2, nameTa 3, bgColour
		// 4, _order 5, isSelected 6. SQLite has no real boolean type, so isSelected holds 1 or 0.
		CreatTable = "CREATE TABLE " + TABLE_NEWS_CATEGORIE + "("
				+ KEY_NEWS_CATEGORIE_ID + " INTEGER PRIMARY KEY," + KEY_NEWS_CATEGORIE_NAME_EN + " TEXT,"
				+ KEY_NEWS_CATEGORIE_NAME_SI + " TEXT," + KEY_NEWS_CATEGORIE_NAME_TA + " TEXT,"
				+ KEY_NEWS_CATEGORIE_BG_COLOUR + " TEXT," + KEY_NEWS_CATEGORIE_ORDER + " INTEGER,"
				+ KEY_NEWS_CATEGORIE_IS_SELECTED + " BOOLEAN)";
		db.execSQL(CreatTable);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS_CATEGORIE);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Inserts one category row with the id taken from the model. Inserting an id that already
	 * exists violates the primary key, so insert returns -1 instead of throwing and no row is
	 * added.
	 */
	public void addNewsCategory(NewsCategory.Categories newsPaper) {
		SQLiteDatabase db = this.getWritableDatabase();
 
		ContentValues values = new ContentValues();
		values.put(KEY_NEWS_CATEGORIE_ID, newsPaper.getId());
		values.put(KEY_NEWS_CATEGORIE_NAME_EN, newsPaper.getNameEn());
		values.put(KEY_NEWS_CATEGORIE_NAME_SI, newsPaper.getNameSi());
		values.put(KEY_NEWS_CATEGORIE_NAME_TA, newsPaper.getNameTa());
		values.put(KEY_NEWS_CATEGORIE_BG_COLOUR, newsPaper.getBgcolor());
		values.put(KEY_NEWS_CATEGORIE_ORDER, newsPaper.getOrder());
		// A Boolean put into ContentValues is stored as 1 or 0.
		values.put(KEY_NEWS_CATEGORIE_IS_SELECTED, newsPaper.isSelected());
 
		// Inserting Row
		db.insert(TABLE_NEWS_CATEGORIE, null, values);
		db.close(); // Closing database connection
	}
	
	/**
	 * Returns every category sorted by its _order value; an empty table gives an empty list, not
	 * null.
	 */
	public List<NewsCategory.Categories> getAllNewsCategories() {
		List<NewsCategory.Categories> contactList = new ArrayList<NewsCategory.Categories>();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NEWS_CATEGORIE + " ORDER BY " + KEY_NEWS_CATEGORIE_ORDER;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				// Categories is an inner class, so each row needs an enclosing NewsCategory
				// instance to construct it.
				NewsCategory.Categories newsPapers = new NewsCategory().new Categories();
				newsPapers.setId(cursor.getInt(0));
				newsPapers.setNameEn(cursor.getString(1));
				newsPapers.setNameSi(cursor.getString(2));
				newsPapers.setNameTa(cursor.getString(3));
				newsPapers.setBgcolor(cursor.getString(4));
				newsPapers.setOrder(cursor.getInt(5));
				// isSelected comes back as an integer, so any value above 0 counts as selected.
				newsPapers.setSelected(cursor.getInt(6) > 0);
				// Adding category to list
				contactList.add(newsPapers);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return category list
		return contactList;
	}
	
	/**
	 * Builds a string of the selected ids, each preceded by a comma. For selected ids 3 and 7 the
	 * result is ",3,7", and with none selected it is an empty string.
	 */
	public String getAllNewsCategoriesAsAString() {
		// Select selected categories
		String selectQuery = "SELECT  * FROM " + TABLE_NEWS_CATEGORIE + " WHERE "
				+ KEY_NEWS_CATEGORIE_IS_SELECTED + " = 1";

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		String id = "";

		// looping through all rows and appending each id
		if (cursor.moveToFirst()) {
			do {
				id += "," + cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// return comma separated ids
		return id;
	}

	/**
	 * Looks up one category by primary key and returns null when no row has that id.
	 */
	public NewsCategory.Categories getNewsCategorieById(int id) {
		// Select category by id
		String selectQuery = "SELECT  * FROM " + TABLE_NEWS_CATEGORIE + " WHERE "
				+ KEY_NEWS_CATEGORIE_ID + " = " + id;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			NewsCategory.Categories newsPapers = new NewsCategory().new Categories();
			newsPapers.setId(cursor.getInt(0));
			newsPapers.setNameEn(cursor.getString(1));
			newsPapers.setNameSi(cursor.getString(2));
			newsPapers.setNameTa(cursor.getString(3));
			newsPapers.setBgcolor(cursor.getString(4));
			newsPapers.setOrder(cursor.getInt(5));
			newsPapers.setSelected(cursor.getInt(6) > 0);
			cursor.close();
			return newsPapers;
		}
		cursor.close();
		return null;
	}

	/**
	 * Reports whether the category table holds at least one row, by counting the rows of a full
	 * select.
	 */
	public boolean getHasData() {
		String selectQuery = "SELECT  * FROM " + TABLE_NEWS_CATEGORIE;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		int count = cursor.getCount();
		cursor.close();

		return count > 0;
	}

	/**
	 * Sets the selected flag of one category and returns true only if a row with that id was
	 * updated.
	 */
	public boolean updateIsSelected(int id, boolean status) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NEWS_CATEGORIE_IS_SELECTED, status);

		// It's a good practice to use parameter ?, instead of concatenate string
		boolean result = db.update(TABLE_NEWS_CATEGORIE, values, KEY_NEWS_CATEGORIE_ID + "= ?", new String[] { String.valueOf(id) }) > 0;

		db.close(); // Closing database connection
		return result;
	}

	/**
	 * Removes every category row but keeps the table itself.
	 */
	public void deleteAll()
	{
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from " + TABLE_NEWS_CATEGORIE;
		db.execSQL(sql);
		db.close();
	}
 
}

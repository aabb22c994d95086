/*
 * Opens the SQLite file muyi88.db at schema version 1 and creates two tables: yfservice for item
 * rows and yfcartlist for key/value string pairs. Raising DATABASE_VERSION makes onUpgrade drop
 * both tables and rebuild them empty.
 */
package cn.gov.dordefen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "muyi88.db";//数据库名称   
	private static final int DATABASE_VERSION = 1;//数据库版本   
	public DBHelper(Context context) {
		// Each manager class builds its own helper with this same name and version, so all of them
		// read and write one database file.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("CREATE TABLE IF NOT EXISTS yfservice(_id INTEGER PRIMARY KEY AUTOINCREMENT, yf_id INTEGER, yf_name varchar(200), yf_size varchar(20), yf_color varchar(20), yf_price FLOAT, yf_leibie varchar(50), yf_insured_rate FLOAT, yf_ordernumber INTEGER, yf_images varchar(200), yf_jumpurl varchar(200))");
		db.execSQL("CREATE TABLE IF NOT EXISTS yfcartlist(_id INTEGER PRIMARY KEY AUTOINCREMENT, yf_key varchar(50), yf_value varchar(50))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// A version increase migrates nothing: every stored row in both tables is discarded before
		// onCreate recreates the schema.
		db.execSQL("DROP TABLE IF EXISTS yfservice");
		db.execSQL("DROP TABLE IF EXISTS yfcartlist");
		onCreate(db);
	}

}

/*
 * Stores item records in the yfservice table and reads them back as YFService lists or raw
 * cursors, always ordered from highest to lowest yf_ordernumber. One writable database is opened
 * in the constructor and shared by all methods until closeDB. The three query overloads differ
 * only in their filter: none, an exact yf_leibie string, or the item's yf_id. Each walks its
 * cursor, copies every stored column into a new YFService and closes the cursor. The table's own
 * _id is never read back.
 */
package cn.gov.dordefen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.gov.dordefen.model.YFService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DBManagerYFService {

	    private DBHelper helper;
	    private SQLiteDatabase db;  

	    public DBManagerYFService(Context context) {
	    	
	    	helper = new DBHelper(context);
	        // This helper is separate from the cart manager's but opens the same file, so both
	        // classes see the same tables.
	        db = helper.getWritableDatabase(); 
	    }
	    
	    public void add(YFService yfservice) {
	        db.beginTransaction(); 
	        try {
	        	// The ten placeholders follow the column order after _id: the object's getID goes
	        	// into yf_id, while null lets AUTOINCREMENT fill _id. Nothing rejects a repeated
	        	// yf_id, so adding the same item twice stores two rows.
	        	db.execSQL("INSERT INTO yfservice VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",new Object[]{yfservice.getID(),yfservice.getName(),yfservice.getSize(),yfservice.getColor(),yfservice.getPrice(),yfservice.getLeibie(),yfservice.getInsured_rate(),yfservice.getOrdernumber(),yfservice.getImages(),yfservice.getJumpurl()});
	        	db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交       
	        }finally{
	        	db.endTransaction();//处理完成
	        }
	    }

	    public List<YFService> query() throws UnsupportedEncodingException {
	    	
	        ArrayList<YFService> yfservicelists = new ArrayList<YFService>();
	        Cursor c = queryTheCursor();
	        while (c.moveToNext()) {
	        	YFService yfservice = new YFService();
	        	// The ID comes from yf_id, matching what add stored, so an object written and read
	        	// back keeps the caller's id.
	        	yfservice.setID(c.getInt(c.getColumnIndex("yf_id")));
	        	yfservice.setName(c.getString(c.getColumnIndex("yf_name")));   
	        	yfservice.setSize(c.getString(c.getColumnIndex("yf_size")));
	        	yfservice.setColor(c.getString(c.getColumnIndex("yf_color")));
	        	yfservice.setPrice(c.getFloat(c.getColumnIndex("yf_price")));
	        	yfservice.setLeibie(c.getString(c.getColumnIndex("yf_leibie"))); 
	        	yfservice.setInsured_rate(c.getFloat(c.getColumnIndex("yf_insured_rate")));
	        	yfservice.setOrdernumber(c.getInt(c.getColumnIndex("yf_ordernumber")));
	        	// The count has no column in the table, so every object read here starts at 0
	        	// whatever it held when added.
	        	yfservice.setCount(0);
	        	yfservice.setImages(c.getString(c.getColumnIndex("yf_images")));
	        	yfservice.setJumpurl(c.getString(c.getColumnIndex("yf_jumpurl")));
	        	yfservicelists.add(yfservice);
	        }
	        c.close();
	        return yfservicelists;
	    }
	    
	    public List<YFService> query(String leibie) throws UnsupportedEncodingException {
	    	
	        ArrayList<YFService> yfservicelists = new ArrayList<YFService>();
	        // Matches yf_leibie exactly; when nothing matches the result is an empty list, not
	        // null.
	        Cursor c = queryTheCursor(leibie);
	        while (c.moveToNext()) {
	        	YFService yfservice = new YFService();
	        	yfservice.setID(c.getInt(c.getColumnIndex("yf_id")));
	        	yfservice.setName(c.getString(c.getColumnIndex("yf_name")));   
	        	yfservice.setSize(c.getString(c.getColumnIndex("yf_size")));
	        	yfservice.setColor(c.getString(c.getColumnIndex("yf_color")));
	        	yfservice.setPrice(c.getFloat(c.getColumnIndex("yf_price")));
	        	yfservice.setLeibie(c.getString(c.getColumnIndex("yf_leibie"))); 
	        	yfservice.setInsured_rate(c.getFloat(c.getColumnIndex("yf_insured_rate")));
	        	yfservice.setOrdernumber(c.getInt(c.getColumnIndex("yf_ordernumber")));
	        	yfservice.setCount(0);
	        	yfservice.setImages(c.getString(c.getColumnIndex("yf_images")));
	        	yfservice.setJumpurl(c.getString(c.getColumnIndex("yf_jumpurl")));
	        	yfservicelists.add(yfservice);
	        }
	        c.close();
	        return yfservicelists;
	    }
	    
	    public List<YFService> query(int id) throws UnsupportedEncodingException {
	    	
	        ArrayList<YFService> yfservicelists = new ArrayList<YFService>();
	        // May return more than one object if the same yf_id was added several times, and an
	        // empty list for an absent id.
	        Cursor c = queryTheCursor(id);
	        while (c.moveToNext()) {
	        	YFService yfservice = new YFService();
	        	yfservice.setID(c.getInt(c.getColumnIndex("yf_id")));
	        	yfservice.setName(c.getString(c.getColumnIndex("yf_name")));   
	        	yfservice.setSize(c.getString(c.getColumnIndex("yf_size")));
	        	yfservice.setColor(c.getString(c.getColumnIndex("yf_color")));
	        	yfservice.setPrice(c.getFloat(c.getColumnIndex("yf_price")));
	        	yfservice.setLeibie(c.getString(c.getColumnIndex("yf_leibie"))); 
	        	yfservice.setInsured_rate(c.getFloat(c.getColumnIndex("yf_insured_rate")));
	        	yfservice.setOrdernumber(c.getInt(c.getColumnIndex("yf_ordernumber")));
	        	yfservice.setCount(0);
	        	yfservice.setImages(c.getString(c.getColumnIndex("yf_images")));
	        	yfservice.setJumpurl(c.getString(c.getColumnIndex("yf_jumpurl")));
	        	yfservicelists.add(yfservice);
	        }
	        c.close();
	        return yfservicelists;
	    }
	    
	    //查询数据，按yf_ordernumber降序
	    public Cursor queryTheCursor() {
	    	
	        // Highest yf_ordernumber first: rows with 3, 7 and 5 come back as 7, 5, 3.
	        return db.rawQuery("SELECT * FROM yfservice order by yf_ordernumber desc", null);
	    }
	    
	    public Cursor queryTheCursor(String leibie) {
	    	
	        return db.rawQuery("SELECT * FROM yfservice where yf_leibie=? order by yf_ordernumber desc", new String[]{ leibie });
	    }
	    
	    public Cursor queryTheCursor(int yf_id) {
	    	
	        return db.rawQuery("SELECT * FROM yfservice where yf_id="+yf_id+" order by yf_ordernumber desc",null);
	    }
	    
	    //查询表中有多少数据
	    public long getCount() {
	    	
	        // Returns a long, unlike the cart manager's int count.
	        Cursor c = db.rawQuery("SELECT count(*) FROM yfservice",null);
	        c.moveToFirst();
	        // count(*) yields one row even on an empty table, so the result is 0 there.
	        long count = c.getLong(0);
	        c.close();
	        return count;
	    }
	    
	    public long getCount(String leibie) {
	    	
	        // The string is bound as a parameter and counted only on exact matches.
	        Cursor c = db.rawQuery("SELECT count(*) FROM yfservice where yf_leibie=?", new String[]{ leibie });
	        c.moveToFirst();
	        long count = c.getLong(0);
	        c.close();
	        return count;
	    }

		//关闭数据库  
	    public void closeDB() {
	    	
	        // Closes only this manager's handle; the cart manager's own connection stays open.
	        db.close();   
	    }
	    
	    //清空表
	    public void DeleteTable(){
	    	
	    	db.beginTransaction(); 
	        try {
	        	db.execSQL("delete from yfservice");
	        	// Restarts the AUTOINCREMENT counter in the same transaction, so after clearing
	        	// rows 1 to 8 the next add gets _id 1.
	        	db.execSQL("update sqlite_sequence SET seq = 0 where name ='yfservice'");
	        	db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交       
	        }finally{
	        	db.endTransaction();//处理完成
	        }
	        
	    }

}

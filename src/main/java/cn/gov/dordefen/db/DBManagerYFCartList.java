/*
 * Stores string key/value pairs in the yfcartlist table, looked up by yf_key. The constructor
 * opens one writable database that every method reuses until closeDB, which must be the last call.
 * addOrmodify chooses between add and Update by counting rows for the key, and Update deletes the
 * row instead when the value is "0-0". Reads come back either as a raw cursor the caller must
 * close or as a list built from that cursor and closed here.
 */
package cn.gov.dordefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.gov.dordefen.model.YFCatList;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DBManagerYFCartList {

	    private DBHelper helper;
	    private SQLiteDatabase db;  

	    public DBManagerYFCartList(Context context) {
	    	
	    	helper = new DBHelper(context);
	        // Opening the database for the first time runs DBHelper.onCreate, so the tables exist
	        // before any other method runs.
	        db = helper.getWritableDatabase(); 
	    }
	    
	    public void add(YFCatList yFCatList) {
	        db.beginTransaction(); 
	        try {
	        	// The positional VALUES list follows the CREATE TABLE column order; passing null
	        	// for _id lets AUTOINCREMENT assign the next id.
	        	db.execSQL("INSERT INTO yfcartlist VALUES(null, ?, ?)",new Object[]{yFCatList.getKey(),yFCatList.getValue()});
	        	db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交       
	        }finally{
	        	db.endTransaction();//处理完成
	        }
	    }

	    public List<YFCatList> query() throws UnsupportedEncodingException {
	    	
	        ArrayList<YFCatList> yFCatListlists = new ArrayList<YFCatList>();
	        Cursor c = queryTheCursor();
	        // Column indexes are looked up by name for each row, so the mapping does not depend on
	        // column order; an empty table gives an empty list.
	        while (c.moveToNext()) {
	        	YFCatList yFCatList = new YFCatList();
	        	yFCatList.setID(c.getInt(c.getColumnIndex("_id")));
	        	yFCatList.setKey(c.getString(c.getColumnIndex("yf_key")));
	        	yFCatList.setValue(c.getString(c.getColumnIndex("yf_value")));
	        	yFCatListlists.add(yFCatList);
	        }
	        c.close();
	        return yFCatListlists;
	    }
	    
	    public List<YFCatList> query(String key) throws UnsupportedEncodingException {
	    	
	        ArrayList<YFCatList> yFCatListlists = new ArrayList<YFCatList>();
	        Cursor c = queryTheCursor(key);
	        while (c.moveToNext()) {
	        	YFCatList yFCatList = new YFCatList();
	        	yFCatList.setID(c.getInt(c.getColumnIndex("_id")));
	        	yFCatList.setKey(c.getString(c.getColumnIndex("yf_key")));
	        	yFCatList.setValue(c.getString(c.getColumnIndex("yf_value")));
	        	yFCatListlists.add(yFCatList);
	        }
	        c.close();
	        return yFCatListlists;
	    }
	    
	    //查询数据，按yf_key排序
	    public Cursor queryTheCursor() {
	    	
	        return db.rawQuery("SELECT * FROM yfcartlist order by yf_key", null);
	    }
	    
	    public Cursor queryTheCursor(String key) {
	    	
	        // The key is bound as a parameter, and a match must be exact; an unknown key yields an
	        // empty cursor.
	        return db.rawQuery("SELECT * FROM yfcartlist where yf_key=? order by yf_key", new String[]{ key });
	    }
	    
	    //查询表中有多少数据
	    public int getCount() {
	    	
	        Cursor c = db.rawQuery("SELECT count(*) FROM yfcartlist",null);
	        // count(*) always returns exactly one row, so moveToFirst succeeds even on an empty
	        // table and the result is 0.
	        c.moveToFirst();
	        int count = c.getInt(0);
	        c.close();
	        return count;
	    }
	    
	    public int getCount(String key) {
	    	
	        Cursor c = db.rawQuery("SELECT count(*) FROM yfcartlist where yf_key=?", new String[]{ key });
	        c.moveToFirst();
	        int count = c.getInt(0);
	        c.close();
	        return count;
	    }

		public void addOrmodify(YFCatList yfCatList) {
			
			String key = yfCatList.getKey();
			String value = yfCatList.getValue();
			
			// Only the update branch applies the "0-0" deletion rule; a new key is inserted with
			// its value as given. Example: with no "a" row, addOrmodify on key "a" inserts it, and
			// the same call again updates that row.
			if(getCount(key)>0) Update(key,value);
			else add(yfCatList);
		}

		//关闭数据库  
	    public void closeDB() {
	    	
	        db.close();   
	    }
	    
	    //清空表
	    public void DeleteTable(){
	    	
	    	db.beginTransaction(); 
	        try {
	        	db.execSQL("delete from yfcartlist");
	        	// Resetting sqlite_sequence restarts AUTOINCREMENT, so after clearing rows with
	        	// _id 1 to 5 the next insert gets _id 1. Both statements commit together or not at
	        	// all.
	        	db.execSQL("update sqlite_sequence SET seq = 0 where name ='yfcartlist'");
	        	db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交       
	        }finally{
	        	db.endTransaction();//处理完成
	        }
	        
	    }
	    
	    //修改，值为"0-0"时删除该记录
	    public void Update(String key,String value){
	    	
	    	db.beginTransaction(); 
	        try {
	        	ContentValues cv = new ContentValues(); 
	        	cv.put("yf_key", key);
	        	cv.put("yf_value", value);
	        	String[] args = {key};
	        	// value must be non-null because equals is called on it; the update or delete
	        	// touches every row carrying this key.
	        	if(value.equals("0-0")){
	        		db.delete("yfcartlist", "yf_key=?", args);
	        	}else {
	        		db.update("yfcartlist", cv, "yf_key=?", args);
	        	}	    		
	        	db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交       
	        }finally{
	        	db.endTransaction();//处理完成
	        } 	 	
	    }

}

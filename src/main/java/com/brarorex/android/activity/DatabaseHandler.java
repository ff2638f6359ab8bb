/*
 * Keeps the app's saved login settings in one SQLite table, created by onCreate when the database
 * is first opened and dropped and rebuilt by onUpgrade when the stored schema number is below
 * DATABASE_VERSION. addSetting is the write entry point: it asks isSettingExist() whether any row
 * exists, inserts a new row when the table is empty, and otherwise reads the first row with
 * getSetting and overwrites its fields through updateSetting, which matches on that row's id.
 * getSettings returns every row as SettingBean objects. The column positions 0 to 5 used by the
 * read methods follow the column order in the CREATE TABLE statement.
 */
package com.brarorex.android.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
	

    /**
     * Raising this number makes the framework call onUpgrade on existing installs, which discards
     * every stored setting.
     */
    private static final int DATABASE_VERSION = 3;
 
    private static final String DATABASE_NAME = "brarorex";
 
    private static final String TABLE_SETTINGS = "settings";
 
    private static final String KEY_ID = "id";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_INSTITUTE_ID = "institute_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_GOOGLE_ID = "google_id";
    private static final String KEY_PASSWORD = "password";
    
    
 
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) { 
    	
    	// This column order fixes the cursor indexes used by getSettings and getSetting: 0 id, 1
    	// user_type, 2 institute_id, 3 user_id, 4 google_id, 5 password. Because id is INTEGER
    	// PRIMARY KEY, SQLite assigns it on insert when addSetting leaves it out.
    	String CREATE_SETTING_TABLE = "CREATE TABLE " + TABLE_SETTINGS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_USER_TYPE + " TEXT,"
                + KEY_INSTITUTE_ID + " TEXT," + KEY_USER_ID + " TEXT," 
                + KEY_GOOGLE_ID + " TEXT," + KEY_PASSWORD + " TEXT)";
    	
    		db.execSQL(CREATE_SETTING_TABLE);
    		
 
        
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        
        // Nothing is migrated: any version change drops all rows and recreates an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
 
        onCreate(db);
    }
    
    public void addSetting(SettingBean settingBean){
    	
    	SQLiteDatabase db = this.getWritableDatabase();
    	
    	// Any existing row, whatever its user type, sends the call to the update branch, so writes
    	// made only through this method leave at most one row.
    	boolean isSettingExist = isSettingExist();
    	
    	if(!isSettingExist){
    	
	        ContentValues values = new ContentValues();
	        values.put(KEY_USER_TYPE, settingBean.getUser_type());
	        values.put(KEY_INSTITUTE_ID, settingBean.getInstitute_id());
	        values.put(KEY_USER_ID, settingBean.getUser_id());
	        values.put(KEY_GOOGLE_ID, settingBean.getGoogle_id());
	        values.put(KEY_PASSWORD, settingBean.getPassword());
	        
	        db.insert(TABLE_SETTINGS, null, values);
    
    	}else {
    		
    		// The fetched row supplies the id that updateSetting matches on; every other field is
    		// replaced with the incoming values.
    		SettingBean setting = getSetting(settingBean.getUser_type());
    		setting.setUser_type(settingBean.getUser_type());
    		setting.setInstitute_id(settingBean.getInstitute_id());
    		setting.setUser_id(settingBean.getUser_id());
    		setting.setGoogle_id(settingBean.getGoogle_id());
    		setting.setPassword(settingBean.getPassword());
    		updateSetting(setting);
    	
    	}
        db.close(); 
    	
    }
    
    public List<SettingBean> getSettings(){
    	   	
    	 List<SettingBean> settingBeanList = new ArrayList<SettingBean>();
         SQLiteDatabase db = this.getReadableDatabase();
       
    	 String selectQuery = "SELECT  * FROM " + TABLE_SETTINGS;
     	
    	 Cursor cursor = db.rawQuery(selectQuery, null);
         if (cursor.moveToFirst()) {
             do {
            	 
            	 SettingBean settingBean = new SettingBean();
            	 // The id is read as text and parsed back to an int, which works because the
            	 // column holds only integers.
            	 settingBean.setId(Integer.parseInt(cursor.getString(0)));
            	 settingBean.setUser_type(cursor.getString(1));
            	 settingBean.setInstitute_id(cursor.getString(2));
            	 settingBean.setUser_id(cursor.getString(3));
            	 settingBean.setGoogle_id(cursor.getString(4));
            	 settingBean.setPassword(cursor.getString(5));
            	 
            	 settingBeanList.add(settingBean);
            	
             } while (cursor.moveToNext());
         }
         cursor.close();
    	 
    	 return settingBeanList;
    	
    }
    
    /**
     * Returns true when at least one row has the given user_type; the loop only sets the flag, so
     * the result depends on moveToFirst alone.
     */
    public boolean isSettingExist(String userType){
    	   	
         SQLiteDatabase db = this.getReadableDatabase();
       
         boolean flag = false;
         
    	 String selectQuery = "SELECT  * FROM " + TABLE_SETTINGS+" where " +KEY_USER_TYPE+"= ?";     	
    	 // The value is bound as a parameter; String.valueOf turns a null userType into the text
    	 // "null".
    	 Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(userType) });
         if (cursor.moveToFirst()) {
             do {
            	flag = true;
             } while (cursor.moveToNext());  
         }
         cursor.close();
    	 
    	 return flag;
    	
    }
    
    /**
     * Returns true when the table has any row; addSetting uses it to choose between insert and
     * update.
     */
    public boolean isSettingExist(){
    	   	
         SQLiteDatabase db = this.getReadableDatabase();
       
         boolean flag = false;
         
    	 String selectQuery = "SELECT  * FROM " + TABLE_SETTINGS;     	
    	 Cursor cursor = db.rawQuery(selectQuery, null);
         if (cursor.moveToFirst()) {
             do {
            	flag = true;
             } while (cursor.moveToNext());  
         }
         cursor.close();
    	 
    	 return flag;
    	
    }
    
    
    /**
     * The query has no where clause, so the first row is returned whatever userType is passed. On
     * an empty table moveToFirst returns false and getString throws; addSetting calls this only
     * after isSettingExist() has returned true.
     */
    public SettingBean getSetting(String userType){
    	
    	SettingBean settingBean = new SettingBean();
    	
    	SQLiteDatabase db = this.getReadableDatabase();
    	
    	String selectAll = "SELECT  * FROM " + TABLE_SETTINGS;
    	
    	Cursor cursor = db.rawQuery(selectAll, null);
    	
    	if (cursor != null) { 
    		 cursor.moveToFirst();
    	}
    	settingBean.setId(Integer.parseInt(cursor.getString(0)));    	 
   	 	settingBean.setUser_type(cursor.getString(1));
   	 	settingBean.setInstitute_id(cursor.getString(2));
   	 	settingBean.setUser_id(cursor.getString(3));
   	 	settingBean.setGoogle_id(cursor.getString(4));
   	 	settingBean.setPassword(cursor.getString(5));
   	 	cursor.close();
   	 	
    	return settingBean; 
    	
    }
    
   
	/**
	 * Returns the number of rows changed, so a bean whose id matches no row updates nothing and
	 * returns 0.
	 */
	public int updateSetting(SettingBean settingBean) {
	    SQLiteDatabase db = this.getWritableDatabase();
	 
	    ContentValues values = new ContentValues();
	    values.put(KEY_USER_TYPE, settingBean.getUser_type());
        values.put(KEY_INSTITUTE_ID, settingBean.getInstitute_id());
        values.put(KEY_USER_ID, settingBean.getUser_id());
        values.put(KEY_GOOGLE_ID, settingBean.getGoogle_id());
        values.put(KEY_PASSWORD, settingBean.getPassword());
	 
	    // updating row
	    return db.update(TABLE_SETTINGS, values, KEY_ID + " = ?",
	            new String[] { String.valueOf(settingBean.getId()) });
	  }
	
}

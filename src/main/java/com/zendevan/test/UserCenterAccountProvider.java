/*
 * Exposes one SQLite table of account rows (appName, cookie, time) through a content provider
 * under the AUTHORITIES authority and the path accountnew. Only that path is matched, and insert
 * and query act on it. delete and update always return 0, and getType returns an empty string.
 * onCreate creates the database helper, which insert and query then share.
 */
package com.zendevan.test;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

public class UserCenterAccountProvider extends ContentProvider {

	//uriMather的匹配码
	public static final int RESULT_NEW_ACCOUNT = 2;
	
	//授权信息
	public static String AUTHORITIES = "com.usercenter2345uc2345_account";
	
	/**
	 * -1 is the code match returns for unregistered URIs, which send insert and query to their
	 * default branch.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(-1);
	
	//设置的uri地址
	public static final String URI_PATH_NEW = "accountnew";
	
	static{
		uriMatcher.addURI(AUTHORITIES, URI_PATH_NEW, RESULT_NEW_ACCOUNT);
	}
	
	/**
	 * Created in onCreate, so insert and query depend on onCreate having run first.
	 */
	private DBOpenHelper helper = null;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertUri = null;
		// An unmatched URI skips the insert and the method returns null.
		switch(uriMatcher.match(uri)){
		case RESULT_NEW_ACCOUNT:
			//获得操作数据表的SQLiteDatabase实例
			SQLiteDatabase db = helper.getWritableDatabase();
			long rowId = db.insert(DBOpenHelper.TABLE_ACCOUNT_NAME, null, values);
			// SQLiteDatabase.insert returns -1 on failure, which would produce a URI ending in /-1
			// rather than null.
			insertUri = ContentUris.withAppendedId(uri, rowId);
			break;
		default:break;
		}
		return insertUri;
	}

	@Override
	public boolean onCreate() {
		//在这里调用SQLiteOpenHelper的子类，用来创建数据表
		helper = new DBOpenHelper(this.getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Returns null for an unmatched URI, or when opening or querying throws; such failures are
		// only logged.
		Cursor cursor = null;
		try{
			//获得操作数据表的SQLiteDatabase实例
			SQLiteDatabase db = helper.getReadableDatabase();
			switch(uriMatcher.match(uri)){
			case RESULT_NEW_ACCOUNT:
				// The caller's projection and sortOrder are not used: all columns come back in the
				// database's default order.
				cursor = db.query(DBOpenHelper.TABLE_ACCOUNT_NAME, null, selection, selectionArgs, null, null, null,null);
				break;
			default:break;
			}
		}catch(Exception e){
			Log.e("UserCenterAccountProvider", "query failed for uri " + uri, e);
		}

		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	

    /**
     * Owns the database file and its schema. The version is 1 and onUpgrade does nothing, so a
     * later schema change needs both a higher version and upgrade logic.
     */
    public static class DBOpenHelper extends SQLiteOpenHelper {
        
    	//数据库名
        private static String name = "uc2345_account.db"; 
        
        //表名
        private static final String TABLE_ACCOUNT_NAME = "uc_account"; 
        
        //数据库版本 
        private static int version = 1;	
        
		private static final String TAG = "DBOpenHelper";

		public DBOpenHelper(Context context) {
            super(context, name , null, version); 
        }
		
        @Override
        public void onCreate(SQLiteDatabase db) {
            // id autoincrements. SQLite treats the varchar(64) columns as text and does not
            // enforce the 64 limit.
            db.execSQL("create table "+TABLE_ACCOUNT_NAME+" (id integer primary key autoincrement, appName varchar(64), " +
            					"cookie varchar(64),time varchar(64))");

            Log.i(TAG, "tester--> SQLite create succeed!");
        }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//do nothing
		}
        
    }

}

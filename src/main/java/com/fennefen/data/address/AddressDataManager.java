package com.fennefen.data.address;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.fennefen.AllianceApplication;
import com.fennefen.module.address.model.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The region trees on the device (SQLite): type 0 the delivery regions (province, city, area,
 * street; from the region files), type 1 the regions of bank branches (province, city; from the
 * bank address service). A node's children have its ownId as their superId; the top level hangs
 * under "0".
 */
public class AddressDataManager {

	public static final int TYPE_REGION = 0;
	public static final int TYPE_BANK = 1;

	private static final String DB_NAME = "address.db";
	private static final String TABLE = "address";

	private static AddressDataManager instance;

	private final SQLiteOpenHelper helper;

	private AddressDataManager(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (type INTEGER NOT NULL, own_id TEXT NOT NULL,"
						+ " super_id TEXT, name TEXT, PRIMARY KEY (type, own_id))");
				db.execSQL("CREATE INDEX address_parent ON " + TABLE + " (type, super_id)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE);
				onCreate(db);
			}
		};
	}

	public static synchronized AddressDataManager getInstance() {
		if (instance == null) {
			instance = new AddressDataManager(AllianceApplication.appContext);
		}
		return instance;
	}

	/**
	 * Stores the rows (a row with an ownId already there replaces it) and empties the list, which
	 * the caller fills again with the next rows.
	 */
	public synchronized void saveAddresses(List<AddressBean> addresses, int type) {
		if (addresses == null || addresses.isEmpty()) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			for (AddressBean bean : addresses) {
				if (bean == null || TextUtils.isEmpty(bean.ownId)) {
					continue;
				}
				values.clear();
				values.put("type", type);
				values.put("own_id", bean.ownId.trim());
				values.put("super_id", bean.superId == null ? "0" : bean.superId.trim());
				values.put("name", bean.name);
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		addresses.clear();
	}

	/** The children of parentId ("0": the provinces), in id order. */
	public synchronized List<AddressBean> getAddressList(String parentId, int type) {
		List<AddressBean> list = new ArrayList<AddressBean>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "own_id", "super_id", "name" },
				"type=? AND super_id=?", new String[] { String.valueOf(type), parentId == null ? "0" : parentId.trim() },
				null, null, "CAST(own_id AS INTEGER), own_id");
		try {
			while (cursor.moveToNext()) {
				AddressBean bean = new AddressBean();
				bean.ownId = cursor.getString(0);
				bean.superId = cursor.getString(1);
				bean.name = cursor.getString(2);
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public List<AddressBean> getChildAddresses(String parentId, int type) {
		return getAddressList(parentId, type);
	}

	/** The name of a region, "" when unknown. */
	public synchronized String getName(String ownId, int type) {
		if (TextUtils.isEmpty(ownId)) {
			return "";
		}
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] { "name" }, "type=? AND own_id=?",
				new String[] { String.valueOf(type), ownId.trim() }, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				String name = cursor.getString(0);
				return name == null ? "" : name;
			}
			return "";
		} finally {
			cursor.close();
		}
	}

	public String getAddressName(String ownId, int type) {
		return getName(ownId, type);
	}
}

/*
 * Maps Address to the "address" table for the greenDAO base class. Properties gives each column's
 * ordinal and name. bindValues fills an insert or update statement in that ordinal order, and
 * readEntity builds an Address from a cursor row at the same offsets. createTable and dropTable
 * run raw DDL. getSessionDao hands out one shared instance taken from the session. Price and
 * number on Address have no column, so they are not stored.
 */
package com.belmetec.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for the "address" table, the local copy of the user's mailing addresses.
 */
public class AddressDao extends BaseHomeDao<Address, Long> {
	public static final String TABLENAME = "address";

	/**
	 * Property ordinal n is bound at statement parameter n+1 and read at cursor offset+n, so
	 * reordering a property means changing bindValues and readEntity together.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Mobile = new Property(2, String.class, "mobile", false, "MOBILE");
		public final static Property Province = new Property(3, String.class, "province", false, "PROVINCE");
		public final static Property City = new Property(4, String.class, "city", false, "CITY");
		public final static Property Area = new Property(5, String.class, "area", false, "AREA");
		public final static Property Address = new Property(6, String.class, "address", false, "ADDRESS");
		public final static Property IsDefault = new Property(7, boolean.class, "isDefault", false, "ISDEFAULT");
		public final static Property Flag = new Property(8, String.class, "flag", false, "FLAG");
		public final static Property ProvinceCode = new Property(9, String.class, "provinceCode", false, "PROVINCECODE");
		public final static Property CityCode = new Property(10, String.class, "cityCode", false, "CITYCODE");
		public final static Property AreaCode = new Property(11, String.class, "areaCode", false, "AREACODE");
		public final static Property Time = new Property(12, long.class, "time", false, "TIME");
	}

	/**
	 * Once set, this instance is shared by every caller for the life of the process.
	 */
	private static AddressDao instance;

	public AddressDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	/**
	 * Always IF NOT EXISTS: DevOpenHelper.onUpgrade runs onCreate over the existing tables.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// INTEGER PRIMARY KEY makes _id the SQLite rowid, so an insert that leaves the id unbound
		// gets a fresh rowid, which updateKeyAfterInsert copies back.
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" + "\"" + Properties.Id.columnName + "\" INTEGER PRIMARY KEY ," + // 0: id
				"\"" + Properties.Name.columnName + "\" TEXT," + // 1: name
				"\"" + Properties.Mobile.columnName + "\" TEXT," + // 2: mobile
				"\"" + Properties.Province.columnName + "\" TEXT," + // 3: province
				"\"" + Properties.City.columnName + "\" TEXT," + // 4: city
				"\"" + Properties.Area.columnName + "\" TEXT," + // 5: area
				"\"" + Properties.Address.columnName + "\" TEXT," + // 6: address
				"\"" + Properties.IsDefault.columnName + "\" INTEGER," + // 7: isDefault
				"\"" + Properties.Flag.columnName + "\" TEXT," + // 8: flag
				"\"" + Properties.ProvinceCode.columnName + "\" TEXT," + // 9: provinceCode
				"\"" + Properties.CityCode.columnName + "\" TEXT," + // 10: cityCode
				"\"" + Properties.AreaCode.columnName + "\" TEXT," + // 11: areaCode
				"\"" + Properties.Time.columnName + "\" INTEGER);"); // 12: time
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// IF EXISTS is added only when asked for, so dropping a missing table otherwise fails.
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
	}

	/**
	 * Cached statically after the first call, so later contexts are ignored.
	 */
	public static final AddressDao getSessionDao(Context context) {
		// The DAO is looked up by table name on the first call only.
		if (instance == null) {
			instance = (AddressDao) getSession(context).getDao(TABLENAME);
		}
		return instance;
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Address entity) {
		// Unbound parameters stay NULL, so every null field is simply skipped.
		stmt.clearBindings();

		// A null id leaves parameter 1 as NULL, which lets SQLite assign the key on insert.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		bindText(stmt, 2, entity.getName());
		bindText(stmt, 3, entity.getMobile());
		bindText(stmt, 4, entity.getProvince());
		bindText(stmt, 5, entity.getCity());
		bindText(stmt, 6, entity.getArea());
		bindText(stmt, 7, entity.getAddress());
		// Stored as 1 or 0; readEntity turns any non-zero value back into true.
		stmt.bindLong(8, entity.isDefault() ? 1L : 0L);
		bindText(stmt, 9, entity.getFlag());
		bindText(stmt, 10, entity.getProvinceCode());
		bindText(stmt, 11, entity.getCityCode());
		bindText(stmt, 12, entity.getAreaCode());
		// Always bound, so a row built with the shorter Address constructor stores 0.
		stmt.bindLong(13, entity.getTime());
	}

	/**
	 * Skipping null keeps that parameter NULL after clearBindings.
	 */
	private static void bindText(SQLiteStatement stmt, int index, String value) {
		if (value != null) {
			stmt.bindString(index, value);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public Address readEntity(Cursor cursor, int offset) {
		// Offsets match the Properties ordinals. Price and number are not columns, so every loaded
		// Address starts again at 10 and 1.
		return new Address(cursor.getLong(offset), // id
				cursor.getString(offset + 1), // name
				cursor.getString(offset + 2), // mobile
				cursor.getString(offset + 3), // province
				cursor.getString(offset + 4), // city
				cursor.getString(offset + 5), // area
				cursor.getString(offset + 6), // address
				cursor.getInt(offset + 7) != 0, // isDefault
				cursor.getString(offset + 8), // flag
				cursor.getString(offset + 9), // provinceCode
				cursor.getString(offset + 10), // cityCode
				cursor.getString(offset + 11), // areaCode
				cursor.getLong(offset + 12)); // time
	}

	/**
	 * Only refresh() reads into an existing entity, and nothing calls it.
	 */
	@Override
	public void readEntity(Cursor cursor, Address entity, int offset) {
	}

	@Override
	protected Long updateKeyAfterInsert(Address entity, long rowId) {
		// Writing the rowid back into the entity makes a later update or delete hit the same row.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Address entity) {
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

	public List<Address> list() {
		// No order is given, so rows come in whatever order SQLite returns them.
		return queryBuilder().list();
	}

	/**
	 * The first address marked default, or null.
	 */
	public Address getDefault() {
		// limit(1) keeps several default rows from giving unique() more than one result.
		return queryBuilder().where(Properties.IsDefault.eq(true)).limit(1).unique();
	}
}

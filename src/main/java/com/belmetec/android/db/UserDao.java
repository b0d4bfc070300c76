/*
 * Maps User objects to the user table through greenDAO, keeping four things in step: the column
 * ordinals, the CREATE TABLE order, the bind indices in bindValues (ordinal plus one) and the
 * cursor offsets in readEntity. Unlike the passenger and searchHistory DAOs, createTable and
 * dropTable here take no flag; they always use IF NOT EXISTS and IF EXISTS. Callers get the shared
 * DAO from getSessionDao and read the row with user().
 */
package com.belmetec.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for the "user" table, which holds the one current user row.
 */
public class UserDao extends BaseHomeDao<User, Long> {
	public static final String TABLENAME = "user";

	/**
	 * Ordinals 0 to 16 match the column order in createTable. Column names such as IDCARD and
	 * TRAINUSER have no underscore, unlike the camel-case property names.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
		public final static Property Token = new Property(2, String.class, "token", false, "TOKEN");
		public final static Property Name = new Property(3, String.class, "name", false, "NAME");
		public final static Property Mobile = new Property(4, String.class, "mobile", false, "MOBILE");
		public final static Property BirthDay = new Property(5, String.class, "birthDay", false, "BIRTHDAY");
		public final static Property Sex = new Property(6, String.class, "sex", false, "SEX");
		public final static Property Grade = new Property(7, int.class, "grade", false, "GRADE");
		public final static Property IdCard = new Property(8, String.class, "idCard", false, "IDCARD");
		public final static Property TrainUser = new Property(9, String.class, "trainUser", false, "TRAINUSER");
		public final static Property TrainPassword = new Property(10, String.class, "trainPassword", false, "TRAINPASSWORD");
		public final static Property City = new Property(11, String.class, "city", false, "CITY");
		public final static Property CityCode = new Property(12, String.class, "cityCode", false, "CITYCODE");
		public final static Property Street = new Property(13, String.class, "street", false, "STREET");
		public final static Property Lat = new Property(14, double.class, "lat", false, "LAT");
		public final static Property Lng = new Property(15, double.class, "lng", false, "LNG");
		/**
		 * TIME is set only by bindValues and is not mapped to any User field.
		 */
		public final static Property Time = new Property(16, Long.class, "time", false, "TIME");
	}

	/**
	 * Set by the first getSessionDao call and reused for the rest of the process.
	 */
	private static UserDao instance;

	public UserDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	/**
	 * Because of IF NOT EXISTS, calling this when the table already exists does nothing. _id as
	 * INTEGER PRIMARY KEY becomes the rowid.
	 */
	public static void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" + "\"" + Properties.Id.columnName + "\" INTEGER PRIMARY KEY ," + // 0: id
				"\"" + Properties.Username.columnName + "\" TEXT," + // 1: username
				"\"" + Properties.Token.columnName + "\" TEXT," + // 2: token
				"\"" + Properties.Name.columnName + "\" TEXT," + // 3: name
				"\"" + Properties.Mobile.columnName + "\" TEXT," + // 4: mobile
				"\"" + Properties.BirthDay.columnName + "\" TEXT," + // 5: birthDay
				"\"" + Properties.Sex.columnName + "\" TEXT," + // 6: sex
				"\"" + Properties.Grade.columnName + "\" INTEGER," + // 7: grade
				"\"" + Properties.IdCard.columnName + "\" TEXT," + // 8: idCard
				"\"" + Properties.TrainUser.columnName + "\" TEXT," + // 9: trainUser
				"\"" + Properties.TrainPassword.columnName + "\" TEXT," + // 10: trainPassword
				"\"" + Properties.City.columnName + "\" TEXT," + // 11: city
				"\"" + Properties.CityCode.columnName + "\" TEXT," + // 12: cityCode
				"\"" + Properties.Street.columnName + "\" TEXT," + // 13: street
				"\"" + Properties.Lat.columnName + "\" REAL," + // 14: lat
				"\"" + Properties.Lng.columnName + "\" REAL," + // 15: lng
				"\"" + Properties.Time.columnName + "\" INTEGER);"); // 16: time
	}

	public static void dropTable(SQLiteDatabase db) {
		// IF EXISTS is always included, so dropping a missing table does not throw.
		db.execSQL("DROP TABLE IF EXISTS \"" + TABLENAME + "\"");
	}

	/**
	 * Cached statically after the first call, so later contexts are ignored.
	 */
	public static final UserDao getSessionDao(Context context) {
		if (instance == null) {
			instance = (UserDao) getSession(context).getDao(TABLENAME);
		}
		return instance;
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, User entity) {
		// Unbound parameters stay NULL, so every null field is simply skipped.
		stmt.clearBindings();

		// Leaving parameter 1 NULL lets SQLite assign the rowid on insert; with a set id, the row
		// keeps that key.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		bindText(stmt, 2, entity.getUsername());
		bindText(stmt, 3, entity.getToken());
		bindText(stmt, 4, entity.getName());
		bindText(stmt, 5, entity.getMobile());
		bindText(stmt, 6, entity.getBirthDay());
		bindText(stmt, 7, entity.getSex());
		// Grade, lat and lng are primitives and always bound, so when unset they are stored as 0
		// or 0.0 rather than NULL.
		stmt.bindLong(8, entity.getGrade());
		bindText(stmt, 9, entity.getIdCard());
		bindText(stmt, 10, entity.getTrainUser());
		bindText(stmt, 11, entity.getTrainPassword());
		bindText(stmt, 12, entity.getCity());
		bindText(stmt, 13, entity.getCityCode());
		bindText(stmt, 14, entity.getStreet());
		stmt.bindDouble(15, entity.getLat());
		stmt.bindDouble(16, entity.getLng());
		// TIME gets the clock in milliseconds on every write, and readEntity does not read it
		// back.
		stmt.bindLong(17, System.currentTimeMillis());
	}

	private static void bindText(SQLiteStatement stmt, int index, String value) {
		if (value != null) {
			stmt.bindString(index, value);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is the _id column, and a NULL key is returned as null, not 0.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public User readEntity(Cursor cursor, int offset) {
		User entity = new User();
		// Uses the three-argument readEntity so that new and refreshed entities are filled the
		// same way.
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, User entity, int offset) {
		// Reads offsets 0 to 15 from the start of this entity's columns; offset + 16 (TIME) is
		// left unread.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setUsername(cursor.getString(offset + 1));
		entity.setToken(cursor.getString(offset + 2));
		entity.setName(cursor.getString(offset + 3));
		entity.setMobile(cursor.getString(offset + 4));
		entity.setBirthDay(cursor.getString(offset + 5));
		entity.setSex(cursor.getString(offset + 6));
		entity.setGrade(cursor.getInt(offset + 7));
		entity.setIdCard(cursor.getString(offset + 8));
		entity.setTrainUser(cursor.getString(offset + 9));
		entity.setTrainPassword(cursor.getString(offset + 10));
		entity.setCity(cursor.getString(offset + 11));
		entity.setCityCode(cursor.getString(offset + 12));
		entity.setStreet(cursor.getString(offset + 13));
		entity.setLat(cursor.getDouble(offset + 14));
		entity.setLng(cursor.getDouble(offset + 15));
	}

	@Override
	protected Long updateKeyAfterInsert(User entity, long rowId) {
		// The rowid returned by the insert is the _id value, because the key column is the rowid
		// alias.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(User entity) {
		// A null entity gives a null key rather than an exception.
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

	/**
	 * The current user row, or null before BaseHomeActivity has inserted one.
	 */
	public User user() {
		// There is no filter or order, so if more than one row exists, the one SQLite yields first
		// is returned. limit(1) also keeps unique from ever seeing a second row.
		return queryBuilder().limit(1).unique();
	}
}

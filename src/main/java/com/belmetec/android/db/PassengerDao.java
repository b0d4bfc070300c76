/*
 * Maps Passenger objects to rows of the passenger table through greenDAO. The ordinals in
 * Properties, the column order in createTable, the bind indices in bindValues and the cursor
 * offsets in readEntity all have to agree, so a new column must go in at the same position in
 * each. Callers get the shared DAO from getSessionDao and then use list or isPassengerExist.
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
 * DAO for the "passenger" table, the local copy of the user's passengers.
 */
public class PassengerDao extends BaseHomeDao<Passenger, Long> {
	public static final String TABLENAME = "passenger";

	/**
	 * Column ordinals run from 0 to 13. Each one equals the column's position in createTable and
	 * its offset in readEntity, and the bind index in bindValues is the ordinal plus one: Name is
	 * ordinal 1 and is bound at 2.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property PType = new Property(2, String.class, "pType", false, "P_TYPE");
		public final static Property Birthday = new Property(3, String.class, "birthday", false, "BIRTHDAY");
		public final static Property Height = new Property(4, int.class, "height", false, "HEIGHT");
		public final static Property Nationality = new Property(5, String.class, "nationality", false, "NATIONALITY");
		public final static Property Sex = new Property(6, String.class, "sex", false, "SEX");
		public final static Property IdType = new Property(7, String.class, "idType", false, "ID_TYPE");
		public final static Property LastName = new Property(8, String.class, "lastName", false, "LAST_NAME");
		public final static Property FirstName = new Property(9, String.class, "firstName", false, "FIRST_NAME");
		public final static Property IdNo = new Property(10, String.class, "idNo", false, "ID_NO");
		public final static Property ExpDate = new Property(11, String.class, "expDate", false, "EXP_DATE");
		/** 1: not yet synchronised to the server. */
		public final static Property Update = new Property(12, int.class, "update", false, "NEED_UPDATE");
		public final static Property Time = new Property(13, Long.class, "time", false, "TIME");
	}

	private static PassengerDao instance;

	public PassengerDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	/**
	 * Always IF NOT EXISTS: DevOpenHelper.onUpgrade runs onCreate over the existing tables.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// Columns follow the Properties ordinals. Because _id is INTEGER PRIMARY KEY, SQLite
		// treats it as the rowid and assigns it when bindValues leaves parameter 1 unbound.
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" + "\"" + Properties.Id.columnName + "\" INTEGER PRIMARY KEY ," + // 0: id
				"\"" + Properties.Name.columnName + "\" TEXT," + // 1: name
				"\"" + Properties.PType.columnName + "\" TEXT," + // 2: pType
				"\"" + Properties.Birthday.columnName + "\" TEXT," + // 3: birthday
				"\"" + Properties.Height.columnName + "\" INTEGER," + // 4: height
				"\"" + Properties.Nationality.columnName + "\" TEXT," + // 5: nationality
				"\"" + Properties.Sex.columnName + "\" TEXT," + // 6: sex
				"\"" + Properties.IdType.columnName + "\" TEXT," + // 7: idType
				"\"" + Properties.LastName.columnName + "\" TEXT," + // 8: lastName
				"\"" + Properties.FirstName.columnName + "\" TEXT," + // 9: firstName
				"\"" + Properties.IdNo.columnName + "\" TEXT," + // 10: idNo
				"\"" + Properties.ExpDate.columnName + "\" TEXT," + // 11: expDate
				"\"" + Properties.Update.columnName + "\" INTEGER," + // 12: update
				"\"" + Properties.Time.columnName + "\" INTEGER);"); // 13: time
	}

	/**
	 * With ifExists true the statement is DROP TABLE IF EXISTS "passenger". With false, execSQL
	 * throws when the table is missing.
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
	}

	/**
	 * Cached statically after the first call, so later contexts are ignored.
	 */
	public static final PassengerDao getSessionDao(Context context) {
		if (instance == null) {
			instance = (PassengerDao) getSession(context).getDao(TABLENAME);
		}
		return instance;
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Passenger entity) {
		// Unbound parameters stay NULL, so every null field is simply skipped.
		stmt.clearBindings();

		// A null id leaves parameter 1 NULL, so SQLite assigns a new rowid on insert; a set id
		// writes that exact key.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		bindText(stmt, 2, entity.getName());
		bindText(stmt, 3, entity.getPType());
		bindText(stmt, 4, entity.getBirthday());
		// Height and the update flag are primitive ints, so they are always bound and never stored
		// as NULL.
		stmt.bindLong(5, entity.getHeight());
		bindText(stmt, 6, entity.getNationality());
		bindText(stmt, 7, entity.getSex());
		bindText(stmt, 8, entity.getIdType());
		bindText(stmt, 9, entity.getLastName());
		bindText(stmt, 10, entity.getFirstName());
		bindText(stmt, 11, entity.getIdNo());
		bindText(stmt, 12, entity.getExpDate());
		stmt.bindLong(13, entity.getUpdate());
		// Every write stamps TIME with the current clock in milliseconds; the value comes from
		// here, not from the entity.
		stmt.bindLong(14, System.currentTimeMillis());
	}

	private static void bindText(SQLiteStatement stmt, int index, String value) {
		if (value != null) {
			stmt.bindString(index, value);
		}
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset points at the _id column, and a NULL key is returned as null rather than 0.
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public Passenger readEntity(Cursor cursor, int offset) {
		// Reads columns offset to offset + 11 through the constructor and the NEED_UPDATE flag
		// through its setter. TIME is not read into the entity.
		Passenger entity = new Passenger(cursor.getLong(offset), // id
				cursor.getString(offset + 1), // name
				cursor.getString(offset + 2), // pType
				cursor.getString(offset + 3), // birthday
				cursor.getInt(offset + 4), // height
				cursor.getString(offset + 5), // nationality
				cursor.getString(offset + 6), // sex
				cursor.getString(offset + 7), // idType
				cursor.getString(offset + 8), // lastName
				cursor.getString(offset + 9), // firstName
				cursor.getString(offset + 10), // idNo
				cursor.getString(offset + 11)); // expDate
		entity.setUpdate(cursor.getInt(offset + 12));
		return entity;
	}

	/**
	 * Only refresh() reads into an existing entity, and nothing calls it.
	 */
	@Override
	public void readEntity(Cursor cursor, Passenger entity, int offset) {
	}

	@Override
	protected Long updateKeyAfterInsert(Passenger entity, long rowId) {
		// _id is the rowid alias, so the rowid that SQLite returns from the insert is the new
		// primary key, and it is written back into the entity.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Passenger entity) {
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

	public List<Passenger> list() {
		// There is no order clause, so rows come back in whatever order SQLite yields them.
		return queryBuilder().list();
	}

	/**
	 * Whether a stored passenger has this name and document number.
	 */
	public boolean isPassengerExist(String name, String idNo) {
		// Both conditions must match in the same row. Any count of one or more gives true, so
		// duplicate rows still give true.
		return queryBuilder().where(Properties.Name.eq(name), Properties.IdNo.eq(idNo)).count() > 0;
	}
}

/*
 * greenDAO mapping of SOSEmergencyPeople rows to the "emergency" table: name, mobile, content, an
 * optional remark and a time. list(remark) returns the rows whose remark equals the argument.
 * bindValues writes the columns in createTable's order, and readEntity reads all six back,
 * including the time. A single DAO instance is cached statically by getSessionDao.
 */
package com.belmetec.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class SOSEmergencyPeopleDao extends BaseHomeDao<SOSEmergencyPeople, Long> {
	public static final String TABLENAME = "emergency";

	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Mobile = new Property(2, String.class, "mobile", false, "MOBILE");
		public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
		public final static Property Remark = new Property(4, String.class, "remark", false, "REMARK");
		public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
	}

	private static SOSEmergencyPeopleDao instance;

	public SOSEmergencyPeopleDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" + "\"" + Properties.Id.columnName + "\" INTEGER PRIMARY KEY ," + // 0: id
				"\"" + Properties.Name.columnName + "\" TEXT," + // 1: name
				"\"" + Properties.Mobile.columnName + "\" TEXT," + // 2: mobile
				"\"" + Properties.Content.columnName + "\" TEXT," + // 3: content
				"\"" + Properties.Remark.columnName + "\" TEXT," + // 4: remark
				"\"" + Properties.Time.columnName + "\" INTEGER);"); // 5: time
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE \"" + TABLENAME + "\"");
	}

	/**
	 * Lazily looked up by TABLENAME on the first call; later calls ignore context and return the
	 * cached DAO.
	 */
	public static final SOSEmergencyPeopleDao getSessionDao(Context context) {
		if (instance == null) {
			instance = (SOSEmergencyPeopleDao) getSession(context).getDao(TABLENAME);
		}
		return instance;
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, SOSEmergencyPeople entity) {
		// Clearing first means that a null id leaves column 1 unbound, so SQLite assigns the key
		// on insert.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// bindString throws on null, so name, mobile and content must be set before the entity is
		// stored.
		stmt.bindString(2, entity.getName());
		stmt.bindString(3, entity.getMobile());
		stmt.bindString(4, entity.getContent());

		// Remark is the only text field allowed to be null; it is bound as SQL NULL rather than
		// passed to bindString.
		String remark = entity.getRemark();
		if (remark == null) {
			stmt.bindNull(5);
		} else {
			stmt.bindString(5, remark);
		}
		// The stored time is always the moment of this write, not the entity's own value, so an
		// entity loaded after an update shows the update time.
		stmt.bindLong(6, System.currentTimeMillis());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public SOSEmergencyPeople readEntity(Cursor cursor, int offset) {
		SOSEmergencyPeople entity = new SOSEmergencyPeople(cursor.getLong(offset), // id
				cursor.getString(offset + 1), // name
				cursor.getString(offset + 2), // mobile
				cursor.getString(offset + 3), // content
				cursor.getString(offset + 4), // remark
				cursor.getLong(offset + 5)); // time
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, SOSEmergencyPeople entity, int offset) {
	}

	@Override
	protected Long updateKeyAfterInsert(SOSEmergencyPeople entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(SOSEmergencyPeople entity) {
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

	public List<SOSEmergencyPeople> list(String remark) {
		// Matches remark with SQL equality, so only rows whose remark equals the argument exactly
		// are returned.
		return queryBuilder().where(Properties.Remark.eq(remark)).list();
	}
}

/*
 * greenDAO mapping of SystemMessage rows to the "system_message" table: type, title, content,
 * image, url, remark, a read flag and a time. The read boolean is stored as the text "true" or
 * "false" and parsed back when a row is loaded. bindValues and readEntity share one column order,
 * which createTable also defines. list() returns every message with the largest id first, and
 * getSessionDao caches one DAO instance statically.
 */
package com.belmetec.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class SystemMessageDao extends BaseHomeDao<SystemMessage, Long> {
	public static final String TABLENAME = "system_message";

	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		/**
		 * Declared Integer; bound with bindLong and read back with getInt.
		 */
		public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
		public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
		public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
		public final static Property Img = new Property(4, String.class, "img", false, "IMG");
		public final static Property Url = new Property(5, String.class, "url", false, "URL");
		public final static Property Remark = new Property(6, String.class, "remark", false, "REMARK");
		/**
		 * Declared as String because the flag is stored as text, not as an integer.
		 */
		public final static Property Read = new Property(7, String.class, "read", false, "READ");
		public final static Property Time = new Property(8, Long.class, "time", false, "TIME");
	}

	private static SystemMessageDao instance;

	public SystemMessageDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" + "\"" + Properties.Id.columnName + "\" INTEGER PRIMARY KEY ," + // 0: id
				"\"" + Properties.Type.columnName + "\" INTEGER," + // 1: type
				"\"" + Properties.Title.columnName + "\" TEXT," + // 2: title
				"\"" + Properties.Content.columnName + "\" TEXT," + // 3: content
				"\"" + Properties.Img.columnName + "\" TEXT," + // 4: img
				"\"" + Properties.Url.columnName + "\" TEXT," + // 5: url
				"\"" + Properties.Remark.columnName + "\" TEXT," + // 6: remark
				"\"" + Properties.Read.columnName + "\" TEXT," + // 7: read
				"\"" + Properties.Time.columnName + "\" INTEGER);"); // 8: time
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE \"" + TABLENAME + "\"");
	}

	/**
	 * The first call looks the DAO up in the session; later calls return the cached instance
	 * whatever context is passed.
	 */
	public static final SystemMessageDao getSessionDao(Context context) {
		if (instance == null) {
			instance = (SystemMessageDao) getSession(context).getDao(TABLENAME);
		}
		return instance;
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, SystemMessage entity) {
		// Clearing first means that a null id leaves column 1 unbound, so SQLite assigns the
		// INTEGER PRIMARY KEY.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		stmt.bindLong(2, entity.getType());
		// bindString throws on null, so title, content, img, url and remark must all be non-null.
		// Unlike the emergency DAO, a missing remark is not bound as NULL.
		stmt.bindString(3, entity.getTitle());
		stmt.bindString(4, entity.getContent());
		stmt.bindString(5, entity.getImg());
		stmt.bindString(6, entity.getUrl());
		stmt.bindString(7, entity.getRemark());
		// String.valueOf writes "true" or "false"; for example, an unread message stores "false".
		stmt.bindString(8, String.valueOf(entity.isRead()));
		// Stamped on every insert and update, so marking a message read through an update also
		// resets its stored time.
		stmt.bindLong(9, System.currentTimeMillis());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public SystemMessage readEntity(Cursor cursor, int offset) {
		SystemMessage entity = new SystemMessage(cursor.getLong(offset), // id
				cursor.getInt(offset + 1), // type
				cursor.getString(offset + 2), // title
				cursor.getString(offset + 3), // content
				cursor.getString(offset + 4), // img
				cursor.getString(offset + 5), // url
				cursor.getString(offset + 6), // remark
				Boolean.parseBoolean(cursor.getString(offset + 7)), // read
				cursor.getLong(offset + 8)); // time
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, SystemMessage entity, int offset) {
	}

	@Override
	protected Long updateKeyAfterInsert(SystemMessage entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(SystemMessage entity) {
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

	public List<SystemMessage> list() {
		// Sorted by key, largest first; with keys assigned by SQLite, this usually puts the most
		// recently inserted messages first.
		return queryBuilder().orderDesc(Properties.Id).list();
	}
}

package com.belmetec.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for the "goHistory" table. Callers delete all rows before each insert, so it holds the one
 * last search.
 */
public class GoHistoryDao extends BaseHomeDao<GoHistory, Long> {
	public static final String TABLENAME = "goHistory";

	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property From = new Property(1, String.class, "from", false, "FROM_PLACE");
		public final static Property To = new Property(2, String.class, "to", false, "TO_PLACE");
		/** The departure date, not the time of writing. */
		public final static Property Time = new Property(3, long.class, "time", false, "TIME");
	}

	private static GoHistoryDao instance;

	public GoHistoryDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	/**
	 * Always IF NOT EXISTS: DevOpenHelper.onUpgrade runs onCreate over the existing tables.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" + "\"" + Properties.Id.columnName + "\" INTEGER PRIMARY KEY ," + // 0: id
				"\"" + Properties.From.columnName + "\" TEXT," + // 1: from
				"\"" + Properties.To.columnName + "\" TEXT," + // 2: to
				"\"" + Properties.Time.columnName + "\" INTEGER);"); // 3: time
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
	}

	/**
	 * Cached statically after the first call, so later contexts are ignored.
	 */
	public static final GoHistoryDao getSessionDao(Context context) {
		if (instance == null) {
			instance = (GoHistoryDao) getSession(context).getDao(TABLENAME);
		}
		return instance;
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, GoHistory entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		if (entity.getFrom() != null) {
			stmt.bindString(2, entity.getFrom());
		}
		if (entity.getTo() != null) {
			stmt.bindString(3, entity.getTo());
		}
		stmt.bindLong(4, entity.getTime());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public GoHistory readEntity(Cursor cursor, int offset) {
		GoHistory entity = new GoHistory(cursor.getString(offset + 1), // from
				cursor.getString(offset + 2), // to
				cursor.getLong(offset + 3)); // time
		entity.setId(readKey(cursor, offset));
		return entity;
	}

	/**
	 * Only refresh() reads into an existing entity, and nothing calls it.
	 */
	@Override
	public void readEntity(Cursor cursor, GoHistory entity, int offset) {
	}

	@Override
	protected Long updateKeyAfterInsert(GoHistory entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(GoHistory entity) {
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

	public List<GoHistory> list() {
		return queryBuilder().orderAsc(Properties.Id).list();
	}

	/**
	 * The newest row, or null when there is none.
	 */
	public GoHistory getHistory() {
		return queryBuilder().orderDesc(Properties.Id).limit(1).unique();
	}
}

/*
 * Maps rows of the contacts table to Contacts objects through greenDAO. createTable and dropTable
 * manage the schema, bindValues fills an insert or update statement from an entity, and readEntity
 * builds an entity from a cursor row starting at a given offset. getSessionDao takes the DAO from
 * the session once and keeps it in a static field, and list and getDefault run queries through it.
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
 * DAO for the "contacts" table, the local copy of the user's order contacts.
 */
public class ContactsDao extends BaseHomeDao<Contacts, Long> {
	public static final String TABLENAME = "contacts";

	/**
	 * Each Property's ordinal is its column position: bindValues binds it at ordinal + 1 and
	 * readEntity reads it at offset + ordinal, e.g. Mobile, ordinal 2, binds at 3 and reads at
	 * offset + 2.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Mobile = new Property(2, String.class, "mobile", false, "MOBILE");
		public final static Property IsDefault = new Property(3, boolean.class, "isDefault", false, "ISDEFAULT");
		public final static Property Flag = new Property(4, String.class, "flag", false, "FLAG");
		public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
	}

	/**
	 * Set by the first getSessionDao call and returned by every later one.
	 */
	private static ContactsDao instance;

	public ContactsDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	/**
	 * Always IF NOT EXISTS: DevOpenHelper.onUpgrade runs onCreate over the existing tables.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" + "\"" + Properties.Id.columnName + "\" INTEGER PRIMARY KEY ," + // 0: id
				"\"" + Properties.Name.columnName + "\" TEXT," + // 1: name
				"\"" + Properties.Mobile.columnName + "\" TEXT," + // 2: mobile
				"\"" + Properties.IsDefault.columnName + "\" INTEGER," + // 3: isDefault
				"\"" + Properties.Flag.columnName + "\" TEXT," + // 4: flag
				"\"" + Properties.Time.columnName + "\" INTEGER);"); // 5: time
	}

	/**
	 * With ifExists false the statement fails when the table is missing.
	 */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
	}

	public static final ContactsDao getSessionDao(Context context) {
		if (instance == null) {
			instance = (ContactsDao) getSession(context).getDao(TABLENAME);
		}
		return instance;
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, Contacts entity) {
		// Unbound parameters stay NULL, so null fields are simply skipped.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		if (entity.getName() != null) {
			stmt.bindString(2, entity.getName());
		}
		if (entity.getMobile() != null) {
			stmt.bindString(3, entity.getMobile());
		}
		// Stored as 1 or 0; readEntity turns any nonzero value back into true.
		stmt.bindLong(4, entity.isDefault() ? 1L : 0L);
		if (entity.getFlag() != null) {
			stmt.bindString(5, entity.getFlag());
		}
		// TIME gets the moment of each insert or update, whatever the entity holds.
		stmt.bindLong(6, System.currentTimeMillis());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset) ? null : cursor.getLong(offset);
	}

	@Override
	public Contacts readEntity(Cursor cursor, int offset) {
		// Only the first five columns are read; TIME is not part of the entity built here.
		return new Contacts(cursor.getLong(offset), // id
				cursor.getString(offset + 1), // name
				cursor.getString(offset + 2), // mobile
				cursor.getInt(offset + 3) != 0, // isDefault
				cursor.getString(offset + 4)); // flag
	}

	/**
	 * Only refresh() reads into an existing entity, and nothing calls it.
	 */
	@Override
	public void readEntity(Cursor cursor, Contacts entity, int offset) {
	}

	@Override
	protected Long updateKeyAfterInsert(Contacts entity, long rowId) {
		// _id is INTEGER PRIMARY KEY, so SQLite's row id is the key; writing it back lets this
		// entity be updated or deleted later.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Contacts entity) {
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

	/** For ContactsActivity, the twin of AddressActivity (AddressDao.list). */
	public List<Contacts> list() {
		return queryBuilder().list();
	}

	/**
	 * The first contact marked default, or null.
	 */
	public Contacts getDefault() {
		// Matches rows stored with ISDEFAULT 1; unique() gives null when none match.
		return queryBuilder().where(Properties.IsDefault.eq(true)).limit(1).unique();
	}
}

/*
 * greenDAO mapping of OpenArea rows to the "area" table, where the MODE column splits rows into
 * address records and industry records. PCODE holds a parent code, so getArea and getIndustry
 * return the children of one parent within one mode. bindValues writes the columns in the order
 * createTable declares them, and readEntity reads them back by the same offsets. The DAO is cached
 * statically by getSessionDao.
 */
package com.belmetec.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.belmetec.multway.model.client.OpenArea;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class AreaDao extends BaseHomeDao<OpenArea, Long> {
	public static final String TABLENAME = "area";
	/**
	 * Stored in the MODE column; its text is the same as the table name.
	 */
	public static final String AddressMode = "area";
	public static final String IndustryMode = "industry";

	public static class Properties {
		/**
		 * Each ordinal must match the column's position in createTable, its bind index minus one
		 * and its cursor offset.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Code = new Property(2, String.class, "code", false, "CODE");
		public final static Property Pcode = new Property(3, String.class, "pcode", false, "PCODE");
		public final static Property Mode = new Property(4, String.class, "mode", false, "MODE");
		public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
	}

	private static AreaDao instance;

	public AreaDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	/**
	 * IF NOT EXISTS is always used, whatever ifNotExists says.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" + "\"" + Properties.Id.columnName + "\" INTEGER PRIMARY KEY ," + // 0: id
				"\"" + Properties.Name.columnName + "\" TEXT," + // 1: name
				"\"" + Properties.Code.columnName + "\" TEXT," + // 2: code
				"\"" + Properties.Pcode.columnName + "\" TEXT," + // 3: pcode
				"\"" + Properties.Mode.columnName + "\" TEXT," + // 4: mode
				"\"" + Properties.Time.columnName + "\" INTEGER);"); // 5: time
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// ifExists is not read; without IF EXISTS, SQLite raises an error if the table is absent.
		db.execSQL("DROP TABLE \"" + TABLENAME + "\"");
	}

	/**
	 * The first call looks the DAO up in the session by TABLENAME; later calls return that cached
	 * instance whatever context is passed.
	 */
	public static final AreaDao getSessionDao(Context context) {
		if (instance == null) {
			instance = (AreaDao) getSession(context).getDao(TABLENAME);
		}
		return instance;
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, OpenArea entity) {
		// Clearing first means that a null id leaves column 1 unbound, so SQLite assigns the
		// INTEGER PRIMARY KEY itself.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		// Android's bindString throws on null, so name, code, pcode and mode must all be non-null
		// before an insert or update.
		stmt.bindString(2, entity.getName());
		stmt.bindString(3, entity.getCode());
		stmt.bindString(4, entity.getPCode());
		stmt.bindString(5, entity.getMode());
		// TIME is stamped with the clock on every insert or update and is never read back into the
		// entity.
		stmt.bindLong(6, System.currentTimeMillis());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public OpenArea readEntity(Cursor cursor, int offset) {
		// offset is the cursor column where this entity's id sits, so every field is read relative
		// to it.
		OpenArea entity = new OpenArea(cursor.getLong(offset + 0), // id
				cursor.getString(offset + 1), // name
				cursor.getString(offset + 2), // code
				cursor.getString(offset + 3), // pcode
				cursor.getString(offset + 4)); // mode
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, OpenArea entity, int offset) {
	}

	@Override
	protected Long updateKeyAfterInsert(OpenArea entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(OpenArea entity) {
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

	public List<OpenArea> getArea(String Pcode) {
		QueryBuilder<OpenArea> builder = queryBuilder();
		// Both conditions must hold, so industry rows sharing the same parent code are excluded.
		builder.where(Properties.Pcode.eq(Pcode), Properties.Mode.eq(AddressMode));
		return builder.list();
	}

	public List<OpenArea> getIndustry(String Pcode) {
		QueryBuilder<OpenArea> builder = queryBuilder();
		builder.where(Properties.Pcode.eq(Pcode), Properties.Mode.eq(IndustryMode));
		return builder.list();
	}

	/**
	 * Returns true only if at least one address row existed; the rows are loaded first and then
	 * removed in one transaction.
	 */
	public boolean deleteAddress() {
		boolean b = false;
		List<OpenArea> list = queryBuilder().where(Properties.Mode.eq(AddressMode)).list();
		int length = list.size();
		if (length > 0) {
			b = true;
			deleteInTx(list);
		}
		return b;
	}

	public boolean deleteIndustry() {
		boolean b = false;
		List<OpenArea> list = queryBuilder().where(Properties.Mode.eq(IndustryMode)).list();
		int length = list.size();
		if (length > 0) {
			b = true;
			deleteInTx(list);
		}
		return b;
	}

	public long getCount(String mode) {
		// Counts rows of any mode string, not only the two constants.
		return queryBuilder().where(Properties.Mode.eq(mode)).count();
	}
}

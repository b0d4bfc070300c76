package com.belmetec.android.factory;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * 数据库升级时迁移表：按 DAO 的新表结构重建表，并保留新旧结构共有列的数据。
 */
public class MigrationHelper {

	private static final MigrationHelper instance = new MigrationHelper();

	public static MigrationHelper getInstance() {
		return instance;
	}

	/**
	 * For each DAO: the old table is renamed, the DAO's static createTable builds the new one,
	 * the columns both have are copied over and the old table is dropped. A table that does not
	 * exist yet is just created.
	 */
	@SafeVarargs
	public final void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
		for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
			DaoConfig config = new DaoConfig(db, daoClass);
			String table = config.tablename;
			String temp = table + "_TEMP";
			List<String> oldColumns = getColumns(db, table);
			if (!oldColumns.isEmpty()) {
				db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + temp + "\"");
			}
			createTable(db, daoClass);
			if (!oldColumns.isEmpty()) {
				List<String> common = new ArrayList<String>(Arrays.asList(config.allColumns));
				common.retainAll(oldColumns);
				if (!common.isEmpty()) {
					StringBuilder columns = new StringBuilder();
					for (String column : common) {
						if (columns.length() > 0) {
							columns.append(',');
						}
						columns.append('"').append(column).append('"');
					}
					db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns
							+ " FROM \"" + temp + "\"");
				}
				db.execSQL("DROP TABLE \"" + temp + "\"");
			}
		}
	}

	/** Column names of the table as it is now; empty when it does not exist. */
	private List<String> getColumns(SQLiteDatabase db, String table) {
		List<String> columns = new ArrayList<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				columns.add(cursor.getString(nameIndex));
			}
		} finally {
			cursor.close();
		}
		return columns;
	}

	/**
	 * Calls the generated DAO's static createTable, which takes (db, ifNotExists) or, for some
	 * DAOs, just (db).
	 */
	private void createTable(SQLiteDatabase db, Class<?> daoClass) {
		try {
			Method method;
			try {
				method = daoClass.getMethod("createTable", SQLiteDatabase.class, boolean.class);
				method.invoke(null, db, false);
			} catch (NoSuchMethodException e) {
				method = daoClass.getMethod("createTable", SQLiteDatabase.class);
				method.invoke(null, db);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot create table of " + daoClass.getName(), e);
		}
	}
}

/*
 * Stores three kinds of rows in one searchHistory table, told apart by FLAG: picked cities, common
 * nations and bound 12306 accounts. Properties, createTable, bindValues and readEntity share one
 * column order, so ordinals, bind indices (ordinal plus one) and cursor offsets must change
 * together. init seeds the nation rows once, each list method reads one kind ordered by id, and
 * getSearchHistory looks up a row by its text across all kinds.
 */
package com.belmetec.android.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the "searchHistory" table. The FLAG column tells the kinds of rows apart.
 */
public class SearchHistoryDao extends BaseHomeDao<SearchHistory, Long> {
	public static final String TABLENAME = "searchHistory";

	/** 选过的城市(CityActivity 写入：城市名, 城市代码, "1") */
	public static final String FLAG_CITY = "1";
	/** 常用国家(init 写入) */
	public static final String FLAG_NATION = "2";
	/** 绑定过的12306账号(search 为账号) */
	public static final String FLAG_USER12306 = "3";

	/** 常用国家：名称和代码 */
	private static final String[][] NATIONS = { { "中国", "CN" }, { "美国", "US" }, { "日本", "JP" },
			{ "韩国", "KR" }, { "英国", "GB" }, { "法国", "FR" }, { "德国", "DE" }, { "澳大利亚", "AU" } };

	/**
	 * Ordinals 0 to 9 follow the column order of createTable. The desc field of SearchHistory has
	 * no column.
	 */
	public static class Properties {
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property Search = new Property(1, String.class, "search", false, "SEARCH");
		public final static Property Mark = new Property(2, String.class, "mark", false, "MARK");
		public final static Property Flag = new Property(3, String.class, "flag", false, "FLAG");
		public final static Property Code = new Property(4, String.class, "code", false, "CODE");
		public final static Property City = new Property(5, String.class, "city", false, "CITY");
		public final static Property Lat = new Property(6, double.class, "lat", false, "LAT");
		public final static Property Lng = new Property(7, double.class, "lng", false, "LNG");
		public final static Property Type = new Property(8, int.class, "type", false, "TYPE");
		public final static Property Time = new Property(9, Long.class, "time", false, "TIME");
	}

	private static SearchHistoryDao instance;

	public SearchHistoryDao(DaoConfig config, DaoSession session) {
		super(config, session);
	}

	/**
	 * Always IF NOT EXISTS: DevOpenHelper.onUpgrade runs onCreate over the existing tables.
	 */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// Lat and Lng are REAL. _id as INTEGER PRIMARY KEY becomes the rowid, so rows inserted
		// without an id get one from SQLite.
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" + "\"" + Properties.Id.columnName + "\" INTEGER PRIMARY KEY ," + // 0: id
				"\"" + Properties.Search.columnName + "\" TEXT," + // 1: search
				"\"" + Properties.Mark.columnName + "\" TEXT," + // 2: mark
				"\"" + Properties.Flag.columnName + "\" TEXT," + // 3: flag
				"\"" + Properties.Code.columnName + "\" TEXT," + // 4: code
				"\"" + Properties.City.columnName + "\" TEXT," + // 5: city
				"\"" + Properties.Lat.columnName + "\" REAL," + // 6: lat
				"\"" + Properties.Lng.columnName + "\" REAL," + // 7: lng
				"\"" + Properties.Type.columnName + "\" INTEGER," + // 8: type
				"\"" + Properties.Time.columnName + "\" INTEGER);"); // 9: time
	}

	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
	}

	/**
	 * Cached statically after the first call, so later contexts are ignored.
	 */
	public static final SearchHistoryDao getSessionDao(Context context) {
		if (instance == null) {
			instance = (SearchHistoryDao) getSession(context).getDao(TABLENAME);
		}
		return instance;
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
		// Unbound parameters stay NULL, so every null field is simply skipped.
		stmt.clearBindings();

		// A null id leaves parameter 1 NULL, so SQLite normally gives the row one more than the
		// largest rowid, and the descending-id lists then show it first.
		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		bindText(stmt, 2, entity.getSearch());
		bindText(stmt, 3, entity.getMark());
		bindText(stmt, 4, entity.getFlag());
		bindText(stmt, 5, entity.getCode());
		bindText(stmt, 6, entity.getCity());
		stmt.bindDouble(7, entity.getLat());
		stmt.bindDouble(8, entity.getLng());
		stmt.bindLong(9, entity.getType());
		// TIME always gets the write time in milliseconds rather than a value from the entity, and
		// readEntity does not read it back.
		stmt.bindLong(10, System.currentTimeMillis());
	}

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
	public SearchHistory readEntity(Cursor cursor, int offset) {
		// Delegates to the three-argument readEntity so that both greenDAO read paths fill the
		// fields the same way.
		SearchHistory entity = new SearchHistory();
		readEntity(cursor, entity, offset);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
		// Offsets count from where this entity's columns start in the cursor. Column offset + 9
		// (TIME) is not read, and desc stays null.
		entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
		entity.setSearch(cursor.getString(offset + 1));
		entity.setMark(cursor.getString(offset + 2));
		entity.setFlag(cursor.getString(offset + 3));
		entity.setCode(cursor.getString(offset + 4));
		entity.setCity(cursor.getString(offset + 5));
		entity.setLat(cursor.getDouble(offset + 6));
		entity.setLng(cursor.getDouble(offset + 7));
		entity.setType(cursor.getInt(offset + 8));
	}

	@Override
	protected Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(SearchHistory entity) {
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
	 * 首次启动时写入常用国家；已有时不动。
	 */
	public void init() {
		// Only nation rows are counted, so a table that holds just cities or accounts is still
		// seeded. Once any nation row exists, nothing is added.
		if (listNation().size() == 0) {
			List<SearchHistory> list = new ArrayList<SearchHistory>();
			for (String[] nation : NATIONS) {
				list.add(new SearchHistory(nation[0], nation[1], FLAG_NATION));
			}
			// All eight rows go in one transaction, so either all of them are written or none are.
			insertInTx(list);
		}
	}

	/**
	 * Newest first, so the last item is the oldest (CityActivity deletes it when the list is
	 * full).
	 */
	public List<SearchHistory> listCity() {
		return list(FLAG_CITY);
	}

	/** In the order init wrote them. */
	public List<SearchHistory> listNation() {
		return queryBuilder().where(Properties.Flag.eq(FLAG_NATION)).orderAsc(Properties.Id).list();
	}

	public List<SearchHistory> listUser12306() {
		return list(FLAG_USER12306);
	}

	private List<SearchHistory> list(String flag) {
		// Highest id first; because ids come from the rowid, this is newest insert first.
		return queryBuilder().where(Properties.Flag.eq(flag)).orderDesc(Properties.Id).list();
	}

	/**
	 * The newest row whose search text equals the given one, or null.
	 */
	public SearchHistory getSearchHistory(String search) {
		// Matches rows of any flag, so a city and an account with the same text compete. limit(1)
		// keeps unique from ever seeing more than one row, and unique returns null when nothing
		// matches.
		return queryBuilder().where(Properties.Search.eq(search)).orderDesc(Properties.Id).limit(1)
				.unique();
	}
}

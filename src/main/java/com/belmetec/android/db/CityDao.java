/*
 * Maps City entities to the "city" SQLite table for greenDAO and fills that table from the bundled
 * city XML when it is found empty. getSessionDao hands out one shared instance, and onInitCity
 * seeds the table on a background thread. bindValues and readEntity convert between entities and
 * rows by column position, and the list and lookup methods query the seeded data. Several columns
 * hold XML fields under other names: Country gets CharacterParser's result for the city name,
 * State gets CITY_PY, PostCode gets CITY_TYPE and Deleted gets CITY_HOT. The queries below filter
 * on those columns.
 */
package com.belmetec.android.db;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.belmetec.android.R;
import com.belmetec.android.util.CharacterParser;
import com.belmetec.android.util.SLog;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class CityDao extends BaseHomeDao<City, Long> {

	/**
	 * Set once by getSessionDao and kept for the life of the process; its session comes from the
	 * first context passed in.
	 */
	private static CityDao instance;
	
	public static final String TABLENAME = "city";

	public static final CityDao getSessionDao(Context context) {
		if (instance == null) {
			DaoSession session = getSession(context);
			instance = (CityDao) session.getDao(TABLENAME);
		}
		return instance;
	}
	
	/**
	 * Properties of entity City.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		
		/**
		 * Ordinals match column positions: bindValues binds ordinal + 1 and readEntity reads
		 * offset + ordinal, so reordering here means changing both.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		
		public final static Property Country = new Property(1, String.class, "country", false, "COUNTRY");
		
		public final static Property State = new Property(2, String.class, "state", false, "STATE");
		
		public final static Property City = new Property(3, String.class, "city", false, "CITY");
		
		public final static Property Area = new Property(4, String.class, "area", false, "AREA");
		
		public final static Property CityCode = new Property(5, String.class, "cityCode", false, "CITYCODE");
		
		public final static Property PostCode = new Property(6, String.class, "postCode", false, "POSTCODE");
		
		public final static Property Deleted = new Property(7, Integer.class, "deleted", false, "DELETED");
		
		public final static Property Select = new Property(8, String.class, "select", false, "ISELECT");
		
		public final static Property Time = new Property(9, Long.class, "time", false, "TIME");
	}

	public CityDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}
	
	public void onInitCity(Context context){
		// Each call starts a new thread; the empty-table check inside run keeps a populated table
		// from being loaded again.
		new Thread(new DbRun(context)).start();
	}
	
	class DbRun implements Runnable{
		
		private Context context;
		
		protected DbRun(Context context){
			this.context = context;
		}
		
		@Override
		public void run(){
			try {
				// Seeds only when the table has no rows, so later launches skip the XML parse.
				if(queryBuilder().count() <=0){
					XmlResourceParser parser = context.getResources().getXml(R.xml.city);
					try {
					City cityBean = null;
					int eventType = parser.getEventType();
					List<City> list = null;
					CharacterParser cp = new CharacterParser();
					// Pull-parse loop: a RECORD start tag begins a new City, each field tag's text
					// is read with nextText, and the RECORD end tag appends the finished City to
					// the list.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							list = new ArrayList<City>();
							break;
						case XmlPullParser.START_TAG:
							if ("RECORD".equals(parser.getName()))
								cityBean = new City();
							if ("CITY_CODE".equals(parser.getName()))
								cityBean.setCityCode(parser.nextText());
							if ("CITY_NAME".equals(parser.getName())){
								String name = parser.nextText();
								cityBean.setCity(name);
								cityBean.setCountry(cp.getSelling(name));
							}
							if ("CITY_PY".equals(parser.getName())){
								String py = parser.nextText();
								cityBean.setState(py);
							}
							if ("CITY_TYPE".equals(parser.getName())){
								String type = parser.nextText();
								cityBean.setPostCode(type);
							}
							if ("CITY_HOT".equals(parser.getName())){
								String hot = parser.nextText();
								// An empty CITY_HOT counts as 0; non-numeric text makes parseInt
								// throw, which the outer catch logs, and nothing is inserted.
								if(TextUtils.isEmpty(hot)) hot = "0";
								cityBean.setDeleted(Integer.parseInt(hot));
							}
							break;
						case XmlPullParser.END_TAG:
							if ("RECORD".equals(parser.getName()))
								list.add(cityBean);
							break;
						}
						eventType = parser.next();
					}
					// Inserts every parsed City in one transaction.
					insertInTx(list);
					SLog.e("init City!");
					} finally {
						// Closes the parser whether parsing finishes or throws.
						parser.close();
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// Always emits IF NOT EXISTS whatever ifNotExists says, so running it on an existing table
		// does nothing.
		db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" + "\"" + Properties.Id.columnName + "\" INTEGER PRIMARY KEY ,"// 主键ID
				+ "\"" + Properties.Country.columnName + "\" TEXT," 
				+ "\"" + Properties.State.columnName + "\" TEXT," 
				+ "\"" + Properties.City.columnName + "\" TEXT," 
				+ "\"" + Properties.Area.columnName + "\" TEXT," 
				+ "\"" + Properties.CityCode.columnName + "\" TEXT," 
				+ "\"" + Properties.PostCode.columnName + "\" TEXT,"
				+ "\"" + Properties.Deleted.columnName + "\" INTEGER,"
				+ "\"" + Properties.Select.columnName + "\" TEXT,"
				+ "\"" + Properties.Time.columnName + "\" INTEGER);");

	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		// Has no IF EXISTS clause, so execSQL throws SQLException when the table is absent;
		// ifExists is not consulted.
		String sql = "DROP TABLE " + "\"" + TABLENAME + "\"";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, City entity) {
		// Clearing first leaves the id slot NULL when the entity has no id, letting SQLite assign
		// the row id.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}
		String country = entity.getCountry();
		// Android's bindString rejects null, so country and each other string field must be
		// non-null on every insert or update.
		stmt.bindString(2, country);

		String state = entity.getState();
		stmt.bindString(3, state);

		String city = entity.getCity();
		stmt.bindString(4, city);

		String area = entity.getArea();
		stmt.bindString(5, area);

		String cityCode = entity.getCityCode();
		stmt.bindString(6, cityCode);

		String postCode = entity.getPostCode();
		stmt.bindString(7, postCode);

		stmt.bindLong(8, entity.getDeleted());
		
		// Select is stored as the text "true" or "false", which readEntity turns back into a
		// boolean with Boolean.parseBoolean.
		stmt.bindString(9, String.valueOf(entity.isSelect()));
		
		// TIME is stamped with the current clock on every write rather than taken from the entity.
		stmt.bindLong(10, System.currentTimeMillis());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);

	}

	/** @inheritdoc */
	@Override
	public City readEntity(Cursor cursor, int offset) {
		City entity = new City( //
				cursor.getLong(offset + 0), // Id
				cursor.getString(offset + 1), // Country
				cursor.getString(offset + 2), // State
				cursor.getString(offset + 3), // City
				cursor.getString(offset + 4), // Area
				cursor.getString(offset + 5), // CityCode
				cursor.getString(offset + 6), // PostCode
				cursor.getInt(offset + 7),
				Boolean.parseBoolean(cursor.getString(offset + 8)), // Select
				cursor.getLong(offset + 9)// Time
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, City entity, int offset) {
		
	}

	@Override
	protected Long updateKeyAfterInsert(City entity, long rowId) {
		// Copies the new row id into the entity so later updates and deletes find its key.
		entity.setId(rowId);
		return rowId;
	}

	@Override
	public Long getKey(City entity) {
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
	
	// **********自定义方法***********//
	public List<City> listAll() {
		// Returns null rather than an empty list when the query throws.
		List<City> list = null;
		try{
			QueryBuilder<City> qb = queryBuilder();
			list = qb.list();
		}catch(Exception e){
		}
		return list;
	}
	
	public List<City> listLimit(String s){
		QueryBuilder<City> qb = queryBuilder();
		// Prefix match on the State column, which holds CITY_PY: s = "bei" gives the pattern
		// "bei%". Unlike the other queries, exceptions reach the caller.
		qb.where(Properties.State.like(s + "%"));
		return qb.list();
	}
	
	public List<City> listHotCity() {
		List<City> list = null;
		try{
			QueryBuilder<City> queryBuilder = queryBuilder();
			// Hot cities are rows whose Deleted column holds 1, which the seeder fills from
			// CITY_HOT.
			WhereCondition hot = Properties.Deleted.eq(1);
			queryBuilder.where(hot);
			list = queryBuilder.list();
		}catch(Exception e){
		}
		return list;
	}
	
	public String getCityCode(String city){
		String cityCode = null;
		try{
			QueryBuilder<City> queryBuilder = queryBuilder();
			WhereCondition hot = Properties.City.eq(city);
			queryBuilder.where(hot);
			// Takes the first row with that exact name; when none matches, get(0) throws
			// IndexOutOfBoundsException, which is logged and null is returned.
			cityCode = queryBuilder.list().get(0).getCityCode();
		}catch(Exception e){
			e.printStackTrace();
		}
		return cityCode;
	}
}

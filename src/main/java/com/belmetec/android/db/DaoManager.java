/*
 * Registers the app's ten greenDAO DAO classes at schema version 9 and hands out DaoSession
 * objects bound to one database. createAllTables and dropAllTables run each DAO's static table
 * method in turn. OpenHelper builds every table on first creation, and DevOpenHelper handles
 * upgrades by dropping or migrating selected tables before recreating them.
 */
package com.belmetec.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belmetec.android.factory.MigrationHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoManager extends AbstractDaoMaster {
	
	/**
	 * Passed to SQLiteOpenHelper, so raising it makes existing installs run
	 * DevOpenHelper.onUpgrade on next open.
	 */
	public static final int SCHEMA_VERSION = 9;
	
	/** 数据库名称 */
	public static final String DB_NAME = "belmetec-db";

	/** Creates underlying database table using DAOs. */
	public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
		SearchHistoryDao.createTable(db, ifNotExists);
		GoHistoryDao.createTable(db, ifNotExists);
		AddressDao.createTable(db, ifNotExists);
		// UserDao's table methods take no flag.
		UserDao.createTable(db);
		CityDao.createTable(db, ifNotExists);
		ContactsDao.createTable(db, ifNotExists);
		PassengerDao.createTable(db, ifNotExists);
		SOSEmergencyPeopleDao.createTable(db, ifNotExists);
		SystemMessageDao.createTable(db, ifNotExists);
		AreaDao.createTable(db, ifNotExists);
	}

	/** Drops underlying database table using DAOs. */
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
		SearchHistoryDao.dropTable(db, ifExists);
		GoHistoryDao.dropTable(db, ifExists);
		AddressDao.dropTable(db, ifExists);
		UserDao.dropTable(db);
		CityDao.dropTable(db, ifExists);
		ContactsDao.dropTable(db, ifExists);
		PassengerDao.dropTable(db, ifExists);
		SOSEmergencyPeopleDao.dropTable(db, ifExists);
		SystemMessageDao.dropTable(db, ifExists);
		AreaDao.dropTable(db, ifExists);
	}

	/**
	 * 升级时按跨过的版本号删除或迁移相关表，然后重新建表
	 * 
	 */
	public static class DevOpenHelper extends OpenHelper {
		public DevOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
			super(context, DB_NAME, factory);
		}

		/**
		 * Example: upgrading from 5 to 9 crosses 6, 7 and 8, so the city and address tables are
		 * dropped and UserDao is not migrated.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Each step runs when the upgrade crosses its version, i.e. oldVersion < v <= newVersion.
			if((oldVersion < 2 && newVersion >= 2) || (oldVersion < 4 && newVersion >= 4) || (oldVersion < 7 && newVersion >= 7) || (oldVersion < 8 && newVersion >= 8))
				CityDao.dropTable(db, true);
			if(oldVersion < 3 && newVersion >= 3)
				MigrationHelper.getInstance().migrate(db, UserDao.class);
			if(oldVersion < 6 && newVersion >= 6)
				AddressDao.dropTable(db, true);
			// onCreate runs createAllTables to recreate dropped tables; the city table comes back
			// empty, and CityDao's seeder only loads an empty table.
			onCreate(db);
		}
		
	}

	/**
	 * 创建时建立所有表
	 * 
	 */
	public abstract static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
			// Fixes the version at SCHEMA_VERSION for every subclass.
			super(context, name, factory, SCHEMA_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createAllTables(db, false);
		}
	}

	public DaoManager(SQLiteDatabase db) {
		// DaoSession clones the config of each of these classes by DAO class, so every DAO it
		// builds must be registered here.
		super(db, SCHEMA_VERSION);
		registerDaoClass(SearchHistoryDao.class);
		registerDaoClass(GoHistoryDao.class);
		registerDaoClass(AddressDao.class);
		registerDaoClass(UserDao.class);
		registerDaoClass(CityDao.class);
		registerDaoClass(ContactsDao.class);
		registerDaoClass(PassengerDao.class);
		registerDaoClass(SOSEmergencyPeopleDao.class);
		registerDaoClass(SystemMessageDao.class);
		registerDaoClass(AreaDao.class);
	}

	public DaoSession newSession() {
		// Sessions from this overload use the Session identity scope.
		return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
	}

	public DaoSession newSession(IdentityScopeType type) {
		return new DaoSession(db, type, daoConfigMap);
	}

}

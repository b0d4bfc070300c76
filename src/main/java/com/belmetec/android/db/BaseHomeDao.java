/*
 * Base class for the app's greenDAO DAOs that adds a helper for opening a session on the app
 * database.
 */
package com.belmetec.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;

public abstract class BaseHomeDao<T, K> extends AbstractDao<T, K> {

	public BaseHomeDao(DaoConfig config, AbstractDaoSession daoSession){
		super(config, daoSession);
	}
	
	/**
	 * 获取Session，相当于获取一个数据库连接
	 */
	protected static final DaoSession getSession(Context newContext) {
		// Each call builds a new open helper, writable database, DaoManager and session;
		// getWritableDatabase may first create or upgrade the schema.
		DaoManager.DevOpenHelper helper =  new DaoManager.DevOpenHelper(newContext,null);
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoManager daoManager =  new DaoManager(db);
		return daoManager.newSession();
	}
}

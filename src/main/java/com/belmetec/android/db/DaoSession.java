/*
 * Builds one DAO for each of the ten classes registered by DaoManager, each from its own clone of
 * the registered DaoConfig, and registers it with the base session. Each DAO is also stored in a
 * static string-keyed map. Callers such as CityDao.getSessionDao can then fetch it by name through
 * getDao. Each cloned config is kept in a static list so clear can empty their identity scopes.
 */
package com.belmetec.android.db;

import android.database.sqlite.SQLiteDatabase;

import com.belmetec.multway.model.client.OpenArea;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoSession extends AbstractDaoSession {

	/**
	 * Both collections are static and shared by all sessions. Each new session overwrites the map
	 * entries, and configs grows by ten until clear().
	 */
	private static HashMap<String, BaseHomeDao> daoMap = new HashMap<String, BaseHomeDao>();
	private static List<DaoConfig> configs = new ArrayList<DaoConfig>();

	public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
		super(db);
		Class tSearchHistory = SearchHistory.class;
		DaoConfig config1 = daoConfigMap.get(SearchHistoryDao.class).clone();
		SearchHistoryDao mSearchHistoryDao = new SearchHistoryDao(config1, this);
		registerDao(tSearchHistory, mSearchHistoryDao);
		configs.add(config1);
		daoMap.put("searchHistory", mSearchHistoryDao);
		Class tGoHistory = GoHistory.class;
		DaoConfig config2 = daoConfigMap.get(GoHistoryDao.class).clone();
		GoHistoryDao mGoHistoryDao = new GoHistoryDao(config2, this);
		registerDao(tGoHistory, mGoHistoryDao);
		configs.add(config2);
		daoMap.put("goHistory", mGoHistoryDao);
		Class tAddress = Address.class;
		DaoConfig config3 = daoConfigMap.get(AddressDao.class).clone();
		AddressDao mAddressDao = new AddressDao(config3, this);
		registerDao(tAddress, mAddressDao);
		configs.add(config3);
		daoMap.put("address", mAddressDao);
		Class tUser = UserDao.class;
		DaoConfig config4 = daoConfigMap.get(UserDao.class).clone();
		UserDao mUserDao = new UserDao(config4, this);
		registerDao(tUser, mUserDao);
		configs.add(config4);
		daoMap.put("user", mUserDao);
		Class tCity = CityDao.class;
		DaoConfig config5 = daoConfigMap.get(CityDao.class).clone();
		CityDao mCityDao = new CityDao(config5, this);
		registerDao(tCity, mCityDao);
		configs.add(config5);
		// CityDao.getSessionDao looks up its TABLENAME, "city", which is the key stored here.
		daoMap.put("city", mCityDao);
		Class tContacts = ContactsDao.class;
		DaoConfig config6 = daoConfigMap.get(ContactsDao.class).clone();
		ContactsDao mContactsDao = new ContactsDao(config6, this);
		registerDao(tContacts, mContactsDao);
		configs.add(config6);
		daoMap.put("contacts", mContactsDao);
		Class tPassenger = PassengerDao.class;
		DaoConfig config7 = daoConfigMap.get(PassengerDao.class).clone();
		PassengerDao mPassengerDao = new PassengerDao(config7, this);
		registerDao(tPassenger, mPassengerDao);
		configs.add(config7);
		daoMap.put("passenger", mPassengerDao);
		Class tEmergency = SOSEmergencyPeople.class;
		DaoConfig config8 = daoConfigMap.get(SOSEmergencyPeopleDao.class).clone();
		SOSEmergencyPeopleDao mEmergencyDao = new SOSEmergencyPeopleDao(config8, this);
		registerDao(tEmergency, mEmergencyDao);
		configs.add(config8);
		// From here on the keys come from each DAO's TABLENAME constant instead of a literal.
		daoMap.put(SOSEmergencyPeopleDao.TABLENAME, mEmergencyDao);
		Class tSystemMessage = SystemMessage.class;
		DaoConfig config9 = daoConfigMap.get(SystemMessageDao.class).clone();
		SystemMessageDao mSystemMessageDao = new SystemMessageDao(config9, this);
		registerDao(tSystemMessage, mSystemMessageDao);
		configs.add(config9);
		daoMap.put(SystemMessageDao.TABLENAME, mSystemMessageDao);
		Class tArea = OpenArea.class;
		DaoConfig config10 = daoConfigMap.get(AreaDao.class).clone();
		AreaDao mAreaDao = new AreaDao(config10, this);
		registerDao(tArea, mAreaDao);
		configs.add(config10);
		daoMap.put(AreaDao.TABLENAME, mAreaDao);
	}

	public void clear() {
		for (DaoConfig daoConfig : configs) {
			// Clears the identity scope of every config collected by any session so far; once the
			// list is emptied, a second call has nothing left to clear.
			daoConfig.getIdentityScope().clear();
		}
		configs.clear();
	}

	/**
	 * Keys are the DAOs' TABLENAMEs: "searchHistory", "goHistory", "address", "user", "city",
	 * "contacts", "passenger", "emergency", "system_message" and "area". Any other key returns
	 * null.
	 */
	public BaseHomeDao getDao(String className) {
		// Returns the DAO stored by whichever session was constructed last, not necessarily this
		// one.
		return daoMap.get(className);
	}
}

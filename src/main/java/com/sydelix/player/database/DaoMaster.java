/*
 * Entry point to the greenDAO schema. It wraps a database, registers TbAppInfoDao, and creates
 * sessions that share the registered DAO configs. OpenHelper creates the tables on a fresh
 * database at SCHEMA_VERSION. createAllTables and dropAllTables apply to every table in the
 * schema.
 */
package com.sydelix.player.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the greenDAO schema: the tb_app table only.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helper; raising it makes SQLiteOpenHelper upgrade an
     * existing database instead of creating it, and any new table must join createAllTables and
     * dropAllTables.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the underlying database tables. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists true tolerates an existing table; onCreate passes false because the database
        // is new.
        TbAppInfoDao.createTable(db, ifNotExists);
    }

    /** Drops the underlying database tables. */
    public static void dropAllTables(Database db, boolean ifExists) {
        TbAppInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration happens in the constructor, so daoConfigMap holds the TbAppInfo DAO config
        // before any session is made.
        registerDaoClass(TbAppInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session identity scope caches entities by key per session, so repeated loads within
        // one session return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the schema when the database is first made; subclasses decide what an upgrade does.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
}

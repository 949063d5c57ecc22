/*
 * Maps TbAppInfo entities to rows of the "tb_app" table, which has an integer index column and
 * three nullable text columns. Static helpers create and drop the table. The two bindValues
 * overloads fill statement parameters in column order, and the two readEntity methods build a new
 * entity or refill an existing one from a cursor row that starts at a given offset. The table has
 * no primary key, so the key type is Void and every key method returns null or false.
 */
package com.sydelix.player.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.sydelix.wallpaperlauncher.database.TbAppInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TbAppInfoDao extends AbstractDao<TbAppInfo, Void> {

    public static final String TABLENAME = "tb_app";

    /**
     * Properties of entity TbAppInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal must match the column's position in createTable and the cursor offsets used
         * in readEntity, and no property is marked as a primary key.
         */
        public final static Property Index = new Property(0, int.class, "index", false, "index");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "packageName");
        public final static Property Name = new Property(2, String.class, "name", false, "name");
        public final static Property Icon = new Property(3, String.class, "icon", false, "icon");
    }


    public TbAppInfoDao(DaoConfig config) {
        super(config);
    }

    public TbAppInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement succeeds even when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"tb_app\" (" + //
                "\"index\" INTEGER NOT NULL ," + // 0: index
                "\"packageName\" TEXT," + // 1: packageName
                "\"name\" TEXT," + // 2: name
                "\"icon\" TEXT);"); // 3: icon
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tb_app\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TbAppInfo entity) {
        // Null fields are skipped below rather than bound. Without this clear, a reused statement
        // would keep the previous entity's value in that slot.
        stmt.clearBindings();

        // Parameters are 1-based, so the column at ordinal k binds to parameter k+1. The primitive
        // index is always bound.
        stmt.bindLong(1, entity.getIndex());

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, so any column change must be made in
     * both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TbAppInfo entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getIndex());

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
    }

    /**
     * There is no key column, so no key is ever read from the cursor.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    /** @inheritdoc */
    @Override
    public TbAppInfo readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus ordinal, so with offset 2 index comes from column 2 and
        // icon from column 5. The isNull checks turn SQL NULL into a Java null.
        TbAppInfo entity = new TbAppInfo( //
                cursor.getInt(offset + 0), // index
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // icon
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TbAppInfo entity, int offset) {
        // Overwrites all four fields of the given entity in place, using the same offsets as the
        // constructor-based overload.
        entity.setIndex(cursor.getInt(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * The rowId is ignored because the entity has no key property to receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(TbAppInfo entity, long rowId) {
        return null;
        }

    @Override
    public Void getKey(TbAppInfo entity) {
        return null;
    }

    /**
     * Returns false for every entity, since TbAppInfo carries no key.
     */
    @Override
    public boolean hasKey(TbAppInfo entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

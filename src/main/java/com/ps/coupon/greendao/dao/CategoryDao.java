/*
 * Maps Category objects to rows of the CATEGORY table through greenDAO: it creates and drops the
 * table, binds an entity's three fields to statement parameters, and rebuilds entities from cursor
 * columns. Column positions come from the Properties ordinals (title 0, id 1, imgsrc 2), and
 * createTable, bindValues and readEntity must all agree with them. The key type is Void, so every
 * key method returns null or false.
 */
package com.ps.coupon.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ps.coupon.greendao.Category;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CategoryDao extends AbstractDao<Category, Void> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset+n and bound at parameter n+1. For example, Imgsrc,
         * ordinal 2, binds to parameter 3 and is read from offset+2.
         */
        public final static Property Title = new Property(0, String.class, "title", false, "TITLE");
        /**
         * Marked not a primary key (the false flag), so ID is an ordinary NOT NULL integer column.
         */
        public final static Property Id = new Property(1, int.class, "id", false, "ID");
        public final static Property Imgsrc = new Property(2, String.class, "imgsrc", false, "IMGSRC");
    }


    public CategoryDao(DaoConfig config) {
        super(config);
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "CATEGORY"
        // (...).
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" +
                "\"TITLE\" TEXT," + // 0: title
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"IMGSRC\" TEXT);"); // 2: imgsrc
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Clearing first matters because null title or imgsrc values are skipped, not bound. Those
        // parameters must fall back to SQL NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }
        // id is a primitive int and is always bound, which satisfies the column's NOT NULL rule.
        stmt.bindLong(2, entity.getId());

        String imgsrc = entity.getImgsrc();
        if (imgsrc != null) {
            stmt.bindString(3, imgsrc);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform statement type; both must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        stmt.clearBindings();

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(1, title);
        }
        stmt.bindLong(2, entity.getId());

        String imgsrc = entity.getImgsrc();
        if (imgsrc != null) {
            stmt.bindString(3, imgsrc);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a wider row. The text columns
        // map SQL NULL to Java null, while id uses getInt directly.
        Category entity = new Category(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // title
                cursor.getInt(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // imgsrc
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Refills an existing instance in place, using the same column offsets as the constructing
        // overload.
        entity.setTitle(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setImgsrc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * The row id from the insert is discarded because there is no key field to store it in.
     */
    @Override
    protected final Void updateKeyAfterInsert(Category entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(Category entity) {
        return null;
    }

    @Override
    public boolean hasKey(Category entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

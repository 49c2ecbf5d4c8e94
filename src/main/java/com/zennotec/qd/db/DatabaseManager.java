/*
 * Single shared access point to the app's SQLite database through DatabaseHelper. Each query,
 * insert, update and delete method calls openDatabase, uses the shared connection, then calls
 * closeDatabase; a synchronized counter keeps the connection open while any method still holds it
 * and closes it when the count returns to zero. Queries return every row as a ContentValues
 * mapping each column name to its value read as a string, in cursor order. Table and column names
 * are joined into the SQL text, while most values are bound as arguments; the delete methods and
 * the two batch methods each run in a transaction.
 */
package com.zennotec.qd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库适配器，实现数据库操作
 */
public class DatabaseManager {
    /**
     * Values meant for the orderType argument of the query methods.
     */
    public static final String ORDER_DESC = "DESC";
    public static final String ORDER_ASC = "ASC";
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance from any
     * thread.
     */
    private static volatile DatabaseManager instance = null;
    /**
     * Opened at the start of each operation and closed when the last running operation ends.
     * Null means closed.
     */
    private SQLiteDatabase database = null;
    /**
     * Number of operations currently holding the database open.
     */
    private int openCount = 0;
    /**
     * Created once per manager; openDatabase asks it for the writable database.
     */
    private DatabaseHelper helper = null;

    private DatabaseManager(Context context) {
        // Only getInstance calls this constructor, so the helper keeps the context of the first
        // caller.
        this.helper = new DatabaseHelper(context);
    }

    /**
     * 获取SQLite操作实例对象
     */
    public static DatabaseManager getInstance(Context context) {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from creating two managers. Contexts passed on later calls
        // are ignored.
        if (DatabaseManager.instance == null) {
            synchronized (DatabaseManager.class) {
                if (DatabaseManager.instance == null) {
                    DatabaseManager.instance = new DatabaseManager(context);
                }
            }
        }

        return DatabaseManager.instance;
    }

    /**
     * 关闭数据库
     */
    private synchronized void closeDatabase() {
        // database is null afterwards once no other operation still holds it open.
        if (this.openCount > 0) {
            // The counter never drops below zero, even when close is called without a matching
            // open.
            this.openCount--;
        }
        // Example: two methods open, so the count is 2; the first close leaves 1 and returns here,
        // and only the second close reaches the code below.
        if (this.openCount > 0) {
            return;
        }
        if ((this.database != null) && this.database.isOpen()) {
            this.database.close();
            this.database = null;
        } else {
            this.database = null;
        }
    }

    /**
     * 以写的方式打开数据库
     */
    private synchronized boolean openDatabase() {
        // An existing connection is reused; a new one is requested only after the last close set
        // the field to null.
        if (this.database == null) {
            this.database = this.helper.getWritableDatabase();
        }
        // The count rises on every call, even when the open fails, so every call must be paired
        // with exactly one closeDatabase.
        this.openCount++;

        return (this.database != null) && this.database.isOpen();
    }

    /**
     * 根据指定的列名和字段值查询数据库表，返回ContentValues类型的结果集<br>
     *
     * @param table       需要查询的表名
     * @param column      查询参考列
     * @param columnValue 查询参考列的值
     */
    public List<ContentValues> queryByColumn(String table, String column,
                                             String columnValue) {
        // Delegates with no ordering; when column or columnValue is null the whole table is
        // returned.
        return queryOrdered(table, column, columnValue, null, null);
    }

    /**
     * 查询表数据，由表名、页码、排序列、排序类型 <br>
     */
    public List<ContentValues> queryPage(String table, int pages, int limit,
                                         String orderColumn, String orderType) {
        // pages is 1-based and limit is rows per page; pages 0 or below gives offset 0.
        int offset = 0;

        if (pages > 0) {
            int startIndex = pages - 1;
            // Example: pages 3 and limit 20 give offset 40, returning rows 41 to 60 of the ordered
            // table.
            offset = startIndex * limit;
        }

        // Here limit and offset are written into the SQL text rather than bound.
        String sql = "select * from " + table + " order by " + orderColumn
                + " " + orderType + " limit " + limit + " offset " + offset
                + " ;";

        List<ContentValues> results = new ArrayList<>();

        this.openDatabase();

        Cursor cursor = this.database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();

            for (int j = 0; j < cursor.getColumnCount(); j++) {
                row.put(cursor.getColumnName(j), cursor.getString(j));
            }

            results.add(row);
        }

        // The cursor is closed before closeDatabase so no open cursor remains when the connection
        // may close.
        cursor.close();
        this.closeDatabase();

        return results;
    }

    /**
     * 查询数据，有条件，并可排序<br>
     */
    public List<ContentValues> queryOrdered(String table, String column,
                                            String columnValue, String orderColumn, String orderType) {
        List<ContentValues> results = new ArrayList<>();

        this.openDatabase();

        Cursor cursor;
        // The where filter is used only when both column and columnValue are given, and ordering
        // only when both orderColumn and orderType are given. Example: ("t", "a", "1", null, null)
        // runs select * from t where a=? with "1" bound.
        if ((column != null) && (columnValue != null)) {
            String sql;

            if ((orderColumn != null) && (orderType != null)) {
                sql = "select * from " + table + " where " + column
                        + "=? ORDER BY " + orderColumn + " " + orderType;
            } else {
                sql = "select * from " + table + " where " + column + "=?";
            }

            cursor = this.database.rawQuery(sql,
                    new String[]{columnValue});
        } else {
            String sql;

            if ((orderColumn != null) && (orderType != null)) {
                sql = "select * from " + table + " ORDER BY " + orderColumn
                        + " " + orderType;
            } else {
                sql = "select * from " + table;
            }

            cursor = this.database.rawQuery(sql, null);
        }

        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();

            for (int j = 0; j < cursor.getColumnCount(); j++) {
                row.put(cursor.getColumnName(j), cursor.getString(j));
            }

            results.add(row);
        }

        cursor.close();
        this.closeDatabase();

        return results;
    }

    /**
     * 查询数据，根据两个列值并可排序<br>
     */
    public List<ContentValues> queryOrderedByTwoColumns(String table,
                                                        String column, String columnValue, String secondColumn,
                                                        String secondColumnValue, String orderColumn, String orderType) {
        List<ContentValues> results = new ArrayList<>();

        this.openDatabase();

        Cursor cursor;
        // Only the first column pair decides whether to filter; when it is null the second pair is
        // ignored and every row in the table is returned.
        if ((column != null) && (columnValue != null)) {
            String sql;

            if ((orderColumn != null) && (orderType != null)) {
                sql = "select * from " + table + " where " + column
                        + "=? and " + secondColumn + "=? ORDER BY "
                        + orderColumn + " " + orderType;
            } else {
                sql = "select * from " + table + " where " + column
                        + "=? and " + secondColumn + "=?";
            }

            // With the first pair given, secondColumnValue is bound as a string as well, so it
            // needs a real value.
            cursor = this.database.rawQuery(sql, new String[]{columnValue,
                    secondColumnValue});
        } else {
            String sql;

            if ((orderColumn != null) && (orderType != null)) {
                sql = "select * from " + table + " ORDER BY " + orderColumn
                        + " " + orderType;
            } else {
                sql = "select * from " + table;
            }

            cursor = this.database.rawQuery(sql, null);
        }

        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();

            for (int j = 0; j < cursor.getColumnCount(); j++) {
                row.put(cursor.getColumnName(j), cursor.getString(j));
            }

            results.add(row);
        }

        cursor.close();
        this.closeDatabase();

        return results;
    }

    /**
     * 按两列查询<br>
     */
    public List<ContentValues> queryByTwoColumns(String table, String columnA,
                                                 String columnAValue, String columnB, String columnBValue) {
        List<ContentValues> results = new ArrayList<>();

        this.openDatabase();

        Cursor cursor;
        // Both conditions must match; BaoLiaoLoadCallback uses this to test whether a read row
        // already exists, checking for an empty list.
        String sql = "select * from " + table + " where " + columnA + "=? and "
                + columnB + "=?";

        cursor = this.database.rawQuery(sql, new String[]{columnAValue,
                columnBValue});

        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();

            for (int j = 0; j < cursor.getColumnCount(); j++) {
                row.put(cursor.getColumnName(j), cursor.getString(j));
            }

            results.add(row);
        }

        cursor.close();
        this.closeDatabase();

        return results;
    }

    /**
     * 按三列查询<br>
     */
    public List<ContentValues> queryByThreeColumns(String table,
                                                   String columnA, String columnAValue, String columnB,
                                                   String columnBValue, String columnC, String columnCValue) {
        List<ContentValues> results = new ArrayList<>();

        this.openDatabase();

        Cursor cursor;
        // All three conditions must match, and all three values are bound in the order given.
        String sql = "select * from " + table + " where " + columnA + "=? and "
                + columnB + "=? and " + columnC + "=?";

        cursor = this.database.rawQuery(sql, new String[]{columnAValue,
                columnBValue, columnCValue});

        while (cursor.moveToNext()) {
            ContentValues row = new ContentValues();

            for (int j = 0; j < cursor.getColumnCount(); j++) {
                row.put(cursor.getColumnName(j), cursor.getString(j));
            }

            results.add(row);
        }

        cursor.close();
        this.closeDatabase();

        return results;
    }

    /**
     * 删除指定表的数据<br>
     *
     * @param column   null
     * @param idValues null
     */
    public void deleteByIds(String table, String column, List<String> idValues) {
        this.openDatabase();

        this.database.beginTransaction();
        try {
            // With a column and a list, one delete per id runs in the same transaction; a null
            // column or list clears the whole table, while an empty list deletes nothing.
            if ((column != null) && (idValues != null)) {
                String sql = "delete from " + table + " where " + column + "=?";

                for (String id : idValues) {
                    this.database.execSQL(sql, new Object[]{id});
                }
            } else {
                String sql = "delete from " + table;
                this.database.execSQL(sql);
            }

            // Reached only when every statement succeeded; endTransaction in the finally block
            // then commits, otherwise it rolls back, and closeDatabase always runs to keep the
            // open count balanced.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.closeDatabase();
        }
    }

    /**
     * 按条件删除数据<br>
     *
     * @param column     null
     * @param columnName null
     */
    public void deleteWhere(String table, String column, String columnName) {
        this.openDatabase();
        this.database.beginTransaction();
        try {
            String sql;
            // A null column or value clears the whole table instead of matching rows.
            if ((column != null) && (columnName != null)) {
                sql = "delete from " + table + " where " + column + " = ?";
                this.database.execSQL(sql, new Object[]{columnName});
            } else {
                sql = "delete from " + table;
                this.database.execSQL(sql);
            }

            // As in deleteByIds, the finally block commits or rolls back and always balances the
            // open count.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.closeDatabase();
        }
    }

    /**
     * 删除表中前limit条数据，limit为空时清空整表<br>
     */
    public void deleteLimit(String table, String limit) {
        this.openDatabase();
        this.database.beginTransaction();
        try {
            String sql;
            // A null or empty limit clears the table; otherwise limit is written into the SQL, so
            // "10" deletes the rows whose id is among the first 10 ids the subquery returns. The
            // table needs an id column.
            if (TextUtils.isEmpty(limit)) {
                sql = "delete from " + table;
            } else {
                sql = "delete from " + table + " where id IN (select id from "
                        + table + " limit " + limit + ")";
            }
            this.database.execSQL(sql);

            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.closeDatabase();
        }
    }

    /**
     * 删除最早搜索历史<br>
     */
    public void deleteFirstHistory() {
        this.openDatabase();
        this.database.beginTransaction();
        try {
            // Picks the history row with the lowest ID; the lookup and the delete share one
            // transaction.
            Cursor cursor = this.database.rawQuery(
                    "SELECT ID FROM search WHERE type = 'history' ORDER BY ID LIMIT 1",
                    null);
            String id = "";
            if (cursor.moveToFirst()) {
                id = cursor.getString(0);
            }
            cursor.close();

            String sql = "delete from search where ID = ?";

            this.database.execSQL(sql, new Object[]{id});

            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.closeDatabase();
        }
    }

    /**
     * 批量写入指定表的数据<br>
     */
    public int insertAll(String table, List<ContentValues> whereList) {
        this.openDatabase();

        int insertRows = 0;
        // One transaction for all rows makes the batch commit as a whole.
        this.database.beginTransaction(); // 手动设置开始事务
        // 批量插入数据

        for (ContentValues where : whereList) {
            // SQLiteDatabase.insert returns -1 when a row fails, so only rows that went in are
            // counted; example: 5 rows with 1 rejected returns 4. An empty list returns 0.
            float id = this.database.insert(table, null, where);
            if (id != -1.0F) {
                insertRows++;
            }
        }

        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        this.closeDatabase();

        return insertRows;
    }

    /**
     * 写入指定表的数据<br>
     */
    public int insert(String table, ContentValues values) {
        this.openDatabase();

        // Returns the new row id cast to int, or -1 when the insert fails.
        int ID = (int) this.database.insert(table, null, values);
        this.closeDatabase();
        return ID;
    }

    /**
     * 写入指定表的数据<br>
     */
    public void insertPair(String table, String source, String type) {
        this.openDatabase();
        // No column list is given, so the table must have exactly three columns; the first
        // receives null and the other two get source and type.
        String sql = "insert into " + "'" + table + "'"
                + " values(null,?,?);";
        this.database.execSQL(sql, new Object[]{source, type});
        this.closeDatabase();
    }

    /**
     * 批量更新指定表数据<br>
     */
    public int updateAll(String table, List<ContentValues> whereList,
                         String whereClause) {
        // The returned value is updateRows, not totalRows.
        int updateRows = 0;
        int totalRows = 0;

        this.openDatabase();
        this.database.beginTransaction(); // 手动设置开始事务
        // 批量更新数据

        for (ContentValues where : whereList) {
            // Each row's value in the whereClause column selects what it updates. Example:
            // whereClause "id" and a row {id: "7", title: "x"} run an update that sets id and
            // title on rows where id = "7"; it counts once if at least one row changed.
            if (this.database.update(table, where, whereClause + "=?",
                    new String[]{where.getAsString(whereClause)}) > 0) {
                updateRows++;
            }
            totalRows++;
        }

        this.database.setTransactionSuccessful();
        this.database.endTransaction();
        this.closeDatabase();

        return updateRows;
    }

    /**
     * CURRENTTIME, MD5 and WHERECOLUMN are column names; newest, lastestMD5 and WHEREVALUE are
     * their bound values.
     */
    public void updateRow(String TABLE_NAME, String CURRENTTIME,
                          String newest, String MD5, String lastestMD5, String WHERECOLUMN,
                          String WHEREVALUE) {
        this.openDatabase();

        // Sets the two named columns on every row whose WHERECOLUMN equals WHEREVALUE, in a single
        // statement without a transaction.
        String sql = "update " + TABLE_NAME + " set " + CURRENTTIME + "=?,"
                + MD5 + "=?" + " where " + WHERECOLUMN + "=?";
        this.database.execSQL(sql, new Object[]{newest, lastestMD5, WHEREVALUE});

        this.closeDatabase();
    }
}

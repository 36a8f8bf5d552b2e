/*
 * Static helpers for one SQLite table that holds an integer id and a title of up to 50 characters.
 * They can create the table when it is absent, drop it, clear it, insert a row, update rows,
 * delete rows by id and run queries. The schema and clearing methods take a SQLiteDatabase
 * directly. The row methods get one from a SqliteHelper: writable for changes, readable for
 * queries. The row methods work only once the table exists, which createTable ensures.
 */
package wzz.SqliteData;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class IndexLoadNotice_Sql {

    private static String _tableName="IndexLoadNotice";

    /**
     * 创建记录条件信息表
     */
    public static void createTable(SQLiteDatabase db) {

        // 如果表存在就不用创建了
        boolean checkTableIsCreated=false;
        // The query counts sqlite_master entries that are tables with this name; a count above 0
        // skips the create. If the cursor has no row, the flag stays false and the table is
        // created.
        String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
                + _tableName + "'";
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if(count>0) {
                checkTableIsCreated=true;
            }
        }
        cursor.close();

        if(!checkTableIsCreated){
            // 数据库中没有这个表
            db.execSQL("create table "+_tableName+"(id INTEGER,title nvarchar(50))");
        }
    }

    /**
     * 删除记录表
     */
    public static void deleteTable(SQLiteDatabase db) {
        String sqlString = "DROP TABLE IF EXISTS "+_tableName;
        db.execSQL(sqlString);
    }

    /**
     * 清空记录表
     */
    public static void deleteData(SQLiteDatabase db) {
        String sqlString = "delete from "+_tableName;
        db.execSQL(sqlString);
    }

    /**
     * 向记录表添加数据
     */
    public static long insertInfo(SqliteHelper dbHelper, IndexLoadNotice_Model model) {
        // rowNr stays 0 when an exception is thrown. SQLiteDatabase.insert returns -1 when it
        // fails without throwing, and otherwise returns the new row id.
        long rowNr=0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // setTransactionSuccessful is reached only if no exception occurs, so endTransaction in
        // finally commits the row or rolls it back.
        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("id",model.id);
            cv.put("title", model.title);

            rowNr = db.insert(_tableName, null, cv);

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return rowNr;
    }

    /**
     * 更新记录表数据
     */
    public static void updateInfo(SqliteHelper dbHelper, IndexLoadNotice_Model model) {
        // The id column has no unique or key constraint, so every row with this id is updated,
        // duplicates included.
        String where = "id=?";
        String[] whereValue = { model.id + "" };
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", model.id);
        cv.put("title", model.title);
        db.update(_tableName, cv, where, whereValue);
    }

    /**
     * 删除记录表中单条数据
     */
    public static void deleteInfo(SqliteHelper dbHelper, String id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The id is passed as a bind argument rather than joined into the SQL text.
        String sql = "delete from "+_tableName+" where id = ?";
        db.execSQL(sql, new Object[]{ id });
    }

    /**
     * 清空记录表所有数据
     */
    public static void deleteAll(SqliteHelper dbHelper) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "delete from "+_tableName;
        db.execSQL(sql);
    }

    /**
     * 查询
     */
    public static Cursor selectInfo(SqliteHelper dbHelper,String strWhere) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sqlString="select * from "+_tableName;
        // An empty strWhere returns all rows, and a null one throws on equals. A non-empty value
        // is appended as-is after "where". The caller must close the returned cursor.
        if(!strWhere.equals("")){
            sqlString+=" where "+strWhere;
        }
        return db.rawQuery(sqlString, null);
    }

}

/*
 * Holds the SQL for the IndexLoadArticle table, whose rows carry an id, a title, an article type,
 * a sortNum and a listFlag group. The schema methods take an SQLiteDatabase, while the row methods
 * get a writable or readable database from a SqliteHelper. Rows are keyed by id for update and
 * single delete, and by listFlag for bulk delete. The columns in createTable must match the keys
 * written here and the names the DAL reads.
 */
package wzz.SqliteData;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class IndexLoadArticle_Sql {
	
	// 表名
	private static String _tableName = "IndexLoadArticle";

	/**
	 * 创建表
	 * @param db
	 */
	public static void createTable(SQLiteDatabase db){
		// A nonzero count from sqlite_master means the table exists, so creation is skipped and
		// repeated calls are harmless.
		String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + _tableName + "'";
		Cursor cursor = db.rawQuery(sql, null);
		boolean checkTableIsCreated = false;
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				checkTableIsCreated = true; // 表已经创建直接跳过
			}
		}
		cursor.close();
		if (!checkTableIsCreated) {
			// No key or uniqueness constraint is declared, so several rows can share an id.
			db.execSQL("create table "+_tableName+"(id INTEGER,title nvarchar(50),artType varchar(20),artTypeName nvarchar(20),sortNum INTEGER,listFlag varchar(20))");
		}
	}
	
	/**
	 * 删除表
	 * @param db
	 */
	public static void deleteTable(SQLiteDatabase db) {
		String sqlString = "DROP TABLE IF EXISTS "+_tableName;
		db.execSQL(sqlString);
	}
	
	/**
	 * 删除数据
	 * @param db
	 */
	public static void deleteData(SQLiteDatabase db) {
		String sqlString = "delete from "+_tableName;
		db.execSQL(sqlString);
	}
	
	/**
	 * insert 语句
	 * @param dbHelper 数据库操作对象
	 * @param model
	 * @return
	 */
	public static long insertInfo(SqliteHelper dbHelper, IndexLoadArticle_Model model) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only an insert that does not throw reaches setTransactionSuccessful, so endTransaction
		// commits that case and rolls back the rest.
		db.beginTransaction();
		long row = 0;
		try {
			// 准备字段键值对
			ContentValues cv = new ContentValues();
			cv.put("id", model.id);
			cv.put("title", model.title);
			cv.put("artType", model.artType);
			cv.put("artTypeName", model.artTypeName);
			cv.put("sortNum", model.sortNum);
			cv.put("listFlag", model.listFlag);
			// 插入语句
			row = db.insert(_tableName, null, cv);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
		// Returns 0 if an exception was caught, -1 if insert failed without throwing, and
		// otherwise the new row id.
		return row;
	}
	
	/**
	 * update 语句
	 * @param dbHelper 数据库操作对象
	 * @param model
	 */
	public static void updateInfo(SqliteHelper dbHelper, IndexLoadArticle_Model model) {
		String where = "id=?";
		// The int id is bound as a string, e.g. 42 as "42", and SQLite compares it with the
		// INTEGER column as a number.
		String[] whereValue = { "" + model.id };
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// 准备字段键值对
		ContentValues cv = new ContentValues();
		// id is written back with the same value it is matched on, so it never changes here.
		cv.put("id", model.id);
		cv.put("title", model.title);
		cv.put("artType", model.artType);
		cv.put("artTypeName", model.artTypeName);
		cv.put("sortNum", model.sortNum);
		cv.put("listFlag", model.listFlag);
		// 修改语句
		db.update(_tableName, cv, where, whereValue);
	}
	
	/**
	 * delete 语句
	 * @param dbHelper 数据库操作对象
	 * @param id
	 */
	public static void deleteInfo(SqliteHelper dbHelper, String id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The id is quoted with single quotes doubled; as in updateInfo, the INTEGER column
		// compares it as a number.
		String sql = "delete from " + _tableName + " where id = '" + String.valueOf(id).replace("'", "''") +"'";
		db.execSQL(sql);
	}
	
	/**
	 * 按首页类型调用删除所有相同类型数据
	 * @param dbHelper 数据库操作对象
	 * @param _listFlag
	 */
	public static void deleteByListFlag(SqliteHelper dbHelper, String _listFlag) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deletes every row in that listFlag group; the flag is quoted with single quotes doubled.
		String sql = "delete from " + _tableName + " where listFlag = '" + String.valueOf(_listFlag).replace("'", "''") +"'";
		db.execSQL(sql);
	}
	
	/**
	 * 查询语句
	 * @param dbHelper 数据库操作对象
	 * @param strWhere
	 * @return
	 */
	public static Cursor selectInfo(SqliteHelper dbHelper, String strWhere) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sqlString = "select * from "+_tableName;
		// An empty strWhere reads the whole table; otherwise it is raw SQL after where, which
		// getListOrderBySort uses to add an order by. The caller must close the returned cursor.
		if(!strWhere.equals("")){
			sqlString += " where "+strWhere;
		}
		return db.rawQuery(sqlString, null);
	}
}

/*
 * Builds and runs the SQL for the ArticleInfo table: creating, dropping or clearing it, and
 * inserting, updating, deleting and selecting rows keyed by guid. The schema methods take an
 * SQLiteDatabase directly, while the row methods get a writable or readable database from a
 * SqliteHelper. The columns in createTable must match the keys written in insertInfo and
 * updateInfo and the names the DAL reads back.
 */
package wzz.SqliteData;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ArticleInfo_Sql {
	
	// 表名
	private static String _tableName = "ArticleInfo";

	/**
	 * 创建表
	 * @param db
	 */
	public static void createTable(SQLiteDatabase db){
		// Counts the sqlite_master entries for this table name; a count above zero means the table
		// exists and creation is skipped, so repeated calls are harmless.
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
			// No primary key or unique constraint is declared, so several rows can hold the same
			// guid.
			db.execSQL("create table "+_tableName+"(guid varchar(50),id INTEGER,title nvarchar(50),artType varchar(20),artTypeName nvarchar(20),content text,userId varchar(36),wenjiId INTEGER,pictures varchar(50),editFlag varchar(10),createTime varchar(20))");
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
	public static long insertInfo(SqliteHelper dbHelper, ArticleInfo_Model model) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The insert runs in its own transaction; setTransactionSuccessful is reached only if
		// insert did not throw, so endTransaction commits in that case and rolls back otherwise.
		db.beginTransaction();
		long row = 0;
		try {
			// 准备字段键值对
			ContentValues cv = new ContentValues();
			cv.put("guid", model.guid);
			cv.put("id", model.id);
			cv.put("title", model.title);
			cv.put("artType", model.artType);
			cv.put("artTypeName", model.artTypeName);
			cv.put("content", model.content);
			cv.put("userId", model.userId);
			cv.put("wenjiId", model.wenjiId);
			cv.put("pictures", model.pictures);
			cv.put("editFlag", model.editFlag);
			cv.put("createTime", model.createTime);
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
	public static void updateInfo(SqliteHelper dbHelper, ArticleInfo_Model model) {
		String where = "guid=?";
		// The guid goes in as a bound argument, so it needs no quote escaping here, unlike in
		// deleteInfo.
		String[] whereValue = { "" + model.guid };
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// 准备字段键值对
		ContentValues cv = new ContentValues();
		// guid is left out of the values, so it serves only as the match key and is never changed.
		cv.put("id", model.id);
		cv.put("title", model.title);
		cv.put("artType", model.artType);
		cv.put("artTypeName", model.artTypeName);
		cv.put("content", model.content);
		cv.put("userId", model.userId);
		cv.put("wenjiId", model.wenjiId);
		cv.put("pictures", model.pictures);
		cv.put("editFlag", model.editFlag);
		cv.put("createTime", model.createTime);
		// 修改语句
		db.update(_tableName, cv, where, whereValue);
	}
	
	/**
	 * delete 语句
	 * @param dbHelper 数据库操作对象
	 * @param guid
	 */
	public static void deleteInfo(SqliteHelper dbHelper, String guid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The guid is written into the statement text, with single quotes doubled so it stays one
		// literal.
		String sql = "delete from " + _tableName + " where guid = '" + String.valueOf(guid).replace("'", "''") +"'";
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
		// An empty strWhere means no where clause; anything else is appended as raw SQL and may
		// also carry an order by. The cursor is returned open, and the caller must close it.
		if(!strWhere.equals("")){
			sqlString += " where "+strWhere;
		}
		return db.rawQuery(sqlString, null);
	}
}

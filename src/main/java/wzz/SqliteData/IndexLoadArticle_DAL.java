/*
 * Wraps IndexLoadArticle_Sql so callers can store and read IndexLoadArticle rows as
 * IndexLoadArticle_Model objects, grouped by listFlag and ordered by sortNum. Each method opens a
 * fresh SqliteHelper and closes it in finally. Writes return a success boolean and swallow
 * exceptions. On failure getModel returns null but getList returns an empty list, and
 * getListOrderBySort builds on getList to read one listFlag group in order.
 */
package wzz.SqliteData;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class IndexLoadArticle_DAL {

	/**
	 * 增加
	 * @param model
	 * @return
	 */
	public boolean add(Context _context, IndexLoadArticle_Model model){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
		boolean isOK = false;
        try{
            if(model != null){
            	// A positive new row id counts as success; 0 (an exception caught in insertInfo)
            	// or -1 (the row was rejected) gives false.
            	if(IndexLoadArticle_Sql.insertInfo(sqlHelper, model) > 0){
            		isOK = true;
            	} else {
            		isOK = false;
            	}
            } else {
                isOK = false;
            }
        }catch(Exception ex){
            ex.printStackTrace();
            isOK = false;
        } finally {
        	sqlHelper.close();
        }
        return isOK;
    }

	/**
	 * 更新
	 * @param model
	 * @return
	 */
	public boolean update(Context _context, IndexLoadArticle_Model model){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
		boolean isOK = false;
        try{
            if(model != null){
            	// Rows are matched by id; true means nothing threw, not that a row with that id
            	// existed.
            	IndexLoadArticle_Sql.updateInfo(sqlHelper, model);
                isOK = true;
            } else {
                isOK = false;
            }
        }catch(Exception ex){
            ex.printStackTrace();
            isOK = false;
        } finally {
        	sqlHelper.close();
        }
        return isOK;
    }
	
	/**
	 * 删除
	 * @param id
	 * @return
	 */
	public boolean delete(Context _context, String id){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
		boolean isOK = false;
        try{
        	// The id string is compared with the id column as a quoted literal; the result is true
        	// even when no row was deleted.
        	IndexLoadArticle_Sql.deleteInfo(sqlHelper, id);
        	isOK = true;
        }catch(Exception ex){
            ex.printStackTrace();
            isOK = false;
        } finally {
        	sqlHelper.close();
        }
        return isOK;
    }
	
	/**
	 * 根据首页调用类型删除所有相同类型加载的数据
	 * @param _listFlag
	 * @return
	 */
	public boolean deleteByListFlag(Context _context, String _listFlag){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
		boolean isOK = false;
        try{
        	// Removes every row in that listFlag group at once; true only means nothing threw.
        	IndexLoadArticle_Sql.deleteByListFlag(sqlHelper, _listFlag);
        	isOK = true;
        }catch(Exception ex){
            ex.printStackTrace();
            isOK = false;
        } finally {
        	sqlHelper.close();
        }
        return isOK;
    }
	
	/**
	 * 单个查找
	 * @param id
	 * @return
	 */
	public IndexLoadArticle_Model getModel(Context _context, String id){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
        IndexLoadArticle_Model model = new IndexLoadArticle_Model();
        try{
            // An empty id or "0" returns null without running a query.
            if(id.equals("") || id == null || "0".equals(id)){
            	model = null;
            } else {
            	// The id is matched as a quoted string with single quotes doubled; because the
            	// column has INTEGER affinity, SQLite compares '5' with a stored 5 as a number.
            	Cursor cursor = IndexLoadArticle_Sql.selectInfo(sqlHelper, "id = '"+id.replace("'", "''")+"'");
                // No match gives null; if several rows share that id, only the first is read.
                if(cursor.moveToFirst()){
                	cursor.moveToFirst();
                	model.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                	model.title = cursor.getString(cursor.getColumnIndex("title"));
                	model.artType = cursor.getString(cursor.getColumnIndex("artType"));
                	model.artTypeName = cursor.getString(cursor.getColumnIndex("artTypeName"));
                	// id and sortNum are parsed from strings, so a null or non-numeric value
                	// throws and the catch returns null.
                	model.sortNum = Integer.parseInt(cursor.getString(cursor.getColumnIndex("sortNum")));
                	model.listFlag = cursor.getString(cursor.getColumnIndex("listFlag"));
                } else {
                	model = null;
                }
                cursor.close();
            }
        }catch(Exception ex){
            return null;
        } finally {
        	sqlHelper.close();
        }
        return model;
    }
	
	/**
	 * 列表查找
	 * @param strWhere
	 * @return
	 */
	public List<IndexLoadArticle_Model> getList(Context _context, String strWhere){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
        List<IndexLoadArticle_Model> list = new ArrayList<IndexLoadArticle_Model>();
        try{
        	// strWhere is raw SQL appended after where; an empty string reads all rows.
        	Cursor cursor = IndexLoadArticle_Sql.selectInfo(sqlHelper, strWhere);
            if(cursor.moveToFirst()){
            	cursor.moveToFirst();
            	while (!cursor.isAfterLast()) {
            		IndexLoadArticle_Model model = new IndexLoadArticle_Model();
                	model.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                	model.title = cursor.getString(cursor.getColumnIndex("title"));
                	model.artType = cursor.getString(cursor.getColumnIndex("artType"));
                	model.artTypeName = cursor.getString(cursor.getColumnIndex("artTypeName"));
                	model.sortNum = Integer.parseInt(cursor.getString(cursor.getColumnIndex("sortNum")));
                	model.listFlag = cursor.getString(cursor.getColumnIndex("listFlag"));
                	list.add(model);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch(Exception ex){
        	// Any exception, such as an unparsable id or sortNum, gives an empty list, so a
        	// failure looks the same as having no rows.
        	list = new ArrayList<IndexLoadArticle_Model>();
        } finally {
        	sqlHelper.close();
        }
        return list;
    }
	
	/**
	 * 查询列表（排序）
	 * @param _context
	 * @param _listFlag
	 * @return
	 */
	public List<IndexLoadArticle_Model> getListOrderBySort(Context _context, String _listFlag){
		// Escapes the flag and appends ordering to the where text; for listFlag hot this runs
		// select * from IndexLoadArticle where listFlag = 'hot' order by sortNum asc.
		return getList(_context, " listFlag = '"+String.valueOf(_listFlag).replace("'", "''")+"' order by sortNum asc");
	}
}

/*
 * Stores and reads IndexLoadNotice rows, each an id and a title, through IndexLoadNotice_Sql. Each
 * method opens its own SqliteHelper and closes it in finally. Writes return a success boolean and
 * swallow exceptions. Single reads return null on no match or on failure, while getList returns an
 * empty list; getModelFirst reads the unfiltered table.
 */
package wzz.SqliteData;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class IndexLoadNotice_DAL {

	/**
	 * 增加
	 * @param model
	 * @return
	 */
	public boolean add(Context _context, IndexLoadNotice_Model model){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
		boolean isOK = false;
        try{
            if(model != null){
            	// Only a positive new row id from insertInfo counts as success.
            	if(IndexLoadNotice_Sql.insertInfo(sqlHelper, model) > 0){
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
	public boolean update(Context _context, IndexLoadNotice_Model model){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
		boolean isOK = false;
        try{
            if(model != null){
            	// True means nothing threw; how many rows changed is not reported.
            	IndexLoadNotice_Sql.updateInfo(sqlHelper, model);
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
        	// True once the delete ran without throwing, whether or not a row had that id.
        	IndexLoadNotice_Sql.deleteInfo(sqlHelper, id);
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
	 * 删除所有
	 * @param _context
	 * @return
	 */
	public boolean deleteAll(Context _context){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
		boolean isOK = false;
        try{
        	// True means the call to IndexLoadNotice_Sql.deleteAll did not throw.
        	IndexLoadNotice_Sql.deleteAll(sqlHelper);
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
	public IndexLoadNotice_Model getModel(Context _context, String id){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
        IndexLoadNotice_Model model = new IndexLoadNotice_Model();
        try{
            // An empty id returns null without running a query.
            if(id.equals("") || id == null || id == "0"){
            	model = null;
            } else {
            	// The id is matched as a quoted literal with single quotes doubled.
            	Cursor cursor = IndexLoadNotice_Sql.selectInfo(sqlHelper, "id = '"+id.replace("'", "''")+"'");
                // No match gives null; otherwise only the first matching row's id and title are
                // read.
                if(cursor.moveToFirst()){
                	cursor.moveToFirst();
                	model.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                	model.title = cursor.getString(cursor.getColumnIndex("title"));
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
	 * 查找第一个
	 * @param _context
	 * @return
	 */
	public IndexLoadNotice_Model getModelFirst(Context _context){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
        IndexLoadNotice_Model model;
        try{
            	// An empty filter selects all rows with no order by, so which notice comes first
            	// is left to SQLite.
            	Cursor cursor = IndexLoadNotice_Sql.selectInfo(sqlHelper, "");
                if(cursor.moveToFirst()){
                	cursor.moveToFirst();
                	model = new IndexLoadNotice_Model();
                	model.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                	model.title = cursor.getString(cursor.getColumnIndex("title"));
                } else {
                	// An empty table gives null, and so does any exception, such as a non-numeric
                	// id.
                	model = null;
                }
                cursor.close();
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
	public List<IndexLoadNotice_Model> getList(Context _context, String strWhere){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
        List<IndexLoadNotice_Model> list = new ArrayList<IndexLoadNotice_Model>();
        try{
        	Cursor cursor = IndexLoadNotice_Sql.selectInfo(sqlHelper, strWhere);
            // Builds one model per row, from the first row until isAfterLast.
            if(cursor.moveToFirst()){
            	cursor.moveToFirst();
            	while (!cursor.isAfterLast()) {
            		IndexLoadNotice_Model model = new IndexLoadNotice_Model();
                	model.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                	model.title = cursor.getString(cursor.getColumnIndex("title"));
                	list.add(model);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch(Exception ex){
        	// Any exception gives an empty list, the same as having no rows.
        	list = new ArrayList<IndexLoadNotice_Model>();
        } finally {
        	sqlHelper.close();
        }
        return list;
    }
}

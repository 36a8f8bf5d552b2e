/*
 * Wraps ArticleInfo_Sql in calls that take a Context and turn ArticleInfo rows into
 * ArticleInfo_Model objects and back. Each method opens its own SqliteHelper and closes it in
 * finally, so no connection is shared between calls. Writes report success as a boolean and
 * swallow exceptions. Reads return a model, a list or null, and rebuild each model from the cursor
 * column by column.
 */
package wzz.SqliteData;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ArticleInfo_DAL {

	/**
	 * 增加
	 * @param model
	 * @return
	 */
	public boolean add(Context _context, ArticleInfo_Model model){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
		boolean isOK = false;
        try{
            if(model != null){
            	// insertInfo returns the new row id, 0 if it caught an exception, or -1 if SQLite
            	// rejected the row, so only a positive value counts as success.
            	if(ArticleInfo_Sql.insertInfo(sqlHelper, model) > 0){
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
	public boolean update(Context _context, ArticleInfo_Model model){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
		boolean isOK = false;
        try{
            if(model != null){
            	// True here only means nothing threw: updateInfo does not report how many rows
            	// changed, so a guid that matches no row still gives true.
            	ArticleInfo_Sql.updateInfo(sqlHelper, model);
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
	 * @param guid
	 * @return
	 */
	public boolean delete(Context _context, String guid){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
		boolean isOK = false;
        try{
        	// As with update, true means the delete ran without throwing, even if no row had that
        	// guid.
        	ArticleInfo_Sql.deleteInfo(sqlHelper, guid);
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
	 * @param guid
	 * @return
	 */
	public ArticleInfo_Model getModel(Context _context, String guid){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
        ArticleInfo_Model model = new ArticleInfo_Model();
        try{
            // An empty guid returns null without running a query.
            if(guid.equals("") || guid == null){
            	model = null;
            } else {
            	// Single quotes are doubled so the guid stays one SQL literal, e.g. a'b is sent as
            	// 'a''b'.
            	Cursor cursor = ArticleInfo_Sql.selectInfo(sqlHelper, "guid = '"+guid.replace("'", "''")+"'");
                // moveToFirst returns false when nothing matches, which gives null; if several
                // rows share the guid, only the first is read.
                if(cursor.moveToFirst()){
                	cursor.moveToFirst();
                	model.guid = cursor.getString(cursor.getColumnIndex("guid"));
                	// id and wenjiId are read as strings and parsed, so a null or non-numeric
                	// value throws and the catch returns null.
                	model.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                	model.title = cursor.getString(cursor.getColumnIndex("title"));
                	model.artType = cursor.getString(cursor.getColumnIndex("artType"));
                	model.artTypeName = cursor.getString(cursor.getColumnIndex("artTypeName"));
                	model.content = cursor.getString(cursor.getColumnIndex("content"));
                	model.userId = cursor.getString(cursor.getColumnIndex("userId"));
                	model.wenjiId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("wenjiId")));
                	model.pictures = cursor.getString(cursor.getColumnIndex("pictures"));
                	model.editFlag = cursor.getString(cursor.getColumnIndex("editFlag"));
                	model.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                } else {
                	model = null;
                }
                // Closed here because selectInfo hands back an open cursor and leaves closing it
                // to the caller.
                cursor.close();
            }
        }catch(Exception ex){
            // Any failure while reading gives null, the same result as no match, so callers cannot
            // tell the two apart.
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
	public List<ArticleInfo_Model> getList(Context _context, String strWhere){
        SqliteHelper sqlHelper = new SqliteHelper(_context);
        List<ArticleInfo_Model> list = new ArrayList<ArticleInfo_Model>();
        try{
        	// strWhere is passed through unescaped, so callers must quote their own values; an
        	// empty string selects every row.
        	Cursor cursor = ArticleInfo_Sql.selectInfo(sqlHelper, strWhere);
            if(cursor.moveToFirst()){
            	cursor.moveToFirst();
            	// Walks from the first row until isAfterLast and adds one model per row, in the
            	// order SQLite returns them.
            	while (!cursor.isAfterLast()) {
            		ArticleInfo_Model model = new ArticleInfo_Model();
                	model.guid = cursor.getString(cursor.getColumnIndex("guid"));
                	model.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                	model.title = cursor.getString(cursor.getColumnIndex("title"));
                	model.artType = cursor.getString(cursor.getColumnIndex("artType"));
                	model.artTypeName = cursor.getString(cursor.getColumnIndex("artTypeName"));
                	model.content = cursor.getString(cursor.getColumnIndex("content"));
                	model.userId = cursor.getString(cursor.getColumnIndex("userId"));
                	model.wenjiId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("wenjiId")));
                	model.pictures = cursor.getString(cursor.getColumnIndex("pictures"));
                	model.editFlag = cursor.getString(cursor.getColumnIndex("editFlag"));
                	model.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
                	list.add(model);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch(Exception ex){
            // No rows gives an empty list, but any exception, such as an unparsable id or wenjiId,
            // returns null, so callers must check for both.
            return null;
        } finally {
        	sqlHelper.close();
        }
        return list;
    }
}

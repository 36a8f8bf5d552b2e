package wzz.SqliteData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：文章草稿(ArticleInfo)、首页缓存(IndexLoadArticle、IndexLoadNotice)
 */
public class SqliteHelper extends SQLiteOpenHelper {

    // 数据库名称
    private static final String DB_NAME = "wzz_local.db";
    // 数据库版本
    private static final int DB_VERSION = 1;

    public SqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        ArticleInfo_Sql.createTable(db);
        IndexLoadArticle_Sql.createTable(db);
        IndexLoadNotice_Sql.createTable(db);
    }

    /**
     * The two home-page caches are rebuilt empty; the article drafts are kept, since they may hold
     * text not yet sent. Each createTable skips a table that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        IndexLoadArticle_Sql.deleteTable(db);
        IndexLoadNotice_Sql.deleteTable(db);
        onCreate(db);
    }
}

package wzz.SqliteData;

/**
 * One IndexLoadArticle row; every field maps to a column.
 */
public class IndexLoadArticle_Model {
	/**
	 * ID
	 */
	public int id;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 文章类型
	 */
	public String artType;
	/**
	 * 文章类型名称
	 */
	public String artTypeName;
	/**
	 * 排序号
	 */
	public int sortNum;
	/**
	 * 首页调用类型
	 */
	public String listFlag;
}

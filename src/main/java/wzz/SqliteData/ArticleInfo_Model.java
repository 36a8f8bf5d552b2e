package wzz.SqliteData;

/**
 * One ArticleInfo row. The DAL leaves allNumber at 0 because the table has no such column.
 */
public class ArticleInfo_Model {
	/**
	 * 标识
	 */
	public String guid;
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
	 * 内容
	 */
	public String content;
	/**
	 * 用户ID
	 */
	public String userId;
	/**
	 * 文集ID
	 */
	public int wenjiId;
	/**
	 * 图片
	 */
	public String pictures;
	/**
	 * 是否编辑
	 */
	public String editFlag;
	/**
	 * 创建时间
	 */
	public String createTime;
	/**
	 * 总数量
	 */
	public int allNumber;
}

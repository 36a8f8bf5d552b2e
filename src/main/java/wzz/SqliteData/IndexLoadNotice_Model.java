/*
 * Public-field holder for one notice row: an int id and a title.
 */
package wzz.SqliteData;

public class IndexLoadNotice_Model {
	/**
	 * ID
	 */
	public int id;
	/**
	 * 标题
	 */
	public String title;
}

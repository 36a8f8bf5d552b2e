/*
 * Public-field holder for a discussion summary: creation time, count, text, and the source's id
 * and title.
 */
package wzz.Models;

public class UserDiscussModel {

    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 对话数量
     */
    public int disCount;
    /**
     * 对话内容
     */
    public String disVal;
    /**
     * 源ID
     */
    public int sourceId;
    /**
     * 源标题
     */
    public String sourceTitle;
}

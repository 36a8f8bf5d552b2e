/*
 * Plain data holder for one message entry: who sent it to whom, the latest content and time, a
 * read flag, the resource it refers to, the sender's name, nickname and picture, and an unread
 * count. Every field is public and has no default, so unset references stay null and ints stay
 * zero.
 */
package wzz.Models;

import wzz.Comm.Enums;

public class MessageModel {
    /**
     * 消息类型
     */
    public Enums.MessageType messageType;
    /**
     * 消息ID
     */
    public String msgId;
    /**
     * 发送人ID
     */
    public String sendId;
    /**
     * 接收人ID
     */
    public String receiveId;
    /**
     * 最后一次消息内容
     */
    public String lastMsgContent;
    /**
     * 最后一次消息时间
     */
    public String lastMsgTime;
    /**
     * 是否查看
     */
    public Enums.MessageLookFlag isLook;
    /**
     * 资源类型
     */
    public Enums.MessageResourceType resourceType;
    /**
     * 资源名称
     */
    public String resourceName;
    /**
     * 资源ID
     */
    public int resourceId;
    /**
     * 发送人姓名
     */
    public String sendUserName;
    /**
     * 发送人昵称
     */
    public String sendUserNickName;
    /**
     * 发送人图片
     */
    public String sendUserPic;
    /**
     * 未读信息数
     */
    public int noReadCount;
    /**
     * 显示时间
     */
    public String preShowTime;
}

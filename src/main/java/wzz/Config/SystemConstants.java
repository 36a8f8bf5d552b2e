/*
 * Shared constants for activity request and result codes, list identifiers for the home and
 * article lists, and ad network keys. Request codes 1 to 4 mark which screen launched which, and
 * result codes tell the launching screen what to refresh.
 */
package wzz.Config;

/**
 * Holds only public static final fields; nothing here is instantiated or computed.
 */
public class SystemConstants {

    //交互数据配置SystemConstants

    //意图请求代码
    //列表页-详情页
    public static final int RequestCode_MSG_TO_DETAIL = 1;
    //主页-列表页
    public static final int RequestCode_MSG_TO_LIST = 2;
    //主页-皮肤页面
    public static final int RequestCode_MAIN_TO_SKIN = 3;
    //详情页面到编辑
    public static final int RequestCode_DETAIL_TO_EDITREMARK = 4;

    //意图返回代码
    //详情页返回列表是否已阅
    public static final int ResultCode_MSG_REF_ISLOOK = 0x00001001;
    //返回消息刷新消息列表
    public static final int ResultCode_MSG_REF_LIST = 0x00001002;
    //返回消息刷新主页面
    //皮肤页面返回主页面
    //详情页面到主页面
    public static final int ResultCode_MSG_REF_MAIN = 0x00001003;
    /**
     * Shares the value 0x00001003 with ResultCode_MSG_REF_MAIN, so a receiver comparing result
     * codes cannot tell a skin change from a main page refresh request, and both take the same
     * branch.
     */
    public static final int ResultCode_SKIN_CHANGED = 0x00001003;



    //首页随机列表ID
    public static final String local_listFlag_index_rand = "index_rand";

    //首页推荐列表ID
    public static final String local_listFlag_index_top = "index_top";

    //首页最新列表id
    public static final String local_listFlag_index_new = "index_new";


    //温度散文列表ID
    public static final String local_listFlag_art_sanwen = "art_sanwen";

    //日记列表ID
    public static final String local_listFlag_art_riji = "art_riji";

    //古诗列表ID
    public static final String local_listFlag_art_shici = "art_shici";

    //文摘列表ID
    public static final String local_listFlag_art_wenzhang = "art_wenzhang";

    //小说列表ID
    public static final String local_listFlag_art_xiaoshuo = "art_xiaoshuo";

    //其他列表ID
    public static final String local_listFlag_art_qita = "art_qita";

    //AdView KeySet
    public static final String[] ad_adview_keySet = {
            "ADVIEW_APP_KEY_PLACEHOLDER"
    };

    //Adview appKey
    public static final String ad_adview_appKey = "ADVIEW_APP_KEY_PLACEHOLDER";

    //广点通 appId
    public static final String ad_gdt_appId = "GDT_APP_ID_PLACEHOLDER";

    //广点通开屏广告 posId
    public static final String ad_gdt_posId_kaiping = "GDT_SPLASH_POS_ID_PLACEHOLDER";

    //广点通banner posId
    public static final String ad_gdt_posId_banner = "GDT_BANNER_POS_ID_PLACEHOLDER";


}

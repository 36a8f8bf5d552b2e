/*
 * Holds the app's server addresses as string constants, all built by joining text onto one base
 * address. Domain is the root, and urlData adds the service folder. Each data endpoint then
 * appends a service file and method name in the ASP.NET "Service.asmx/Method" form. The
 * file-folder constants instead append a folder path ending in a slash. There are no methods or
 * mutable state, so callers only read fields, and because every field is a compile-time constant
 * its text is inlined into the classes that read it when they compile.
 */
package wzz.Config;

public class URLManager {
	public static final String Domain="http://www.sample-site.example/";
	
	
	public static final String urlData = Domain + "AppServiceNew/";;
	
	/**
	 * Folder addresses from here on end in a slash, so a caller appends only a file name to get a
	 * full file address; they are built from Domain, not urlData, so changing the service folder
	 * leaves them untouched.
	 */
	public static final String dirFontStyles = Domain+"Files/fontstyles/";
	
	/**
	 * Images are split between Domain's "Files/" tree and its "Img/" tree, so the second-level
	 * folder differs per constant and must not be assumed.
	 */
	public static final String urlIndexTopImg = Domain+"Files/artview/";
	public static final String urlWenjiImg = Domain+"Files/wenji/";
	public static final String urlUserHeaderImg = Domain+"Img/header/";
	public static final String urlImgComm = Domain+"Img/comm/";
	
	/**
	 * Book and writer images use separate folders, so a stored file name only resolves when joined
	 * to the constant for its own kind.
	 */
	public static final String urlJuziBookImg=Domain+"Files/juzibooks/";
	public static final String urlJuziWriterImg=Domain+"Files/juziwriters/";
	
	/**
	 * Type images, audio files and audio covers each get their own folder; a file name meant for
	 * one of them does not point into the others.
	 */
	public static final String urlFmTypeImg = Domain+"Files/fmtype/";
	public static final String urlFmMusic = Domain+"Files/fmmusic/";
	public static final String urlFmMusicCoverImg = Domain+"Files/fmmusiccover/";
	
	public static final String urlArtPictures = Domain+"Files/artpictures/";
	
	///-----------------Data Api-------------------
	
	public static final String GetJuziList_New=urlData+"Juzi.asmx/GetList_New";
	public static final String GetJuziList_NewAndRand=urlData+"Juzi.asmx/GetList_NewAndRand";
	public static final String GetArtList_New=urlData+"Article.asmx/GetList_New";
	public static final String GetArtList_Page_New=urlData+"Article.asmx/GetList_Page_New";
	public static final String GetArtList_NewAndRand=urlData+"Article.asmx/GetList_NewAndRand";
	public static final String GetArtList_IndexTop=urlData+"Article.asmx/GetList_IndexTop";
    public static final String GetArtModel=urlData+"Article.asmx/GetModel";
    public static final String GetArtList_Hot=urlData+"Article.asmx/GetList_Hot";
    /**
     * The method name UpdateViewCount recurs on several services (User, Juzi, JuziBook and
     * JuziWriter further down), so the service part of the path alone decides which record's count
     * a request reaches.
     */
    public static final String Post_Art_UpdateViewCount=urlData+"Article.asmx/UpdateViewCount";
    public static final String GetList_ByType_Page=urlData+"Article.asmx/GetList_ByType_Page";
    public static final String GetList_ByWenjiId_Page=urlData+"Article.asmx/GetList_ByWenjiId_Page";
    public static final String GetArtList_Rand_About=urlData+"Article.asmx/GetList_Rand_About";
    public static final String Post_Feedback_Send=urlData+"Feedback.asmx/Send";
    public static final String GetUserFSList_Page_ByUser=urlData+"UserFriend.asmx/GetFSList_Page_ByUser";
    public static final String GetArtTypeModel=urlData+"ArtType.asmx/GetModelByMark";
    public static final String GetList_ByParentType=urlData+"Article.asmx/GetList_ByParentType";
    public static final String GetList_ByParentTypeAll=urlData+"Article.asmx/GetList_ByParentTypeAll";
    public static final String GetAboutValByType=urlData+"About.asmx/GetValByType";
    public static final String GetJuziList_About=urlData+"Juzi.asmx/GetList_About";
    public static final String GetArtList_Rand=urlData+"Article.asmx/GetList_Rand";
    public static final String GetJuziList_Rand=urlData+"Juzi.asmx/GetList_Rand";
    public static final String CheckAndroidVersion=urlData+"BaseData.asmx/CheckAndroidVersion";
    public static final String GetNoticeModel=urlData+"Notice.asmx/GetModel";
    
    public static final String GetAppMainIndex=urlData+"Article.asmx/GetAppMainIndex";
    public static final String GetAppMainWZ=urlData+"Article.asmx/GetAppMainWZ";
    public static final String GetAppMainJZ=urlData+"Article.asmx/GetAppMainJZ";
    public static final String GetAppMainAll=urlData+"Article.asmx/GetAppMainAll";
    
    
    /**
     * The two search endpoints differ only in the service part, Article against Juzi, so each kind
     * of content is searched through its own address.
     */
    public static final String GetArtList_Page_Search=urlData+"Article.asmx/GetList_Page_Search";
    public static final String GetJuziList_Page_Search=urlData+"Juzi.asmx/GetList_Page_Search";
    
    public static final String GetArtList_Page_ByZone=urlData+"Article.asmx/GetList_Page_ByZone";
    public static final String GetArtList_Page_Hot=urlData+"Article.asmx/GetList_Page_Hot";
    public static final String GetWjList_Page_ByUser=urlData+"Wenji.asmx/GetList_Page_ByUser";
    public static final String GetWjList_Page_ByZone=urlData+"Wenji.asmx/GetList_Page_ByZone";
    public static final String Post_Wenji_Zan=urlData+"Wenji.asmx/Zan";
    
    
    public static final String GetUserModelByUserName=urlData+"User.asmx/GetModelByUserName";
    public static final String GetUserModelByOtherKey=urlData+"User.asmx/GetModelByOtherKey";
    public static final String GetUserModelByUserNamePwd=urlData+"User.asmx/GetModelByUserNamePwd";
    public static final String GetArtList_Page_Push = urlData + "Article.asmx/GetList_Page_Push";
    /**
     * Despite the generic name, this is routed to User.asmx rather than Article.asmx, so it is a
     * different server method from Post_Art_UpdateViewCount.
     */
    public static final String Post_UpdateViewCount=urlData+"User.asmx/UpdateViewCount";
    public static final String Post_SendFlower=urlData+"User.asmx/UpdateFlower";
    public static final String GetPageList_FindUsers=urlData+"User.asmx/GetList_Page_FindUsers";
    public static final String GetPageList_FindUsersForAll=urlData+"User.asmx/GetList_Page_FindUsersForAll";
    public static final String GetPageList_ActivityUsers=urlData+"User.asmx/GetActivityUsers";
    
    public static final String Post_Juzi_UpdateViewCount=urlData+"Juzi.asmx/UpdateViewCount";
    
    public static final String GetWenjiModel=urlData+"Wenji.asmx/GetModel";
    public static final String GetWenjiList_Page=urlData+"Wenji.asmx/GetList_Page";
    public static final String GetList_WriterBooks=urlData+"Juzi.asmx/GetList_WriterBooks";
    
    public static final String GetUserAllCharts=urlData+"Charts.asmx/GetUserAllCharts";
    
    public static final String GetCollectList_Page_ByUser=urlData+"Collect.asmx/GetList_Page_ByUser";
    public static final String GetMessageList_Page_ByUser=urlData+"Message.asmx/GetList_Page_ByUser";
    public static final String GetMessageModel=urlData+"Message.asmx/GetModel";
    public static final String Post_Message_Add=urlData+"Message.asmx/Add";
    
    public static final String GetDiary_Model=urlData+"Diary.asmx/GetModel";
    public static final String GetList_Diary_Page_ByUser=urlData+"Diary.asmx/GetList_Page_ByUser";
    public static final String GetList_Diary_Page_Open=urlData+"Diary.asmx/GetList_Page_Open";
    
    public static final String GetArtList_Page_ByUser=urlData+"Article.asmx/GetList_Page_ByUser";
    /**
     * The name says ByUser, but the address calls Juzi.asmx/GetList_ByWriter_Page;
     * GetJuziList_Page_ByUser further down is the one that reaches Juzi.asmx/GetList_Page_ByUser,
     * so the two are not interchangeable.
     */
    public static final String GetJuziList_ByUser_Page=urlData+"Juzi.asmx/GetList_ByWriter_Page";
   public static final String GetJuziList_ByType_Page=urlData+"Juzi.asmx/GetList_ByType_Page";
   public static final String GetJuzi_TheRand=urlData+"Juzi.asmx/GetList_TheRand";
   public static final String GetJuzi_ThePre=urlData+"Juzi.asmx/GetList_ThePre";
   public static final String GetJuzi_TheNext=urlData+"Juzi.asmx/GetList_TheNext";
   public static final String GetJuzi_Model=urlData+"Juzi.asmx/GetModel";
   /**
    * Same method name as GetArtList_Page_ByUser and others, told apart only by the Juzi.asmx
    * service part of the path.
    */
   public static final String GetJuziList_Page_ByUser=urlData+"Juzi.asmx/GetList_Page_ByUser";
    
   public static final String GetJuziBookModel=urlData+"JuziBook.asmx/GetModel";
   public static final String GetJuziBookList_Page=urlData+"JuziBook.asmx/GetList_Page";
   
   public static final String GetJuziList_ByBook_Page=urlData+"Juzi.asmx/GetList_ByBook_Page";
   
   public static final String GetJuziWriterModel=urlData+"JuziWriter.asmx/GetModel";
   public static final String GetJuziWriterList_Page=urlData+"JuziWriter.asmx/GetList_Page";
   
  
   /**
    * Uploads for art pictures and general images (FileUpImg further down) are both methods on
    * FileUpLoad.asmx, under urlData, while the folders that serve stored files hang off Domain.
    */
   public static final String FileUpArtPictures=urlData+"FileUpLoad.asmx/FileUpArtPictures";
   public static final String AddReport=urlData+"Report.asmx/Add";
   public static final String GetReportModel=urlData+"Report.asmx/GetModel";
   public static final String GetUserModel=urlData+"User.asmx/GetModel";
   
   public static final String GetUserFriendList_Page_ByUser=urlData+"UserFriend.asmx/GetList_Page_ByUser";
   public static final String Post_UserFriend_Add=urlData+"UserFriend.asmx/Add";
   public static final String Post_UserFriend_Delete=urlData+"UserFriend.asmx/Delete";
   public static final String GetFeelList_Page_ByUser=urlData+"Feel.asmx/GetList_Page_ByUser";
   
   /**
    * Service names are spelled out in each constant rather than held in one field; Wenji.asmx
    * alone appears in nine constants, so renaming a service file means editing every line that
    * names it.
    */
   public static final String Post_Wj_Add=urlData+"Wenji.asmx/Add";
   public static final String Post_Wj_Update=urlData+"Wenji.asmx/Update";
   public static final String Post_Wj_Delete=urlData+"Wenji.asmx/Delete";
   public static final String Post_Wj_UpdateStatus=urlData+"Wenji.asmx/UpdateStatus";
   
   public static final String Post_Collect_Add=urlData+"Collect.asmx/Add";
   public static final String Post_Collect_Delete=urlData+"Collect.asmx/Delete";
   public static final String Post_Message_Delete=urlData+"Message.asmx/Delete";
   public static final String Post_Message_SetSessionStatusToReaded=urlData+"Message.asmx/SetSessionStatusToReaded";
   public static final String Post_Message_RemoveSession=urlData+"Message.asmx/RemoveSession";
   public static final String Post_Message_Revoke=urlData+"Message.asmx/Revoke";
   
   public static final String Post_Juzi_Zan=urlData+"Juzi.asmx/Zan";
   public static final String Post_Art_Zan=urlData+"Article.asmx/Zan";
   
   public static final String Post_Diary_Add=urlData+"Diary.asmx/Add";
   public static final String Post_Diary_Update=urlData+"Diary.asmx/Update";
   public static final String Post_Diary_Delete=urlData+"Diary.asmx/Delete";
   
   public static final String Post_JuziBook_Zan=urlData+"JuziBook.asmx/Zan";
   public static final String Post_JuziBook_UpdateViewCount=urlData+"JuziBook.asmx/UpdateViewCount";
   public static final String Post_JuziBook_Update=urlData+"JuziBook.asmx/Update";
   
   public static final String Post_JuziWriter_Zan=urlData+"JuziWriter.asmx/Zan";
   public static final String Post_JuziWriter_UpdateViewCount=urlData+"JuziWriter.asmx/UpdateViewCount";
   public static final String Post_JuziWriter_Update=urlData+"JuziWriter.asmx/Update";
   
   public static final String Post_User_Update1=urlData+"User.asmx/Update1";
   public static final String Post_User_Update2=urlData+"User.asmx/Update2";
   public static final String Post_User_Update3=urlData+"User.asmx/Update3";
   public static final String Post_User_Add=urlData+"User.asmx/Add";
   /**
    * Although it sits among the user writes, this address belongs to FileUpLoad.asmx, not
    * User.asmx.
    */
   public static final String FileUpImg=urlData+"FileUpLoad.asmx/FileUpImg";
   public static final String Post_User_SendPwdToEmail=urlData+"User.asmx/SendPwdToEmail";
   public static final String Post_Art_Delete=urlData+"Article.asmx/Delete";
   public static final String Post_Art_Add=urlData+"Article.asmx/Add";
   public static final String Post_Art_Update=urlData+"Article.asmx/Update";
   public static final String Post_Juzi_Add=urlData+"Juzi.asmx/Add";
   public static final String Post_Juzi_Update=urlData+"Juzi.asmx/Update";
   public static final String Post_Juzi_Delete=urlData+"Juzi.asmx/Delete";
   public static final String Post_Feel_Add=urlData+"Feel.asmx/Add";
   public static final String Post_Feel_Delete=urlData+"Feel.asmx/Delete";
   
   public static final String Post_UpdateOtherKeyAndType=urlData+"User.asmx/UpdateOtherKeyAndType";
   public static final String GetBaseDataValueByKey=urlData+"BaseData.asmx/GetValueByKey";
   public static final String CheckAndroidUser=urlData+"AndroidUser.asmx/CheckAndroidUser";
   public static final String CheckIsShowAppAd=urlData+"BaseData.asmx/CheckIsShowAppAd";
   public static final String GetHelpGuideModel=urlData+"HelpGuide.asmx/GetModel";
   public static final String GetHelpGuideList=urlData+"HelpGuide.asmx/GetList";
   
   /**
    * A separate server method from GetNoticeModel, which calls Notice.asmx/GetModel; only the
    * method part of the path differs.
    */
   public static final String GetNoticeModelForAndroid=urlData+"Notice.asmx/GetModelForAndroid";
   
   public static final String GetMessageRecordList=urlData+"Message.asmx/GetMessageRecordList";
   public static final String GetMessageSessionList=urlData+"Message.asmx/GetMessageSessionList";
   public static final String GetMessageNumberNoRead=urlData+"Message.asmx/GetNumberNoRead";
   public static final String Post_Message_UpdateStatus=urlData+"Message.asmx/UpdateStatus";
   
   
   public static final String GetList_Feel_Page=urlData+"Feel.asmx/GetList_Page";
   
   public static final String GetFmTypeModel=urlData+"FmType.asmx/GetModel";
   public static final String GetList_FmType_Page=urlData+"FmType.asmx/GetList_Page";
   public static final String GetList_FmMusic_Page_ByType=urlData+"FmMusic.asmx/GetList_Page_ByType";
   public static final String GetList_FmMusic_Page_ByTag=urlData+"FmMusic.asmx/GetList_Page_ByTag";
   
   /**
    * Listen counts use their own method name, UpdateListenCount, rather than the UpdateViewCount
    * used by other services, so the two names cannot be swapped between services.
    */
   public static final String Post_FmMusic_UpdateListenCount=urlData+"FmMusic.asmx/UpdateListenCount";
   public static final String Post_FmMusic_Zan=urlData+"FmMusic.asmx/Zan"; 
   public static final String GetFmMusicModel=urlData+"FmMusic.asmx/GetModel";
   public static final String GetUserAuthModelByUserId=urlData+"UserAuth.asmx/GetModelByUserId";
   public static final String Post_UserAuth_Apply=urlData+"UserAuth.asmx/Apply";
   
   public static final String GetList_ByType_Page_AllNumber = urlData  +"Article.asmx/GetList_ByType_Page_AllNumber";
   
   public static final String Get_User_Discuss_PageList = urlData  +"Discuss.asmx/GetList_Page_User_Discuss";
   
   /**
    * Discussion endpoints come in list/add pairs for four targets on Discuss.asmx; the list names
    * abbreviate as ArtDis, NoticeDis, FMDis and JuziDis, and the capital "FM" here differs from
    * "Fm" in AddFmDiscuss, so each string has to be copied exactly as written.
    */
   public static final String Get_Discuss_ArtList = urlData  +"Discuss.asmx/GetArtDisList";
   public static final String Post_Discuss_AddArtDiscuss =  urlData  +"Discuss.asmx/AddArtDiscuss";
   
   public static final String Get_Discuss_NoticeList = urlData  +"Discuss.asmx/GetNoticeDisList";
   public static final String Post_Discuss_AddNoticeDiscuss =  urlData  +"Discuss.asmx/AddNoticeDiscuss";
   
   public static final String Get_Discuss_FmList = urlData  +"Discuss.asmx/GetFMDisList";
   public static final String Post_Discuss_AddFmDiscuss =  urlData  +"Discuss.asmx/AddFmDiscuss";
   
   public static final String Get_Discuss_JuziList = urlData  +"Discuss.asmx/GetJuziDisList";
   public static final String Post_Discuss_AddJuziDiscuss =  urlData  +"Discuss.asmx/AddJuziDiscuss";
   
   /**
    * Both diary password endpoints sit on User.asmx, not Diary.asmx, so a change to the diary
    * service path does not reach them.
    */
   public static final String Post_User_ResetDiaryPwd = urlData  +"User.asmx/ResetDiaryPwd";
   public static final String Post_User_UpdateDiaryPwd = urlData  +"User.asmx/UpdateDiaryPwd";
   
   ///-----------app update url -------------------------
   public static final String apkDownLoadUrl = Domain+"Files/androidapp/sample-site.apk";
   public static final String apkDownLoadStreamUrl = Domain+"download/androidapp";

}

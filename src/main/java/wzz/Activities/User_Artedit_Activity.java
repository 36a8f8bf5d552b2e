/*
 * Lets a logged-in user write a new article or edit an existing one, then either save it as a
 * local draft or submit it to the server. onCreate reads the intent extras (flag, draftGuid,
 * fromParentList) and fills the form from the server article, a local draft, or both, while
 * setWJData loads the user's collections into the second spinner asynchronously. Pictures are
 * picked or shot, cropped, compressed and held as Base64 strings until draft() or submit()
 * succeeds, and only then does uploadImg() send them. The picture field is shared state:
 * artPictureKey plus artImgIDIndexs encode it as "key||1|2|3", and BindView, BindLocalView, draft,
 * submit and closePictures all read or rewrite that pair.
 */
package wzz.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.File;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Article;
import wzz.Model.FileUpLoad;
import wzz.Model.Wenji;
import wzz.SqliteData.ArticleInfo_DAL;
import wzz.SqliteData.ArticleInfo_Model;
import wzz.Utils.CustomProgress;
import wzz.Utils.CustomProgress2;
import wzz.Utils.FileUtil;
import wzz.Utils.PictureUtil;
import wzz.Utils.SoftKeyboardUtil;

public class User_Artedit_Activity extends BaseActivity {
    /**
     * Context alias used inside the anonymous callbacks and runnables below, where "this" would be
     * the inner object.
     */
    private Context T = this;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // photoUri is written to the instance state in onSaveInstanceState and read back here, so
        // a captured photo can still be found in onActivityResult if the activity was recreated
        // while the camera app was open.
        if (savedInstanceState != null) photoUri = savedInstanceState.getParcelable("photoUri");

        // When the login check fails the activity finishes without setting the layout, so none of
        // the views or fields below are initialised on that path.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            finish();
        }
        else {
            setContentView(R.layout.user_artedit);

            // With a translucent status bar the layout starts under it, so the top bar is padded
            // by the status bar height to keep its content visible below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {//沉浸式状态栏
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                LinearLayout toptilte=(LinearLayout) findViewById(R.id.main_top);
                toptilte.setPadding(0,PublicMethods.getStatusBarHeight(T),0,0);
            }

            PublicMethods.setAppSkin(T,(LinearLayout) findViewById(R.id.main_top));

            // init() must run before BindView, BindLocalView and setWJData, because they use the
            // views, userId and the category list that init() sets up.
            init();

            // The extras are required: flag selects "update" or new-article mode, draftGuid is ""
            // when no local draft is linked, and fromParentList is "true" when the article list
            // should be told to refresh after a successful save.
            Bundle bundle = getIntent().getExtras();
            flag = bundle.getString("flag");
            draftGuid=bundle.getString("draftGuid");
            fromParentList=bundle.getString("fromParentList");

            if(flag.equals("update"))
            {
                // The server id arrives as a string and must be a decimal integer for parseInt; it
                // is reused by draft() and submit().
                updateId = Integer.parseInt(bundle.getString("id"));

                txtTopTitle.setText("修改文章");

                // Editing with a linked draft fills the form only from the local draft, with no
                // server request. Without a draft the server article is fetched first, and the
                // form is filled inside the callback.
                if(!draftGuid.equals("")) {
                    setWJData();
                    BindLocalView();
                }
                else
                {
                    // The loading dialog ignores outside touches and is dismissed in the callback
                    // whatever code comes back, so the screen is never left blocked.
                    proDialogLoading=new CustomProgress2(T,false);
                    proDialogLoading.setCanceledOnTouchOutside(false);
                    proDialogLoading.show();

                    articleModel.GetModel(updateId,new ICallBack() {
                        @Override
                        public void callBack(int backCode, Object obj) {
                            proDialogLoading.dismiss();

                            // Only when ErrorProcess.Process accepts the code is the article
                            // bound; otherwise the form stays empty. BindLocalView runs last so
                            // that, if a draft exists for draftGuid, its values overwrite the ones
                            // just taken from the server.
                            if (ErrorProcess.Process(T, backCode)) {
                                updateArtMap = ((Map<String, Object>) obj);

                                BindView();

                                setWJData();

                                BindLocalView();
                            }
                        }
                    });
                }
            }
            else{
                // New-article mode still calls BindLocalView, so a draft of an unpublished article
                // (non-empty draftGuid) is restored into the form.
                txtTopTitle.setText("发表文章");

                setWJData();
                BindLocalView();
            }
        }
    }

    private TextView txtTopTitle;
    private TextView txtTitle;
    private EditText txtContent;
    private Spinner spType;
    private Spinner spWJ;

    /**
     * These three user fields come from the "loginUserInfo" preferences in init() and are sent
     * with every add or update request.
     */
    private String userId;
    private String userName;
    private  String userNickName;
    /**
     * "update" edits the server article with id updateId; any other value is treated as a new
     * article, and draft() stores "add" explicitly when it matches that string.
     */
    private String flag;
    private int updateId;
    private String title;
    private String content;
    private String fromParentList;

    private CustomProgress proDialog;
    private CustomProgress2 proDialogLoading;
    private View dalogPopView;
    private Dialog dialog;
    private ImageView closePictures;//清除配图

    /**
     * Local store for drafts, keyed by draftGuid; draft() writes to it and submit() deletes the
     * linked entry after a successful upload.
     */
    private ArticleInfo_DAL articleLocalDAL=new ArticleInfo_DAL();
    private Article articleModel=new Article();
    private Wenji wenjiModel=new Wenji();
    private FileUpLoad fileModel=new FileUpLoad();

    /**
     * Server copy of the article being edited, filled by the GetModel callback; the keys read from
     * it are pictures, title, content, artType, wenjiId, musicId and skin.
     */
    Map<String, Object> updateArtMap =new HashMap<String, Object>();
    /**
     * Draft loaded by BindLocalView, or null when getModel finds none. submit() reads its editFlag
     * to decide between Add and Update, and setWJData reads its wenjiId.
     */
    ArticleInfo_Model localInfo=new ArticleInfo_Model();

    /**
     * Serialized picture field: "" for none, the bare key when every picture was removed, or
     * "key||1|2" listing the slot numbers in use.
     */
    private String artPictures="";
    private String draftGuid="";

    /**
     * Reads the logged-in user, binds the views, builds the category list with its adapter, and
     * installs the keyboard and text listeners. The collection spinner gets its adapter later, in
     * the setWJData callback.
     */
    public void init()
    {
        Map<String, String> loginUserInfoMap= SharedPreferenceUtils.getPreferenceMap(T,"loginUserInfo");
        userId=loginUserInfoMap.get("id");
        userName=loginUserInfoMap.get("userName");
        userNickName=loginUserInfoMap.get("userNickName");

        txtTopTitle=(TextView) findViewById(R.id.txtTopTitle);
        txtTitle=(TextView)findViewById(R.id.txtTitle);
        txtContent=(EditText)findViewById(R.id.txtContent);
        spType=(Spinner)findViewById(R.id.spType);
        spWJ=(Spinner)findViewById(R.id.spWJ);

        setListTypeData();
        adapterType = new User_Artedit_Activity.adapterListType(T);
        spType.setAdapter(adapterType);

        pic1=(SimpleDraweeView) findViewById(R.id.pic1);
        pic2=(SimpleDraweeView)findViewById(R.id.pic2);
        pic3=(SimpleDraweeView)findViewById(R.id.pic3);
        closePictures=(ImageView) findViewById(R.id.closePictures);

        // When the keyboard shows, the content box's bottom margin becomes the keyboard height
        // minus the status bar height, for example 800 - 60 = 740 px, so the text stays above the
        // keyboard; when it hides, the margin returns to 42 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) { //管理软键盘 推上去和退下去
            SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
                @Override
                public void onSoftKeyBoardChange(boolean isShow, int softKeybardHeight) {
                    if (isShow) {
                        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        lps.setMargins(0, 0, 0, softKeybardHeight - PublicMethods.getStatusBarHeight(T));

                        txtContent.setLayoutParams(lps);
                    } else {
                        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        lps.setMargins(0, 0, 0, PublicMethods.dp2px(T, 42));

                        txtContent.setLayoutParams(lps);
                    }
                }
            });
        }

        // Keeps the caret in view while typing: when the text outgrows the box and a new line
        // appears, the box scrolls down by one line height.
        txtContent.addTextChangedListener(new TextWatcher() {
            int oldLineCount=0;
            int newLineCount=0;
            boolean overLimit=false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The line count is taken before the change so onTextChanged can tell whether the
                // edit added a line.
                oldLineCount=txtContent.getLineCount();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { //处理编辑框代码高度
                    newLineCount=txtContent.getLineCount();
                    overLimit=(txtContent.getLineHeight()*newLineCount-txtContent.getHeight())>0? true :false;

                    // Scrolls only when the text overflows, the line count grew, the old count was
                    // not zero and characters were inserted (count > 0). Example: line height 40
                    // with 20 lines is 800 px; in a 760 px box that overflows, so going from 19 to
                    // 20 lines scrolls down 40 px.
                    if(overLimit&&newLineCount>oldLineCount&&oldLineCount>0&&count>0) {
                        txtContent.setScrollY(txtContent.getScrollY()+txtContent.getLineHeight());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Fills the form from updateArtMap. The pictures value has the form "key||1|3": the part
     * before "||" is the shared picture key, and the part after it lists the slot numbers joined
     * by "|".
     */
    public void BindView(){
        artPictures=updateArtMap.get("pictures").toString();
        //多图解析
        if(!artPictures.equals("")) {
            // Example: "ABC||1|3" gives key "ABC" and indexes ["1","3"]. pic1 then shows ABC_1.jpg
            // and pic2 shows ABC_3.jpg. A value without "||" sets only the key, and no picture is
            // shown.
            String[] artPicturesArr=artPictures.split("\\|\\|");//0 00165c59-7492-429a-a506-26071fe0374e
                                                                // 1 1|2|3（索引）
            artPictureKey=artPicturesArr[0];
            // Each index is added to artImgIDIndexs, but only the first three get an image view;
            // that list's size decides the next slot number and the three-picture limit.
            if(artPicturesArr.length>1){
                String[] artPicturesIndexsArr=artPicturesArr[1].split("\\|");

                if(artPicturesIndexsArr.length>0) {
                    closePictures.setVisibility(View.VISIBLE);
                }

                for (int i=0;i<artPicturesIndexsArr.length;i++) {
                    artImgIDIndexs.add(artPicturesIndexsArr[i]);

                    // Server pictures are named "<key>_<slot>.jpg" under Files/artpictures;
                    // uploadImg() uses the same naming when it evicts cached copies.
                    Uri uri =Uri.parse("http://www.sample-site.example/Files/artpictures/"+ artPictureKey +"_"+artPicturesIndexsArr[i] +".jpg");

                    if(i==0){
                        pic1.setImageURI(uri);
                        pic1.setVisibility(View.VISIBLE);
                    }
                    else if(i==1){
                        pic2.setImageURI(uri);
                        pic2.setVisibility(View.VISIBLE);
                    }
                    else if(i==2) {
                        pic3.setImageURI(uri);
                        pic3.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        txtTitle.setText(updateArtMap.get("title").toString());
        // Stored content uses "<br />" for line breaks. Raw newlines are removed first so that
        // only "<br />" turns into a line. Four "&nbsp;" become eight spaces, the same width that
        // draft() turns back into two full-width spaces.
        String newContent= updateArtMap.get("content").toString().replace("\r\n","\n").replace("\n","").replace("<br />", "\n").
                replace("&nbsp;&nbsp;&nbsp;&nbsp;", "        ").replace("&nbsp;", " ").replace("&mdash;", "—").
                replace("&hellip;", "…").replace("&ldquo;", "“").replace("&rdquo;", "”");
        txtContent.setText(newContent);

        // Scrolls back to the top after setText, so the text watcher's scrolling does not leave
        // the view in the middle of the loaded text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            txtContent.setScrollY(0);
        }

        //分类
        int selectItype=0;

        // Selects the first category whose itemTag equals the stored artType. Group headers and
        // the placeholder also have "" as their tag, so an empty or unknown artType leaves the
        // selection on index 0, the placeholder.
        for (int i=0;i<listType.size();i++){
            if(listType.get(i).get("itemTag").toString().equals(updateArtMap.get("artType").toString())){
                selectItype=i;
                break;
            }
        }

        spType.setSelection(selectItype);
    }

    /**
     * Fills the form from the local draft for draftGuid and does nothing when there is none.
     * artImgIDIndexs is cleared first, so pictures already bound by BindView are replaced rather
     * than appended.
     */
    public  void BindLocalView(){
        localInfo=articleLocalDAL.getModel(T,draftGuid);

        if(localInfo!=null){
            artPictures=localInfo.pictures;
            artImgIDIndexs.clear();

            if(!artPictures.equals("")) {
                String[] artPicturesArr=artPictures.split("\\|\\|");//0 00165c59-7492-429a-a506-26071fe0374e
                // 1 1|2|3（索引）
                artPictureKey=artPicturesArr[0];

                if(artPicturesArr.length>1){
                    String[] artPicturesIndexsArr=artPicturesArr[1].split("\\|");

                    if(artPicturesIndexsArr.length>0) {
                        closePictures.setVisibility(View.VISIBLE);
                    }

                    for (int i=0;i<artPicturesIndexsArr.length;i++) {
                        artImgIDIndexs.add(artPicturesIndexsArr[i]);

                        Uri uri =Uri.parse("http://www.sample-site.example/Files/artpictures/"+ artPictureKey +"_"+artPicturesIndexsArr[i] +".jpg");

                        if(i==0){
                            pic1.setImageURI(uri);
                            pic1.setVisibility(View.VISIBLE);
                        }
                        else if(i==1){
                            pic2.setImageURI(uri);
                            pic2.setVisibility(View.VISIBLE);
                        }
                        else if(i==2) {
                            pic3.setImageURI(uri);
                            pic3.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            txtTitle.setText(localInfo.title);
            // Same conversion from stored markup to editable text as in BindView; draft() stores
            // content in that markup form.
            String newContent= localInfo.content.replace("\r\n","\n").replace("\n","").replace("<br />", "\n").
                    replace("&nbsp;&nbsp;&nbsp;&nbsp;", "        ").replace("&nbsp;", " ").replace("&mdash;", "—").
                    replace("&hellip;", "…").replace("&ldquo;", "“").replace("&rdquo;", "”");
            txtContent.setText(newContent);

            int selectItype=0;

            for (int i=0;i<listType.size();i++){
                // Same rule as in BindView: the first entry whose tag matches wins, and no match
                // leaves the placeholder selected.
                if(listType.get(i).get("itemTag").toString().equals(localInfo.artType)){
                    selectItype=i;
                    break;
                }
            }

            spType.setSelection(selectItype);
        }
    }

    /**
     * Flat category list shown in spType. Entries with itemIsParent "true" are group headers,
     * which the adapter disables, and headers and the placeholder both have the tag "", which
     * draft() and submit() reject.
     */
    private  List<Map<String, Object>> listType =new ArrayList<Map<String, Object>>();

    private BaseAdapter adapterType;

    /**
     * Spinner positions follow the order of insertion: position 0 is the placeholder, then each
     * group header is followed by its children. The itemTag values are what gets stored as
     * artType, and itemName is stored as artTypeName.
     */
    public void setListTypeData(){
        listType =new ArrayList<Map<String, Object>>();
        Map<String, Object> map = null;

        map = new HashMap<String, Object>();
        map.put("itemName", "--请选择--");
        map.put("itemTag", "");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "文章");
        map.put("itemTag", "");
        map.put("itemIsParent", "true");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "经典文章");
        map.put("itemTag", "jingdianwenzhang");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "情感文章");
        map.put("itemTag", "qingganwenzhang");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "励志文章");
        map.put("itemTag", "lizhiwenzhang");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "爱情文章");
        map.put("itemTag", "aiqingwenzhang");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "亲情文章");
        map.put("itemTag", "qinqingwenzhang");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "友情文章");
        map.put("itemTag", "youqingwenzhang");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "散文");
        map.put("itemTag", "");
        map.put("itemIsParent", "true");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "经典散文");
        map.put("itemTag", "jingdiansanwen");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "散文随笔");
        map.put("itemTag", "sanwensuibi");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "爱情散文");
        map.put("itemTag", "aiqingsanwen");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "抒情散文");
        map.put("itemTag", "shuqingsanwen");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "写景散文");
        map.put("itemTag", "xiejingsanwen");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "记叙散文");
        map.put("itemTag", "jixusanwen");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "日记");
        map.put("itemTag", "");
        map.put("itemIsParent", "true");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "心情日记");
        map.put("itemTag", "xinqingriji");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "情感日志");
        map.put("itemTag", "qingganrizhi");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "生活随笔");
        map.put("itemTag", "shenghuosuibi");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "网络日志");
        map.put("itemTag", "wangluorizhi");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "诗词");
        map.put("itemTag", "");
        map.put("itemIsParent", "true");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "现代诗歌");
        map.put("itemTag", "xiandaishige");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "古词风韵");
        map.put("itemTag", "gucifengyun");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "爱情诗歌");
        map.put("itemTag", "aiqingshige");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "赞美诗歌");
        map.put("itemTag", "zanmeishige");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "藏头诗");
        map.put("itemTag", "cangtoushi");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "打油诗");
        map.put("itemTag", "dayoushi");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "小说");
        map.put("itemTag", "");
        map.put("itemIsParent", "true");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "爱情故事");
        map.put("itemTag", "aiqinggushi");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "青春校园");
        map.put("itemTag", "qingchunxiaoyuan");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "微小说");
        map.put("itemTag", "weixiaoshuo");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "其他小说");
        map.put("itemTag", "qitaxiaoshuo");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "其他");
        map.put("itemTag", "");
        map.put("itemIsParent", "true");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "杂文杂谈");
        map.put("itemTag", "zawenzatan");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "影评书评");
        map.put("itemTag", "yingpingshuping");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "节日祝福");
        map.put("itemTag", "jierizhufu");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "幽默笑话");
        map.put("itemTag", "youmoxiaohua");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "生活常识");
        map.put("itemTag", "shenghuochangshi");
        map.put("itemIsParent", "false");
        listType.add(map);

        map = new HashMap<String, Object>();
        map.put("itemName", "英语文章");
        map.put("itemTag", "yingyuwenzhang");
        map.put("itemIsParent", "false");
        listType.add(map);
    }

    /**
     * Collection choices for spWJ. Index 0 is an optional placeholder with tag "", and tip entries
     * tagged "null" are disabled by adapterListWJ.
     */
    private  List<Map<String, Object>> listWJ =new ArrayList<Map<String, Object>>();
    private BaseAdapter adapterWJ;

    /**
     * Rebuilds the list with only the placeholder and then fetches page 1, up to 1000 of the
     * user's collections. The adapter is attached only in the callback, so until then spWJ has no
     * items and getSelectedItemPosition returns -1, which draft() and submit() guard against.
     */
    public void setWJData(){
        listWJ=new ArrayList<Map<String, Object>>();
        Map<String, Object> mapWJ = new HashMap<String, Object>();
        mapWJ.put("itemName", "--非必选--");
        mapWJ.put("itemTag", "");
        listWJ.add(mapWJ);

        wenjiModel.GetList_Page_ByUser(1,1000,userId,new ICallBack() {
            @Override
            public void callBack(int backCode, Object obj) {
                if (ErrorProcess.Process(T, backCode)) {
                    List<Map<String, Object>> backList=(List<Map<String, Object>>)obj;

                    // An empty result and a failed request each add one disabled tip entry tagged
                    // "null", so the placeholder stays the only item that can be selected.
                    if(backList.size()<=0)
                    {
                        Map<String, Object> mapWJ = new HashMap<String, Object>();
                        mapWJ.put("itemName", "提示：您还没有自己的文集");
                        mapWJ.put("itemTag", "null");
                        listWJ.add(mapWJ);
                    }
                    else {
                        for (Map<String, Object> mapItem : backList) {
                            Map<String, Object> mapWJ = new HashMap<String, Object>();
                            mapWJ.put("itemName",mapItem.get("title").toString());
                            mapWJ.put("itemTag", mapItem.get("id").toString());
                            listWJ.add(mapWJ);
                        }
                    }
                } else {
                    Map<String, Object> mapWJ = new HashMap<String, Object>();
                    mapWJ.put("itemName", "提示：文集获取失败");
                    mapWJ.put("itemTag", "null");
                    listWJ.add(mapWJ);
                }

                adapterWJ = new adapterListWJ(T);
                spWJ.setAdapter(adapterWJ);

                // In update mode the collection id comes from the server article unless a draft
                // was loaded, in which case it comes from the draft; an id of 0 means none,
                // becomes "", and matches the placeholder. This relies on updateArtMap or
                // localInfo already being filled when the callback runs.
                if(flag.equals("update")) {
                    String wjId="";

                    if(draftGuid.equals("")||localInfo==null) {
                        if (updateArtMap.get("wenjiId").toString().equals("0")) {
                            wjId = "";
                        } else {
                            wjId=updateArtMap.get("wenjiId").toString();
                        }
                    }
                    else{
                        if (localInfo.wenjiId==0) {
                            wjId = "";
                        } else {
                            wjId="" + localInfo.wenjiId;
                        }
                    }

                    //分类
                    int selectIwj=0;

                    // No matching tag, for example a collection that is no longer in the list,
                    // leaves the placeholder selected.
                    for (int i=0;i<listWJ.size();i++){
                        if(listWJ.get(i).get("itemTag").toString().equals(wjId)){
                            selectIwj=i;
                            break;
                        }
                    }

                    spWJ.setSelection(selectIwj);
                }
                else{
                    spWJ.setSelection(0);
                }
            }
        });
    }

    /**
     * Reads listWJ directly, so the contents of the list at the time the spinner draws are what is
     * shown. getView inflates a new row for every call and does not reuse convertView.
     */
    public class adapterListWJ extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterListWJ(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listWJ.size();
        }

        public Object getItem(int position) {
            return listWJ.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Tip rows tagged "null" cannot be picked, so a missing or failed collection list never
         * yields a collection id.
         */
        public boolean isEnabled(int position) {
            if(listWJ.get(position).get("itemTag").toString().equals("null")) {
                return false;
            }else{
                return super.isEnabled(position);
            }
        }

        //获取表格展示的主体
        public View getView(int position, View convertView, ViewGroup parent) {
            User_Artedit_Activity.adapterListWJ.ViewHolder holder = new User_Artedit_Activity.adapterListWJ.ViewHolder();
            View view = mInflater.inflate(R.layout.vlist_selectitem, null);
            holder.itemName =(TextView) view.findViewById(R.id.itemName);

            holder.itemName.setText(listWJ.get(position).get("itemName").toString());

            view.setTag(holder);
            return view;
        }

        private class ViewHolder {
            TextView itemName;
        }
    }

    /**
     * Category adapter over listType: headers use the group row layout and are disabled, and leaf
     * entries use the normal item layout.
     */
    public class adapterListType extends BaseAdapter {
        private LayoutInflater mInflater;
        public adapterListType(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return listType.size();
        }

        public Object getItem(int position) {
            return listType.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public boolean isEnabled(int position) {
            if(listType.get(position).get("itemIsParent").toString().equals("true")) {
                return false;
            }else{
                return super.isEnabled(position);
            }
        }

        //获取表格展示的主体
        public View getView(int position, View convertView, ViewGroup parent) {
            User_Artedit_Activity.adapterListType.ViewHolder holder = new User_Artedit_Activity.adapterListType.ViewHolder();
            User_Artedit_Activity.adapterListType.ViewHolderGroup holderGroup = new User_Artedit_Activity.adapterListType.ViewHolderGroup();
            View view;

            // The layout and the holder are both chosen by itemIsParent, so a header and an item
            // never share a row view.
            if (listType.get(position).get("itemIsParent").toString().equals("true")) {
                view = mInflater.inflate(R.layout.vlist_selectgroup, null);
                holderGroup.itemName = (TextView) view.findViewById(R.id.itemName);
            } else {
                view = mInflater.inflate(R.layout.vlist_selectitem, null);
                holder.itemName = (TextView) view.findViewById(R.id.itemName);
            }

            if (listType.get(position).get("itemIsParent").toString().equals("true"))
            {
                holderGroup.itemName.setText(listType.get(position).get("itemName").toString());
                view.setTag(holderGroup);
            }
            else
            {
                holder.itemName.setText(listType.get(position).get("itemName").toString());
                view.setTag(holder);
            }

            return view;
        }

        private class ViewHolder {
            TextView itemName;
        }

        private class ViewHolderGroup {
            TextView itemName;
        }
    }

    /**
     * Reformats the typed text in place into indented paragraphs; it does not save anything.
     */
    public void published(View view) {
        String artContent = txtContent.getText().toString();

        if(!artContent.trim().equals("")) {
            // Order matters here. Indents and spaces at line ends are stripped before "\n" is
            // expanded; spaces between words stay. The longest runs of blank lines are collapsed
            // first, so shorter patterns do not split them. Up to three consecutive blank lines
            // are collapsed, and longer runs keep some indent.
            artContent = artContent.replaceAll("(?m)^[ 　]+|[ 　]+$", "").
                    replace("\r", "").replace("\n", "\n　　").replace("\n　　\n　　\n　　\n","\n\n\n\n").
                    replace("\n　　\n　　\n", "\n\n\n").replace("\n　　\n", "\n\n");

            txtContent.setText("　　"+artContent);
            PublicMethods.TipWithImg(T,"排版成功！",R.drawable.ok1,0);
        }
    }

    /**
     * Validates the form, rebuilds the picture field and saves the article as a local draft,
     * creating or updating the entry. Pending pictures are then uploaded, which ends the activity;
     * otherwise it finishes here.
     */
    public void draft(View view){
        boolean isOK=false;
        int iType =spType.getSelectedItemPosition();
        int iWJ = spWJ.getSelectedItemPosition();
        String selectTypeTag=listType.get(iType).get("itemTag").toString();
        String selectTypeName=listType.get(iType).get("itemName").toString();
        String selectWJTag="";

        // -1 means the collection adapter is not attached yet and 0 is the placeholder; in both
        // cases no collection is stored.
        if(iWJ!=-1&&iWJ!=0){
            selectWJTag=listWJ.get(iWJ).get("itemTag").toString();
        }

        if (txtTitle.getText().toString().trim().equals("")) {
            PublicMethods.TipWithImg(T,"文章标题不能为空！",R.drawable.warning1,0);
        }
        else if (txtContent.getText().toString().trim().equals(""))
        {
            PublicMethods.TipWithImg(T,"文章内容不能为空！",R.drawable.warning1,0);
        }
        else if (selectTypeTag.equals("")||selectTypeTag.equals("null")) {
            PublicMethods.TipWithImg(T,"请选择文章分类！",R.drawable.warning1,0);
        }
        else{
            proDialog = new CustomProgress(T,false);
            proDialog.setCancelable(false);
            proDialog.setMessage("正在保存中...");
            proDialog.show();

            // Rebuilds the field from the current slots, for example key "K" with slots ["1","2"]
            // gives "K||1|2". With every slot removed only the key is kept, or "" when there never
            // was one.
            if(artImgIDIndexs.size()>0){
                artPictures=artPictureKey+"||";

                for (int i=0;i<artImgIDIndexs.size();i++) {
                    artPictures+=artImgIDIndexs.get(i);

                    if(i<artImgIDIndexs.size()-1){
                        artPictures+="|";
                    }
                }
            }
            else{
                artPictures=artPictureKey.equals("")? "" : artPictureKey;
            }

            // The draft is looked up again, so saving twice from the same screen updates the
            // existing entry instead of adding a second one.
            ArticleInfo_Model olcdlocalInfo=articleLocalDAL.getModel(T,draftGuid);

            if(olcdlocalInfo==null){
                //保存本地草稿
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                ArticleInfo_Model model=new ArticleInfo_Model();
                // A new draft gets a random guid, and the server id is 0 in add mode; editFlag
                // remembers the mode, which submit() later checks.
                model.guid = UUID.randomUUID().toString();
                model.id = (flag.equals("add")) ? 0 : updateId;
                model.editFlag = flag;
                model.createTime = df.format (new Date());
                model.title = txtTitle.getText().toString().trim();
                // Converts the editor text to the stored markup: runs of eight spaces become two
                // full-width spaces and each newline becomes "<br />", the reverse of what
                // BindView and BindLocalView apply.
                model.content = txtContent.getText().toString().replace("        ","　　").replace("\n","<br />");
                model.userId=userId;
                model.artType=selectTypeTag;
                model.artTypeName=selectTypeName;
                // The placeholder ("") and tip ("null") tags both store 0, the same value the
                // loaders read as no collection.
                model.wenjiId=(selectWJTag.equals("")||selectWJTag.equals("null"))? 0 : Integer.parseInt(selectWJTag) ;
                model.pictures=artPictures;

                isOK=articleLocalDAL.add(T,model);
            }
            else{
                olcdlocalInfo.title = txtTitle.getText().toString().trim();
                olcdlocalInfo.content = txtContent.getText().toString().replace("        ","　　").replace("\n","<br />");
                olcdlocalInfo.userId=userId;
                olcdlocalInfo.artType=selectTypeTag;
                olcdlocalInfo.artTypeName=selectTypeName;
                olcdlocalInfo.wenjiId=(selectWJTag.equals("")||selectWJTag.equals("null"))? 0 : Integer.parseInt(selectWJTag) ;
                olcdlocalInfo.pictures=artPictures;

                isOK=articleLocalDAL.update(T,olcdlocalInfo);
            }

            proDialog.dismiss();

            // The draft is already saved at this point. With pictures pending, uploadImg() shows
            // its own result and finishes the activity; otherwise the success tip and finish
            // happen here.
            if(isOK)
            {
                if(listImgBytes.size()>0)
                {
                    uploadImg();
                }
                else {
                    PublicMethods.TipWithImg(T, "保存草稿成功！", R.drawable.ok1,0);

                    // Setting the static flag lets the article list know it should refresh after
                    // this screen closes.
                    if (fromParentList.equals("true")){
                        User_Artlist_Activity.isBackFromEdit=true;
                    }

                    finish();
                }
            }
            else{
                PublicMethods.TipWithImg(T,"保存草稿失败！",R.drawable.error1,0);
            }
        }
    }

    /**
     * Validates the form and sends the article to the server, either as an update of updateId or
     * as a new article. On success the linked draft is deleted and pending pictures are uploaded.
     */
    public void submit(View view) {

        title = txtTitle.getText().toString().trim();
        content = txtContent.getText().toString();

        int iType = spType.getSelectedItemPosition();
        int iWJ = spWJ.getSelectedItemPosition();
        String selectTypeTag = listType.get(iType).get("itemTag").toString();
        String selectTypeName = listType.get(iType).get("itemName").toString();
        String selectWJTag = "";

        // Same guard as in draft(): -1 means no collection adapter yet, and 0 is the placeholder.
        if (iWJ != -1 && iWJ != 0) {
            selectWJTag = listWJ.get(iWJ).get("itemTag").toString();
        }

        if (title.equals(""))
        {
            PublicMethods.TipWithImg(T,"文章标题不能为空！",R.drawable.warning1,0);
        }
        else if (content.trim().equals(""))
        {
            PublicMethods.TipWithImg(T,"文章内容不能为空！",R.drawable.warning1,0);
        }
        else if (selectTypeTag.equals("")||selectTypeTag.equals("null")) {
            PublicMethods.TipWithImg(T,"请选择文章分类！",R.drawable.warning1,0);
        }
        else{
            proDialog = new CustomProgress(T,false);
            proDialog.setCancelable(false);
            proDialog.setMessage("正在提交中...");
            proDialog.show();

            // Same picture-field rebuild as in draft(), so the server receives exactly the slots
            // that are still shown.
            if(artImgIDIndexs.size()>0){
                artPictures=artPictureKey+"||";

                for (int i = 0; i < artImgIDIndexs.size(); i++) {
                    artPictures += artImgIDIndexs.get(i);

                    if(i<artImgIDIndexs.size()-1){
                        artPictures+="|";
                    }
                }
            }
            else{
                artPictures=artPictureKey.equals("")? "" : artPictureKey;
            }

            // A loaded draft whose editFlag is "add" was never published, so it is posted with Add
            // even when flag is "update".
            boolean isLocalAdd=false;

            if(localInfo!=null){
                isLocalAdd = localInfo.editFlag.equals("add") ? true : false;
            }

            if(flag.equals("update")&& !isLocalAdd)
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", "" + updateId);
                map.put("title", title);
                map.put("content", content);
                map.put("artType", selectTypeTag);
                map.put("artTypeName", selectTypeName);
                map.put("userName", userName);
                map.put("userNickName", userNickName);

                // The server receives "0" for no collection, matching how the loaders read 0.
                if (selectWJTag.equals("") || selectWJTag.equals("null")) {
                    selectWJTag = "0";
                }

                map.put("wenjiId", selectWJTag);
                // musicId and skin are carried over from the server article only when no draft is
                // linked; with a draft, empty strings are sent.
                map.put("musicId",draftGuid.equals("")?updateArtMap.get("musicId").toString():"");
                map.put("skin",draftGuid.equals("")?updateArtMap.get("skin").toString():"");
                map.put("pictures",artPictures);

                // The dialog is dismissed first in every outcome; afterwards the linked draft is
                // removed and either the pictures are uploaded or the activity finishes.
                articleModel.Update(map, new ICallBack() {
                    @Override
                    public void callBack(int backCode, Object obj) {
                        proDialog.dismiss();

                        if (ErrorProcess.Process(T, backCode)) {
                            if (((Map<String, String>) obj).get("isOK").toString().equals("true")) {
                                //更新成功
                                //删除上次关联草稿
                                ArticleInfo_Model oldLocalInfo=articleLocalDAL.getModel(T,draftGuid);

                                // The draft is deleted only after the server confirms with isOK
                                // "true", so a failed submit keeps the local copy.
                                if(oldLocalInfo!=null){
                                    articleLocalDAL.delete(T,draftGuid);
                                }

                                if(listImgBytes.size()>0)
                                {
                                    uploadImg();
                                }
                                else
                                {
                                    PublicMethods.TipWithImg(T,"发表成功！",R.drawable.ok1,0);

                                    if (fromParentList.equals("true")){
                                        User_Artlist_Activity.isBackFromEdit=true;
                                    }

                                    finish();
                                }
                            } else
                            {
                                PublicMethods.TipWithImg(T,"发表失败！",R.drawable.error1,0);
                            }
                        }
                    }
                });
            }
            else
            {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", userId);
                map.put("userName", userName);
                map.put("userNickName", userNickName);
                map.put("title", title);
                map.put("content", content);
                map.put("artType", selectTypeTag);
                map.put("artTypeName", selectTypeName);

                if (selectWJTag.equals("") || selectWJTag.equals("null")) {
                    selectWJTag = "0";
                }

                map.put("wenjiId", selectWJTag);
                map.put("musicId","");
                map.put("skin","");
                map.put("pictures",artPictures);

                // In this path the dialog is dismissed separately in each branch, including when
                // the backCode is rejected.
                articleModel.Add(map, new ICallBack() {
                    @Override
                    public void callBack(int backCode, Object obj) {
                        if (ErrorProcess.Process(T, backCode)) {
                            if (((Map<String, String>) obj).get("isOK").toString().equals("true")) {
                                //添加成功
                                //删除关联草稿
                                ArticleInfo_Model oldLocalInfo=articleLocalDAL.getModel(T,draftGuid);

                                if(oldLocalInfo!=null){
                                    articleLocalDAL.delete(T,draftGuid);
                                }

                                if(listImgBytes.size()>0)
                                {
                                    proDialog.dismiss();
                                    uploadImg();
                                }
                                else
                                {
                                    // With no pictures, the progress dialog stays up for another
                                    // 1000 ms before the tip is shown and the activity finishes.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            proDialog.dismiss();

                                            PublicMethods.TipWithImg(T,"发表成功！",R.drawable.ok1,0);

                                            if (fromParentList.equals("true")){
                                                User_Artlist_Activity.isBackFromEdit=true;
                                            }

                                            finish();
                                        }
                                    }, 1000);
                                }
                            } else {
                                proDialog.dismiss();
                                PublicMethods.TipWithImg(T,"发表失败！",R.drawable.error1,0);
                            }
                        }
                        else{
                            proDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the picture source dialog (camera, gallery, cancel). The limit counts every slot in
     * artImgIDIndexs, including pictures that came from the server, so a server article with three
     * pictures cannot get more.
     */
    public void uploadImg(View view)
    {
        if(artImgIDIndexs.size()>=3) {
            PublicMethods.TipWithImg(T,"最多添加三张配图！",R.drawable.warning1,0);
        }
        else {
            dialog = new Dialog(User_Artedit_Activity.this, R.style.customdialog_style);
            dalogPopView = LayoutInflater.from(T).inflate(R.layout.popview_select_pic, null);
            LinearLayout ll = (LinearLayout) dalogPopView.findViewById(R.id.dialog_layout);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btn_cancel = (Button) dalogPopView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btn_take_photo = (Button) dalogPopView.findViewById(R.id.btn_take_photo);
            btn_take_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Both buttons pass through the permission check, and the request code doubles
                    // as the action to run once permission is granted.
                    permissionForWriteStorage(User_Artedit_Activity.this, SELECT_PIC_BY_TACK_PHOTO);
                }
            });
            Button btn_pick_photo = (Button) dalogPopView.findViewById(R.id.btn_pick_photo);
            btn_pick_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    permissionForWriteStorage(User_Artedit_Activity.this, SELECT_PIC_BY_PICK_PHOTO);
                }
            });
            dialog.addContentView(dalogPopView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();
        }
    }

    private SimpleDraweeView pic1;
    private SimpleDraweeView pic2;
    private SimpleDraweeView pic3;

    /**
     * Request codes shared by startActivityForResult and requestPermissions; onActivityResult and
     * onRequestPermissionsResult branch on them.
     */
    public final static int SELECT_PIC_BY_TACK_PHOTO = 1;
    public final static int SELECT_PIC_BY_PICK_PHOTO = 2;
    public final static int SELECT_PIC_BY_CUT_PHOTO = 3;

    /**
     * On Android 6.0 and above storage permission is requested at runtime, and the chosen action
     * then continues in onRequestPermissionsResult. On older versions, or when permission is
     * already granted, the action runs immediately.
     */
    public void permissionForWriteStorage(Activity activity, int flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if we have write permission
            int permission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                activity.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        flag
                );
            } else {
                if (flag == SELECT_PIC_BY_PICK_PHOTO) {
                    pickPhoto();
                } else if (flag == SELECT_PIC_BY_TACK_PHOTO) {
                    takePhoto();
                }
            }
        } else {
            if (flag == SELECT_PIC_BY_PICK_PHOTO) {
                pickPhoto();
            } else if (flag == SELECT_PIC_BY_TACK_PHOTO) {
                takePhoto();
            }
        }
    }

    //权限
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single permission is requested, so only the first result is checked; an empty array,
        // which means the request was interrupted, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                pickPhoto();
            } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
                takePhoto();
            }
        } else {
            Toast.makeText(T, "拒绝授权", Toast.LENGTH_LONG).show();
        }
    }

    private Uri photoUri;
    //选择图片
    private void pickPhoto() {
        //EXTERNAL_CONTENT_URI : "content://media/external/images/media"
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, SELECT_PIC_BY_PICK_PHOTO);
    }

    //拍照
    private void takePhoto() {
        String SDCardState = Environment.getExternalStorageState();
        //判断sd卡是否存在
        if (SDCardState.equals(Environment.MEDIA_MOUNTED)) {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            if (values.equals("")) {
                Toast.makeText(this, "没有权限启动相机", Toast.LENGTH_LONG).show();
            } else {
                try {
                    photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    //判断是否有自带的照相机程序
                    startActivityForResult(intentFromCapture, SELECT_PIC_BY_TACK_PHOTO);
                } catch (Exception ex) {
                    Toast.makeText(this, "启动相机异常", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    private String picPath = null;
    /**
     * Resolves the chosen image to a file path, checks the extension, and starts the system crop
     * after a resized copy is written to MediaStore. For the camera path photoUri already comes
     * from takePhoto, so data may be null.
     */
    private void doPhoto(int requestCode, Intent data) {
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) { //选择相册
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
            photoUri = data.getData();

            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // A file-scheme result is converted to a content uri, so the path lookups below receive
        // the form they expect.
        if (data != null && "file".equals(data.getScheme())) {
            photoUri = PictureUtil.file2Content(T, photoUri);
        }

        // Uris from the documents provider need a different path lookup than other media uris; the
        // same authority check chooses the crop input further down.
        if ("com.android.providers.media.documents".equals(photoUri.getAuthority())) {
            picPath = PictureUtil.getImgPathForDocumentsl(T, photoUri);
        } else {
            picPath = PictureUtil.getImgPathForExternal(T, photoUri);
        }

        if (picPath == null) {
            Toast.makeText(this, "无法获取到相册图片，请尝试相机拍摄", Toast.LENGTH_LONG).show();
        } else if (!picPath.endsWith(".png") && !picPath.endsWith(".PNG") && !picPath.endsWith(".jpg") && !picPath.endsWith(".JPG")) {
            Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
        } else {
            cutIntent = new Intent("com.android.camera.action.CROP");

            // The crop reads from the original image, as a file uri for documents-provider picks
            // and as the original uri otherwise; its output goes to resizeUri.
            if ("com.android.providers.media.documents".equals(photoUri.getAuthority())) {
                cutIntent.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
            } else {
                cutIntent.setDataAndType(photoUri, "image/*");
            }

            cutIntent.putExtra("scale", true);

            //启动线程，制作裁剪图片
            proDialog = new CustomProgress(T,false);
            proDialog.setCancelable(false);
            proDialog.setMessage("正在准备图片裁剪...");
            proDialog.show();

            // Runs on a worker thread so that reading and resizing the bitmap does not block the
            // UI. The Toast below is posted to the UI thread.
            new Thread(new Runnable() { // 创建新线程
                public void run() {
                    Looper.prepare(); // 使当前线程变成循环线程

                    //对已选择图片进行尺寸压缩，生成新的高宽缩小图
                    Bitmap bitmapToCut = FileUtil.reSizeBitmap(picPath,300 * 1024, 720, 960);

                    proDialog.dismiss();

                    // A null bitmap means the image could not be read; the tip is posted to the UI
                    // thread and no crop is started.
                    if(bitmapToCut==null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(T, "无法读取该图片，手机内存可能不足！如果正在播放有声电台，尝试重新启动APP。", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    else {
                        // The resized bitmap is inserted as a new MediaStore image, and its uri is
                        // passed as the crop output, so the cropped result is read back from
                        // resizeUri in onActivityResult.
                        resizeUri= Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmapToCut, null, null)); //ok 压缩后的图片地址

                        cutIntent.putExtra("output", resizeUri);
                        startActivityForResult(cutIntent, SELECT_PIC_BY_CUT_PHOTO);
                    }
                    Looper.myLooper().quit();
                }
            }).start();
        }
    }

    /**
     * Temporary MediaStore row that receives the crop output; it is deleted once it has been
     * decoded.
     */
    private Uri resizeUri;

    /**
     * Latest cropped bitmap; setImgByteToString compresses it and shows it in the next free slot.
     */
    private Bitmap chooseBM;
    private Intent cutIntent;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        // Pick and camera results are both passed on to crop. A cancelled pick does nothing; a
        // cancelled shot removes its empty row.
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO  || requestCode == SELECT_PIC_BY_TACK_PHOTO) {
            if(resultCode == RESULT_OK){
                doPhoto(requestCode, data);
            }else if (requestCode == SELECT_PIC_BY_TACK_PHOTO && photoUri != null) {
                getContentResolver().delete(photoUri, null, null);
            }
        }
        else if(requestCode == SELECT_PIC_BY_CUT_PHOTO) {
            // The cropped image is decoded from resizeUri, and the temporary row is deleted only
            // when decoding worked. Exceptions while reading are caught and ignored, and
            // callback_chooseImg runs in either case.
            if(resultCode == RESULT_OK){
                try{
                    InputStream resizeIn = getContentResolver().openInputStream(resizeUri);
                    chooseBM=BitmapFactory.decodeStream(resizeIn);
                    resizeIn.close();
                    if(chooseBM!=null) {
                        getContentResolver().delete(resizeUri, null, null);
                    }
                }
                catch (Exception ex){}

                callback_chooseImg();
            }
            // A cancelled crop still reads resizeUri so its temporary row can be deleted, but
            // callback_chooseImg is not called, so no picture is added.
            if(resultCode == RESULT_CANCELED){
                try{
                    InputStream resizeIn = getContentResolver().openInputStream(resizeUri);
                    chooseBM=BitmapFactory.decodeStream(resizeIn);
                    resizeIn.close();
                    if(chooseBM!=null) {
                        getContentResolver().delete(resizeUri, null, null);
                    }
                }
                catch (Exception ex){}
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Below Jelly Bean a new dialog is created; otherwise the dialog left from doPhoto is reused.
     * Compression then runs on a worker thread.
     */
    public void callback_chooseImg(){
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            proDialog = new CustomProgress(T,false);
            proDialog.setCancelable(false);
        }

        proDialog.setMessage("图片数据处理中...");
        proDialog.show();

        // Compression runs off the UI thread. The Toast in setImgByteToString is posted to the UI
        // thread.
        new Thread(new Runnable() { // 创建新线程
            public void run() {
                Looper.prepare(); // 使当前线程变成循环线程

                setImgByteToString();

                Looper.myLooper().quit();
            }
        }).start();
    }

    /**
     * Compressed bytes of the latest picture; they are encoded to Base64 on the UI thread in
     * setImgByteToString.
     */
    private byte[] finalImgByte;

    /**
     * Base64 strings of pictures that are not uploaded yet, in the order they were added; this
     * list runs in parallel with listImgBytesForHaveIndex.
     */
    private List<String> listImgBytes=new ArrayList<String>();
    /**
     * Slot numbers ("1" to "3") of the pending pictures, in the same order as listImgBytes;
     * uploadImg builds the file names from them.
     */
    private List<String> listImgBytesForHaveIndex=new ArrayList<String>();
    /**
     * Every slot in use, both from the server and new. Its size picks the next slot view and
     * number, enforces the three-picture limit, and is saved in the picture field.
     */
    private List<String> artImgIDIndexs=new ArrayList<String>();
    /**
     * Shared key in every picture file name. It is reused from the loaded article or draft, and a
     * new uppercase UUID is generated when the first picture is added to an article that has none.
     */
    private String artPictureKey="";

    /**
     * Compresses chooseBM to at most 300 * 1024 bytes, then on the UI thread shows it in the next
     * free slot and records the slot and its Base64 data. Example: after "K||1" is loaded, the
     * slot count is 1, so the picture goes to pic2, slot "2" is added to both index lists, and the
     * key stays "K".
     */
    public void setImgByteToString() {
        try {
            finalImgByte = FileUtil.compressImage(chooseBM,300 * 1024);

            new Thread() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if(closePictures.getVisibility()==View.GONE)
                            {
                                closePictures.setVisibility(View.VISIBLE);
                            }

                            if(artImgIDIndexs.size()==0){
                                pic1.setImageBitmap(chooseBM);
                                pic1.setVisibility(View.VISIBLE);

                                listImgBytesForHaveIndex.add("1");
                            }
                            else if(artImgIDIndexs.size()==1){
                                pic2.setImageBitmap(chooseBM);
                                pic2.setVisibility(View.VISIBLE);

                                listImgBytesForHaveIndex.add("2");
                            }
                            else if(artImgIDIndexs.size()==2) {
                                pic3.setImageBitmap(chooseBM);
                                pic3.setVisibility(View.VISIBLE);

                                listImgBytesForHaveIndex.add("3");
                            }

                            artPictureKey=artPictureKey.equals("")? UUID.randomUUID().toString().toUpperCase() : artPictureKey;
                            // The new slot number is the count + 1, computed before the add; the
                            // view chosen above uses the same count, so the two always agree.
                            artImgIDIndexs.add(artImgIDIndexs.size()+1+"");

                            // The Base64 alphabet has no "|", so uploadImg can safely join these
                            // strings with "||".
                            String imgByteString = Base64.encodeToString(finalImgByte,Base64.DEFAULT);//二进制图片数据转base64字符串
                            listImgBytes.add(imgByteString);
                        }
                    });
                }
            }.start();
        }catch (Exception e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(T, "图片数据处理出错！", Toast.LENGTH_LONG).show();
                }
            });
        }finally{
            // The dialog is dismissed in finally, whether compression succeeded or threw.
            proDialog.dismiss();
        }
    }

    /**
     * Releases the bitmaps of the used slot views on destroy, based on how many slots are in use.
     * Any exception, such as a drawable that is not a BitmapDrawable, is caught and printed, so
     * onDestroy still continues.
     */
    private void recycleBmp()
    {
        try {
            if(artImgIDIndexs.size()>=1) {
                Bitmap bmp1 = ((BitmapDrawable) pic1.getDrawable()).getBitmap();
                pic1.setImageBitmap(null);

                if (bmp1 != null && !bmp1.isRecycled()) {
                    bmp1.recycle();
                }
            }

            if(artImgIDIndexs.size()>=2) {
                Bitmap bmp2 = ((BitmapDrawable) pic2.getDrawable()).getBitmap();
                pic2.setImageBitmap(null);

                if (bmp2 != null && !bmp2.isRecycled()) {
                    bmp2.recycle();
                }
            }

            if(artImgIDIndexs.size()>=3) {
                Bitmap bmp3 = ((BitmapDrawable) pic3.getDrawable()).getBitmap();
                pic3.setImageBitmap(null);

                if (bmp3 != null && !bmp3.isRecycled()) {
                    bmp3.recycle();
                }
            }

            System.gc();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Uploads all pending pictures in one request after the article or draft has been saved, and
     * then always finishes the activity. Example: two new pictures in slots 2 and 3 with key "K"
     * give fileNameArr "K||2|3" and fileByteStringArr "data2||data3".
     */
    public void uploadImg(){
        // Below Jelly Bean the current dialog is closed and a new one is created before it is
        // shown again.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            proDialog.dismiss();
            proDialog = new CustomProgress(T,false);
            proDialog.setCancelable(false);
        }

        proDialog.setMessage("正在上传图片...");
        proDialog.show();

        //二进制String上传---------------------------------------

        StringBuilder fileByteStringArr = new StringBuilder();

        for (int i=0;i<listImgBytes.size();i++){
            fileByteStringArr.append(listImgBytes.get(i));

            if(i<listImgBytes.size()-1){
                fileByteStringArr.append("||");
            }
        }

        StringBuilder fileNameArr = new StringBuilder();
        fileNameArr.append(artPictureKey+"||");

        for (int i=0;i<listImgBytesForHaveIndex.size();i++){
            fileNameArr.append(listImgBytesForHaveIndex.get(i));

            if(i<listImgBytesForHaveIndex.size()-1){
                fileNameArr.append("|");
            }
        }

        Map<String, String> fileMap = new HashMap<String, String>();
        fileMap.put("fileByteStringArr",fileByteStringArr.toString());
        fileMap.put("UpLoadPath","Files/artpictures");
        fileMap.put("fileNameArr",fileNameArr.toString());
        // "307200" is 300 * 1024, the same size limit used when the image was resized and
        // compressed on the device.
        fileMap.put("imaSize","307200");
        fileMap.put("newWidth","720");

        fileModel.FileUpArtPictures(fileMap, new ICallBack() {
            @Override
            public void callBack(int backCode, Object obj) {
                proDialog.dismiss();

                if (ErrorProcess.Process(T, backCode)) {
                    if (((Map<String, String>) obj).get("isOK").toString().equals("true")) {
                        PublicMethods.TipWithImg(T, "发表成功！", R.drawable.ok1,0);

                        // Cached copies of the uploaded slot files are evicted, so the list shows
                        // the new images instead of older ones with the same name.
                        if(fromParentList.equals("true")) {
                            for (int i=0;i<listImgBytesForHaveIndex.size();i++) {
                                Uri uri = Uri.parse("http://www.sample-site.example/Files/artpictures/" + artPictureKey + "_" + listImgBytesForHaveIndex.get(i) + ".jpg");
                                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                imagePipeline.evictFromCache(uri);
                            }

                            User_Artlist_Activity.isBackFromEdit=true;
                        }

                        finish();
                    } else {
                        // The article itself was already saved, so a failed upload only shows a
                        // warning; the activity still finishes and the list is still told to
                        // refresh.
                        PublicMethods.TipWithImg(T, "数据提交成功，但图片上传失败！", R.drawable.warning1,1);

                        if (fromParentList.equals("true")){
                            User_Artlist_Activity.isBackFromEdit=true;
                        }

                        finish();
                    }
                } else {
                    PublicMethods.TipWithImg(T, "数据提交成功，但图片上传失败！", R.drawable.warning1,1);

                    if (fromParentList.equals("true")){
                        User_Artlist_Activity.isBackFromEdit=true;
                    }

                    finish();
                }
            }
        });
    }

    /**
     * Removes only the last picture. Its Base64 data is dropped only when that last slot is a
     * pending one; a removed server picture just disappears from the slot list that the next save
     * writes.
     */
    public void closePictures(View view) {
        if(artImgIDIndexs.size()>0) {

            // Example: slots ["1","2"] with pending ["2"] means the last slot is pending, so its
            // data is removed, the slots become ["1"] and pic2 is hidden. With pending [] only the
            // slot is dropped.
            if(listImgBytesForHaveIndex.size()>0&&artImgIDIndexs.get(artImgIDIndexs.size()-1).equals(listImgBytesForHaveIndex.get(listImgBytesForHaveIndex.size()-1))){
                listImgBytesForHaveIndex.remove(listImgBytesForHaveIndex.size()-1);
                listImgBytes.remove(listImgBytes.size()-1);
            }

            artImgIDIndexs.remove(artImgIDIndexs.size()-1);

            // The remaining count decides which view to hide; when it reaches 0, the first view
            // and the remove button are hidden as well.
            if(artImgIDIndexs.size()==2){
                pic3.setVisibility(View.GONE);
            }
            else if(artImgIDIndexs.size()==1){
                pic2.setVisibility(View.GONE);
            }
            if(artImgIDIndexs.size()==0){
                pic1.setVisibility(View.GONE);
                closePictures.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera output uri so onCreate can restore it when the activity is recreated
        // while the camera app is open.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are recycled before super.onDestroy so the views still hold their drawables.
        recycleBmp();
        super.onDestroy();
    }

    public void back(View view){
        finish();
    }
}

/*
 * A screen that creates a new record or edits an existing one: title, tags, remark, a source type
 * chosen in a spinner, an original author for reposts, and a cover image. onCreate checks login
 * and reads the "flag" extra; for "update" it loads the record with wjModel.GetModel and BindView
 * fills the fields. A cover goes from the picker dialog through a permission check, the camera or
 * gallery, a worker-thread resize, a crop activity and a Base64 encode into imgByteString, with a
 * file name in headerPic. submit validates the fields and sends Add or Update; only after the
 * server accepts it does uploadImg() send the image, then the screen finishes and may raise
 * User_Wjlist_Activity.isBackFromEdit. photoUri, resizeUri, chooseBM, imgByteString, headerPic and
 * proDialog are shared across these steps and threads.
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
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.FileUpLoad;
import wzz.Model.Wenji;
import wzz.Utils.CustomProgress;
import wzz.Utils.CustomProgress2;
import wzz.Utils.FileUtil;
import wzz.Utils.PictureUtil;

public class User_Wjedit_Activity extends BaseActivity {
    /**
     * Alias for the activity, used as the Context for toasts, dialogs and content lookups,
     * including inside anonymous callbacks where "this" would be the callback.
     */
    private Context T = this;
    private TextView txtTopTitle;
    private EditText txtTitle;
    private EditText txtTags;
    private EditText txtRemark;
    private EditText txtWJAuthor;
    /**
     * Four panels for the source type: rightTip shows for the placeholder, rightYC for "1",
     * rightSJ for "2" and rightZZ for "3". Exactly one is visible at a time.
     */
    private LinearLayout rightZZ, rightSJ, rightYC, rightTip;
    private Spinner spType;
    private SimpleDraweeView thisImg;
    private TextView imgTip;
    private Wenji wjModel = new Wenji();
    private FileUpLoad fileModel = new FileUpLoad();
    /**
     * Record returned by GetModel in update mode; BindView reads its title, tags, remark,
     * headerPic, fromType and oldAuthor keys.
     */
    Map<String, Object> updateWJMap = new HashMap<String, Object>();
    /**
     * "update" selects the edit path in onCreate and submit; any other value creates a new record.
     */
    private String flag;
    /**
     * When it equals "true", a successful save sets User_Wjlist_Activity.isBackFromEdit before
     * finishing.
     */
    private String fromParentList;
    private int updateId;
    /**
     * Cover file name. It stays empty until an existing cover is bound or a new image is encoded,
     * and submit refuses to save while it is empty.
     */
    private String headerPic = "";
    private BaseAdapter adapterType;
    /**
     * Source choices shown by the spinner; an entry's position is the spinner position, and its
     * itemTag is sent as fromType.
     */
    private List<Map<String, Object>> listType = new ArrayList<Map<String, Object>>();
    private String title;
    private String tags;
    private String remark;
    private String wjAuthor;
    private String userId;
    private String userName;
    private String userNickName;
    private CustomProgress2 proDialogLoading;
    private CustomProgress proDialog;
    //################################################################
    /* 本页面所用到的公共变量 */
    private String picPath = null;
    /**
     * Base64 of the compressed chosen image. A non-null value after a successful save triggers the
     * image upload; null means the cover was not changed.
     */
    private String imgByteString = null;
    private Bitmap chooseBM;//选择的图片
    private Intent cutIntent;//裁剪图片用
    /**
     * Camera output row or picked image URI. It is saved in onSaveInstanceState so it survives the
     * activity being recreated while the camera runs.
     */
    private Uri photoUri;
    /**
     * MediaStore row holding the resized copy; it is also the crop output target, so cancelled and
     * accepted crops are both read back from it.
     */
    private Uri resizeUri;
    /**
     * These three codes serve as permission request codes and as activity request codes, so the
     * permission callback and onActivityResult can both tell camera, gallery and crop apart.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;//相机拍摄
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;//相册选取
    public static final int SELECT_PIC_BY_CUT_PHOTO = 3;//裁剪
    private Dialog dialog;
    private View dalogPopView;

    public void uploadImg(View view) {
        // Bottom sheet with take-photo, pick-photo and cancel buttons. A tap on the outer layout
        // or on cancel only dismisses it.
        dialog = new Dialog(this, R.style.customdialog_style);
        dalogPopView = LayoutInflater.from(T).inflate(R.layout.popview_select_pic, null);
        LinearLayout dialog_layout = (LinearLayout) dalogPopView.findViewById(R.id.dialog_layout);
        dialog_layout.setOnClickListener(new View.OnClickListener() {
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
                // The request code picks both the permission request and the action to resume once
                // access is granted.
                permissionForWriteStorage(User_Wjedit_Activity.this, SELECT_PIC_BY_TACK_PHOTO);
            }
        });
        Button btn_pick_photo = (Button) dalogPopView.findViewById(R.id.btn_pick_photo);
        btn_pick_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                permissionForWriteStorage(User_Wjedit_Activity.this, SELECT_PIC_BY_PICK_PHOTO);
            }
        });
        dialog.addContentView(dalogPopView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    //android6.0以上存储权限申请
    public void permissionForWriteStorage(Activity activity, int requestCode) {
        // Permissions are granted at install below Android 6.0, so there the chosen action runs at
        // once. From 6.0 on, a missing grant defers the action to onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            } else {
                if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                    pickPhoto();
                } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
                    takePhoto();
                }
            }
        } else {
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                pickPhoto();
            } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
                takePhoto();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked; an empty array
        // (an interrupted request) counts as a refusal.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                pickPhoto();
            } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {
                takePhoto();
            }
        } else {
            Toast.makeText(T, "拒绝授权",Toast.LENGTH_LONG).show();
        }
    }

    //选择上传图片
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setType clears the URI given to the constructor, and setAction then swaps ACTION_PICK
        // for ACTION_GET_CONTENT. The result is a generic content chooser for any image type.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    //拍照
    private void takePhoto() {
        String status = Environment.getExternalStorageState();
        // The photo is written to shared storage, so a storage medium that is not mounted stops
        // the capture before the camera starts.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            if (!values.equals("")) {
                try {
                    // Inserts an empty image row and hands its URI to the camera as EXTRA_OUTPUT.
                    // Many camera apps return no data Intent, so photoUri is the only handle on
                    // the shot.
                    photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                } catch (Exception e) {
                    Toast.makeText(this, "启动相机异常",Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "没有权限启动相机",Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    //选择图片、拍摄后，获取图片处理
    private void doPhoto(int requestCode, Intent data) {
        // Only a gallery pick takes its URI from the result Intent; a camera shot keeps the
        // photoUri set in takePhoto.
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                return;
            }
            photoUri = data.getData();
            if (photoUri == null) {
                Toast.makeText(this, "选择图片文件出错",Toast.LENGTH_LONG).show();
                return;
            }
        }
        //用file得到的uri转换成content类型的uri
        if (data != null && "file".equals(data.getScheme())) {
            photoUri = PictureUtil.file2Content(T, photoUri);
        }
        // Documents-provider URIs need their own lookup to reach a filesystem path; all other URIs
        // go through the external-media lookup.
        if ("com.android.providers.media.documents".equals(photoUri.getAuthority())) {
            picPath = PictureUtil.getImgPathForDocumentsl(T, photoUri);
        } else {
            picPath = PictureUtil.getImgPathForExternal(T, photoUri);
        }
        if (picPath == null) {
            Toast.makeText(this, "无法获取到相册图片，请尝试相机拍摄", Toast.LENGTH_LONG).show();
        } else {
            // The suffix check is case-exact in two forms: "a.jpg" and "a.JPG" pass, but "a.Jpg"
            // and "a.jpeg" are rejected with a toast.
            if ((picPath.endsWith(".png")) || (picPath.endsWith(".PNG")) || (picPath.endsWith(".jpg")) || (picPath.endsWith(".JPG"))) {
                //裁剪
                cutIntent = new Intent("com.android.camera.action.CROP");
                if ("com.android.providers.media.documents".equals(photoUri.getAuthority())) {
                    // For documents-provider images, the crop app gets a file URI built from the
                    // resolved path instead of the provider URI.
                    cutIntent.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
                } else {
                    cutIntent.setDataAndType(photoUri, "image/*");
                }
                cutIntent.putExtra("scale", true);

                // The 2:3 crop ratio matches the 300×450 target used when resizing below.
                cutIntent.putExtra("aspectX", 2);
                cutIntent.putExtra("aspectY", 3);// 宽高比可根据自己的要求设置

                proDialog = new CustomProgress(T, false);
                proDialog.setCancelable(false);
                proDialog.setMessage("正在准备图片裁剪...");
                proDialog.show();
                //另起一个线程压缩图片，再启动裁剪
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Looper.prepare gives this worker thread a looper, which is quit at the end so
                        // the thread ends. The Toast is shown on the UI thread.
                        Looper.prepare();
                        // The resize is done off the UI thread with a 1024*100 = 102400 limit and
                        // a 300×450 size; a null result means the file could not be decoded.
                        Bitmap bitmapToCut = FileUtil.reSizeBitmap(picPath, 1024 * 100,300.0f,450.0f);
                        proDialog.dismiss();

                        if (bitmapToCut == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(T, "无法读取该图片，手机内存可能不足！如果正在播放有声电台，尝试重新启动APP。", Toast.LENGTH_LONG).show();
                                }
                            });
                        }else{
                            //将拿到的图片bitmap转换成uri类型的，才能传入intent作为data
                            resizeUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmapToCut, null, null));
                            cutIntent.putExtra(MediaStore.EXTRA_OUTPUT, resizeUri);
                            startActivityForResult(cutIntent, SELECT_PIC_BY_CUT_PHOTO);
                        }
                        Looper.myLooper().quit();
                    }
                }).start();

            } else {
                Toast.makeText(this, "选择图片文件不正确",Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
     * 从activity中返回的结果
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results go to doPhoto; the crop result is read back from resizeUri.
        if ((requestCode == SELECT_PIC_BY_PICK_PHOTO) || (requestCode == SELECT_PIC_BY_TACK_PHOTO)) {
            // A cancelled pick does nothing; a cancelled shot removes its empty row.
            if (resultCode == RESULT_OK) {
                doPhoto(requestCode, data);
            } else if (requestCode == SELECT_PIC_BY_TACK_PHOTO && photoUri != null) {
                getContentResolver().delete(photoUri, null, null);
            }
        } else if (requestCode == SELECT_PIC_BY_CUT_PHOTO) {
            if (resultCode == RESULT_OK) {
                try {
                    // The resized row is deleted only when its bytes decoded into a bitmap, so a
                    // failed decode leaves the row in the gallery.
                    InputStream resizeIn = getContentResolver().openInputStream(resizeUri);
                    chooseBM = BitmapFactory.decodeStream(resizeIn);
                    resizeIn.close();
                    if (chooseBM != null) {
                        getContentResolver().delete(resizeUri, null, null);
                    }
                } catch (Exception e) {
                }
                callback_chooseImg();//回调完成选图、截图
            }
            // The resized copy is decoded, removed and passed to callback_chooseImg uncropped.
            if (resultCode == RESULT_CANCELED) {//裁剪没有成功，但拍摄和选取图片是成功的，可以直接对图片进行处理
                try {
                    InputStream resizeIn = getContentResolver().openInputStream(resizeUri);
                    chooseBM = BitmapFactory.decodeStream(resizeIn);
                    resizeIn.close();
                    if (chooseBM != null) {
                        getContentResolver().delete(resizeUri, null, null);
                        callback_chooseImg();
                    }
                } catch (Exception e) {
                }
            }
        }
        // Calling super last lets any fragments or base-class handlers see the result after this
        // activity has handled it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //完成选图、截图之后的回调,主要用于处理图片到bytestring
    public void callback_chooseImg() {
        if(android.os.Build.VERSION.SDK_INT<16){
            proDialog= new CustomProgress(T, false);
            proDialog.setCancelable(false);
        }
        proDialog.setMessage("图片数据处理中...");
        proDialog.show();
        // Compression and encoding run on a worker thread so the UI stays responsive while the
        // progress dialog shows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                setImgByteToString();
                Looper.myLooper().quit();
            }
        }).start();
    }

    //处理图片字节数据
    public void setImgByteToString(){
        try{
            //在界面上显示选择的图片
            Thread thread=new Thread() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {thisImg.setImageBitmap(chooseBM);
                            thisImg.setVisibility(View.VISIBLE);
                            imgTip.setVisibility(View.GONE);
                        }
                    });
                }
            };
            thread.start();

            // Compresses to a 1024*100 = 102400 limit, the same figure sent as imaSize on upload.
            // Base64.DEFAULT output includes line breaks.
            byte[] fileBytes= FileUtil.compressImage(chooseBM,1024*100);
            imgByteString = Base64.encodeToString(fileBytes, Base64.DEFAULT);
            // A new name is an upper-cased random UUID plus ".jpg", 40 characters in all, whatever
            // the source format was.
            String imgName= UUID.randomUUID().toString().toUpperCase()+".jpg";//默认将选择的图片都保存为.jpg格式
            // When editing a record that already has a cover, the old name is kept so the upload
            // replaces that file; this is why uploadImg evicts the cached URL afterwards.
            headerPic = !headerPic.equals("") ? headerPic : imgName; //如果本图片是更改原图，则使用原名。
        }catch (Exception ex){
            imgByteString =null;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(T,"图片数据处理出错！", Toast.LENGTH_LONG).show();
                }
            });
        }finally {
            // The dialog is dismissed on both success and failure; on failure imgByteString is
            // null, so submit will not upload.
            proDialog.dismiss();
        }
    }

    //回收图片内存
    private void recycleBmp() {
        try {
            if (chooseBM!=null) {
                Bitmap bmp= ((BitmapDrawable) thisImg.getDrawable()).getBitmap();
                thisImg.setImageBitmap(null);
                if  (bmp != null && !bmp.isRecycled ()){
                    bmp.recycle();
                }
            }
            System.gc();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    //################################################################

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output URI so a shot taken while the activity was recreated can
        // still be found in onActivityResult.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }

        //先验证，再干别的
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            finish();
            return;
        }

        setContentView(R.layout.user_wjedit);

        // API 19+ draws under a translucent status bar, so the top bar is padded down by the
        // status bar height.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ((LinearLayout) findViewById(R.id.main_top)).setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout)findViewById(R.id.main_top));

        init();

        // The launching Intent must carry "flag" and "fromParentList", and "id" as a numeric
        // string in update mode; parseInt fails on a non-number.
        Bundle bundle = getIntent().getExtras();
        flag = bundle.getString("flag");
        fromParentList = bundle.getString("fromParentList");

        if (flag.equals("update")) {
            //取出要更新的Id
            updateId = Integer.parseInt(bundle.getString("id"));
            txtTopTitle.setText("修改文集");

            //初始化完成，载入数据
            proDialogLoading = new CustomProgress2(T, false);
            proDialogLoading.setCanceledOnTouchOutside(false);
            proDialogLoading.show();
            // Loads the record asynchronously; the fields are bound only when ErrorProcess.Process
            // accepts the returned code.
            wjModel.GetModel(updateId, new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    proDialogLoading.dismiss();
                    if (ErrorProcess.Process(T, code)) {
                        updateWJMap = (Map<String, Object>) obj;
                        BindView();
                    }
                }
            });
        } else {
            //添加响应'添加'标题
            txtTopTitle.setText("创建文集");
        }
    }

    /**
     * Reads the cached login data (id, userName, userNickName) used in the add and update
     * payloads, then binds the views.
     */
    public void init() {
        Map<String, String> loginUserInfoMap = SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo");
        userId = loginUserInfoMap.get("id");
        userName = loginUserInfoMap.get("userName");
        userNickName = loginUserInfoMap.get("userNickName");
        txtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
        imgTip = (TextView) findViewById(R.id.imgTip);
        txtTitle = (EditText) findViewById(R.id.txtTitle);
        txtTags = (EditText) findViewById(R.id.txtTags);
        txtWJAuthor = (EditText) findViewById(R.id.txtWJAuthor);
        txtRemark = (EditText) findViewById(R.id.txtRemark);
        rightZZ = (LinearLayout) findViewById(R.id.rightZZ);
        rightSJ = (LinearLayout) findViewById(R.id.rightSJ);
        rightYC = (LinearLayout) findViewById(R.id.rightYC);
        rightTip = (LinearLayout) findViewById(R.id.rightTip);
        spType = (Spinner) findViewById(R.id.spType);
        thisImg = (SimpleDraweeView) findViewById(R.id.thisImg);

        // The source list is filled before the adapter is attached, so the spinner opens with four
        // entries and the placeholder selected.
        setListTypeData();
        adapterType = new adapterListType(T);
        spType.setAdapter(adapterType);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions follow the listType order: 0 is the placeholder, 1 is "1", 2 is "2"
                // and 3 is "3".
                switch (i) {
                    case 0:
                        rightTip.setVisibility(View.VISIBLE);
                        rightZZ.setVisibility(View.GONE);
                        rightSJ.setVisibility(View.GONE);
                        rightYC.setVisibility(View.GONE);
                        break;
                    case 1:
                        rightTip.setVisibility(View.GONE);
                        rightZZ.setVisibility(View.GONE);
                        rightSJ.setVisibility(View.GONE);
                        rightYC.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        rightTip.setVisibility(View.GONE);
                        rightZZ.setVisibility(View.GONE);
                        rightSJ.setVisibility(View.VISIBLE);
                        rightYC.setVisibility(View.GONE);
                        break;
                    case 3:
                        rightTip.setVisibility(View.GONE);
                        rightZZ.setVisibility(View.VISIBLE);
                        rightSJ.setVisibility(View.GONE);
                        rightYC.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    //载入数据
    public void BindView() {
        // Each key must be present in the loaded map; toString on a missing value throws.
        txtTitle.setText(updateWJMap.get("title").toString());
        txtTags.setText(updateWJMap.get("tags").toString());
        // Stored remarks use CRLF; they are turned into LF for editing, and submit turns them
        // back.
        String newContent = updateWJMap.get("remark").toString().replace("\r\n", "\n");
        txtRemark.setText(newContent);
        // An existing cover name is kept in headerPic, so submit passes its cover check without a
        // new image.
        if (!updateWJMap.get("headerPic").toString().equals("")) {
            headerPic = updateWJMap.get("headerPic").toString();
            // Shows the current cover from the remote Files/wenji folder via Fresco.
            Uri uri = Uri.parse("http://www.site.example/Files/wenji/" + updateWJMap.get("headerPic").toString());
            thisImg.setImageURI(uri);
            thisImg.setVisibility(View.VISIBLE);
            imgTip.setVisibility(View.GONE);
        }
        // Sets the panels directly from the stored type; an empty or unknown value falls to the
        // placeholder layout.
        String fromType = updateWJMap.get("fromType").toString();
        switch (fromType) {
            case "1":
                rightTip.setVisibility(View.GONE);
                rightZZ.setVisibility(View.GONE);
                rightSJ.setVisibility(View.GONE);
                rightYC.setVisibility(View.VISIBLE);
                break;
            case "2":
                rightTip.setVisibility(View.GONE);
                rightZZ.setVisibility(View.GONE);
                rightSJ.setVisibility(View.VISIBLE);
                rightYC.setVisibility(View.GONE);
                break;
            case "3":
                rightTip.setVisibility(View.GONE);
                rightZZ.setVisibility(View.VISIBLE);
                rightSJ.setVisibility(View.GONE);
                rightYC.setVisibility(View.GONE);
                // The original author field is filled only for type "3", the only type for which
                // submit sends it.
                txtWJAuthor.setText(updateWJMap.get("oldAuthor").toString());
                break;
            default:
                rightTip.setVisibility(View.VISIBLE);
                rightZZ.setVisibility(View.GONE);
                rightSJ.setVisibility(View.GONE);
                rightYC.setVisibility(View.GONE);
                break;
        }
        // Finds the spinner position whose itemTag equals fromType; with no match the placeholder
        // at 0 stays selected. setSelection then fires onItemSelected, which sets the same panels
        // again.
        int selectItype = 0;
        for (int i = 0; i < listType.size(); i++) {
            if (listType.get(i).get("itemTag").toString().equals(fromType)) {
                selectItype = i;
                break;
            }
        }
        spType.setSelection(selectItype);
    }

    //设置文集来源列表数据
    public void setListTypeData() {
        // The placeholder's empty itemTag is what submit checks to tell that no source was chosen.
        listType = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("itemName", "--来源--");
        map.put("itemTag", "");
        listType.add(map);

        Map<String, Object> map1 = new HashMap<String, Object>();
        map1.put("itemName", "原创");
        map1.put("itemTag", "1");
        listType.add(map1);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("itemName", "收集");
        map2.put("itemTag", "2");
        listType.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("itemName", "转载");
        map3.put("itemTag", "3");
        listType.add(map3);
    }

    //提交文集信息
    public void submit(View view) {
        title = txtTitle.getText().toString().trim();
        tags = txtTags.getText().toString().trim();
        // LF becomes CRLF before the length check, so each line break counts twice. For example,
        // 49 characters with one break become 50 and pass the minimum of 50.
        remark = txtRemark.getText().toString().replace("\n", "\r\n").trim();

        int iType = spType.getSelectedItemPosition();
        String selectTypeTag = listType.get(iType).get("itemTag").toString();
        // The author is cleared for every type except "3", so switching away from a repost drops
        // any typed author.
        wjAuthor = !selectTypeTag.equals("3") ? "" : txtWJAuthor.getText().toString().trim();

        // Checks run in order and only the first failing one is shown. The "null" string is
        // rejected alongside the empty placeholder tag.
        if (!selectTypeTag.equals("") && !selectTypeTag.equals("null")) {
            if (title.equals("")) {
                PublicMethods.TipWithImg(T, "请输入文集名称！", R.drawable.warning1, 0);
            } else if (tags.equals("")) {
                PublicMethods.TipWithImg(T, "请输入文集标签！", R.drawable.warning1, 0);
            } else if (remark.equals("")) {
                PublicMethods.TipWithImg(T, "请输入文集简介！", R.drawable.warning1, 0);
            } else if (remark.length()<50 ) {
                PublicMethods.TipWithImg(T, "简介太少了！", R.drawable.warning1, 0);
            } else if (selectTypeTag.equals("3") && wjAuthor.equals("")) {
                PublicMethods.TipWithImg(T, "转载的须注明原作者！", R.drawable.warning1, 0);
            } else if (headerPic.equals("")) {
                PublicMethods.TipWithImg(T, "请选择文集封面图！", R.drawable.warning1, 0);
            } else {
                proDialog = new CustomProgress(T, false);
                proDialog.setCancelable(false);
                proDialog.setMessage("正在提交中...");
                proDialog.show();

                // Update sends the id plus the user's name and nickname; add sends the user id
                // instead. Both send the same content fields and headerPic.
                if (flag.equals("update")) {
                    //修改
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", updateId + "");
                    map.put("title", title);
                    map.put("tags", tags);
                    map.put("fromType", selectTypeTag);
                    map.put("remark", remark);
                    map.put("oldAuthor", wjAuthor);
                    map.put("headerPic", headerPic);
                    map.put("userName", userName);
                    map.put("userNickName", userNickName);
                    wjModel.Update(map, new ICallBack() {
                        @Override
                        public void callBack(int code, Object obj) {
                            proDialog.dismiss();
                            if (ErrorProcess.Process(T, code)) {
                                // The server reply must be a map whose "isOK" value is the string
                                // "true"; any other value shows the failure tip and keeps the
                                // screen open.
                                if (((Map<String, String>) obj).get("isOK").toString().equals("true")) {
                                    //提交成功，如果有图片文件要上传
                                    if(imgByteString!=null){
                                        uploadImg();
                                    }else{
                                        PublicMethods.TipWithImg(T, "提交成功！", R.drawable.ok1, 0);
                                        if (fromParentList.equals("true")) {
                                            User_Wjlist_Activity.isBackFromEdit = true;
                                        }
                                        finish();
                                    }
                                } else {
                                    PublicMethods.TipWithImg(T, "提交失败！", R.drawable.error1, 0);
                                }
                            }
                        }
                    });
                } else {
                    //添加
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("userId", userId);
                    map.put("title", title);
                    map.put("tags", tags);
                    map.put("fromType", selectTypeTag);
                    map.put("remark", remark);
                    map.put("oldAuthor", wjAuthor);
                    map.put("headerPic", headerPic);
                    wjModel.Add(map, new ICallBack() {
                        @Override
                        public void callBack(int code, Object obj) {
                            proDialog.dismiss();
                            if (ErrorProcess.Process(T, code)) {
                                if (((Map<String, String>) obj).get("isOK").toString().equals("true")) {
                                    //添加成功，如果有图片文件要上传
                                    if(imgByteString!=null){
                                        uploadImg();
                                    }else{
                                        PublicMethods.TipWithImg(T, "提交成功！", R.drawable.ok1, 0);
                                        if (fromParentList.equals("true")) {
                                            User_Wjlist_Activity.isBackFromEdit = true;
                                        }
                                        finish();
                                    }
                                } else {
                                    PublicMethods.TipWithImg(T, "提交失败！", R.drawable.error1, 0);
                                }
                            }
                        }
                    });
                }
            }
        } else {
            PublicMethods.TipWithImg(T, "请选择文集来源！", R.drawable.warning1, 0);
        }
    }

    //上传图片
    public void uploadImg() {
        if(android.os.Build.VERSION.SDK_INT<16){
            proDialog.dismiss();
            proDialog= new CustomProgress(T, false);
            proDialog.setCancelable(false);
        }
        proDialog.setMessage("正在上传图片...");
        proDialog.show();

        Map<String, String> fileMap = new HashMap<>();
        // The Base64 image goes to Files/wenji under headerPic, with a 102400 size limit and a
        // width of 300 that match the local resize and compression.
        fileMap.put("fileByteString", imgByteString);
        fileMap.put("UpLoadPath", "Files/wenji");
        fileMap.put("fileName", headerPic);
        fileMap.put("imaSize", "102400");//100Kb
        fileMap.put("newWidth", "300");

        fileModel.FileUpImg(fileMap,new ICallBack() {
            @Override
            public void callBack(int code, Object obj) {
                proDialog.dismiss();
                if (ErrorProcess.Process(T, code)) {
                    if (((Map<String, String>)obj).get("isOK").toString().equals("true")){
                        PublicMethods.TipWithImg(T, "提交成功！", R.drawable.ok1, 0);
                        if(fromParentList.equals("true")){
                            //刷新栏目父窗口文集列表
                            Uri uri = Uri.parse("http://www.site.example/Files/wenji/" + headerPic);
                            ImagePipeline imagePipeline = Fresco.getImagePipeline();
                            imagePipeline.evictFromCache(uri);//清除原缓存
                            User_Wjlist_Activity.isBackFromEdit = true;
                        }
                        finish();
                    }else {
                        // The record is already saved at this point, so the screen still closes
                        // and the list still refreshes, with a warning tip.
                        PublicMethods.TipWithImg(T, "数据提交成功，但图片上传失败！", R.drawable.warning1,1);
                        if(fromParentList.equals("true")){
                            //刷新栏目父窗口文集列表
                            User_Wjlist_Activity.isBackFromEdit = true;
                        }
                        finish();
                    }
                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera URI is kept; chosen images and encoded data are not saved across
        // recreation.
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onDestroy() {
        // Frees the preview bitmap before the base class tears the activity down.
        recycleBmp();
        super.onDestroy();
    }

    public void back(View view) {
        finish();
    }

    /**
     * Spinner adapter over the listType field, so a new list assigned by setListTypeData is what
     * it shows.
     */
    public class adapterListType extends BaseAdapter {
        private LayoutInflater mInflater;

        public adapterListType(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return listType.size();
        }

        @Override
        public Object getItem(int position) {
            return listType.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id; items have no other identifier.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.vlist_selectitem, null);
            holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
            holder.itemName.setText(listType.get(position).get("itemName").toString());
            convertView.setTag(holder);

            return convertView;
        }

        private class ViewHolder {
            TextView itemName;
        }

    }
}

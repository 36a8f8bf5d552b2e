/*
 * Lets a logged-in user edit the description of a book (type 1) or a writer (type 2) and
 * optionally attach a cropped cover image before sending both to the server. onCreate reads type,
 * id, byUser and byBook from the launching intent, then init wires the buttons and load fills the
 * form for that type. Choosing a picture runs chooseImg, then permissionForWriteStorage or
 * onRequestPermissionsResult, then pickPhoto or takePhoto, then onActivityResult and doPhoto,
 * which resizes on a worker thread and opens the system crop screen. The crop result is decoded,
 * shown and Base64-encoded by callback_cutPhoto and setImgByteToString. submit posts the text and,
 * only when a cover image is ready, chains uploadImg before finishing with RESULT_OK; the fields
 * proDialog, photoUri, resizeUri, chooseBM, imgByteString and coverImg carry state between these
 * steps.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.FileUpLoad;
import wzz.Model.JuziBook;
import wzz.Model.JuziWriter;
import wzz.Utils.CustomProgress;
import wzz.Utils.FileUtil;
import wzz.Utils.PictureUtil;

public class Juzi_EditRemark_Activity extends BaseActivity {

    /**
     * Context alias handed to every helper, dialog and Toast in this activity.
     */
    private Context T = Juzi_EditRemark_Activity.this;
    private JuziBook juziBModel = new JuziBook();
    private JuziWriter juziWModel = new JuziWriter();
    private FileUpLoad fileModel = new FileUpLoad();
    /**
     * An empty string means no cover was prepared. setImgByteToString fills it once with an
     * uppercase UUID plus ".jpg", and later picks keep that name.
     */
    private String coverImg = "";                                 //封面图
    /**
     * One dialog shared by submit, uploadImg, doPhoto and callback_cutPhoto; each step either
     * re-shows this instance or replaces it.
     */
    private CustomProgress proDialog;                             //信息提示框
    private TextView txtName;
    private Button btnSubmit;
    private EditText txtAuthor;
    private EditText txtRemark;
    private RelativeLayout lyWriterPic;
    private SimpleDraweeView thePic;                             //主界面用于展示照片的控件对象
    private Button btnUploadCoverImg;                            //上传封面图按钮
    /**
     * Stays null until encoding succeeds and is reset to null when encoding fails; submit calls
     * uploadImg only when this is non-null and coverImg is non-empty.
     */
    private String imgByteString = null;                        //上传封面图的byte码数城
    //选择图像处理------------------------------------------
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;       //拍照
    /**
     * These constants also serve as request codes for startActivityForResult and
     * requestPermissions, so onActivityResult and onRequestPermissionsResult dispatch on them.
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;       //选取相册
    public static final int SELECT_PIC_BY_CUT_PHOTO = 3;        //裁剪
    /**
     * Filesystem path that doPhoto resolves from photoUri; the resize step reads the image from
     * it.
     */
    private String picPath = null;                               //拍照文件路径
    /**
     * For the camera this is a MediaStore row inserted before capture; for the gallery it is the
     * Uri the picker returns.
     */
    private Uri photoUri;                                       //照片 Uri
    /**
     * MediaStore row that holds the resized bitmap and is also the crop output target; it is
     * deleted after being decoded.
     */
    private Uri resizeUri;                                      //压缩过的图像 Uri
    private Intent cutIntent;                                   //裁剪程序对象
    private Bitmap chooseBM = null;                             //选择的bitmap
    private View dalogPopView;                                  //图标菜单视图对象
    private Dialog dialog;                                      //图标菜单
    /**
     * 1 selects book mode and 2 selects writer mode; it decides the preview view, the crop ratio,
     * the resize sizes, the upload folder and width, and which model receives the update.
     */
    private int type;
    /**
     * Record id sent with every update; the next two values come from the intent extras and fill
     * the form.
     */
    private String id;
    private String byUser;
    private String byBook;
    /**
     * Id of the logged-in user, read in init from the saved login preferences.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a valid login the activity closes before any layout is set, so no other setup
        // runs.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {//验证登录信息以及跳转
            this.finish();
            return;
        }
        setContentView(R.layout.juzi_remark_edit);
        // From API 19 the status bar is translucent, so the top bar is padded by the status bar
        // height to keep its content below it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            LinearLayout topLayout = (LinearLayout) findViewById(R.id.main_top);
            topLayout.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
        }
        PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));

        // The launching intent must carry these extras; getExtras returns null when it has none,
        // and the getInt call would then throw.
        Bundle bundle = getIntent().getExtras();
        this.type = bundle.getInt("type");
        this.id = bundle.getString("id");
        this.byUser = bundle.getString("byUser");
        this.byBook = bundle.getString("byBook");
        // Restores the camera target so a capture result that arrives after the activity was
        // recreated can still be read or deleted.
        if (savedInstanceState != null) photoUri = savedInstanceState.getParcelable("photoUri");

        // init must run first, because load writes to the views that init looks up.
        init();
        load();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so the camera's output Uri survives recreation.
        outState.putParcelable("photoUri", photoUri);
    }

    /**
     * Opens the Uri through the content resolver and decodes it. The finally block closes the
     * stream even if decoding throws, and BitmapFactory returns null for data it cannot decode.
     */
    private Bitmap decodeUri(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) in.close();
        }
    }

    /**
     * 初始化
     */
    public void init() {
        // The login map stores the id as a String; the cast relies on that.
        userId = (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");
        txtName = (TextView) findViewById(R.id.txtName);
        txtAuthor = (EditText) findViewById(R.id.txtAuthor);
        txtRemark = (EditText) findViewById(R.id.txtRemark);
        btnUploadCoverImg = (Button) findViewById(R.id.btnUploadCoverImg);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        lyWriterPic = (RelativeLayout) findViewById(R.id.lyWriterPic);
        // Picks the preview for the current mode: thePicJzBook for type 1, thePicJzWriter
        // otherwise; only the chosen view is made visible.
        thePic = type == 1 ? (SimpleDraweeView)findViewById(R.id.thePicJzBook) : (SimpleDraweeView)findViewById(R.id.thePicJzWriter);
        thePic.setVisibility(View.VISIBLE);

        //提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        //上传封面图片
        btnUploadCoverImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseImg();
            }
        });
    }

    /**
     * Book mode shows the title in 《》 (byBook "X" becomes 《X》), shows an editable author prefilled
     * with byUser, and hides the writer picture block. Any other type shows the writer name and
     * picture block and hides the author field.
     */
    private void load() {
        if (type == 1) {
            txtName.setText("《"+byBook+"》");
            txtAuthor.setText(this.byUser);
            txtAuthor.setVisibility(View.VISIBLE);
            lyWriterPic.setVisibility(View.GONE);
        } else {
            txtName.setText(this.byUser);
            txtAuthor.setVisibility(View.GONE);
            lyWriterPic.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取用户信息并提交数据
     */
    public void submit() {
        //拿出界面对象里的数据
        String remark = txtRemark.getText().toString().trim();
        // The author text is read in both modes but is only sent for type 1, because the field is
        // hidden for writers.
        String _byUser = txtAuthor.getText().toString().trim();

        // After trimming, a blank description only shows a warning and sends no request.
        if (remark.equals("")) {
            PublicMethods.TipWithImg(T, "请输入简介！", R.drawable.warning1, 0);
        } else {
            // This non-cancelable dialog blocks the form until the model callback dismisses it.
            proDialog = new CustomProgress(T,false);
            proDialog.setCancelable(false);
            proDialog.setMessage("正在提交中...");
            proDialog.show();
            Map<String, String> data = new HashMap<>();
            data.put("id", id);
            data.put("userId", userId);
            // picture carries coverImg, which is empty when no image was chosen and the generated
            // file name otherwise; the bytes go up afterwards in uploadImg.
            data.put("picture", coverImg);
            data.put("remark", remark);

            // Book updates also send the edited author; writer updates send only id, userId,
            // picture and remark.
            if (type == 1){
                data.put("byUser", _byUser);
                juziBModel.Update(data, new ICallBack() {
                    @Override
                    public void callBack(int code, Object returnData) {
                        proDialog.dismiss();
                        // When ErrorProcess.Process rejects the code, the callback returns with
                        // the dialog already dismissed and the activity left open.
                        if (ErrorProcess.Process(T, code)) {
                            Map<String, Object> map = (Map<String, Object>) returnData;
                            // The reply must hold an "isOK" entry; its string form is compared
                            // with "true".
                            if (map.get("isOK").toString().equals("true")) {//检验出数据要检验异常
                                // The upload runs only when both the file name and the encoded
                                // bytes exist; otherwise the text-only update counts as complete
                                // and the activity closes.
                                if (!coverImg.equals("")&&imgByteString != null){
                                    uploadImg();
                                }else {
                                    PublicMethods.TipWithImg(T,"提交成功，等待管理员审核后可见！", R.drawable.ok1, 1);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                PublicMethods.TipWithImg(T, "提交失败！", R.drawable.error1, 0);
                            }
                        } else return;
                    }
                });
            }else if (type == 2){
                // Same success, upload and failure handling as the book branch, through the writer
                // model.
                juziWModel.Update(data, new ICallBack() {
                    @Override
                    public void callBack(int code, Object returnData) {
                        proDialog.dismiss();
                        if (ErrorProcess.Process(T, code)) {
                            Map<String, Object> map = (Map<String, Object>) returnData;
                            if (map.get("isOK").toString().equals("true")) {//检验出数据要检验异常
                                if (!coverImg.equals("")&&imgByteString != null){
                                    uploadImg();
                                }else {
                                    PublicMethods.TipWithImg(T,"提交成功，等待管理员审核后可见！", R.drawable.ok1, 1);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            } else {
                                PublicMethods.TipWithImg(T, "提交失败！", R.drawable.error1, 0);
                            }
                        } else return;
                    }
                });
            }
        }
    }

    /**
     * 上传图片
     */
    public void uploadImg() {
        // Below API 16 the dismissed dialog is replaced with a fresh non-cancelable one; on later
        // versions the same instance is shown again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            proDialog.dismiss();
            proDialog = new CustomProgress(T,false);
            proDialog.setCancelable(false);
        }
        proDialog.setMessage("正在上传封面图...");
        proDialog.show();
        Map<String, String> data = new HashMap<String, String>();
        // Sends the Base64 bytes, the folder Files/juzibooks or Files/juziwriters, coverImg as the
        // name, 204800 as imaSize, and width 300 for books or 200 for writers, the same widths
        // used when resizing in doPhoto.
        data.put("fileByteString", imgByteString);
        data.put("UpLoadPath", "Files/"+(type == 1 ? "juzibooks" : "juziwriters"));
        data.put("fileName", coverImg);
        data.put("imaSize", "204800");
        data.put("newWidth", type == 1 ? "300" : "200");
        // The text was already saved, so both outcomes set RESULT_OK and close; only the tip text
        // differs.
        fileModel.FileUpImg(data, new ICallBack() {
            @Override
            public void callBack(int code, Object returnData) {
                proDialog.dismiss();
                if (ErrorProcess.Process(T,code)) {
                    Map<String, Object> reData = (Map<String, Object>) returnData;
                    if (reData.get("isOK").toString().equals("true")) {//检验出数据要检验异常
                        PublicMethods.TipWithImg(T,"提交成功，等待管理员审核后可见！", R.drawable.ok1, 1);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        PublicMethods.TipWithImg(T,"数据提交成功，但封面图上传失败！", R.drawable.warning1, 1);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    return;
                }
            }
        });
    }

    /**
     * 点击 选择图片按钮 时触发
     */
    public void chooseImg() {
        // A new dialog is built on every click; tapping the outer layout or cancel closes it, and
        // the two photo buttons close it before starting the permission check.
        dialog = new Dialog(this, R.style.customdialog_style);
        dalogPopView = LayoutInflater.from(T).inflate(R.layout.popview_select_pic, null);
        dalogPopView.findViewById(R.id.dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dalogPopView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dalogPopView.findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // Passes the selection code, not the book/writer type, so the permission step
                // knows which action to resume.
                permissionForWriteStorage(Juzi_EditRemark_Activity.this, SELECT_PIC_BY_TACK_PHOTO);
            }
        });
        dalogPopView.findViewById(R.id.btn_pick_photo).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                permissionForWriteStorage(Juzi_EditRemark_Activity.this, SELECT_PIC_BY_PICK_PHOTO);
            }
        });
        // The menu spans the full width and wraps its height.
        dialog.addContentView(dalogPopView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * 请求应用程序写存储权限
     */
    public void permissionForWriteStorage(Activity activity, int type) {
        // Here the parameter type is the selection code and hides the field of the same name. From
        // API 23 a missing WRITE_EXTERNAL_STORAGE grant starts a request that uses this code as
        // its request code; otherwise the action runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            //如果没有写的权限，就去申请写的权限，会弹出对话框
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, type);
            } else {
                if (type == SELECT_PIC_BY_PICK_PHOTO) pickPhoto();
                if (type == SELECT_PIC_BY_TACK_PHOTO) takePhoto();
            }
        } else {
            if (type == SELECT_PIC_BY_PICK_PHOTO) pickPhoto();
            if (type == SELECT_PIC_BY_TACK_PHOTO) takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because one permission is requested; an empty array
        // from an interrupted request is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) pickPhoto();
            if (requestCode == SELECT_PIC_BY_TACK_PHOTO) takePhoto();
        } else {
            Toast.makeText(T, "拒绝授权", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 选择图片
     */
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * 拍照(保存在自定义URI)
     */
    private void takePhoto() {
        // Capture needs mounted external storage, because the photo is written to a MediaStore
        // row.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            if (values.equals("")) {
                Toast.makeText(this, "没有权限启动相机", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // Inserts an empty image row so the camera has a Uri to write into; keeping it
                    // in photoUri lets onActivityResult delete it if capture is cancelled.
                    photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                } catch (Exception e) {
                    Toast.makeText(this, "启动相机异常", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 处理图片
     */
    private void doPhoto(int requestCode, Intent data) {
        // Gallery results must carry a Uri. Camera results keep the photoUri set in takePhoto,
        // because with EXTRA_OUTPUT the returned data may be null.
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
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
        //判断URI模式
        if (data != null) {
            // The scheme is read from the result intent, and file Uris are turned into content
            // Uris before the path lookup.
            if ("file".equals(data.getScheme()))
                photoUri = PictureUtil.file2Content(T, photoUri);
        }
        //根据URI获取文件路径
        if ("com.android.providers.media.documents".equals(photoUri.getAuthority())) {
            //如果document类型的Uri，则通过document id 处理
            picPath = PictureUtil.getImgPathForDocumentsl(T, photoUri);
        } else {
            //如果是其他类型Uri的，则使用外部存储系统获取真实的文件路径
            picPath = PictureUtil.getImgPathForExternal(T, photoUri);
        }

        //判断文件是否存在
        if (picPath == null) {
            // A null path means neither the documents-provider lookup nor the external-storage
            // lookup resolved the Uri.
            Toast.makeText(this, "无法获取到相册图片，请尝试相机拍摄", Toast.LENGTH_LONG).show();
        } else {//文件存在
            //判断文件是否图片
            if (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG") || picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG")) {
                //创建一个 intent 对象来表示中要去系统裁剪操作的意图
                cutIntent = new Intent("com.android.camera.action.CROP");
                // Documents-provider Uris are passed to the cropper as a file Uri built from
                // picPath; other Uris are passed unchanged.
                if ("com.android.providers.media.documents".equals(photoUri.getAuthority()))
                    cutIntent.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
                else
                    cutIntent.setDataAndType(photoUri, "image/*");
                //设置可以裁剪
                cutIntent.putExtra("scale", true);
                //设置裁剪比例
                if (type == 1) {
                    // Book covers are cropped at 11:15 and writer pictures at 1:1.
                    cutIntent.putExtra("aspectX", 11);
                    cutIntent.putExtra("aspectY", 15);
                } else if (type == 2) {
                    cutIntent.putExtra("aspectX", 1);
                    cutIntent.putExtra("aspectY", 1);
                }
                //使用多线程处理，父线程显示等待界面，子线程获取压缩后的图片，拉起裁剪程序
                //因为压缩过程可能出错必须等子线程完毕再进行是否继续的提示操作（得把提示对话框放在子线程中）
                proDialog = new CustomProgress(T,false);
                // The worker thread dismisses this dialog after resizing, whether or not resizing
                // succeeded.
                proDialog.setCancelable(false);
                proDialog.setMessage("正在准备图片裁剪...");
                proDialog.show();
                // Resizing runs off the UI thread. The Toast below is posted to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Prepares a message loop on this thread; the matching quit call at the
                        // end of the run method stops it.
                        Looper.prepare();//为子线程准备消息循环，以便显示提示
                        //获取压缩后的图片
                        Bitmap bitmap = null;
                        if (type == 1) {
                            // Books use 300 and 450, writers 200 and 200, together with the 204800
                            // value that uploadImg also sends as imaSize.
                            bitmap = FileUtil.reSizeBitmap(picPath, 204800, 300, 450);//300、450
                        } else if (type == 2) {
                            bitmap = FileUtil.reSizeBitmap(picPath, 204800, 200, 200);//200、200
                        }
                        proDialog.dismiss();//移除等待图片
                        //判断是否压缩成功
                        if (bitmap == null) {
                            Juzi_EditRemark_Activity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(T, "无法读取该图片，手机内存可能不足！", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            // The resized bitmap becomes a new MediaStore image; its Uri is the
                            // crop output and is later decoded in onActivityResult, whether the
                            // crop is confirmed or cancelled.
                            resizeUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                            cutIntent.putExtra(MediaStore.EXTRA_OUTPUT, resizeUri);
                            //启动裁剪操作
                            startActivityForResult(cutIntent, SELECT_PIC_BY_CUT_PHOTO);
                        }
                        Looper.myLooper().quit();
                    }
                }).start();

            } else {
                Toast.makeText(Juzi_EditRemark_Activity.this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 选择图片回传的接口
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful pick or capture goes to doPhoto; a cancelled capture deletes the empty row
        // that takePhoto inserted.
        if (requestCode == SELECT_PIC_BY_PICK_PHOTO || requestCode == SELECT_PIC_BY_TACK_PHOTO) {
            if (resultCode == Activity.RESULT_OK) doPhoto(requestCode, data);//成功获取图像
            else if (requestCode == SELECT_PIC_BY_TACK_PHOTO && photoUri != null) getContentResolver().delete(photoUri, null, null);
        } else if (requestCode == SELECT_PIC_BY_CUT_PHOTO) {
            //裁剪图片成功
            if (resultCode == Activity.RESULT_OK) {
                // The crop writes to resizeUri, which is decoded and then deleted only when
                // decoding succeeded; the bitmap in memory outlives the row. If decoding throws,
                // chooseBM keeps its previous value and callback_cutPhoto still runs.
                try {
                    //获取裁剪后的数据（两种裁剪方式均使用MediaStore.EXTRA_OUTPUT，故不在使用intent.putExtra("data")）
                    chooseBM = decodeUri(resizeUri);
                    //删除等存储介质数据后，bitmap依然存在
                    if (chooseBM != null)
                        this.getContentResolver().delete(resizeUri, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                //将获得的图片 显示到UI控件  并 记录该图片文件名,一些数据转换
                callback_cutPhoto();
            }
            //取消图片裁剪操作
            if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel the row still holds the resized picture; it is decoded into chooseBM
                // and deleted, but nothing is shown or encoded, so imgByteString keeps its
                // previous value.
                try {
                    //获取裁剪后的数据（两种裁剪方式均使用MediaStore.EXTRA_OUTPUT，故不在使用intent.putExtra("data")）
                    chooseBM = decodeUri(resizeUri);
                    //删除等存储介质数据后，bitmap依然存在
                    if (chooseBM != null)
                        this.getContentResolver().delete(resizeUri, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                //不做任何操作
            }
        }
        // The superclass is notified after this activity has handled every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获得裁剪后的图片数据的回调操作
     */
    public void callback_cutPhoto() {
        // Same pre-API-16 dialog replacement as uploadImg, then the encoding runs off the UI
        // thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
            proDialog.dismiss();
            proDialog = new CustomProgress(T,false);
            proDialog.setCancelable(false);
        }
        proDialog.setMessage("图片数据处理中...");
        proDialog.show();
        new Thread(new Runnable() {
            public void run() {
                Looper.prepare();
                // Runs on the worker thread; setImgByteToString dismisses the dialog itself.
                setImgByteToString();
                Looper.myLooper().quit();
            }
        }).start();
    }

    /**
     * 设置图片的base64字符串和请求用的文件名
     */
    public void setImgByteToString() {
        try {
            //得在线程中展示图片
            new Thread() {
                @Override
                public void run() {
                    Juzi_EditRemark_Activity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            thePic.setImageBitmap(chooseBM);
                        }
                    });
                }
            }.start();
            //给byte字符串赋值
            imgByteString = Base64.encodeToString(FileUtil.compressImage(chooseBM, 204800), Base64.DEFAULT);
            // A fresh random name is built on each call but only used when no name exists yet.
            String newImageName = UUID.randomUUID().toString().toUpperCase() + ".jpg";                //用于更新服务器不一样名称的文件
            // Once coverImg is set, later picks reuse it, so re-uploads keep the same file name as
            // the first one.
            coverImg = !coverImg.equals("")? coverImg : newImageName;                               //得保证与上次保持一致

        } catch (Exception e) {
            // With no bytes, submit skips the upload even if coverImg holds a name.
            imgByteString = null;
            Juzi_EditRemark_Activity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(T, "图片数据处理出错！", Toast.LENGTH_LONG).show();
                }
            });
        } finally {
            // The dialog is dismissed on both the success path and the failure path.
            proDialog.dismiss();
        }
    }

    //回收上一次的图片内存
    private void recycleBmp() {
        // Runs only when an image was chosen. It takes the preview's current bitmap, detaches it
        // from the view and recycles it; a drawable that is not a BitmapDrawable, or a missing
        // one, throws and is caught here.
        try {
            if (chooseBM != null){
                Bitmap oldBitmap = ((BitmapDrawable) thePic.getDrawable()).getBitmap();
                thePic.setImageBitmap(null);
                if (oldBitmap != null && !oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the preview bitmap before the activity is torn down.
        recycleBmp();
        super.onDestroy();
    }

    /**
     * Closes with the same slide-out animation as the back key.
     */
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.anim_keep_show, R.anim.turn_right_out);
    }

    @Override
    public void onBackPressed(){
        // Does not call the superclass; it finishes directly so the custom exit animation applies.
        finish();
        overridePendingTransition(R.anim.anim_keep_show, R.anim.turn_right_out);
    }
}

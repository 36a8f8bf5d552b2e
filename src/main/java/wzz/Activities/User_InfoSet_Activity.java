/*
 * Lets a signed-in user edit their profile on three tabs: basic details with avatar, password, and
 * signature with home skin. onCreate checks the login, binds the views in init, then loads the
 * user record through userModel.GetModel; BindView fills the fields from userMap and only then
 * wires the three submit buttons. A new avatar goes from chooseImg through a permission check to
 * the picker or camera, then to doPhoto, which resizes the image on a worker thread and starts a
 * crop activity. The cropped result is Base64 encoded into imgByteString, and submit1 uploads it
 * through uploadImg only after the profile update succeeds. The flows share proDialog, userMap,
 * userHeaderPic and the skin choice fields.
 */
package wzz.Activities;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wzz.Comm.AdapterForList;
import wzz.Comm.ErrorProcess;
import wzz.Comm.GridViewForScrollView;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.FileUpLoad;
import wzz.Model.User;
import wzz.Utils.CustomProgress;
import wzz.Utils.CustomProgress2;
import wzz.Utils.FileUtil;
import wzz.Utils.PictureUtil;

public class User_InfoSet_Activity extends BaseActivity{

	/**
	 * The activity itself, used as the Context for toasts, dialogs, preferences and the model
	 * calls.
	 */
	private Context T=this;
	private TextView infoset_tab0,infoset_tab1,infoset_tab2;
	private LinearLayout layout_tab0,layout_tab1,layout_tab2,layoutEmail;
	private Button btnSub1,btnSub2,btnSub3;
	private TextView txtName;
	private EditText txtNickName,txtOldPwd,txtPwd,txtSurePwd,txtSign,txtEmail;
	private SimpleDraweeView imgUserPic;
	private RadioButton rdos1,rdos2,rdos3;
	private Spinner spAddress;
	private BaseAdapter adapterAd;	
	private String[] addressArr;
	/**
	 * Model objects that run the server requests and report back through ICallBack with a return
	 * code and a result map.
	 */
	private User userModel=new User();
	private FileUpLoad fileModel=new FileUpLoad();
	/**
	 * oldSkin starts as "" so the skin adapter can compare against it before the record loads; ""
	 * matches the first skin entry, whose tag is also "".
	 */
	private String userId,userName,userNickName,userSex,userAddress,userSign,userPwd,userEmail,oldSkin="",userHeaderPic;
	/**
	 * Holds the server record after GetModel returns; until then it is empty, and reads such as
	 * get("userName").toString() would throw.
	 */
	private Map<String,Object> userMap=new HashMap<>();
	//拍照的相关参数
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    //从相册中选择
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/**
	 * Each of these codes serves as both a permission request code and an activity result code, so
	 * onRequestPermissionsResult can resume the source the user picked.
	 */
	public static final int SELECT_PIC_BY_CUT_PHOTO = 3;
	/**
	 * For the camera this is a MediaStore row made before capture; for the gallery it is the
	 * returned URI. It is saved in onSaveInstanceState because the activity may be recreated while
	 * the camera app runs.
	 */
	private Uri photoUri;
	private Intent cutIntent;
	/**
	 * MediaStore row holding the resized bitmap; the crop activity writes its output there, and
	 * the row is deleted once decoded.
	 */
	private Uri resizeUri;
	private String picPath = null;
	/**
	 * Shared by every save and image step and recreated in several places, so each flow sets its
	 * own message before showing it.
	 */
	private CustomProgress proDialog;
	private CustomProgress2 proDialogLoading;
	private Bitmap chooseBM;
	/**
	 * Null means no new avatar is waiting; submit1 uses this to decide whether to call uploadImg.
	 */
	private String imgByteString = null;
	private GridViewForScrollView listHomeSkin;
	List<Map<String, Object>> listHomeSkinData;
	private CheckBox chkSkinUseToCenter;
	/**
	 * chooseSkin is the tag sent as "qq" in submit3; chooseSkinResId is the full-size drawable id
	 * as a string, kept in preferences when the checkbox is on.
	 */
	private String chooseSkin,chooseSkinResId;
	/**
	 * Set by the first tap on a skin so later rebinds of the grid stop presetting the stored skin.
	 */
	private boolean isSkinClicked=false;

	/**
	 * Rebuilt on each chooseImg call, so only the newest dialog is referenced here.
	 */
	private Dialog dialog; //弹窗
	private View dalogPopView;
	/**
	 * Tapping the outer layout or Cancel only closes the dialog; the two source buttons close it,
	 * then pass their request code to the permission check.
	 */
	public void chooseImg() {

		dialog = new Dialog(this, R.style.customdialog_style);
		// 得到加载view
		dalogPopView = LayoutInflater.from(T).inflate(R.layout.popview_select_pic, null);

		LinearLayout dialog_layout= (LinearLayout) dalogPopView.findViewById(R.id.dialog_layout);
		dialog_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btn_cancel= (Button) dalogPopView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btn_take_photo= (Button) dalogPopView.findViewById(R.id.btn_take_photo);
		btn_take_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				permissionForWriteStorage(User_InfoSet_Activity.this,SELECT_PIC_BY_TACK_PHOTO);
			}
		});
		Button btn_pick_photo = (Button) dalogPopView.findViewById(R.id.btn_pick_photo);
		btn_pick_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				permissionForWriteStorage(User_InfoSet_Activity.this,SELECT_PIC_BY_PICK_PHOTO);

			}
		});
		// 设置包含自定义布局的dialog宽度
		dialog.addContentView(dalogPopView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}
	/**
	 * On API 23 and above without storage permission, the request code is reused for
	 * requestPermissions and the flow resumes in onRequestPermissionsResult; otherwise the source
	 * starts at once. Codes other than pick and take do nothing.
	 */
	public void permissionForWriteStorage(final Activity activity, final int requestCode){
		//判断Android版本是否在6.0以上
		if(android.os.Build.VERSION.SDK_INT >= 23){
			//判断是否有该权限,PERMISSION_GRANTED为通过，PERMISSION_DENIED为拒绝
			if(ContextCompat.checkSelfPermission(
					activity,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED){
				//无权限时申请权限，请求码即选择图片的方式
				activity.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						requestCode);
			}else
			if(requestCode== SELECT_PIC_BY_PICK_PHOTO){
				pickPhoto();
			}else if(requestCode== SELECT_PIC_BY_TACK_PHOTO){
				takePhoto();
			}
		}else{
			if(requestCode== SELECT_PIC_BY_PICK_PHOTO){
				pickPhoto();
			}else if(requestCode== SELECT_PIC_BY_TACK_PHOTO){
				takePhoto();
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(
			int requestCode,String[] permissions, int[] grantResults){
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// Only one permission is requested, so only the first result is checked; an empty result
		// array, as when the request is interrupted, is treated as a denial.
		if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
			if(requestCode == SELECT_PIC_BY_PICK_PHOTO){
				pickPhoto();
			}else if(requestCode == SELECT_PIC_BY_TACK_PHOTO){
				takePhoto();
			}
		}else{
			Toast.makeText(T,"拒绝授权", Toast.LENGTH_LONG).show();
		}
	}
	/*
	*选择图片
	* */
	private void pickPhoto(){
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}
	/*
	* 拍照获取图片
	* */
	private void takePhoto(){
		// The camera needs mounted external storage because an empty MediaStore row is inserted
		// first and passed as EXTRA_OUTPUT, so the full-size photo is written there and photoUri
		// points to it.
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			if(values.equals("")){
				Toast.makeText(this, "没有权限启动相机", Toast.LENGTH_LONG).show();
			}else{
				try {
					// The insert or the launch can throw, for example when the provider refuses
					// the write; that is caught and shown as a camera error.
					photoUri = User_InfoSet_Activity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);// 采用ForResult打开
				}catch (Exception ex){
					Toast.makeText(this, "启动相机异常", Toast.LENGTH_LONG).show();
				}
			}
		}else{
			Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}
	/*
	* 实际处理图片
	* */
	private void doPhoto(int requestCode, Intent data) {
		// For the camera, photoUri was already set by takePhoto and data may be null; only the
		// gallery path reads it from the result intent.
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO) { // 接收选中文件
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

		if (data!=null&&"file".equals(data.getScheme())){
			// file: URIs become content URIs first, so the authority check below sees a MediaStore
			// style URI.
			photoUri = PictureUtil.file2Content(T,photoUri);
		}

		//返回的为DocumentsProvider
        if("com.android.providers.media.documents".equals(photoUri.getAuthority())) {
           // URIs from the media documents provider are resolved to a path through a separate
           // PictureUtil helper from other content URIs.
           picPath = PictureUtil.getImgPathForDocumentsl(T,photoUri);
        }else{
           picPath = PictureUtil.getImgPathForExternal(T,photoUri);
        }


		// A null path means neither helper could resolve the URI, so the user is directed to the
		// camera instead.
		if(picPath==null){
			Toast.makeText(this, "无法获取到相册图片，请尝试相机拍摄", Toast.LENGTH_LONG).show();
			return;
		}
		// Only paths ending in all-lowercase or all-uppercase .png or .jpg pass: "a.JPG" is
		// accepted, while "a.Jpg" and "a.jpeg" are rejected.
		if(picPath.endsWith(".png")||picPath.endsWith(".PNG")||picPath.endsWith(".jpg")||picPath.endsWith(".JPG")){


		}else{
			Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
			return;
		}

		//设置裁剪图片的相关参数
		cutIntent = new Intent("com.android.camera.action.CROP");

		// A documents-provider URI is replaced by a file URI built from the resolved path; other
		// URIs go to the crop activity unchanged.
		if("com.android.providers.media.documents".equals(photoUri.getAuthority())){
			cutIntent.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
		}else{
			cutIntent.setDataAndType(photoUri, "image/*");
		}
		//裁剪框的比例，1：1		
		cutIntent.putExtra("scale", true);		
		// Equal aspect values make the crop frame square, 1:1.
		cutIntent.putExtra("aspectX",1);
		cutIntent.putExtra("aspectY",1);

		// Shown on the UI thread before the worker starts; the worker dismisses it once resizing
		// ends, whether or not it succeeds.
		proDialog = new CustomProgress(T,false);
		proDialog.setCancelable(false);
		proDialog.setMessage("正在准备图片裁剪...");
		proDialog.show();
		// Resizing runs off the UI thread. The Toast is posted to the UI thread, and this thread's
		// Looper is quit so the thread ends.
		new Thread(new Runnable(){
			@Override
			public void run() {
				Looper.prepare();

				// Loads the picked file with the arguments 51200 (50*1024) and 200 by 200; a null
				// result means the image could not be read and leads to the memory toast.
				Bitmap bitmapToCut=FileUtil.reSizeBitmap(picPath,50*1024,200F,200F);

				proDialog.dismiss();
				if(bitmapToCut!=null){
					// insertImage stores the resized bitmap as a new MediaStore row and returns
					// its URI as a string; that row becomes the crop output and is cleaned up in
					// onActivityResult.
					resizeUri=Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmapToCut,null,null));

					cutIntent.putExtra(MediaStore.EXTRA_OUTPUT, resizeUri);
					// Started from the worker thread; the result comes back through
					// onActivityResult with SELECT_PIC_BY_CUT_PHOTO.
					startActivityForResult(cutIntent, SELECT_PIC_BY_CUT_PHOTO);
				}else{
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(T, "无法读取该图片，手机内存可能不足！如果正在播放有声电台，尝试重新启动APP。", Toast.LENGTH_LONG).show();
						}
					});
				}
				Looper.myLooper().quit();
			}
		}).start();



	}
	/*
	* 选择照片/拍照后调用
	* */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A failed or cancelled capture deletes the empty row takePhoto inserted, so no blank
		// entry stays in the gallery.
		if (requestCode == SELECT_PIC_BY_PICK_PHOTO || requestCode == SELECT_PIC_BY_TACK_PHOTO) {
			if (resultCode == RESULT_OK) {
				doPhoto(requestCode,data);
			}else if (requestCode == SELECT_PIC_BY_TACK_PHOTO && photoUri != null) {
				getContentResolver().delete(photoUri,null,null);
			}
		}else if (requestCode == SELECT_PIC_BY_CUT_PHOTO) { // 取得裁剪后的图片
			// 裁剪成功
			if (resultCode == RESULT_OK) {
				//在这里获得了剪裁后的Bitmap对象，可以用于上传
				try{
					// After a successful crop the resize row holds the cropped image. Once it
					// decodes, the row is deleted; any exception is swallowed and chooseBM is left
					// null or unchanged.
					InputStream resizeIn = getContentResolver().openInputStream(resizeUri);
					Bitmap resizeBmp = BitmapFactory.decodeStream(resizeIn);
					resizeIn.close();
					chooseBM=resizeBmp;
					if(resizeBmp!=null)
						getContentResolver().delete(resizeUri,null,null);
				}catch(Exception ex){
				}
				// Runs even when decoding failed; setImgByteToString then hits its catch and
				// clears imgByteString.
				callback_chooseImg();
			}
			// 取消裁剪
			if (resultCode == RESULT_CANCELED) {
				// On cancel the row still holds the uncropped resized bitmap. It is decoded into
				// chooseBM and the row removed, but nothing is shown or encoded because
				// callback_chooseImg is not called.
				try{
					InputStream resizeIn = getContentResolver().openInputStream(resizeUri);
					Bitmap resizeBmp = BitmapFactory.decodeStream(resizeIn);
					resizeIn.close();
					chooseBM=resizeBmp;
					if(resizeBmp!=null)
						getContentResolver().delete(resizeUri,null,null);
				}catch(Exception ex){
				}

			}
		}
		// Forwarded last so this activity's request codes are handled first.
		super.onActivityResult(requestCode, resultCode, data);
	}
	//选择图片回调
	public void callback_chooseImg(){
		// Below API 16 a fresh dialog is built; otherwise the one from doPhoto, already dismissed
		// by its worker, is reused, so doPhoto must have run first.
		if (android.os.Build.VERSION.SDK_INT < 16){
			proDialog = new CustomProgress(T,false);
			proDialog.setCancelable(false);
		}
		proDialog.setMessage("图片数据处理中...");
		proDialog.show();
		// Encoding runs on its own thread with a Looper prepared, and the Looper is quit
		// afterwards so the thread ends.
		new Thread(new Runnable(){
			@Override
			public void run() {
				Looper.prepare();
				//耗时操作

					setImgByteToString();
					Looper.myLooper().quit();

			}
		}).start();

	}
	/**
	 * Runs on the worker thread from callback_chooseImg; the error Toast is posted to the UI
	 * thread. The bitmap is shown on the UI thread while its compressed bytes are
	 * Base64 encoded for submit1. On failure imgByteString becomes null, so submit1 skips the
	 * upload.
	 */
	public void setImgByteToString(){
		try {
			// The extra thread exists only to post setImageBitmap to the UI thread, so the preview
			// appears while encoding continues on this worker.
			new Thread(){
				@Override
				public void run() {
					runOnUiThread(
						new Runnable(){
							@Override
							public void run() {
								imgUserPic.setImageBitmap(chooseBM);
							}
						}
                     );

				}
			}.start();

			// compressImage receives 51200 (50*1024); Base64.DEFAULT breaks the output into lines
			// of 76 characters.
			imgByteString = Base64.encodeToString(FileUtil.compressImage(chooseBM,50*1024), Base64.DEFAULT);
			// The file name is the user name plus ".jpg", for example "abc" becomes "abc.jpg", so
			// each new avatar keeps the same server name; submit1 sends it as "picture" and
			// uploadImg uses it for the cache key.
			userHeaderPic = userMap.get("userName").toString() + ".jpg";
		} catch (Exception e) {
			imgByteString = null;
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(T,"选择图片文件出错！", Toast.LENGTH_LONG).show();
				}
			});
		} finally {
			// Dismissed from the worker thread on both the success and the failure path.
			proDialog.dismiss();
		}
	}


	/**
	 * Runs only when a bitmap was chosen: it takes the bitmap from the image view, detaches it,
	 * then recycles it. A drawable that is not a BitmapDrawable throws, and the catch only logs
	 * the exception.
	 */
	private void recycleBmp(){
		try{
			if(chooseBM!=null){
				Bitmap bmp = ((BitmapDrawable)imgUserPic.getDrawable()).getBitmap();
				imgUserPic.setImageBitmap(null);
				if(bmp!=null){
					if(!bmp.isRecycled()){
						bmp.recycle();
					}
				}
			}
			System.gc();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Sends imgByteString with the target folder, the file name from setImgByteToString, the size
	 * limit 102400 (100*1024) and a width of 200, all as strings.
	 */
	public void uploadImg(){

			if (android.os.Build.VERSION.SDK_INT < 16) {
				proDialog.dismiss();
				proDialog = new CustomProgress(T, false);
				proDialog.setCancelable(false);
			}
			proDialog.setMessage("正在保存头像图片...");
			proDialog.show();
			Map<String, String> fileMap = new HashMap<>();
			fileMap.put("fileByteString", imgByteString);
			fileMap.put("UpLoadPath", "Img/header");
			fileMap.put("fileName", userHeaderPic);
			fileMap.put("imaSize", "102400");
			fileMap.put("newWidth", "200");
			fileModel.FileUpImg(fileMap, new ICallBack() {
				@Override
				public void callBack(int retCode, Object retDate) {
					proDialog.dismiss();
					// ErrorProcess.Process handles the return code and yields true only when the
					// result map can be read.
					if (ErrorProcess.Process(T, retCode)) {
						String isOK = ((Map<String, String>) retDate).get("isOK").toString();
						if (isOK.equals("true")) {
							PublicMethods.TipWithImg(T, "保存成功！", R.drawable.ok1, 1);
							//清除缓存
							Uri uri = Uri.parse("http://www.site.example/Img/header/" + userHeaderPic);
							ImagePipeline imagePipeline = Fresco.getImagePipeline();
							// The header URL keeps the same file name after each upload, so the
							// Fresco cache entry is evicted and the next load fetches the new
							// image.
							imagePipeline.evictFromCache(uri);
						} else {
							PublicMethods.TipWithImg(T, "数据保存成功，但图片保存失败！", R.drawable.warning1, 1);
						}
					}
				}
			});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target when the activity was recreated during capture.
        if (savedInstanceState != null) photoUri = savedInstanceState.getParcelable("photoUri");

        // Without a valid login the page closes at once and none of the views are set up.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            //返回前页
            finish();
        } else {
			setContentView(R.layout.user_infoset);
			// On API 19 and above the status bar is translucent, so the top bar is padded by the
			// status bar height to keep its content below it.
			if (Build.VERSION.SDK_INT >= 19) {
				//透明状态栏
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				LinearLayout mainTop = (LinearLayout) this.findViewById(R.id.main_top);

				mainTop.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
			}
			PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));
			// init must run before GetModel, because the callback's BindView uses the views it
			// finds, and userId comes from init.
			init();
			proDialogLoading = new CustomProgress2(T, false);
			// 设置点击屏幕不会取消dialog
			proDialogLoading.setCanceledOnTouchOutside(false);
			proDialogLoading.show();
			userModel.GetModel(userId, new ICallBack() {
						@Override
						public void callBack(int retCode, Object retDate) {
							proDialogLoading.dismiss();
							if (ErrorProcess.Process(T, retCode)) {
								// Replaces the empty placeholder map; BindView relies on the keys
								// picture, userNickName, sex, userAddress, userPwd, userSign, qq,
								// email and userName.
								userMap=(Map<String, Object>)retDate;
								BindView();
							}
						}
					}
			);
        }
	}

	public void init(){
		// Reads the login group that submit1 rewrites after a successful save.
		Map<String,String> loginUserInfoMap= SharedPreferenceUtils.getPreferenceMap(T,"loginUserInfo");
		userId=loginUserInfoMap.get("id");
		userName=loginUserInfoMap.get("userName");
		infoset_tab0=(TextView)findViewById(R.id.infoset_tab0);
		infoset_tab1=(TextView)findViewById(R.id.infoset_tab1);
		infoset_tab2=(TextView)findViewById(R.id.infoset_tab2);
		layout_tab0=(LinearLayout)findViewById(R.id.layout_tab0);
		layout_tab1=(LinearLayout)findViewById(R.id.layout_tab1);
		layout_tab2=(LinearLayout)findViewById(R.id.layout_tab2);
		layoutEmail=(LinearLayout)findViewById(R.id.layoutEmail);
		btnSub1=(Button)findViewById(R.id.btnSub1);
		btnSub2=(Button)findViewById(R.id.btnSub2);
		btnSub3=(Button)findViewById(R.id.btnSub3);
		txtName=(TextView)findViewById(R.id.txtName);
		txtNickName=(EditText)findViewById(R.id.txtNickName);
		imgUserPic=(SimpleDraweeView)findViewById(R.id.imgUserPic);
		spAddress=(Spinner)findViewById(R.id.spAddress);
		rdos1=(RadioButton)findViewById(R.id.rdos1);
		rdos2=(RadioButton)findViewById(R.id.rdos2);
		rdos3=(RadioButton)findViewById(R.id.rdos3);
		txtOldPwd=(EditText)findViewById(R.id.txtOldPwd);
		txtPwd=(EditText)findViewById(R.id.txtPwd);
		txtSurePwd=(EditText)findViewById(R.id.txtSurePwd);
		txtSign=(EditText)findViewById(R.id.txtSign);
		txtEmail=(EditText)findViewById(R.id.txtEmail);
		chkSkinUseToCenter=(CheckBox)findViewById(R.id.chkSkinUseToCenter);
		addressArr = getResources().getStringArray(R.array.userAddress);
		// The adapter reads addressArr for its count and items, so the array is loaded first.
		adapterAd = new adapterAddress(T);
		spAddress.setAdapter(adapterAd);
		listHomeSkin = (GridViewForScrollView)findViewById(R.id.listHomeSkin);
		// Builds listHomeSkinData, which the skin adapter takes in its constructor and which
		// setItemFun reads by position.
		setHeaderPicData();
		BaseAdapter adapterSkin = new adapterListHomeSkin(T,R.layout.vlist_user_skinitem,listHomeSkinData);
		listHomeSkin.setAdapter(adapterSkin);
		// 20 entries in 4 columns gives 5 rows.
		listHomeSkin.setNumColumns(4);
		//头部背景设置是否使用
		boolean isUserTopBackNull=SharedPreferenceUtils.checkPreferenceIsNull(T,"userCenterTopBack");
		if(!isUserTopBackNull)
			chkSkinUseToCenter.setChecked(true);
		else
			chkSkinUseToCenter.setChecked(false);


	}

	/**
	 * Builds 20 skin entries: index 0 has tag "" and appskin00 images, and indexes 1 to 19 have
	 * tags appskin01 to appskin19. itemImg is the thumbnail shown in the grid, and itemImgBig is
	 * the full image id saved by submit3.
	 */
	public void setHeaderPicData(){
		listHomeSkinData = new ArrayList<Map<String, Object>>();
		Map<String, Object> map =new HashMap<>();
		map.put("itemImg", R.drawable.appskin00_view);
		map.put("itemImgBig",R.drawable.appskin00);
		map.put("itemTag","");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin01_view);
		map.put("itemImgBig",R.drawable.appskin01);
		map.put("itemTag","appskin01");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin02_view);
		map.put("itemImgBig",R.drawable.appskin02);
		map.put("itemTag","appskin02");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin03_view);
		map.put("itemImgBig",R.drawable.appskin03);
		map.put("itemTag","appskin03");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin04_view);
		map.put("itemImgBig",R.drawable.appskin04);
		map.put("itemTag","appskin04");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin05_view);
		map.put("itemImgBig",R.drawable.appskin05);
		map.put("itemTag","appskin05");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin06_view);
		map.put("itemImgBig",R.drawable.appskin06);
		map.put("itemTag","appskin06");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin07_view);
		map.put("itemImgBig",R.drawable.appskin07);
		map.put("itemTag","appskin07");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin08_view);
		map.put("itemImgBig",R.drawable.appskin08);
		map.put("itemTag","appskin08");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin09_view);
		map.put("itemImgBig",R.drawable.appskin09);
		map.put("itemTag","appskin09");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin10_view);
		map.put("itemImgBig",R.drawable.appskin10);
		map.put("itemTag","appskin10");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin11_view);
		map.put("itemImgBig",R.drawable.appskin11);
		map.put("itemTag","appskin11");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin12_view);
		map.put("itemImgBig",R.drawable.appskin12);
		map.put("itemTag","appskin12");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin13_view);
		map.put("itemImgBig",R.drawable.appskin13);
		map.put("itemTag","appskin13");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin14_view);
		map.put("itemImgBig",R.drawable.appskin14);
		map.put("itemTag","appskin14");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin15_view);
		map.put("itemImgBig",R.drawable.appskin15);
		map.put("itemTag","appskin15");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin16_view);
		map.put("itemImgBig",R.drawable.appskin16);
		map.put("itemTag","appskin16");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin17_view);
		map.put("itemImgBig",R.drawable.appskin17);
		map.put("itemTag","appskin17");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin18_view);
		map.put("itemImgBig",R.drawable.appskin18);
		map.put("itemTag","appskin18");
		listHomeSkinData.add(map);
		map=new HashMap<>();
		map.put("itemImg", R.drawable.appskin19_view);
		map.put("itemImgBig",R.drawable.appskin19);
		map.put("itemTag","appskin19");
		listHomeSkinData.add(map);
	}

	private void setTxtHintSize(EditText editText,int textSize,String Str)
	{
		// The span covers the whole hint, from 0 to its length, with the size in sp because the
		// second argument is true.
		SpannableString ss = new SpannableString(Str);//定义hint的值
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize,true);//设置字体大小 true表示单位是sp
		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(ss));// 一定要进行转换,否则属性会消失
	}

	/**
	 * Needs userMap filled by GetModel; each key is read with toString(), so a missing key throws
	 * here.
	 */
	public void BindView(){
		String newImgName;
		// An empty picture falls back to header_01.png, and userHeaderPic is seeded so submit1
		// resends the current picture when no new one was chosen.
		if(userMap.get("picture").toString().equals("")){
			newImgName="header_01.png";
		}else{
			newImgName=userMap.get("picture").toString();
		}
		Uri uri = Uri.parse("http://www.site.example/Img/header/" + newImgName);
		imgUserPic.setImageURI(uri);
		userHeaderPic=newImgName;
		userNickName=userMap.get("userNickName").toString();
		userSex=userMap.get("sex").toString();
		userAddress=userMap.get("userAddress").toString();
		userPwd=userMap.get("userPwd").toString();
		userSign=userMap.get("userSign").toString();
		// The stored skin tag is kept in the record's qq field, and submit3 writes it back under
		// the same key.
		oldSkin=userMap.get("qq").toString();
		// The grid was first bound before oldSkin was known; bind it again to preset the stored skin.
		listHomeSkin.setAdapter(listHomeSkin.getAdapter());
		userEmail=userMap.get("email").toString();
		// The email row appears only while no email is stored; once set, submit1 ignores the field
		// and resends the stored value.
		if(userEmail.equals("")){
			layoutEmail.setVisibility(View.VISIBLE);
			setTxtHintSize(txtEmail,13,"用于找回密码等，填写后不能修改");
		}else{
			layoutEmail.setVisibility(View.GONE);
		}
		txtName.setText(userMap.get("userName").toString());
		txtNickName.setText(userMap.get("userNickName").toString());
		txtSign.setText(userMap.get("userSign").toString());
		// Record "1" selects rdos2 and "2" selects rdos3, and anything else selects rdos1; submit1
		// maps them back to "1", "2" and "0".
		switch (userMap.get("sex").toString()){
			case "1":
				rdos2.setChecked(true);
				break;
			case "2":
				rdos3.setChecked(true);
				break;
			default:
				rdos1.setChecked(true);
				break;
		}
		// An empty or unmatched address leaves index 0, which submit1 turns back into "" when
		// saving.
		int addressIndex=0;
		for(int i = 0; i < addressArr.length; i++){
			if(addressArr[i].equals(userMap.get("userAddress").toString())){
				addressIndex=i;
				break;
			}
		}
		spAddress.setSelection(addressIndex);
		//修改头像
		RelativeLayout chooseImgLayout=(RelativeLayout)findViewById(R.id.chooseImgLayout);
		// Listeners are attached only after the record loads, so no submit can run with an empty
		// userMap.
		chooseImgLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				chooseImg();
			}
		});

		btnSub1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				submit1();
			}
		});
		btnSub2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				submit2();
			}
		});
		btnSub3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				submit3();
			}
		});
	}

	
	/*
	*************基本信息at*************
	*/
	public void submit1() {
		userNickName=txtNickName.getText().toString().trim();
		userEmail=txtEmail.getText().toString().trim();
		// Radio state becomes the sex code: rdos1 gives "0", rdos2 gives "1", and anything else
		// gives "2".
		userSex=rdos1.isChecked()?"0":rdos2.isChecked()?"1":"2";
		// Position 0 is stored as "", so the first array entry is never saved as an address.
		userAddress= spAddress.getSelectedItemPosition() == 0 ? "" : addressArr[spAddress.getSelectedItemPosition()];
		if(userNickName.equals(""))
			PublicMethods.TipWithImg(T, "昵称不能为空！",R.drawable.warning1,0);
		else{
			//不允许修改邮箱，需要判断是否为空
			if(!userMap.get("email").toString().equals("")){
				// An email already on record is resent unchanged, whatever the text field holds.
				userEmail=userMap.get("email").toString();
			}else {
				//验证邮箱
				String regEmail = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";
				if(userEmail.equals("")){
					PublicMethods.TipWithImg(T, "请输入密保邮箱！", R.drawable.warning1, 0);
					return;
				}else if (!isPass(userEmail, regEmail)){
					PublicMethods.TipWithImg(T, "邮箱格式错误！", R.drawable.warning1, 1);     //返回信息
					return;
				}else{

				}
			}
			proDialog = new CustomProgress(T,false);
			proDialog.setCancelable(false);
			proDialog.setMessage("正在保存中...");
			proDialog.show();
			Map<String,String> map=new HashMap<>();
			map.put("id", userId);
			map.put("userNickName", userNickName);
			map.put("sex", userSex);
			map.put("email", userEmail);
			map.put("userAddress", userAddress);
			// Holds the new file name if an image was encoded, otherwise the current picture name
			// from BindView.
			map.put("picture", userHeaderPic);
			userModel.Update1(map,
				new ICallBack() {
					@Override
					public void callBack(int retCode, Object retDate) {
						proDialog.dismiss();
						if(ErrorProcess.Process(T,retCode)){
							String isOK=((Map<String,String>)retDate).get("isOK").toString();
							if (isOK.equals("true")) {
								//修改缓存中的用户数据登录状态
								Map<String, String> loginUserInfo = new HashMap<>();
								loginUserInfo.put("id", userId);
								loginUserInfo.put("userName", userName);
								loginUserInfo.put("userNickName", userNickName);
								loginUserInfo.put("picture", userHeaderPic);
								// The whole login group is cleared and then rewritten, so only
								// these four keys remain.
								SharedPreferenceUtils.clearPreferenceMap(T,"loginUserInfo");
								SharedPreferenceUtils.savePreferenceMap(T,"loginUserInfo",loginUserInfo);
								// Static flag that Main_Frame_Activity can read when control
								// returns to it.
								Main_Frame_Activity.isBackThis = true;
								//判断是否上传了图片
								if (imgByteString == null) {
									PublicMethods.TipWithImg(T, "保存成功！", R.drawable.ok1, 0);
								}else{
									// The avatar is uploaded only after the profile update
									// succeeds, reusing proDialog, which was just dismissed.
									uploadImg();
								}
							} else {
								PublicMethods.TipWithImg(T, "保存失败！", R.drawable.error1, 0);
							}
						}
					}
				});
		}
	}

	/**
	 * matches() tests the whole string, so the patterns need no anchors.
	 */
	private boolean isPass(String validateStr, String reg) {
		String strPattern = reg;
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(validateStr);
		return m.matches();
	}
	/*
	*************登录信息at*************
	*/
	public void submit2() {
		// The first character is a letter or digit, followed by 3 to 19 letters, digits or
		// underscores, so lengths run from 4 to 20: "ab_1" passes, while "_abc" and "abc" fail.
		String regPwd = "^[a-zA-Z0-9]{1}([a-zA-Z0-9]|[_]){3,19}$"; //密码为字母、数字或下划线，首位不能是下划线
		userPwd=txtPwd.getText().toString().trim();
		String oldPwd=txtOldPwd.getText().toString().trim();
		String surePwd=txtSurePwd.getText().toString().trim();
		// Checks run in order and stop at the first failure, so the shorter length message appears
		// before the pattern message.
		if(oldPwd.equals(""))
			PublicMethods.TipWithImg(T,"请输入原密码！",R.drawable.warning1,0);
		else if(userPwd.equals(""))
			PublicMethods.TipWithImg(T,"请输入新密码！",R.drawable.warning1,0);
		else if(userPwd.length()<4)
			PublicMethods.TipWithImg(T, "密码最少4位！",R.drawable.warning1,0);
		else if (!isPass(userPwd, regPwd)){
			PublicMethods.TipWithImg(T, "密码格式错误，应为4-20位字母、数字\n或下划线的组合，不能使用特殊符号！",R.drawable.warning1,1);
		}
		else if(surePwd.equals(""))
			PublicMethods.TipWithImg(T,"请输入确认密码！",R.drawable.warning1,0);
		else if (!userPwd.equals(surePwd))
			PublicMethods.TipWithImg(T,"确认密码不一致！",R.drawable.warning1, 0);
		else {
			proDialog = new CustomProgress(T,false);
			proDialog.setCancelable(false);
			proDialog.setMessage("正在保存中...");
			proDialog.show();
			Map<String,String> map=new HashMap<>();
			map.put("id", userId);
			map.put("userOldPwd", oldPwd);
			map.put("userPwd", userPwd);
			userModel.Update2(map,
							  new ICallBack() {
								  @Override
								  public void callBack(int retCode, Object retDate) {
									  proDialog.dismiss();
									  if(ErrorProcess.Process(T,retCode)){
										  String isOK=((Map<String,String>)retDate).get("isOK").toString();
										  if (isOK.equals("true")) {
											  PublicMethods.TipWithImg(T, "保存成功！", R.drawable.ok1, 1);
											  // All three password fields are cleared after a
											  // successful change.
											  txtPwd.setText("");
											  txtOldPwd.setText("");
											  txtSurePwd.setText("");
										  } else if (isOK.equals("oldPwdError")) {
											  // The server reports a wrong old password with its
											  // own value, which is shown apart from a general
											  // failure.
											  PublicMethods.TipWithImg(T, "原密码错误！", R.drawable.warning1, 0);
										  } else {
											  PublicMethods.TipWithImg(T, "保存失败！", R.drawable.error1, 0);
										  }
									  }
								  }
							  }
			);
		}
	}
	/*
	*************更多信息at*************
	*/
	public void submit3() {
		// No validation here; the skin sent is whatever chooseSkin holds from the preset or the
		// user's last tap.
		userSign=txtSign.getText().toString().trim();
		proDialog = new CustomProgress(T,false);
		proDialog.setCancelable(false);
		proDialog.setMessage("正在保存中...");
		proDialog.show();
		Map<String,String> map=new HashMap<>();
		map.put("id", userId);
		map.put("userSign",userSign);
		map.put("qq",chooseSkin);
		userModel.Update3(map,
				new ICallBack() {
					@Override
					public void callBack(int retCode, Object retDate) {
						proDialog.dismiss();
						if(ErrorProcess.Process(T,retCode)){
							String isOK=((Map<String,String>)retDate).get("isOK").toString();
							if (isOK.equals("true")) {
								PublicMethods.TipWithImg(T, "保存成功！", R.drawable.ok1, 0);
								// When checked, the full-size skin id goes under
								// userCenterTopBack/topBackResId; when unchecked, the group is
								// cleared, which init later reads to set the checkbox.
								if(chkSkinUseToCenter.isChecked()){
									SharedPreferenceUtils.savePreference(T,"userCenterTopBack","topBackResId",chooseSkinResId);
								}else{
									SharedPreferenceUtils.clearPreferenceMap(T,"userCenterTopBack");
								}
								// Static flag that Main_Frame_Activity can read when control
								// returns to it.
								Main_Frame_Activity.isBackFromTopBack=true;
							} else {
								PublicMethods.TipWithImg(T, "保存失败！", R.drawable.error1, 0);
							}
						}
					}
				}
		);
	}
	
	/*
	*************切换*************
	*/
	public void tabChoose(View objView) {
		// Every tab is reset to the default look and hidden, then the view's tag "0", "1" or "2"
		// picks the one to highlight and show; any other tag leaves all of them hidden.
		infoset_tab0.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
		infoset_tab0.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
		infoset_tab1.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
		infoset_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
		infoset_tab2.setTextColor(getResources().getColorStateList(R.color.color_gray_999));
		infoset_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_default));
		layout_tab0.setVisibility(View.GONE);
		layout_tab1.setVisibility(View.GONE);
		layout_tab2.setVisibility(View.GONE);
		switch (objView.getTag().toString()) {
			case "0":
				infoset_tab0.setTextColor(getResources().getColorStateList(R.color.color_blue1));
				infoset_tab0.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
				layout_tab0.setVisibility(View.VISIBLE);
				break;
			case "1":
				infoset_tab1.setTextColor(getResources().getColorStateList(R.color.color_blue1));
				infoset_tab1.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
				layout_tab1.setVisibility(View.VISIBLE);
				break;
			case "2":
				infoset_tab2.setTextColor(getResources().getColorStateList(R.color.color_blue1));
				infoset_tab2.setBackgroundDrawable(getResources().getDrawable(R.drawable.aaa_tab_viewpage_choose));
				layout_tab2.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}	
	
	/*
	******************内部类：所在城市******************
	*/
	public class adapterAddress extends BaseAdapter{
		private LayoutInflater mInflater;  
        public  adapterAddress(Context context){  
            this.mInflater = LayoutInflater.from(context);  
        }
		@Override
		public int getCount() {
			// addressArr is set in init before this adapter is created.
			return addressArr.length;
		}
		@Override
		public Object getItem(int position) {
			return addressArr[position];  
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override  
        public boolean isEnabled(int position) {    
            return super.isEnabled(position);  
        }  
		@Override
		public View getView(int position,View convertView,ViewGroup parent)
		{
			final ViewHolder holder;
			// Each call inflates a new row with the array entry at that position; convertView is
			// not reused.
			convertView = mInflater.inflate(R.layout.vlist_selectitem, null);
			holder=new ViewHolder();
			holder.itemName=(TextView) convertView.findViewById(R.id.itemName);
			holder.itemName.setText(addressArr[position]);
			convertView.setTag(holder);
			return convertView;
		}
		private class ViewHolder{
			TextView itemName;
		}
	}

	/*
	********************选择************************
	*/
	public void rdoMainAllClick(View objView) {
		// Clears all three radios first, then the tag picks the one to check; the tags match the
		// sex codes used by submit1.
		rdos1.setChecked(false);
		rdos2.setChecked(false);
		rdos3.setChecked(false);
		switch (objView.getTag().toString()) {
			case "0":
				rdos1.setChecked(true);
				break;
			case "1":
				rdos2.setChecked(true);
				break;
			case "2":
				rdos3.setChecked(true);
			default:
				break;
		}
	}
	/*
	*使用皮肤
	*/
	public class adapterListHomeSkin extends AdapterForList {

		/**
		 * Binds each grid cell from listHomeSkinData through setItemFun, called per position by
		 * AdapterForList.
		 */
		public adapterListHomeSkin(Context context, int vlist, List<Map<String, Object>> adpList) {
			super(context, vlist, adpList);
		}

		@Override
		public void setItemFun(final int position, View convertView) {
			((SimpleDraweeView)convertView.findViewById(R.id.itemImg)).setImageResource((int)listHomeSkinData.get(position).get("itemImg"));
			((SimpleDraweeView)convertView.findViewById(R.id.itemImg)).setTag(listHomeSkinData.get(position).get("itemTag").toString());
			// Highlights the stored skin and presets the choice, so saving without a click keeps
			// the current skin. Only while nothing is chosen: a rebind must not undo a click.
			if(!isSkinClicked && oldSkin.equals(listHomeSkinData.get(position).get("itemTag").toString())){
				((SimpleDraweeView)convertView.findViewById(R.id.itemImg)).setBackgroundResource(R.color.color_green);
				// Presetting the choice means saving without a tap sends the stored skin back
				// unchanged.
				chooseSkin=listHomeSkinData.get(position).get("itemTag").toString();
				chooseSkinResId=listHomeSkinData.get(position).get("itemImgBig").toString();
			}
			((SimpleDraweeView)convertView.findViewById(R.id.itemImg)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only child views currently attached to the grid are reset to the plain
					// background.
					for(int i=0;i<listHomeSkin.getChildCount();i++){
						listHomeSkin.getChildAt(i).findViewById(R.id.itemImg).setBackgroundResource(R.color.color_ddd);
					}
					chooseSkin=listHomeSkinData.get(position).get("itemTag").toString();
					chooseSkinResId=listHomeSkinData.get(position).get("itemImgBig").toString();
					// Stops later rebinds from presetting the stored skin over this choice.
					isSkinClicked=true;
					((SimpleDraweeView)v).setBackgroundResource(R.color.color_green);
				}
			});
		}
	}
	/**
	 * Lets a tap on the row toggle the checkbox as well.
	 */
	public void skinUseToCenterClick(View view){
		if(chkSkinUseToCenter.isChecked())
			chkSkinUseToCenter.setChecked(false);
		else
			chkSkinUseToCenter.setChecked(true);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target across recreation so onActivityResult can still reach it.
		outState.putParcelable("photoUri", photoUri);
	}
	@Override
	protected void onDestroy() {
		// The avatar bitmap is released before the activity is torn down.
		recycleBmp();
		super.onDestroy();

	}
	/*
	*************返回前页*************
	*/
	public void back(View view) {
		// Closes this page and returns to the previous one.
		this.finish();
	}
}

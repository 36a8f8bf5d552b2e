/*
 * Lets a logged-in user write a new diary entry or edit an existing one. The intent's flag picks
 * the path: for "update", diaryModel.GetModel loads the record and BindView fills the form;
 * otherwise the lock follows the saved default. submit then sends title, content and lockFlag
 * through Update or Add, and closes with RESULT_OK when isOK is "true". The settings, password,
 * title and font popups share popDialog and popDialogView, and each opener replaces the last one.
 * Font rows read fontStyleIsExistsInfo, which checkedIsDownLoadFontStyle must refresh first, and
 * every download goes through a confirm dialog and the storage permission check.
 */
package wzz.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;
import wzz.Model.Diary;
import wzz.Model.User;
import wzz.Utils.CustomDialog;
import wzz.Utils.CustomProgress;
import wzz.Utils.CustomProgress2;
import wzz.Utils.DownLoadFontStyleUtil;
import wzz.Utils.SoftKeyboardUtil;

/**
 * Every popup handler and network callback writes back into the fields below. A value set in one
 * popup, such as lockFlag, _fontName or chooseDownLoadFontType, is what a later callback or submit
 * reads.
 */
public class User_Diaryedit_Activity extends BaseActivity {
    /**
     * The activity itself as a Context; helpers and anonymous callbacks use it instead of
     * User_Diaryedit_Activity.this.
     */
    private Context T = this;
    /**
     * Shown by submit while a save is in flight. A new instance is created on each save, and the
     * callback dismisses it first thing.
     */
    private CustomProgress proDialog = null;
    /**
     * Shown only on the update path, while GetModel loads the existing entry.
     */
    private CustomProgress2 proDialogLoading = null;
    /**
     * Shown while the diary password from the password popup is being saved.
     */
    private CustomProgress proDialogSubmit = null;
    private TextView txtTopTitle;
    private ImageView imgTitleSet;
    private EditText txtTitle;
    private EditText txtContent;
    /**
     * Carries the GetModel, Add and Update calls; each one answers through an ICallBack with a
     * code and a result object.
     */
    private Diary diaryModel = new Diary();
    /**
     * Used only for the diary password change, through UpdateDiaryPwd.
     */
    private User userModel = new User();
    /**
     * Holds the loaded record on the update path. GetModel's callback replaces it, and BindView
     * reads its lockFlag, title and content keys, so all three must be present.
     */
    Map<String, Object> updateDiaryMap = new HashMap<>();
    /**
     * flag decides the save path: "update" edits the record with updateId, and any other value
     * creates a new diary for userId. title and content are filled by submit just before sending.
     */
    private String flag, userId, title, content;
    /**
     * lockFlag is 1 for a locked diary and 0 otherwise. It is sent as text, so 1 becomes "1" in
     * the save map.
     */
    private int updateId, lockFlag = 0;
    /**
     * Lock icon on the editor, shown exactly when lockFlag is 1.
     */
    private ImageView imgCurrentLock;
    /**
     * Shared by the settings, password, title and font popups. Each opener assigns a fresh Dialog
     * and view here, so listeners that look things up through popDialogView see the most recently
     * inflated popup.
     */
    private Dialog popDialog;
    private View popDialogView;
    /**
     * Both start false and are filled from preferences in init(). Without a diary password,
     * neither lock option can be turned on.
     */
    private boolean isUserHaveDiaryPwd = false, isUserDefaultLock = false;
    /**
     * Bound from whichever popup inflated them last: the four lock buttons in diarySet, and the
     * five weather buttons and icon checkbox in diaryTitleSet.
     */
    RadioButton rdoDefaultOpen, rdoDefaultClose, rdoCurrentLock, rdoCurrentCancel, rdoWeather1, rdoWeather2, rdoWeather3, rdoWeather4, rdoWeather5;
    CheckBox chkWeatherIcon;
    /**
     * choosedTitleFormat is 0 until a format is picked, then 1 or 2; choosedWeather is 0 for none,
     * or 1 to 5. The matching strings are the text pieces that generateTitleViewText joins.
     */
    int choosedTitleFormat = 0, choosedWeather = 0;
    String choosedTitleFormatStr = "", choosedWeatherStr = "";
    /**
     * Snapshot of which font files were on disk at the last checkedIsDownLoadFontStyle call;
     * nothing updates it in between.
     */
    private FontStyleIsExistsInfo fontStyleIsExistsInfo = new FontStyleIsExistsInfo();
    /**
     * Eleven downloadable font file names, plus the empty name that stands for the built-in
     * typeface. bindSetFontViewForContent starts from fontNameDefault and falls back to it.
     */
    private static final String fontName01 = "font01.ttf", fontName02 = "font02.ttf", fontName03 = "font03.ttf", fontName04 = "font04.ttf", fontName05 = "font05.ttf", fontName06 = "font06.ttf", fontName07 = "font07.ttf", fontName08 = "font08.ttf", fontName09 = "font09.ttf", fontName10 = "font10.ttf", fontName11 = "font11.ttf", fontNameDefault = "";
    /**
     * Folder the fonts are checked in, loaded from and deleted from. Each file path is this prefix
     * plus a name, e.g. font03.ttf.
     */
    private static final String FontStyleSavePath = "/sdcard/wzzfontstyle/";
    private static final int requestCode_downFontStyle = 0;
    /**
     * Status label of the font row whose download is about to start;
     * downloadFontStyle_for_permission turns it to the in-progress text. It is null after the
     * default row is tapped and after each rebind of the list.
     */
    private TextView downLoadingTxt;
    /**
     * The apply-or-redownload popup has its own fields, so it can open over the font list without
     * replacing popDialog.
     */
    private View popDialogView_setFont;
    private Dialog popDialog_setFont;
    /**
     * File name with extension for the next download, e.g. "font07.ttf". It is also the name of
     * the file deleted when a download reports cancellation.
     */
    private String chooseDownLoadFontType = "";
    /**
     * Font key without extension, e.g. "font07", or "default". It is saved as the styleName
     * preference when the user applies it.
     */
    private String _fontName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the login check fails, the screen closes before any view is set, so none of the
        // later setup runs.
        if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
            finish();
        } else {
            setContentView(R.layout.user_diaryedit);
            // From API 19 the status bar is made translucent and the layout draws under it, so the
            // top bar is padded down by the status bar height.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                LinearLayout mainTop = (LinearLayout) findViewById(R.id.main_top);
                mainTop.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
            }
            PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));

            // Order matters. init binds the editor views and reads the lock preferences, and
            // checkedIsDownLoadFontStyle fills the file snapshot. Only after both can
            // bindSetFontViewForContent apply a font to txtContent and txtTitle.
            init();
            checkedIsDownLoadFontStyle();
            bindSetFontViewForContent();

            // The caller must pass a "flag" extra. With "update" it must also pass "id" as a
            // decimal string, since the value is read with getString and then parsed.
            Bundle bundle = getIntent().getExtras();
            flag = bundle.getString("flag");
            if (flag.equals("update")) {
                updateId = Integer.parseInt(bundle.getString("id"));
                txtTopTitle.setText("修改日记");

                // The loading dialog ignores touches outside it, so it stays up until the record
                // arrives.
                proDialogLoading = new CustomProgress2(T, false);
                proDialogLoading.setCanceledOnTouchOutside(false);
                proDialogLoading.show();

                diaryModel.GetModel(updateId, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        // The dialog is dismissed for every reply code. The record is bound only
                        // when ErrorProcess.Process accepts the code; otherwise the form stays
                        // empty with lockFlag 0.
                        proDialogLoading.dismiss();
                        if (ErrorProcess.Process(T, code)) {
                            updateDiaryMap = (Map<String, Object>) obj;
                            BindView();
                        }
                    }
                });
            } else {
                txtTopTitle.setText("新建日记");
                // A new diary starts locked when the saved default says so. For example,
                // isUserDefaultLock true gives lockFlag 1 and a visible lock icon, and submit then
                // sends "1".
                if (isUserDefaultLock) {
                    imgCurrentLock.setVisibility(View.VISIBLE);
                    lockFlag = 1;
                } else {
                    imgCurrentLock.setVisibility(View.GONE);
                    lockFlag = 0;
                }
                bindSetFontViewForContent();
            }
        }
    }

    public void init() {
        // The logged-in user's id from the loginUserInfo preference group. It is sent as userId
        // for a new diary and as id for a password change.
        userId = (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");

        // Each preference group is tested first because the value read from it is cast and
        // compared directly. When a group is absent, the flag keeps its false default, and only
        // the exact text "yes" counts as true.
        boolean isDiaryInfoNull = SharedPreferenceUtils.checkPreferenceIsNull(T, "userDiaryInfo");
        if (!isDiaryInfoNull) {
            isUserHaveDiaryPwd = ((String) SharedPreferenceUtils.getPreferenceMap(T, "userDiaryInfo").get("isHaveDiaryPwd")).equals("yes");
        }

        boolean isDiaryDefaultPwdNull = SharedPreferenceUtils.checkPreferenceIsNull(T, "userDefaultDiaryPwd");
        if (!isDiaryDefaultPwdNull) {
            isUserDefaultLock = ((String) SharedPreferenceUtils.getPreferenceMap(T, "userDefaultDiaryPwd").get("isUserDefaultLock")).equals("yes");
        }

        // These lookups must run after setContentView, which onCreate calls before init.
        txtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
        txtTitle = (EditText) findViewById(R.id.txtTitle);
        txtContent = (EditText) findViewById(R.id.txtContent);
        imgCurrentLock = (ImageView) findViewById(R.id.imgCurrentLock);
        imgTitleSet = (ImageView) findViewById(R.id.imgTitleSet);

        //4.4以上解决软键盘问题
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and later the status bar is translucent, and the editor's bottom margin
            // follows the soft keyboard so the text is not hidden behind it.
            SoftKeyboardUtil.observeSoftKeyboard(this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
                @Override
                public void onSoftKeyBoardChange(boolean isShow, int softKeybardHeight) {
                    if (isShow) { // 软键盘已显示，为其留出底部空间
                        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // The status bar height is subtracted because the layout already extends
                        // under it. Example: a 900 px keyboard with a 60 px status bar gives an
                        // 840 px bottom margin, and hiding the keyboard resets it to 0.
                        lps.setMargins(0, 0, 0, softKeybardHeight - PublicMethods.getStatusBarHeight(T));
                        txtContent.setLayoutParams(lps);
                    } else {     // 软键盘未显示，恢复边距
                        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lps.setMargins(0, 0, 0, 0);
                        txtContent.setLayoutParams(lps);
                    }
                }
            });
        }

        //解决软键盘输入显示底部位置问题
        txtContent.addTextChangedListener(new TextWatcher() {
            // Keeps the caret line in view while typing. The line count is taken before and after
            // each change, and the view scrolls down one line when a change adds a line to text
            // taller than the view.
            int oldLineCount = 0;
            int newLineCount = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Read before the edit, so onTextChanged can tell whether the edit added a line.
                oldLineCount = txtContent.getLineCount();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setScrollY exists only from API 14, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    newLineCount = txtContent.getLineCount();
                    // True when all lines together are taller than the view. Example: a line
                    // height of 40 px, 12 lines and a 450 px view give 480 minus 450 = 30, so the
                    // text overflows.
                    boolean result = (txtContent.getLineHeight() * newLineCount - txtContent.getHeight()) > 0;
                    // Scrolls only when the edit inserted characters (count above 0) and raised
                    // the line count from a non-zero start. Deletions and edits that stay within a
                    // line leave the scroll alone. Example: 11 lines becoming 12 while overflowing
                    // scrolls down by one line height.
                    if (result && (newLineCount > oldLineCount) && oldLineCount > 0 && count > 0) {
                        txtContent.setScrollY(txtContent.getScrollY() + txtContent.getLineHeight());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void BindView() {
        // The stored flag is compared as text: "1" locks the diary and any other value unlocks it,
        // and the icon follows lockFlag.
        if (updateDiaryMap.get("lockFlag").toString().equals("1")) {
            imgCurrentLock.setVisibility(View.VISIBLE);
            lockFlag = 1;
        } else {
            imgCurrentLock.setVisibility(View.GONE);
            lockFlag = 0;
        }
        // The stored title is shown as it is; only the content goes through the entity and
        // line-break conversion below.
        txtTitle.setText(updateDiaryMap.get("title").toString());
        // Order matters. Raw line breaks are dropped first, and only then does "<br />" become
        // "\n". Reversing the order would delete the breaks just created. For example, "a\r\n<br
        // />b" becomes "a<br />b" and then "a\nb". The four-&nbsp; run is replaced before the
        // single &nbsp;, so an indent becomes eight spaces instead of four single ones.
        String newContent = updateDiaryMap.get("content").toString().replace("\r\n", "\n").replace("\n", "")
                .replace("<br />", "\n").replace("&nbsp;&nbsp;&nbsp;&nbsp;", "        ").replace("&nbsp;", " ").replace("&mdash;", "—")
                .replace("&hellip;", "…").replace("&ldquo;", "“").replace("&rdquo;", "”");
        // Setting the text can make the watcher from init() scroll, so the view is put back at its
        // first line afterwards; setScrollY needs API 14.
        txtContent.setText(newContent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            txtContent.setScrollY(0);
        }
    }

    /**
     * Re-indents the editor text in place. Every non-blank line ends up starting with two
     * full-width spaces, while blank lines stay empty.
     */
    public void published(View view) {
        String artContent = txtContent.getText().toString();
        // Text that is empty after trimming is left unchanged, and no tip is shown. Otherwise the
        // newline step indents every line after the first, and the three collapse steps, longest
        // run first, take that indent off blank lines in runs of up to three.
        if (!artContent.trim().equals("")) {
            // Indents and spaces at line ends are stripped; spaces between words stay.
            artContent = artContent
                    .replaceAll("(?m)^[ 　]+|[ 　]+$", "")
                    .replace("\r", "")
                    .replace("\n", "\n　　")
                    .replace("\n　　\n　　\n　　\n", "\n\n\n\n")
                    .replace("\n　　\n　　\n", "\n\n\n")
                    .replace("\n　　\n", "\n\n");
            txtContent.setText("　　" + artContent);
            PublicMethods.TipWithImg(T, "排版成功！", R.drawable.ok1, 0);
        }
    }

    public void submit(View view) {
        // The title is trimmed before saving, but the content is not, so the indents made by
        // published are kept. The content is trimmed only to test whether it is empty.
        title = txtTitle.getText().toString().trim();
        content = txtContent.getText().toString();
        // Both fields are required. The title is checked first, so when both are empty only the
        // title tip appears.
        if (title.equals("")) {
            PublicMethods.TipWithImg(T, "请输入日记标题！", R.drawable.warning1, 0);
        } else if (content.trim().equals("")) {
            PublicMethods.TipWithImg(T, "请输入日记内容！", R.drawable.warning1, 0);
        } else {
            // Not cancelable, so the user cannot dismiss it and send a second save while the first
            // is pending.
            proDialog = new CustomProgress(T, false);
            proDialog.setCancelable(false);
            proDialog.setMessage("正在保存中...");
            proDialog.show();

            // The update and add maps differ only in one key: id of the edited diary versus userId
            // of the owner. openFlag "0", isUseTitle "1", an empty pictures value and the current
            // lockFlag are sent the same way on both paths.
            if (flag.equals("update")) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", updateId + "");
                map.put("title", title);
                map.put("content", content);
                map.put("openFlag", "0");
                map.put("lockFlag", lockFlag + "");
                map.put("isUseTitle", "1");
                map.put("pictures", "");
                diaryModel.Update(map, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        proDialog.dismiss();
                        if (ErrorProcess.Process(T, code)) {
                            // The reply is read as a map, and only an isOK value of "true" counts
                            // as saved. The activity then returns RESULT_OK to its caller and
                            // closes. Any other value shows the failure tip and leaves the text in
                            // the editor for another try.
                            if (((Map<String, Object>) obj).get("isOK").toString().equals("true")) {
                                PublicMethods.TipWithImg(T, "保存成功！", R.drawable.ok1, 0);
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                PublicMethods.TipWithImg(T, "保存失败！", R.drawable.error1, 0);
                            }
                        }
                    }
                });
            } else {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", userId);
                map.put("title", title);
                map.put("content", content);
                map.put("openFlag", "0");
                map.put("lockFlag", lockFlag + "");
                map.put("isUseTitle", "1");
                map.put("pictures", "");
                diaryModel.Add(map, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                        proDialog.dismiss();
                        if (ErrorProcess.Process(T, code)) {
                            // Same reply handling as on the update path.
                            if (((Map<String, Object>) obj).get("isOK").toString().equals("true")) {
                                PublicMethods.TipWithImg(T, "保存成功！", R.drawable.ok1, 0);
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                PublicMethods.TipWithImg(T, "保存失败！", R.drawable.error1, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    public void diarySet(View v) {
        // Opens the settings popup with a newly inflated view each time. The four lock radio
        // buttons are therefore looked up again from that view before bindUserDiarySet sets them.
        popDialog = new Dialog(this, R.style.customdialog_style);
        popDialogView = LayoutInflater.from(T).inflate(R.layout.popview_diary_set, null);

        ((Button) popDialogView.findViewById(R.id.btnDiaryFontSet)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings popup is dismissed before the next popup opens, because the next
                // one takes over popDialog and popDialogView.
                popDialog.dismiss();
                diaryFontSet();
            }
        });

        ((Button) popDialogView.findViewById(R.id.btnSetDiaryPwd)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog.dismiss();
                diaryPwdSet();
            }
        });

        rdoDefaultOpen = (RadioButton) popDialogView.findViewById(R.id.rdoDefaultOpen);
        rdoDefaultClose = (RadioButton) popDialogView.findViewById(R.id.rdoDefaultClose);
        rdoCurrentLock = (RadioButton) popDialogView.findViewById(R.id.rdoCurrentLock);
        rdoCurrentCancel = (RadioButton) popDialogView.findViewById(R.id.rdoCurrentCancel);
        bindUserDiarySet();

        // Full width and content height, the same size every popup on this screen uses.
        popDialog.addContentView(popDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popDialog.show();
    }

    /**
     * Shows isUserDefaultLock in the default pair and lockFlag in the current-diary pair. Each
     * pair is set by hand, one button unchecked and one checked, so this method can also undo a
     * tap that a handler rejects.
     */
    public void bindUserDiarySet() {
        if (isUserDefaultLock) {
            rdoDefaultClose.setChecked(false);
            rdoDefaultOpen.setChecked(true);
        } else {
            rdoDefaultOpen.setChecked(false);
            rdoDefaultClose.setChecked(true);
        }

        if (lockFlag == 1) {
            rdoCurrentCancel.setChecked(false);
            rdoCurrentLock.setChecked(true);
        } else {
            rdoCurrentLock.setChecked(false);
            rdoCurrentCancel.setChecked(true);
        }
    }

    /**
     * Tag "1" makes new diaries locked by default and needs an existing diary password. Tag "0"
     * turns the default off. The choice is written to preferences (read by init() when this screen
     * is next created) and to isUserDefaultLock, which bindUserDiarySet shows on the next opening.
     */
    public void rdoDefaultClick(View view) {
        // The tag comes from the tapped button's layout; tags other than "1" and "0" change
        // nothing.
        String tag = view.getTag().toString();
        switch (tag) {
            case "1":
                if (isUserHaveDiaryPwd) {
                    rdoDefaultClose.setChecked(false);
                    rdoDefaultOpen.setChecked(true);
                    SharedPreferenceUtils.savePreference(T, "userDefaultDiaryPwd", "isUserDefaultLock", "yes");
                    isUserDefaultLock = true;
                } else {
                    PublicMethods.TipWithImg(T, "您还未设置日记密码，请先设置！", R.drawable.warning1, 1);
                    // The tapped button is already checked by the time the handler runs, so the
                    // pairs are reset to the stored state.
                    bindUserDiarySet();
                }
                break;
            case "0":
                rdoDefaultOpen.setChecked(false);
                rdoDefaultClose.setChecked(true);
                SharedPreferenceUtils.savePreference(T, "userDefaultDiaryPwd", "isUserDefaultLock", "no");
                isUserDefaultLock = false;
                break;
            default:
                break;
        }
    }

    /**
     * Changes only this diary's lockFlag and lock icon; nothing is stored until submit sends
     * lockFlag with the diary. Locking needs a diary password, and unlocking does not.
     */
    public void rdoCurrentClick(View view) {
        String tag = view.getTag().toString();
        switch (tag) {
            case "1":
                if (isUserHaveDiaryPwd) {
                    rdoCurrentCancel.setChecked(false);
                    rdoCurrentLock.setChecked(true);
                    imgCurrentLock.setVisibility(View.VISIBLE);
                    lockFlag = 1;
                } else {
                    PublicMethods.TipWithImg(T, "您还未设置日记密码，请先设置！", R.drawable.warning1, 1);
                    // Undoes the tap, as in rdoDefaultClick.
                    bindUserDiarySet();
                }
                break;
            case "0":
                rdoCurrentLock.setChecked(false);
                rdoCurrentCancel.setChecked(true);
                imgCurrentLock.setVisibility(View.GONE);
                lockFlag = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Opens the password popup in popDialog. bindDiaryPwdSetView adapts the popup to whether a
     * password already exists and wires up its save button.
     */
    public void diaryPwdSet() {
        popDialog = new Dialog(this, R.style.customdialog_style);
        popDialogView = LayoutInflater.from(T).inflate(R.layout.popview_diary_pwd, null);

        bindDiaryPwdSetView();

        popDialog.addContentView(popDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popDialog.show();
    }

    private void bindDiaryPwdSetView() {
        // Without an existing password, the old-password row and its divider are hidden and the
        // label asks for the diary password; otherwise the label asks for the new one.
        if (!isUserHaveDiaryPwd) {
            popDialogView.findViewById(R.id.layoutOldPwd).setVisibility(View.GONE);
            popDialogView.findViewById(R.id.lineOldPwd).setVisibility(View.GONE);
            ((TextView) popDialogView.findViewById(R.id.tipPwd)).setText("日记密码：");
        } else {
            ((TextView) popDialogView.findViewById(R.id.tipPwd)).setText("新密码：");
        }

        // Validation runs on each tap of save, and the popup stays open until the server accepts
        // the password.
        popDialogView.findViewById(R.id.btnSaveDiaryPwd).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One letter or digit, then 3 to 19 letters, digits or underscores, so 4 to 20
                // characters in all. Example: "ab_1" passes, "_abc" fails on its first character,
                // and "ab-12" fails on the hyphen.
                String regPwd = "^[a-zA-Z0-9]{1}([a-zA-Z0-9]|[_]){3,19}$";
                // All three fields are trimmed, so surrounding spaces never count toward the
                // length or the match.
                String oldDiaryPwd = ((EditText) popDialogView.findViewById(R.id.txtOldPwd)).getText().toString().trim();
                String diaryPwd = ((EditText) popDialogView.findViewById(R.id.txtPwd)).getText().toString().trim();
                String sureDiaryPwd = ((EditText) popDialogView.findViewById(R.id.txtSurePwd)).getText().toString().trim();
                // Checks run in order and stop at the first failure: old password when one exists,
                // new password present, at least 4 characters, pattern, confirmation present,
                // confirmation equal. Example: "abc" gets the length tip before the pattern is
                // tried.
                if (isUserHaveDiaryPwd && oldDiaryPwd.equals("")) {
                    PublicMethods.TipWithImg(T, "请输入旧密码！", R.drawable.warning1, 0);
                } else if (diaryPwd.equals("")) {
                    PublicMethods.TipWithImg(T, "请输入新密码！", R.drawable.warning1, 0);
                } else if (diaryPwd.length() < 4) {
                    PublicMethods.TipWithImg(T, "密码最少4位！", R.drawable.warning1, 0);
                } else if (!isPass(diaryPwd, regPwd)) {
                    PublicMethods.TipWithImg(T, "密码格式错误，应为4-20位字母、数字\n或下划线的组合，不能使用特殊符号！", R.drawable.warning1, 1);
                } else if (sureDiaryPwd.equals("")) {
                    PublicMethods.TipWithImg(T, "请输入确认密码！", R.drawable.warning1, 0);
                } else if (!sureDiaryPwd.equals(diaryPwd)) {
                    PublicMethods.TipWithImg(T, "确认密码不一致！", R.drawable.warning1, 0);
                } else {
                    proDialogSubmit = new CustomProgress(T, false);
                    proDialogSubmit.setCancelable(false);
                    proDialogSubmit.setMessage("正在保存中...");
                    proDialogSubmit.show();

                    Map<String, String> map = new HashMap<String, String>();
                    // The old password is sent on both paths; when no password exists yet, it is
                    // whatever the hidden field holds.
                    map.put("id", userId);
                    map.put("userOldDiaryPwd", oldDiaryPwd);
                    map.put("diaryPwd", diaryPwd);
                    userModel.UpdateDiaryPwd(map, new ICallBack() {
                        @Override
                        public void callBack(int code, Object obj) {
                            proDialogSubmit.dismiss();
                            if (ErrorProcess.Process(T, code)) {
                                // Three outcomes. "true" closes the popup and records, in
                                // preferences, in the field and in MyApp.UserIsOpenLock, that a
                                // password now exists. "oldPwdError" and any other value show a
                                // tip and keep the popup open so the user can correct the input.
                                String isOK = ((Map<String, Object>) obj).get("isOK").toString();
                                if (isOK.equals("true")) {
                                    PublicMethods.TipWithImg(T, "密码设置成功！", R.drawable.ok1, 1);
                                    popDialog.dismiss();
                                    SharedPreferenceUtils.savePreference(T, "userDiaryInfo", "isHaveDiaryPwd", "yes");
                                    isUserHaveDiaryPwd = true;
                                    MyApp.UserIsOpenLock = true;
                                } else if (isOK.equals("oldPwdError")) {
                                    PublicMethods.TipWithImg(T, "原密码错误！", R.drawable.warning1, 0);
                                } else {
                                    PublicMethods.TipWithImg(T, "密码设置失败！", R.drawable.error1, 0);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Compiles the pattern on each call; matches() requires the whole string to fit, not just part
     * of it.
     */
    private boolean isPass(String validateStr, String reg) {
        String strPattern = reg;
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(validateStr);
        return m.matches();
    }

    /**
     * Builds a title from a date format and an optional weather word in a preview, then copies the
     * preview into the title field.
     */
    public void diaryTitleSet(View v) {
        popDialog = new Dialog(this, R.style.customdialog_style);
        popDialogView = LayoutInflater.from(T).inflate(R.layout.popview_diary_title_set, null);

        // Choices are reset each time the popup opens, so an earlier session's date or weather
        // does not reappear in the preview.
        choosedTitleFormat = 0;
        choosedWeather = 0;
        choosedTitleFormatStr = "";
        choosedWeatherStr = "";
        ((TextView) popDialogView.findViewById(R.id.btnDiaryTitleDate1)).setText("格式一：" + PublicMethods.GetNowTimeString("yyyy年MM月dd日"));
        // The button label shows the date from when the popup opened, while the chosen string is
        // taken at the moment of the tap.
        popDialogView.findViewById(R.id.btnDiaryTitleDate1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choosedTitleFormat = 1;
                choosedTitleFormatStr = PublicMethods.GetNowTimeString("yyyy年MM月dd日");
                generateTitleViewText();
            }
        });

        ((TextView) popDialogView.findViewById(R.id.btnDiaryTitleDate2)).setText("格式二：" + PublicMethods.GetNowTimeString("yyyy.MM.dd"));
        popDialogView.findViewById(R.id.btnDiaryTitleDate2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choosedTitleFormat = 2;
                choosedTitleFormatStr = PublicMethods.GetNowTimeString("yyyy.MM.dd");
                generateTitleViewText();
            }
        });

        // The checkbox toggles when its whole row is tapped. setTitleWeatherChoosed then re-runs
        // with the current choice, so the weather text gains or loses its icon; with no weather
        // chosen (0), the text stays empty.
        chkWeatherIcon = (CheckBox) popDialogView.findViewById(R.id.chkWeatherIcon);
        popDialogView.findViewById(R.id.lyWeatherIcon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chkWeatherIcon.setChecked(!chkWeatherIcon.isChecked());
                setTitleWeatherChoosed(choosedWeather);
            }
        });

        rdoWeather1 = (RadioButton) popDialogView.findViewById(R.id.rdoWeather1);
        rdoWeather2 = (RadioButton) popDialogView.findViewById(R.id.rdoWeather2);
        rdoWeather3 = (RadioButton) popDialogView.findViewById(R.id.rdoWeather3);
        rdoWeather4 = (RadioButton) popDialogView.findViewById(R.id.rdoWeather4);
        rdoWeather5 = (RadioButton) popDialogView.findViewById(R.id.rdoWeather5);

        popDialogView.findViewById(R.id.btnOK).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A date format is required and weather is optional. On confirm, the preview text
                // replaces whatever was typed in the title field.
                if (choosedTitleFormatStr.equals("")) {
                    PublicMethods.TipWithImg(T, "请选择标题格式！", R.drawable.warning1, 0);
                } else {
                    popDialog.dismiss();
                    txtTitle.setText(((TextView) popDialogView.findViewById(R.id.txtTitleView)).getText().toString());
                }
            }
        });

        popDialog.addContentView(popDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popDialog.show();
    }

    /**
     * The layout tags of the five weather buttons are parsed as 1 to 5.
     */
    public void rdoWeatherClick(View view) {
        setTitleWeatherChoosed(Integer.parseInt(view.getTag().toString()));
    }

    /**
     * Works like a radio group by hand: all five buttons are cleared and then the chosen one is
     * checked. Example: tag 3 with the icon box ticked gives "阴 ☁", and unticked gives "阴"; a tag
     * outside 1 to 5 clears both the selection and the text.
     */
    private void setTitleWeatherChoosed(int tag) {
        rdoWeather1.setChecked(false);
        rdoWeather2.setChecked(false);
        rdoWeather3.setChecked(false);
        rdoWeather4.setChecked(false);
        rdoWeather5.setChecked(false);
        boolean chkWeatherIconIsChecked = chkWeatherIcon.isChecked();
        switch (tag) {
            case 1:
                rdoWeather1.setChecked(true);
                choosedWeatherStr = chkWeatherIconIsChecked ? "晴 ☀" : "晴";
                break;
            case 2:
                rdoWeather2.setChecked(true);
                choosedWeatherStr = chkWeatherIconIsChecked ? "多云 ⛅" : "多云";
                break;
            case 3:
                rdoWeather3.setChecked(true);
                choosedWeatherStr = chkWeatherIconIsChecked ? "阴 ☁" : "阴";
                break;
            case 4:
                rdoWeather4.setChecked(true);
                choosedWeatherStr = chkWeatherIconIsChecked ? "雨 🌧" : "雨";
                break;
            case 5:
                rdoWeather5.setChecked(true);
                choosedWeatherStr = chkWeatherIconIsChecked ? "雪 🌨" : "雪";
                break;
            default:
                choosedWeatherStr = "";
                break;
        }
        // Kept so the icon checkbox can rebuild the same weather with or without its icon.
        choosedWeather = tag;
        generateTitleViewText();
    }

    /**
     * Joins date and weather with a single space only when both are present. Example: a date plus
     * "雨" gives the date, a space, then "雨"; a date alone gives just the date.
     */
    private void generateTitleViewText() {
        String s = "";
        if (!choosedTitleFormatStr.equals("") && !choosedWeatherStr.equals("")) {
            s = choosedTitleFormatStr + " " + choosedWeatherStr;
        } else {
            s = choosedTitleFormatStr + choosedWeatherStr;
        }
        ((TextView) popDialogView.findViewById(R.id.txtTitleView)).setText(s);
    }

    /**
     * 日记字体设置
     */
    public void diaryFontSet() {
        // Opens the font list in popDialog. Both the file snapshot and the row labels are rebuilt
        // each time it opens.
        popDialog = new Dialog(this, R.style.customdialog_style);
        popDialogView = LayoutInflater.from(T).inflate(R.layout.popview_font_style, null);

        // Refreshed first, so the rows reflect files added or removed since the last check.
        checkedIsDownLoadFontStyle();
        bindViewForDialogFontStyle();

        popDialog.addContentView(popDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popDialog.show();
    }

    /**
     * Records, for each of the eleven font files, whether it exists in the font folder. Only
     * presence is tested, not whether the file is a usable font; bindSetFontViewForContent catches
     * that case. If any check throws, every flag is set to false.
     */
    private void checkedIsDownLoadFontStyle() {
        try {
            File font01 = new File(FontStyleSavePath + fontName01);
            File font02 = new File(FontStyleSavePath + fontName02);
            File font03 = new File(FontStyleSavePath + fontName03);
            File font04 = new File(FontStyleSavePath + fontName04);
            File font05 = new File(FontStyleSavePath + fontName05);
            File font06 = new File(FontStyleSavePath + fontName06);
            File font07 = new File(FontStyleSavePath + fontName07);
            File font08 = new File(FontStyleSavePath + fontName08);
            File font09 = new File(FontStyleSavePath + fontName09);
            File font10 = new File(FontStyleSavePath + fontName10);
            File font11 = new File(FontStyleSavePath + fontName11);

            fontStyleIsExistsInfo.font01IsExists = font01.exists();
            fontStyleIsExistsInfo.font02IsExists = font02.exists();
            fontStyleIsExistsInfo.font03IsExists = font03.exists();
            fontStyleIsExistsInfo.font04IsExists = font04.exists();
            fontStyleIsExistsInfo.font05IsExists = font05.exists();
            fontStyleIsExistsInfo.font06IsExists = font06.exists();
            fontStyleIsExistsInfo.font07IsExists = font07.exists();
            fontStyleIsExistsInfo.font08IsExists = font08.exists();
            fontStyleIsExistsInfo.font09IsExists = font09.exists();
            fontStyleIsExistsInfo.font10IsExists = font10.exists();
            fontStyleIsExistsInfo.font11IsExists = font11.exists();
        } catch (Exception e) {
            fontStyleIsExistsInfo.font01IsExists = false;
            fontStyleIsExistsInfo.font02IsExists = false;
            fontStyleIsExistsInfo.font03IsExists = false;
            fontStyleIsExistsInfo.font04IsExists = false;
            fontStyleIsExistsInfo.font05IsExists = false;
            fontStyleIsExistsInfo.font06IsExists = false;
            fontStyleIsExistsInfo.font07IsExists = false;
            fontStyleIsExistsInfo.font08IsExists = false;
            fontStyleIsExistsInfo.font09IsExists = false;
            fontStyleIsExistsInfo.font10IsExists = false;
            fontStyleIsExistsInfo.font11IsExists = false;
        }
    }

    private void bindViewForDialogFontStyle() {
        // popDialogView also holds the other popups. A download that ends while one of them is
        // open leaves it alone; the font popup is bound afresh when it opens again.
        if (popDialogView.findViewById(R.id.layoutFontStyleDefault) == null) return;
        // Cleared so that only a row tapped after this binding is marked as downloading.
        downLoadingTxt = null;

        ((TextView) popDialogView.findViewById(R.id.txtFontStyleSDefault)).setText("默认");
        ((TextView) popDialogView.findViewById(R.id.txtFontStyleSDefault)).setTextColor(this.getResources().getColorStateList(R.color.color_blue2));
        ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyleDefault)).setOnClickListener(new OnClickListener() {
            // The default row never downloads; it only opens the apply dialog with the key
            // "default".
            @Override
            public void onClick(View view) {
                downLoadingTxt = null;
                showDialogForIsDownLoadFont("default");
            }
        });

        //1
        if (fontStyleIsExistsInfo.font01IsExists) {
            // Each font row has three states. File present and named in
            // MyApp.FontFileDownLoadingName: an orange in-progress label, with no click handler
            // set here. File present otherwise: "已下载", and a tap offers apply or redownload under
            // the key without extension, e.g. "font01". File absent: a grey "未下载", and a tap
            // records the file name and label, then asks the user to confirm a download.
            if (fontName01.equals(MyApp.FontFileDownLoadingName)) {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS1)).setText("下载中");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS1)).setTextColor(this.getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS1)).setText("已下载");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS1)).setTextColor(this.getResources().getColorStateList(R.color.color_blue2));

                ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle1)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS1);
                        showDialogForIsDownLoadFont(fontName01.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS1)).setText("未下载");
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS1)).setTextColor(this.getResources().getColorStateList(R.color.color_aaa));

            ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle1)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDownLoadFontType = fontName01;
                    downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS1);
                    permissionForWriteStorage(User_Diaryedit_Activity.this, 0);
                }
            });
        }

        //2
        if (fontStyleIsExistsInfo.font02IsExists) {
            // Rows 2 to 11 repeat the font01 logic with their own file name and view ids, so a
            // change to the row states has to be made in all eleven.
            if (fontName02.equals(MyApp.FontFileDownLoadingName)) {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS2)).setText("下载中");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS2)).setTextColor(this.getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS2)).setText("已下载");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS2)).setTextColor(this.getResources().getColorStateList(R.color.color_blue2));

                ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle2)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS2);
                        showDialogForIsDownLoadFont(fontName02.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS2)).setText("未下载");
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS2)).setTextColor(this.getResources().getColorStateList(R.color.color_aaa));

            ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle2)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDownLoadFontType = fontName02;
                    downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS2);
                    permissionForWriteStorage(User_Diaryedit_Activity.this, 0);
                }
            });
        }

        //3
        if (fontStyleIsExistsInfo.font03IsExists) {
            if (fontName03.equals(MyApp.FontFileDownLoadingName)) {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS3)).setText("下载中");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS3)).setTextColor(this.getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS3)).setText("已下载");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS3)).setTextColor(this.getResources().getColorStateList(R.color.color_blue2));

                ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle3)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS3);
                        showDialogForIsDownLoadFont(fontName03.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS3)).setText("未下载");
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS3)).setTextColor(this.getResources().getColorStateList(R.color.color_aaa));

            ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle3)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDownLoadFontType = fontName03;
                    downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS3);
                    permissionForWriteStorage(User_Diaryedit_Activity.this, 0);
                }
            });
        }

        //4
        if (fontStyleIsExistsInfo.font04IsExists) {
            if (fontName04.equals(MyApp.FontFileDownLoadingName)) {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS4)).setText("下载中");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS4)).setTextColor(this.getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS4)).setText("已下载");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS4)).setTextColor(this.getResources().getColorStateList(R.color.color_blue2));

                ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle4)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS4);
                        showDialogForIsDownLoadFont(fontName04.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS4)).setText("未下载");
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS4)).setTextColor(this.getResources().getColorStateList(R.color.color_aaa));

            ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle4)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDownLoadFontType = fontName04;
                    downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS4);
                    permissionForWriteStorage(User_Diaryedit_Activity.this, 0);
                }
            });
        }

        //5
        if (fontStyleIsExistsInfo.font05IsExists) {
            if (fontName05.equals(MyApp.FontFileDownLoadingName)) {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS5)).setText("下载中");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS5)).setTextColor(this.getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS5)).setText("已下载");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS5)).setTextColor(this.getResources().getColorStateList(R.color.color_blue2));

                ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle5)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS5);
                        showDialogForIsDownLoadFont(fontName05.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS5)).setText("未下载");
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS5)).setTextColor(this.getResources().getColorStateList(R.color.color_aaa));

            ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle5)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDownLoadFontType = fontName05;
                    downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS5);
                    permissionForWriteStorage(User_Diaryedit_Activity.this, 0);
                }
            });
        }

        //6
        if (fontStyleIsExistsInfo.font06IsExists) {
            if (fontName06.equals(MyApp.FontFileDownLoadingName)) {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS6)).setText("下载中");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS6)).setTextColor(this.getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS6)).setText("已下载");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS6)).setTextColor(this.getResources().getColorStateList(R.color.color_blue2));

                ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle6)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS6);
                        showDialogForIsDownLoadFont(fontName06.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS6)).setText("未下载");
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS6)).setTextColor(this.getResources().getColorStateList(R.color.color_aaa));

            ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle6)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDownLoadFontType = fontName06;
                    downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS6);
                    permissionForWriteStorage(User_Diaryedit_Activity.this, 0);
                }
            });
        }

        //7
        if (fontStyleIsExistsInfo.font07IsExists) {
            if (fontName07.equals(MyApp.FontFileDownLoadingName)) {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS7)).setText("下载中");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS7)).setTextColor(this.getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS7)).setText("已下载");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS7)).setTextColor(this.getResources().getColorStateList(R.color.color_blue2));

                ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle7)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS7);
                        showDialogForIsDownLoadFont(fontName07.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS7)).setText("未下载");
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS7)).setTextColor(this.getResources().getColorStateList(R.color.color_aaa));

            ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle7)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDownLoadFontType = fontName07;
                    downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS7);
                    permissionForWriteStorage(User_Diaryedit_Activity.this, 0);
                }
            });
        }

        //8
        if (fontStyleIsExistsInfo.font08IsExists) {
            if (fontName08.equals(MyApp.FontFileDownLoadingName)) {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS8)).setText("下载中");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS8)).setTextColor(this.getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS8)).setText("已下载");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS8)).setTextColor(this.getResources().getColorStateList(R.color.color_blue2));

                ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle8)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS8);
                        showDialogForIsDownLoadFont(fontName08.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS8)).setText("未下载");
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS8)).setTextColor(this.getResources().getColorStateList(R.color.color_aaa));

            ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle8)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDownLoadFontType = fontName08;
                    downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS8);
                    permissionForWriteStorage(User_Diaryedit_Activity.this, 0);
                }
            });
        }

        //9
        if (fontStyleIsExistsInfo.font09IsExists) {
            if (fontName09.equals(MyApp.FontFileDownLoadingName)) {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS9)).setText("下载中");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS9)).setTextColor(this.getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS9)).setText("已下载");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS9)).setTextColor(this.getResources().getColorStateList(R.color.color_blue2));

                ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle9)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS9);
                        showDialogForIsDownLoadFont(fontName09.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS9)).setText("未下载");
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS9)).setTextColor(this.getResources().getColorStateList(R.color.color_aaa));

            ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle9)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDownLoadFontType = fontName09;
                    downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS9);
                    permissionForWriteStorage(User_Diaryedit_Activity.this, 0);
                }
            });
        }

        //10
        if (fontStyleIsExistsInfo.font10IsExists) {
            if (fontName10.equals(MyApp.FontFileDownLoadingName)) {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS10)).setText("下载中");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS10)).setTextColor(this.getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS10)).setText("已下载");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS10)).setTextColor(this.getResources().getColorStateList(R.color.color_blue2));

                ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle10)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS10);
                        showDialogForIsDownLoadFont(fontName10.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS10)).setText("未下载");
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS10)).setTextColor(this.getResources().getColorStateList(R.color.color_aaa));

            ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle10)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDownLoadFontType = fontName10;
                    downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS10);
                    permissionForWriteStorage(User_Diaryedit_Activity.this, 0);
                }
            });
        }

        //11
        if (fontStyleIsExistsInfo.font11IsExists) {
            if (fontName11.equals(MyApp.FontFileDownLoadingName)) {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS11)).setText("下载中");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS11)).setTextColor(this.getResources().getColorStateList(R.color.color_orange));
            } else {
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS11)).setText("已下载");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS11)).setTextColor(this.getResources().getColorStateList(R.color.color_blue2));

                ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle11)).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS11);
                        showDialogForIsDownLoadFont(fontName11.replace(".ttf", ""));
                    }
                });
            }
        } else {
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS11)).setText("未下载");
            ((TextView) popDialogView.findViewById(R.id.txtFontStyleS11)).setTextColor(this.getResources().getColorStateList(R.color.color_aaa));

            ((LinearLayout) popDialogView.findViewById(R.id.layoutFontStyle11)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseDownLoadFontType = fontName11;
                    downLoadingTxt = (TextView) popDialogView.findViewById(R.id.txtFontStyleS11);
                    permissionForWriteStorage(User_Diaryedit_Activity.this, 0);
                }
            });
        }

        //当前使用情况
        String userSetFontStyle = PublicMethods.getSetFontStyleForDiary(T);
        // Runs after all rows are bound, so the label of the font in use is overwritten with a
        // green "已应用". Example: a saved "font05" relabels row 5, and an unknown value relabels
        // none.
        switch (userSetFontStyle) {
            case "default":
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleSDefault)).setText("已应用");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleSDefault)).setTextColor(this.getResources().getColorStateList(R.color.color_green));
                break;
            case "font01":
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS1)).setText("已应用");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS1)).setTextColor(this.getResources().getColorStateList(R.color.color_green));
                break;
            case "font02":
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS2)).setText("已应用");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS2)).setTextColor(this.getResources().getColorStateList(R.color.color_green));
                break;
            case "font03":
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS3)).setText("已应用");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS3)).setTextColor(this.getResources().getColorStateList(R.color.color_green));
                break;
            case "font04":
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS4)).setText("已应用");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS4)).setTextColor(this.getResources().getColorStateList(R.color.color_green));
                break;
            case "font05":
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS5)).setText("已应用");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS5)).setTextColor(this.getResources().getColorStateList(R.color.color_green));
                break;
            case "font06":
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS6)).setText("已应用");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS6)).setTextColor(this.getResources().getColorStateList(R.color.color_green));
                break;
            case "font07":
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS7)).setText("已应用");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS7)).setTextColor(this.getResources().getColorStateList(R.color.color_green));
                break;
            case "font08":
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS8)).setText("已应用");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS8)).setTextColor(this.getResources().getColorStateList(R.color.color_green));
                break;
            case "font09":
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS9)).setText("已应用");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS9)).setTextColor(this.getResources().getColorStateList(R.color.color_green));
                break;
            case "font10":
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS10)).setText("已应用");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS10)).setTextColor(this.getResources().getColorStateList(R.color.color_green));
                break;
            case "font11":
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS11)).setText("已应用");
                ((TextView) popDialogView.findViewById(R.id.txtFontStyleS11)).setTextColor(this.getResources().getColorStateList(R.color.color_green));
                break;
            default:
                break;
        }
    }

    /**
     * Plain holder of the eleven presence flags, one per font file. All are false until
     * checkedIsDownLoadFontStyle runs.
     */
    private class FontStyleIsExistsInfo {
        public boolean
                font01IsExists = false, font02IsExists = false, font03IsExists = false, font04IsExists = false, font05IsExists = false,
                font06IsExists = false, font07IsExists = false, font08IsExists = false, font09IsExists = false, font10IsExists = false, font11IsExists = false;
    }

    /**
     * 弹出询问是否应用下载字体的弹窗
     */
    private void showDialogForIsDownLoadFont(String fontName) {
        // Kept in a field because the button listeners read it when tapped; opening the popup
        // again for another row replaces it.
        _fontName = fontName;
        popDialog_setFont = new Dialog(this, R.style.customdialog_style);
        // Reuses the picture-chooser layout; its two action buttons are relabeled to apply the
        // font and to download it again.
        popDialogView_setFont = LayoutInflater.from(T).inflate(R.layout.popview_select_pic, null);

        // 点击弹窗空白处关闭
        ((LinearLayout) popDialogView_setFont.findViewById(R.id.dialog_layout))
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the background area closes the popup without any change.
                        popDialog_setFont.dismiss();
                    }
                });
        // 取消
        ((Button) popDialogView_setFont.findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog_setFont.dismiss();
            }
        });
        // 应用字体
        ((Button) popDialogView_setFont.findViewById(R.id.btn_take_photo)).setText("应用字体");
        ((Button) popDialogView_setFont.findViewById(R.id.btn_take_photo)).setTextColor(getResources().getColor(R.color.color_blue1));
        ((Button) popDialogView_setFont.findViewById(R.id.btn_take_photo)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popDialog_setFont.dismiss();

                // The key is saved first because both rebinds read the style through
                // getSetFontStyleForDiary. That way the list marks the new font as applied and the
                // editor switches to it.
                SharedPreferenceUtils.savePreference(T, "fontStyleForDiary", "styleName", _fontName);
                bindViewForDialogFontStyle();
                bindSetFontViewForContent();
            }
        });

        // 重新下载
        ((Button) popDialogView_setFont.findViewById(R.id.btn_pick_photo)).setText("重新下载");
        ((Button) popDialogView_setFont.findViewById(R.id.btn_pick_photo)).setTextColor(getResources().getColor(R.color.color_gray_777));
        ((Button) popDialogView_setFont.findViewById(R.id.btn_pick_photo)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                popDialog_setFont.dismiss();
                // The key is turned back into a file name, e.g. "font07" becomes "font07.ttf",
                // before the confirm dialog.
                chooseDownLoadFontType = _fontName + ".ttf";
                permissionForWriteStorage(User_Diaryedit_Activity.this, 0);
            }
        });

        // The built-in font cannot be downloaded, so its redownload button is hidden.
        if (_fontName.equals("default")) {
            ((Button) popDialogView_setFont.findViewById(R.id.btn_pick_photo)).setVisibility(View.GONE);
        }

        // 显示弹窗
        popDialog_setFont.addContentView(popDialogView_setFont, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popDialog_setFont.show();
    }

    private void bindSetFontViewForContent() {
        // Maps the saved style key to a file name, but only if that file was present at the last
        // check. A missing file or an unknown key keeps the built-in typeface.
        String userSetFontStyle = PublicMethods.getSetFontStyleForDiary(T);
        String nowSetFontName = fontNameDefault;
        switch (userSetFontStyle) {
            case "default":
                nowSetFontName = fontNameDefault;
                break;
            case "font01":
                if (fontStyleIsExistsInfo.font01IsExists) {
                    nowSetFontName = fontName01;
                }
                break;
            case "font02":
                if (fontStyleIsExistsInfo.font02IsExists) {
                    nowSetFontName = fontName02;
                }
                break;
            case "font03":
                if (fontStyleIsExistsInfo.font03IsExists) {
                    nowSetFontName = fontName03;
                }
                break;
            case "font04":
                if (fontStyleIsExistsInfo.font04IsExists) {
                    nowSetFontName = fontName04;
                }
                break;
            case "font05":
                if (fontStyleIsExistsInfo.font05IsExists) {
                    nowSetFontName = fontName05;
                }
                break;
            case "font06":
                if (fontStyleIsExistsInfo.font06IsExists) {
                    nowSetFontName = fontName06;
                }
                break;
            case "font07":
                if (fontStyleIsExistsInfo.font07IsExists) {
                    nowSetFontName = fontName07;
                }
                break;
            case "font08":
                if (fontStyleIsExistsInfo.font08IsExists) {
                    nowSetFontName = fontName08;
                }
                break;
            case "font09":
                if (fontStyleIsExistsInfo.font09IsExists) {
                    nowSetFontName = fontName09;
                }
                break;
            case "font10":
                if (fontStyleIsExistsInfo.font10IsExists) {
                    nowSetFontName = fontName10;
                }
                break;
            case "font11":
                if (fontStyleIsExistsInfo.font11IsExists) {
                    nowSetFontName = fontName11;
                }
                break;
            default:
                break;
        }
        // The built-in typeface at 16 sp, the same size used when loading a font fails.
        if (nowSetFontName == fontNameDefault) {
            txtContent.setTypeface((Typeface) null);
            txtContent.setTextSize(16);
            txtTitle.setTypeface((Typeface) null);
            txtTitle.setTextSize(16);
        } else {
            try {
                // If Typeface.createFromFile throws on a file it cannot load as a font, the catch
                // reverts both fields to the built-in typeface and shows a tip to download the
                // font again.
                Typeface setFontNameFace = Typeface.createFromFile(FontStyleSavePath + nowSetFontName);
                txtContent.setTypeface(setFontNameFace);
                txtTitle.setTypeface(setFontNameFace);

                //style04_字体比小 统一放大
                if (nowSetFontName.equals("font04.ttf")) {
                    txtContent.setTextSize(22);
                    txtTitle.setTextSize(22);
                } else if (nowSetFontName.equals("font06.ttf") || nowSetFontName.equals("font10.ttf")) {
                    txtContent.setTextSize(19);
                    txtTitle.setTextSize(19);
                } else if (nowSetFontName.equals("font07.ttf") || nowSetFontName.equals("font11.ttf")) {
                    txtContent.setTextSize(18);
                    txtTitle.setTextSize(18);
                } else if (nowSetFontName.equals("font09.ttf")) {
                    txtContent.setTextSize(17);
                    txtTitle.setTextSize(17);
                } else {
                    txtContent.setTextSize(20);
                    txtTitle.setTextSize(20);
                }
            } catch (Exception ex) {
                PublicMethods.TipWithImg(T, "设置的字体无效，请重新下载该字体！", R.drawable.warning1, 1);
                txtContent.setTypeface((Typeface) null);
                txtContent.setTextSize(16);
                txtTitle.setTypeface((Typeface) null);
                txtTitle.setTextSize(16);
            }
        }
    }

    public void downloadFontStyle_for_permission() {
        // MyApp.FontFileIsDownLoading allows only one font download at a time across the app; a
        // second request just shows a tip.
        if (MyApp.FontFileIsDownLoading) {
            PublicMethods.TipWithImg(this, "当前有下载任务，请等待完成后再试！", R.drawable.warning1, 1);
        } else {
            // downLoadingTxt is null after the default row was tapped or the list was rebound, and
            // then no label changes here.
            if (downLoadingTxt != null) {
                downLoadingTxt.setText("下载中");
                downLoadingTxt.setTextColor(this.getResources().getColorStateList(R.color.color_orange));
            }
            // The download receives the file name kept in chooseDownLoadFontType, and its callback
            // reports a code.
            DownLoadFontStyleUtil um = new DownLoadFontStyleUtil(T, chooseDownLoadFontType);
            um.UpdateInfo(new ICallBack() {
                @Override
                public void callBack(int code, Object obj) {
                    // Code 1 refreshes the snapshot and the list, so the row reads as downloaded.
                    // Code -1 deletes the file at that path and refreshes as well. Other codes
                    // change nothing here.
                    if (code == 1) {
                        PublicMethods.TipWithImg(T, "字体下载完成！", R.drawable.ok1, 1);
                        checkedIsDownLoadFontStyle();
                        bindViewForDialogFontStyle();
                    } else if (code == -1) {
                        PublicMethods.TipWithImg(T, "下载已取消！", 0, 1);

                        // 删除未下载完成的字体文件
                        try {
                            File noFinishFontFile = new File(FontStyleSavePath + chooseDownLoadFontType);
                            noFinishFontFile.delete();
                            checkedIsDownLoadFontStyle();
                            bindViewForDialogFontStyle();
                        } catch (Exception ex) {
                        }
                    }
                }
            });
        }
    }

    /**
     * 确认下载后，运行时动态请求写存储权限
     */
    public void permissionForWriteStorage(final Activity activity, final int requestCode) {
        // The activity and request code go into fields because the dialog's positive listener runs
        // later and reads them from there.
        _activity = activity;
        _requestCode = requestCode;

        CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
        ExitDialog.setTitle("确认下载该字体？");
        ExitDialog.setMessage2("下载时请保持网络畅通，\n下载的字体不完整将无法正常设置。");
        ExitDialog.setNegativeButton("取消",
                R.color.color_aaa, null);
        ExitDialog.setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // From API 23 the storage permission is granted at run time. If it is missing, the
                // request goes out with _requestCode and onRequestPermissionsResult resumes the
                // download. If it is granted, or on older versions, the download starts now. Only
                // request code 0 leads to a download.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(_activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//检查当前app是否已经被授予了这个权限
                        _activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, _requestCode);
                    } else {
                        if (_requestCode == 0) {
                            downloadFontStyle_for_permission();
                        }
                    }
                } else {
                    if (_requestCode == 0) {
                        downloadFontStyle_for_permission();
                    }
                }
            }
        });
        ExitDialog.create().show();
    }

    /**
     * Set by permissionForWriteStorage and read by its positive-button listener.
     */
    Activity _activity;
    int _requestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Resumes the download for request code 0 when the first result is granted, still using
        // the file name chosen before the request. An empty result counts as a refusal and shows a
        // toast.
        if (requestCode == 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadFontStyle_for_permission();
            } else {
                Toast.makeText(T, "拒绝授权", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Closes without saving. No result is set, so the caller sees RESULT_CANCELED.
     */
    public void back(View v) {
        finish();
    }
}

/*
 * Tests the diary editor in add and update modes through `WritingTestBase`'s helpers: loading,
 * saving and trimming, validation, auto-format, locking and the diary password, date and weather
 * titles, and font download and application. The font tests may create `/sdcard` and download a
 * font into `FONTS`; the `@After` method removes the font, its folder and any storage the test
 * created. The instance field `pwd` keeps the password dialog across several `save` calls, so one
 * popup can be refilled case after case. `dialogText` and `user` are shortcuts over the latest
 * dialog and USER's stored row.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.widget.EditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Config.MyApp;

public class User_Diaryedit_ActivityTest extends WritingTestBase {
    /**
     * The folder that a font download writes into, under the device's external storage path.
     */
    private static final File FONTS = new File("/sdcard/wzzfontstyle");
    /**
     * Set only when a test had to create `/sdcard` itself, so the cleanup removes storage this
     * test made and nothing that existed before.
     */
    private File madeStorage;

    @After
    public void removeDownloadedFonts() {
        // The font file is deleted before its folder, because `File.delete` fails on a directory
        // that is not empty.
        File font = new File(FONTS, "font04.ttf");
        font.delete();
        FONTS.delete();
        if (madeStorage != null) {
            madeStorage.delete();
        }
    }

    @Test
    public void loadsADiaryForEditing() {
        // Locking diary 2 beforehand makes its lock icon show as soon as the editor loads it.
        change("diaries", "2", "lockFlag", "1");
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "update", "id", "2");
        // The title fills in asynchronously; a non-empty title marks the end of the load.
        Await.until(() -> text(edit, R.id.txtTitle).length() > 0);
        assertEquals("修改日记", text(edit, R.id.txtTopTitle));
        assertEquals("读书笔记", text(edit, R.id.txtTitle));
        assertEquals("今天读完了第三章。\n记下一句：慢一点，也是一种前进。", text(edit, R.id.txtContent));
        assertTrue(shown(edit, R.id.imgCurrentLock));
    }

    @Test
    public void aNewDiaryStartsWithTheDefaultLockAndIsSavedLocked() {
        // With the default-lock preference on, a new diary starts locked and is saved with
        // `lockFlag` "1".
        SharedPreferenceUtils.savePreference(RuntimeEnvironment.getApplication(), "userDefaultDiaryPwd", "isUserDefaultLock", "yes");
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "add");
        assertEquals("新建日记", text(edit, R.id.txtTopTitle));
        assertTrue(shown(edit, R.id.imgCurrentLock));
        type(edit, R.id.txtTitle, "夜");
        type(edit, R.id.txtContent, "很安静。");
        assertEquals("保存成功！", tipAfter(() -> tap(edit, "保存")));
        assertEquals("1", newest("diaries").optString("lockFlag"));
    }

    @Test
    public void autoFormatIndentsEachParagraph() {
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "add");
        type(edit, R.id.txtContent, "  第一段\n\n\n第二 段");
        assertEquals("排版成功！", tipAfter(() -> tap(edit, "排版")));
        assertEquals("　　第一段\n\n\n　　第二 段", text(edit, R.id.txtContent));
    }

    @Test
    public void savesANewDiaryAndReturnsOk() {
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "add");
        assertFalse(shown(edit, R.id.imgCurrentLock));
        // The title is saved trimmed, while line breaks in the content survive the round trip
        // checked below.
        type(edit, R.id.txtTitle, " 雨后 ");
        type(edit, R.id.txtContent, "空气很好。\n路上有水洼。");
        assertEquals("保存成功！", tipAfter(() -> tap(edit, "保存")));
        assertTrue(edit.isFinishing());
        // The editor closes with RESULT_OK; the list screen reloads when it receives that result.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JSONObject d = newest("diaries");
        assertEquals(USER, d.optString("userId"));
        assertEquals("雨后", d.optString("title"));
        assertEquals("0", d.optString("lockFlag"));

        // the next read shows it as written
        User_Diaryedit_Activity again = open(User_Diaryedit_Activity.class, "flag", "update", "id", d.optString("id"));
        Await.until(() -> text(again, R.id.txtTitle).length() > 0);
        assertEquals("空气很好。\n路上有水洼。", text(again, R.id.txtContent));
    }

    @Test
    public void updatesADiary() {
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "update", "id", "1");
        Await.until(() -> text(edit, R.id.txtTitle).length() > 0);
        type(edit, R.id.txtTitle, "春雨");
        assertEquals("保存成功！", tipAfter(() -> tap(edit, "保存")));
        JSONObject d = stored("diaries", "1");
        assertEquals("春雨", d.optString("title"));
        // Only the title changed; the content keeps its stored form, with `<br />` between lines.
        assertEquals("早上出门忘了带伞，<br />在屋檐下等雨停，看见一只猫也在等。", d.optString("content"));
    }

    @Test
    public void refusesADiaryWithoutTitleOrContent() {
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "add");
        type(edit, R.id.txtContent, "内容");
        // The title is checked before the content, and content made only of whitespace counts as
        // empty.
        assertEquals("请输入日记标题！", tipAfter(() -> tap(edit, "保存")));
        type(edit, R.id.txtTitle, "标题");
        type(edit, R.id.txtContent, "  \n");
        assertEquals("请输入日记内容！", tipAfter(() -> tap(edit, "保存")));
        // Neither refused save added a diary; the store still holds only the two seeded ones.
        assertEquals(2, count("diaries"));
    }

    @Test
    public void lockingNeedsADiaryPasswordFirst() {
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "add");
        tap(edit, "设置");
        // Without a diary password, both locking this diary and locking new ones by default are
        // refused, and the default preference stays unset.
        assertEquals("您还未设置日记密码，请先设置！", tipAfter(() -> clickInDialog(R.id.rdoCurrentLock)));
        assertFalse(shown(edit, R.id.imgCurrentLock));
        assertEquals("您还未设置日记密码，请先设置！", tipAfter(() -> clickInDialog(R.id.rdoDefaultOpen)));
        assertEquals("", SharedPreferenceUtils.getPreference("userDefaultDiaryPwd", "isUserDefaultLock", edit));
    }

    @Test
    public void withAPasswordTheDiaryAndNewOnesCanBeLocked() {
        // The local flag that a password exists is what enables the lock options here.
        SharedPreferenceUtils.savePreference(RuntimeEnvironment.getApplication(), "userDiaryInfo", "isHaveDiaryPwd", "yes");
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "update", "id", "1");
        Await.until(() -> text(edit, R.id.txtTitle).length() > 0);
        tap(edit, "设置");
        clickInDialog(R.id.rdoCurrentLock);
        assertTrue(shown(edit, R.id.imgCurrentLock));
        clickInDialog(R.id.rdoDefaultOpen);
        assertEquals("yes", SharedPreferenceUtils.getPreference("userDefaultDiaryPwd", "isUserDefaultLock", edit));
        assertEquals("保存成功！", tipAfter(() -> tap(edit, "保存")));
        assertEquals("1", stored("diaries", "1").optString("lockFlag"));
    }

    @Test
    public void setsTheFirstDiaryPasswordAfterItsChecks() {
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "add");
        tap(edit, "设置");
        clickInDialog(R.id.btnSetDiaryPwd);
        // When no password exists yet, the old-password row is hidden, so `save` is called with
        // null to leave it untouched.
        assertFalse(dialog().findViewById(R.id.layoutOldPwd).isShown());
        // The checks run in this order: new password present, minimum length, allowed characters,
        // confirmation present, confirmation match.
        assertEquals("请输入新密码！", save(null, "", ""));
        assertEquals("密码最少4位！", save(null, "abc", ""));
        assertEquals("密码格式错误，应为4-20位字母、数字\n或下划线的组合，不能使用特殊符号！", save(null, "_abc", ""));
        assertEquals("请输入确认密码！", save(null, "abcd", ""));
        assertEquals("确认密码不一致！", save(null, "abcd", "abce"));
        assertEquals("密码设置成功！", save(null, "a_bc9", "a_bc9"));
        assertEquals("a_bc9", user().optString("diaryPwd"));
        assertEquals("yes", SharedPreferenceUtils.getPreference("userDiaryInfo", "isHaveDiaryPwd", edit));
        // Setting the first password also sets the app-wide `UserIsOpenLock` flag, and from then
        // on the lock option is accepted.
        assertTrue(MyApp.UserIsOpenLock);

        // now the diary can be locked
        tap(edit, "设置");
        clickInDialog(R.id.rdoCurrentLock);
        assertTrue(shown(edit, R.id.imgCurrentLock));
    }

    @Test
    public void changingThePasswordNeedsTheOldOne() {
        change("users", USER, "diaryPwd", "old1");
        SharedPreferenceUtils.savePreference(RuntimeEnvironment.getApplication(), "userDiaryInfo", "isHaveDiaryPwd", "yes");
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "add");
        tap(edit, "设置");
        clickInDialog(R.id.btnSetDiaryPwd);
        // With a stored password and the local flag, the old-password row is shown; a missing or
        // wrong old password leaves the stored one as it was.
        assertTrue(dialog().findViewById(R.id.layoutOldPwd).isShown());
        assertEquals("请输入旧密码！", save("", "new1", "new1"));
        assertEquals("原密码错误！", save("nope", "new1", "new1"));
        assertEquals("old1", user().optString("diaryPwd"));
        assertEquals("密码设置成功！", save("old1", "new1", "new1"));
        assertEquals("new1", user().optString("diaryPwd"));
    }

    @Test
    public void makesADateAndWeatherTitle() {
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "add");
        tap(edit, "日期标题");
        // Pressing OK before a title format is picked only shows a prompt.
        assertEquals("请选择标题格式！", tipAfter(() -> clickInDialog(R.id.btnOK)));
        clickInDialog(R.id.btnDiaryTitleDate1);
        clickInDialog(R.id.rdoWeather4);
        // The first format is today's date in this pattern followed by the chosen weather word;
        // the weather-icon option appends its emoji.
        String date = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        assertEquals(date + " 雨", dialogText(R.id.txtTitleView));
        clickInDialog(R.id.lyWeatherIcon);
        assertEquals(date + " 雨 🌧", dialogText(R.id.txtTitleView));
        clickInDialog(R.id.btnOK);
        assertEquals(date + " 雨 🌧", text(edit, R.id.txtTitle));
    }

    @Test
    public void downloadsAFontAndAppliesItToTheDiary() {
        // Creates `/sdcard` only when it is absent, and records it in `madeStorage` so the cleanup
        // removes it afterwards.
        if (!new File("/sdcard").exists()) {
            // a device's external storage
            madeStorage = new File("/sdcard");
            assertTrue(madeStorage.mkdirs());
        }
        // The font file is removed first so that the font list shows it as not downloaded.
        new File(FONTS, "font04.ttf").delete();   // not downloaded yet
        // The download checks the external storage write permission, so it is granted ahead of
        // time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "add");
        tap(edit, "设置");
        clickInDialog(R.id.btnDiaryFontSet);
        Dialog fonts = dialog();
        assertEquals("已应用", text(fonts, R.id.txtFontStyleSDefault));
        assertEquals("未下载", text(fonts, R.id.txtFontStyleS4));
        fonts.findViewById(R.id.layoutFontStyle4).performClick();
        assertEquals("确认下载该字体？", text(dialog(), R.id.dialogTitle));
        clickInDialog(R.id.positiveButton);
        // The download finishes asynchronously; the completion toast marks the moment the file
        // exists and the status reads downloaded.
        awaitTip("字体下载完成！");
        assertTrue(new File(FONTS, "font04.ttf").length() > 0);
        assertEquals("已下载", text(fonts, R.id.txtFontStyleS4));

        fonts.findViewById(R.id.layoutFontStyle4).performClick();
        // Applying the font records its name in the preferences and sets the content's text size
        // to 22sp.
        tap(dialog().getWindow().getDecorView(), "应用字体");
        assertEquals("已应用", text(fonts, R.id.txtFontStyleS4));
        assertEquals("font04", SharedPreferenceUtils.getPreference("fontStyleForDiary", "styleName", edit));
        EditText content = edit.findViewById(R.id.txtContent);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, edit.getResources().getDisplayMetrics()),
                content.getTextSize(), 0.01);
    }

    @Test
    public void aFontDownloadEndingUnderTheTitlePopupLeavesItWorking() {
        if (!new File("/sdcard").exists()) {
            madeStorage = new File("/sdcard");
            assertTrue(madeStorage.mkdirs());
        }
        new File(FONTS, "font04.ttf").delete();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        User_Diaryedit_Activity edit = open(User_Diaryedit_Activity.class, "flag", "add");
        tap(edit, "设置");
        clickInDialog(R.id.btnDiaryFontSet);
        // The download is confirmed, and the date-title popup is opened before it finishes; the
        // popup must still work after the completion toast.
        clickInDialog(R.id.layoutFontStyle4);
        clickInDialog(R.id.positiveButton);
        tap(edit, "日期标题");
        awaitTip("字体下载完成！");
        clickInDialog(R.id.btnDiaryTitleDate2);
        clickInDialog(R.id.btnOK);
        // The second title format is today's date as year.month.day.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(edit, R.id.txtTitle));
    }

    /**
     * Holds the password dialog between `save` calls, because toasts and other dialogs may change
     * what `dialog()` returns.
     */
    private Dialog pwd;

    /** Fills the password popup (opened last, or kept from before) and saves. */
    private String save(String old, String pwd, String sure) {
        // The stored dialog is reused while it is showing; otherwise the latest dialog is taken,
        // as on the first call after it opens.
        if (this.pwd == null || !this.pwd.isShowing()) {
            this.pwd = dialog();
        }
        // A null old password leaves that field as it is, for the first-time case where its row is
        // hidden.
        if (old != null) {
            ((EditText) this.pwd.findViewById(R.id.txtOldPwd)).setText(old);
        }
        ((EditText) this.pwd.findViewById(R.id.txtPwd)).setText(pwd);
        ((EditText) this.pwd.findViewById(R.id.txtSurePwd)).setText(sure);
        // Returns the toast text shown after the save button is tapped.
        return tipAfter(() -> this.pwd.findViewById(R.id.btnSaveDiaryPwd).performClick());
    }

    private static String dialogText(int id) {
        return text(dialog(), id);
    }

    private static JSONObject user() {
        // Reads USER's current row from the store, so each call sees the latest `diaryPwd`.
        return stored("users", USER);
    }

}

/*
 * Robolectric tests for the screen that edits a book's or a writer's intro, run against the stub
 * server, which is reset before each test. open passes type, id, byUser and byBook as extras; type
 * 1 shows a book with an editable author, type 2 a writer with a picture area. Picture tests write
 * JPEGs into a temporary folder and answer the screen's gallery and crop requests by hand through
 * the activity shadow. After the success tip, submissions are checked in the juziBooks and
 * juziWriters rows and in the server's stored files.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wzz.Activities.JuziTestSupport.row;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;
import wzz.Await;
import wzz.DeviceToast;

@RunWith(RobolectricTestRunner.class)
public class Juzi_EditRemark_ActivityTest {
    /**
     * Per-test temporary folder holding the picked files; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder gallery = new TemporaryFolder();
    private Juzi_EditRemark_Activity screen;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void seed() {
        StubServer.reset();
    }

    /** Opens the editor as the book (type 1) or writer (type 2) screen does. */
    private Juzi_EditRemark_Activity open(int type, String id, String byUser, String byBook) {
        // byBook is empty when opening a writer.
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString("id", id);
        b.putString("byUser", byUser);
        b.putString("byBook", byBook);
        screen = Robolectric.buildActivity(Juzi_EditRemark_Activity.class, new Intent().putExtras(b)).setup().get();
        return screen;
    }

    private void write(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void tipIs(String tip) {
        Await.until(() -> tip.equals(DeviceToast.latestText()));
    }

    /** The picture a user picks: a JPEG file in the gallery. */
    private File picture(String name) throws Exception {
        // A 400 by 400 RGB image written as JPEG, so the screen receives a file that decodes as a
        // picture.
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().setColor(Color.ORANGE);
        img.getGraphics().fillRect(0, 0, 400, 200);
        // newFile fails if the name already exists in the folder, so each call needs a distinct
        // name.
        File f = gallery.newFile(name);
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /** Upload button → "从相册选择" → the gallery answers with the file. */
    private void pick(File file) {
        screen.findViewById(R.id.btnUploadCoverImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        // The gallery request must be ACTION_GET_CONTENT; the answer carries the file's URI as its
        // data.
        ShadowActivity.IntentForResult pickIntent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.intent.getAction());
        // receiveResult delivers the result to the screen's onActivityResult, as the gallery app
        // would.
        shadowOf(screen).receiveResult(pickIntent.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    // ---- jobs ----

    @Test
    public void showsABookWithItsAuthorAndAWriterWithAPictureArea() {
        JuziTestSupport.loginAsXiaoyu();
        // Type 1 wraps the name in 《》, shows the author field and hides the picture area.
        open(1, "3", "白桦", "晚风信札");
        assertEquals("《晚风信札》", text(R.id.txtName));
        assertEquals("白桦", text(R.id.txtAuthor));
        assertEquals(View.GONE, screen.findViewById(R.id.lyWriterPic).getVisibility());

        // Type 2 hides the author field and shows the picture area.
        open(2, "3", "白桦", "");
        assertEquals("白桦", text(R.id.txtName));
        assertEquals(View.GONE, screen.findViewById(R.id.txtAuthor).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyWriterPic).getVisibility());
    }

    @Test
    public void submitsABooksIntroAndAuthorForReview() {
        JuziTestSupport.loginAsXiaoyu();
        open(1, "3", "白桦", "晚风信札");
        write(R.id.txtRemark, "写给傍晚的信。");
        write(R.id.txtAuthor, "白桦 编");
        screen.findViewById(R.id.btnSubmit).performClick();
        tipIs("提交成功，等待管理员审核后可见！");
        // On success the screen returns RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals("写给傍晚的信。", Store.str(row("juziBooks", 3), "remark"));
        assertEquals("白桦 编", Store.str(row("juziBooks", 3), "byUser"));
        // The edit is stored with status 2 and the editor's id.
        assertEquals("2", Store.str(row("juziBooks", 3), "status"));
        assertEquals(JuziTestSupport.XIAOYU_ID, Store.str(row("juziBooks", 3), "editUserId"));
    }

    @Test
    public void uploadsAPickedAndCroppedPortraitWithTheIntro() throws Exception {
        JuziTestSupport.loginAsXiaoyu();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        open(2, "3", "白桦", "");
        pick(picture("portrait.jpg"));

        // The system crop screen opens on the resized picture and writes its result to EXTRA_OUTPUT.
        Await.until(() -> {
            // Peek leaves the request queued, so polling does not consume it before it is taken
            // below.
            Intent next = shadowOf(screen).peekNextStartedActivityForResult() == null ? null
                    : shadowOf(screen).peekNextStartedActivityForResult().intent;
            return next != null && "com.android.camera.action.CROP".equals(next.getAction());
        });
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A 1:1 aspect ratio for a square portrait.
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a second JPEG to the output URI the screen handed to the crop request.
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(picture("cropped.jpg").toPath()));
        }
        // Null data: the screen reads the cropped image from EXTRA_OUTPUT, not from the result
        // intent.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());

        write(R.id.txtRemark, "爱写白桦林的人。");
        screen.findViewById(R.id.btnSubmit).performClick();
        tipIs("提交成功，等待管理员审核后可见！");
        String picture = Store.str(row("juziWriters", 3), "picture");
        // The stored name is 36 uppercase hex digits and hyphens, the shape of a UUID string, plus
        // .jpg, and the file exists under Files/juziwriters on the server.
        assertTrue(picture, picture.matches("[0-9A-F-]{36}\\.jpg"));
        assertNotNull(StubServer.store().file("Files/juziwriters/" + picture));
        assertEquals("爱写白桦林的人。", Store.str(row("juziWriters", 3), "remark"));
    }

    // ---- rules ----

    @Test
    public void aGuestIsSentToLogIn() {
        // Without a login, the screen tips, finishes and opens login as soon as it starts.
        open(2, "3", "白桦", "");
        assertEquals("请先登录！", DeviceToast.latestText());
        assertTrue(screen.isFinishing());
        assertEquals(User_Login_Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyIntroIsRefusedAndALockedEntryFails() {
        JuziTestSupport.loginAsXiaoyu();
        open(1, "1", "林间", "山行记");
        // A whitespace-only intro is refused before any request.
        write(R.id.txtRemark, "  ");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入简介！", DeviceToast.latestText());

        write(R.id.txtRemark, "改一改");
        screen.findViewById(R.id.btnSubmit).performClick();
        // Book 1 is seeded so that its submit fails, and its remark keeps the seeded text.
        tipIs("提交失败！");
        assertEquals("一本写山路与远行的小书。", Store.str(row("juziBooks", 1), "remark"));
    }

    @Test
    public void aPickedFileThatIsNoPictureIsRefused() throws Exception {
        JuziTestSupport.loginAsXiaoyu();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(1, "3", "白桦", "晚风信札");
        // An empty .txt file is picked, and the screen refuses it with a tip.
        pick(gallery.newFile("notes.txt"));
        assertEquals("选择图片文件不正确", DeviceToast.latestText());
    }
}

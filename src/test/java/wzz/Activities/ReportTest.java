/*
 * Tests of the report screen. reportArticle starts Report_Activity with the extras an article
 * screen passes: resource type 1, resource id 1 and a title. Each test then checks the screen's
 * labels, its validation toasts, the rows written to the store's "reports" table, or the redirect
 * to login when no one is logged in.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;
import stubserver.StubServer;
import wzz.DeviceToast;

public class ReportTest extends ArticleScreensTestBase {
    /** As the article screen starts it. */
    private static Report_Activity reportArticle() {
        Bundle extras = new Bundle();
        // Resource type 1 is shown on the screen as "[文章]".
        extras.putInt("resourceType", 1);
        extras.putInt("resourceId", 1);
        extras.putString("resourceTitle", "旧书页里的光");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Report_Activity.class).putExtras(extras);
        return Robolectric.buildActivity(Report_Activity.class, intent).setup().get();
    }

    @Test
    public void sendsAReportWithItsTypeAndText() {
        logInXiaoyu();
        Report_Activity a = reportArticle();
        assertEquals("[文章]", ((TextView) a.findViewById(R.id.txtResourceType)).getText().toString());
        assertEquals("旧书页里的光", ((TextView) a.findViewById(R.id.txtResourceTitle)).getText().toString());

        // After two report types are tapped, only the last one stays checked, so a report carries
        // a single type.
        assertTrue(a.findViewById(R.id.rdoType0).performClick());
        assertTrue(a.findViewById(R.id.rdoType2).performClick());
        assertTrue(((RadioButton) a.findViewById(R.id.rdoType2)).isChecked());
        assertTrue(!((RadioButton) a.findViewById(R.id.rdoType0)).isChecked());
        ((EditText) a.findViewById(R.id.txtContent)).setText("第一段\n有错字");
        tapText(a, "提 交");
        settle();
        assertEquals("感谢您的提交，我们会尽快处理！", DeviceToast.latestText());
        assertTrue(a.isFinishing());

        JSONObject report = StubServer.store().table("reports").get(0);
        assertEquals("1", Store.str(report, "resourceId"));
        assertEquals("1", Store.str(report, "resourceType"));
        assertEquals("2", Store.str(report, "reportType"));
        assertEquals(XIAOYU_ID, Store.str(report, "userId"));
        // The "\n" typed into the box is stored as "\r\n".
        assertEquals("第一段\r\n有错字", Store.str(report, "reportContent"));
    }

    @Test
    public void needsATypeAndAtMost400Characters() {
        logInXiaoyu();
        Report_Activity a = reportArticle();
        tapText(a, "提 交");
        assertEquals("请选择纠错/举报类型！", DeviceToast.latestText());

        a.findViewById(R.id.rdoType1).performClick();
        ((EditText) a.findViewById(R.id.txtContent)).setText("错".repeat(200) + "a");
        tapText(a, "提 交");
        // The text is 200 Chinese characters plus "a", 401 in all. The limit counts characters, so
        // the toast reads "401 / 400".
        assertEquals("输入的字符过长，已输入 401 / 400 个字符！", DeviceToast.latestText());
        assertEquals(0, StubServer.store().table("reports").size());
    }

    @Test
    public void aLoggedOutReaderIsSentToLogIn() {
        // Without a login, the screen toasts and finishes during setup, then starts the login
        // screen.
        Report_Activity a = reportArticle();
        assertEquals("请先登录！", DeviceToast.latestText());
        assertTrue(a.isFinishing());
        assertEquals(User_Login_Activity.class.getName(), nextStarted(a).getComponent().getClassName());
    }
}

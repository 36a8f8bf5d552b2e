/*
 * Checks the list of the logged-in user's own articles. Local drafts from the SQLite table sit on
 * top of the server pages, and a draft of a published article is shown in that article's place.
 * Tapping a row opens the article, resumes the draft, or offers a choice between the two; edit
 * mode gives each row update and delete buttons. Deleting an article or a draft must keep the
 * paging consistent until the last page is reached. Users with only a draft, or with nothing at
 * all, see the right note. The draft helper writes drafts straight into the local table for the
 * logged-in user.
 */
package wzz.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Service;
import stubserver.Store;
import stubserver.StubServer;
import wzz.Await;
import wzz.Comm.SharedPreferenceUtils;
import wzz.SqliteData.ArticleInfo_DAL;
import wzz.SqliteData.ArticleInfo_Model;

public class User_Artlist_ActivityTest extends WritingTestBase {

    @Test
    public void listsMyArticlesWithDraftsOnTopAndPagesToTheEnd() {
        // Two local drafts are made: a new one (id 0) and one for article 33. Articles 32 and 31
        // are set to pending (status 0) and rejected (status 2).
        String draft = draft("add", 0, "草稿一篇");
        draft("update", 33, "改了一半");
        change("articles", "32", "artStatus", "0");
        change("articles", "31", "artStatus", "2");
        User_Artlist_Activity mine = open(User_Artlist_Activity.class);
        AbsListView arts = list(mine, R.id.listMyArt);
        // 21 rows: the new draft on top, then the first page of 20 articles, with article 33 shown
        // as its draft in row 1.
        assertEquals(21, adapter(arts).getCount());
        View top = row(arts, 0);
        assertEquals("草稿一篇", text(top, R.id.itemArtTitle));
        assertEquals("（草稿）", text(top, R.id.itemStatus));
        assertEquals(draft, top.findViewById(R.id.itemUpdate).getTag());
        View edited = row(arts, 1);
        assertEquals("改了一半", text(edited, R.id.itemArtTitle));
        assertEquals("（草稿）", text(edited, R.id.itemStatus));
        assertEquals("（待审核）", text(row(arts, 2), R.id.itemStatus));
        assertEquals("（未通过）", text(row(arts, 3), R.id.itemStatus));
        View plain = row(arts, 4);
        assertEquals(View.GONE, plain.findViewById(R.id.itemStatus).getVisibility());
        // A published article shows no status label, only its date.
        assertEquals("2024-03-31", text(plain, R.id.itemTime));

        // Pulling up loads the remaining 13 rows (33 articles plus the new draft make 34) and
        // reports that everything is loaded. After that the list allows manual refresh only.
        assertEquals("全部加载完毕", tipAfter(() -> pullUp(mine, R.id.listMyArt)));
        Await.until(() -> adapter(arts).getCount() == 34);
        assertEquals("旧书页里的光", text(row(arts, 33), R.id.itemArtTitle));
        assertEquals(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY, ((PullToRefreshListView) mine.findViewById(R.id.listMyArt)).getMode());
    }

    @Test
    public void tappingAnArticleOpensItAndADraftOffersTheChoice() {
        String newDraft = draft("add", 0, "草稿一篇");
        String editDraft = draft("update", 33, "改了一半");
        User_Artlist_Activity mine = open(User_Artlist_Activity.class);
        AbsListView arts = list(mine, R.id.listMyArt);

        // Row 2 is article 32, which has no draft, so a tap opens its detail page.
        row(arts, 2).performClick();
        Intent detail = nextStarted(mine);
        assertEquals(Wenzhang_Detail_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("32", detail.getStringExtra("id"));

        // A draft of a new article goes straight back into the editor with its guid and id 0.
        row(arts, 0).performClick();
        Intent resume = nextStarted(mine);
        assertEquals(User_Artedit_Activity.class.getName(), resume.getComponent().getClassName());
        assertEquals(newDraft, resume.getStringExtra("draftGuid"));
        assertEquals("0", resume.getStringExtra("id"));

        // A published article with a draft opens a dialog. One button opens the article, and the
        // other resumes the draft in update mode.
        row(arts, 1).performClick();
        clickInDialog(R.id.btnGoArt);
        assertEquals("33", nextStarted(mine).getStringExtra("id"));
        row(arts, 1).performClick();
        clickInDialog(R.id.btnGoDraft);
        Intent goDraft = nextStarted(mine);
        assertEquals("update", goDraft.getStringExtra("flag"));
        assertEquals(editDraft, goDraft.getStringExtra("draftGuid"));
        assertEquals("33", goDraft.getStringExtra("id"));
    }

    @Test
    public void writeAndEditOpenTheArticleEditor() {
        User_Artlist_Activity mine = open(User_Artlist_Activity.class);
        AbsListView arts = list(mine, R.id.listMyArt);
        tap(mine, "写文章");
        Intent add = nextStarted(mine);
        assertEquals(User_Artedit_Activity.class.getName(), add.getComponent().getClassName());
        assertEquals("add", add.getStringExtra("flag"));
        assertEquals("", add.getStringExtra("draftGuid"));
        assertEquals("true", add.getStringExtra("fromParentList"));

        // Edit mode shows each row's right-hand buttons. With no drafts, the first row is article
        // 33.
        tap(mine, "编辑");
        View first = row(arts, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rightLayout).getVisibility());
        first.findViewById(R.id.itemUpdate).performClick();
        Intent update = nextStarted(mine);
        assertEquals("update", update.getStringExtra("flag"));
        assertEquals("", update.getStringExtra("draftGuid"));
        assertEquals("33", update.getStringExtra("id"));
    }

    @Test
    public void anEditedArticleShowsInTheListOnReturn() {
        // The list is kept as a controller so the test can return to it after the editor finishes.
        ActivityController<User_Artlist_Activity> mine = show(User_Artlist_Activity.class);
        AbsListView arts = list(mine.get(), R.id.listMyArt);
        tap(mine.get(), "编辑");
        row(arts, 0).findViewById(R.id.itemUpdate).performClick();
        // The editor is opened with the very intent the list started.
        User_Artedit_Activity edit = open(User_Artedit_Activity.class, nextStarted(mine.get()));
        Await.until(() -> text(edit, R.id.txtTitle).length() > 0);
        type(edit, R.id.txtTitle, "没有说完的话");
        assertEquals("保存草稿成功！", tipAfter(() -> tap(edit, "存草稿")));

        AbsListView reloaded = list(returnTo(mine), R.id.listMyArt);
        // Waits for the list to leave edit mode (the button reads 编辑 again) before reading the
        // reloaded first row, which is now the saved draft.
        Await.until(() -> "编辑".equals(text(mine.get(), R.id.txtEdit)));
        assertEquals("没有说完的话", text(row(reloaded, 0), R.id.itemArtTitle));
        assertEquals("（草稿）", text(row(reloaded, 0), R.id.itemStatus));
    }

    @Test
    public void deletesAnArticleWithItsDraftAndALocalDraft() {
        String newDraft = draft("add", 0, "草稿一篇");
        String editDraft = draft("update", 33, "改了一半");
        User_Artlist_Activity mine = open(User_Artlist_Activity.class);
        AbsListView arts = list(mine, R.id.listMyArt);
        tap(mine, "编辑");

        // Row 1 is article 33 shown as its draft. Deleting it removes both the server row and the
        // local draft.
        row(arts, 1).findViewById(R.id.itemDelete).performClick();
        assertEquals("删除成功！", tipAfter(WritingTestBase::confirm));
        assertNull(stored("articles", "33"));
        assertNull(new ArticleInfo_DAL().getModel(mine, editDraft));
        Await.until(() -> adapter(arts).getCount() == 21); // the article that moved up into the first page comes in

        // Row 0 is the new-article draft, which lives only on the device. The count drops by one
        // to 20 with no row fetched, and the server keeps 32 articles.
        row(arts, 0).findViewById(R.id.itemDelete).performClick();
        assertEquals("删除成功！", tipAfter(WritingTestBase::confirm));
        assertNull(new ArticleInfo_DAL().getModel(mine, newDraft));
        assertEquals(20, adapter(arts).getCount());
        assertEquals("A Walk in the Rain", text(row(arts, 0), R.id.itemArtTitle));
        assertEquals(32, count("articles"));
    }

    @Test
    public void deletingALocalDraftKeepsTheLastPageReachable() {
        Store s = StubServer.store();
        // Adds 8 older articles for 41 in all, so the list needs three pages of 20 to reach the
        // end: 20, then 40, then 41.
        synchronized (s) {
            for (int i = 0; i < 8; i++) {
                s.insert("articles", Service.obj("userId", USER, "title", "旧文" + i, "artType", "sanwensuibi",
                        "artStatus", "1", "viewCount", 0, "createTime", "2024-01-0" + (i + 1) + " 10:00:00"));
            }
        }
        String newDraft = draft("add", 0, "草稿一篇");
        User_Artlist_Activity mine = open(User_Artlist_Activity.class);
        AbsListView arts = list(mine, R.id.listMyArt);
        tap(mine, "编辑");
        // Deleting the local draft changes nothing on the server. The following pulls must still
        // load up to all 41 articles.
        row(arts, 0).findViewById(R.id.itemDelete).performClick();
        assertEquals("删除成功！", tipAfter(WritingTestBase::confirm));
        assertNull(new ArticleInfo_DAL().getModel(mine, newDraft));

        pullUp(mine, R.id.listMyArt);
        Await.until(() -> adapter(arts).getCount() == 40);
        pullUp(mine, R.id.listMyArt);
        Await.until(() -> adapter(arts).getCount() == 41);
        assertEquals("全部加载完毕", wzz.DeviceToast.latestText());
    }

    @Test
    public void aUserWithOnlyADraftSeesItWithoutTheNoDataNote() {
        logInAsXiaoyu();
        draft("add", 0, "第一篇草稿");
        User_Artlist_Activity mine = open(User_Artlist_Activity.class);
        AbsListView arts = list(mine, R.id.listMyArt);
        // With no published articles the list holds just the draft, and the no-data note stays
        // hidden.
        assertEquals(1, adapter(arts).getCount());
        assertEquals("第一篇草稿", text(row(arts, 0), R.id.itemArtTitle));
        assertEquals(View.GONE, mine.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    public void aUserWithoutArticlesSeesNoDataAndCannotEdit() {
        logInAsXiaoyu();
        User_Artlist_Activity mine = open(User_Artlist_Activity.class);
        list(mine, R.id.listMyArt);
        assertEquals("暂无数据", text(mine, R.id.txtNoData));
        // Edit mode is refused while the list is empty.
        assertEquals("没有可编辑的项！", tipAfter(() -> tap(mine, "编辑")));
    }

    /** A draft the editor keeps on the device (its guid). */
    private static String draft(String editFlag, int id, String title) {
        ArticleInfo_Model m = new ArticleInfo_Model();
        m.guid = UUID.randomUUID().toString();
        m.id = id;
        m.editFlag = editFlag;
        m.title = title;
        m.content = "草稿内容";
        m.artType = "sanwensuibi";
        m.artTypeName = "散文随笔";
        // userId comes from the saved login, so the draft belongs to whoever is logged in when it
        // is made. The tests that switch to xiaoyu log in first for this reason.
        m.userId = SharedPreferenceUtils.getPreference("loginUserInfo", "id", RuntimeEnvironment.getApplication());
        m.wenjiId = 0;
        m.pictures = "";
        m.createTime = "2024-05-01 10:00:00.000";
        // The insert must succeed, or the test stops here.
        assertTrue(new ArticleInfo_DAL().add(RuntimeEnvironment.getApplication(), m));
        return m.guid;
    }

    @Test
    public void aDeleteLeavesNoArticleOutOfTheNextPage() {
        // Java evaluates arguments left to right, so the screen opens before count reads the
        // server's article total, which is then passed as the last argument.
        deleteFirstThenPullUp(open(User_Artlist_Activity.class), R.id.listMyArt, count("articles"));
    }
}

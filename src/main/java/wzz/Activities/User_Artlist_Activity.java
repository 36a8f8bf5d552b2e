/*
 * Shows the logged-in user's articles in a pull-up-to-load list that merges server pages with
 * drafts kept in a local store. GetList_ByType_Page reads the local drafts and requests one server
 * page of pageSize rows. On page 1 it puts new local drafts (id "0") ahead of the server rows;
 * later pages are appended and the shared adapter is notified. Server rows that have a local edit
 * draft show that draft's title and a draft label, which the row click handler uses to choose
 * between the editor, the detail view and a choice dialog. Deletes remove the row, lower allNumber
 * and fetch the one server row that moves up; returning from the editor resets to page 1 and
 * rebuilds the list.
 */
package wzz.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Article;
import wzz.SqliteData.ArticleInfo_DAL;
import wzz.SqliteData.ArticleInfo_Model;
import wzz.Utils.CustomDialog;

public class User_Artlist_Activity extends BaseActivity {


  /**
   * Static, so any code can set it; onResume checks it, copies it into isBackFromEdit2 and clears
   * it, so one return triggers one reload.
   */
  public static boolean isBackFromEdit = false;
  /**
   * Carries the reload request from onResume into the asynchronous callback, which then clears
   * list and leaves edit mode before appending the new page 1.
   */
  public boolean isBackFromEdit2=false;

  private PullToRefreshListView pullList;
  private TextView txtEdit, txtNoData;
  private ImageView imgEdit;
  private String userId;
  private Context T = this;
  private ArticleInfo_DAL articleLocalDAL = new ArticleInfo_DAL();
  private Article articleModel = new Article();
  private BaseAdapter adapter;
  /**
   * Rows backing the adapter: local new drafts with id "0" come first, then server rows in page
   * order; each map is read by key in getView and in the click handlers.
   */
  List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
  List<ArticleInfo_Model> localList = new ArrayList<ArticleInfo_Model>();
  /**
   * New drafts (editFlag "add") that are not on the server; localListUpdate holds the other local
   * drafts, which are matched to server rows by numeric id.
   */
  List<ArticleInfo_Model> localListAdd = new ArrayList<ArticleInfo_Model>();
  List<ArticleInfo_Model> localListUpdate = new ArrayList<ArticleInfo_Model>();

  /**
   * Server-side total, read from the first row's allNumber field on page 1 and lowered by one for
   * each server delete; the paging check and GetMovedUpRow compare against it.
   */
  private int allNumber = 0;
  /**
   * 1-based number of the last server page requested; a failed later page rolls it back by one.
   */
  private int pageIndex = 1;
  private int pageSize = 20;
  private Dialog dialog;
  private View dalogPopView;
  /**
   * editFlag is "hide" or "show" and sets whether each row's right-hand area is visible;
   * _thisDraftGuid and _thisPosotion hold the row the choice dialog was opened for.
   */
  private String editFlag = "hide", _thisDraftGuid = "";
  private int _thisPosotion;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When the login check fails, the activity closes before any layout is set or any request is
    // made.
    if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
      finish();
    } else {
      setContentView(R.layout.user_artlist);
      //用于全屏状态下给顶部留出状态高度
      if (android.os.Build.VERSION.SDK_INT >= 19) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ((LinearLayout) findViewById(R.id.main_top)).setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
      }
      PublicMethods.setAppSkin(T, ((LinearLayout) findViewById(R.id.main_top)));
      init();
      // Loads page 1 right after init, which must run first to find the views and read userId.
      GetList_ByType_Page();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads from page 1 only once per return, because the flag is cleared after the request is
    // started.
    if(isBackFromEdit){
      isBackFromEdit2 = true;
      pageIndex = 1;
      GetList_ByType_Page();
      isBackFromEdit = false;
    }
  }

  public void init() {
    txtNoData = (TextView) findViewById(R.id.txtNoData);
    txtEdit = (TextView) findViewById(R.id.txtEdit);
    imgEdit = (ImageView) findViewById(R.id.imgEdit);

    Map<String, ?> loginInfo = SharedPreferenceUtils.getPreferenceMap(T,
            "loginUserInfo");
    // userId is read from the stored login map and is used both in the local query and in every
    // server request.
    userId = (String) loginInfo.get("id");

      pullList = (PullToRefreshListView) findViewById(R.id.listMyArt);
      // Only pull-up is enabled, which is why onPullDownToRefresh does nothing.
      pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
      ILoadingLayout startLabels = pullList
              .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在载入...");// 刷新时
        endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
          @Override
          public void onPullDownToRefresh(
                  PullToRefreshBase<ListView> refreshView) {
          }

          @Override
          public void onPullUpToRefresh(
                  PullToRefreshBase<ListView> refreshView) {
            // Stamps the current date and time as the last-updated label before the next page is
            // requested.
            String label = DateUtils.formatDateTime(getApplicationContext(),
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            pageIndex += 1;
            GetList_ByType_Page();
            // This is checked right after the request is sent, using allNumber from page 1. With
            // allNumber 45 and pageSize 20, page 2 gives 40 and pulling stays on; page 3 gives 60,
            // so the list switches to manual only and shows the all-loaded tip.
            if(pageIndex*pageSize>=allNumber){
              PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
              pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
            }
          }
        });
  }


  @SuppressWarnings("unchecked")
  public void GetList_ByType_Page() {
    //查询本地
    localList = articleLocalDAL.getList(T,
            "userId='" + userId + "' order by createTime desc");
    // Page 1 hides the list behind a loading text; the split below decides which drafts are
    // prepended (add) and which overlay server rows (the rest).
    if (pageIndex == 1) {
      txtNoData.setText("加载中...");
      txtNoData.setVisibility(View.VISIBLE);
      pullList.setVisibility(View.GONE);
      localListAdd.clear();localListUpdate.clear();
      for (ArticleInfo_Model item : localList) {
        if (item.editFlag.equals("add")) {
          localListAdd.add(item);
        } else {
          localListUpdate.add(item);
        }
      }
    }
    // The server page is fetched asynchronously; everything after this happens in the callback,
    // which reads pageIndex as it stands when the reply arrives.
    articleModel.GetArtList_Page_ByUser(pageIndex, pageSize, userId,
            new ICallBack() {
              @Override
              public void callBack(int code, Object obj) {
                // This runs before the error check, so even after a failed first load the list is
                // shown and the no-data text is hidden.
                if (pageIndex == 1) {
                  txtNoData.setVisibility(View.GONE);
                  txtNoData.setText("暂无数据");
                  pullList.setVisibility(View.VISIBLE);
                }
                // ErrorProcess.Process decides from the code whether the reply is usable; on
                // failure the else branch undoes the page step.
                if (ErrorProcess.Process(T, code)) {
                  try {
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;
                    // The list is cleared only here, after the reply, so the old rows stay on
                    // screen while page 1 reloads; edit mode is left as well.
                    if (isBackFromEdit2) {
                      list.clear();
                      isBackFromEdit2 = false;
                      editFlag = "hide";
                      txtEdit.setText("编辑");
                      imgEdit.setImageResource(R.drawable.ico_edit);
                    }
                    if (pageIndex == 1) {
                      //把本地新增的草稿加到当前列表
                      for (ArticleInfo_Model item :  localListAdd) {
                        Map<String, Object> map2 = new HashMap<String, Object>();
                        map2.put("guid", item.guid);
                        map2.put("id", "0");
                        map2.put("title", item.title);
                        map2.put("v_typename", item.artTypeName);
                        map2.put("viewCount", 0);
                        map2.put("createTime", item.createTime);
                        map2.put("artStatus", "0");
                        list.add(map2);
                      }
                    }

                    list.addAll(backList);

                    if (pageIndex == 1) {
                      // Each server row is read as carrying the total in allNumber; an empty first
                      // page gives 0.
                      allNumber = backList.size() > 0 ? Integer
                              .parseInt(backList.get(0).get("allNumber")
                                      .toString()) : 0;
                      txtNoData.setVisibility(list.size() > 0 ? View.GONE
                              : View.VISIBLE);
                      // With allNumber 15 and pageSize 20 everything fits on page 1, so pull-up is
                      // turned off; with 25 it stays on.
                      pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY
                              : PullToRefreshBase.Mode.PULL_FROM_END);
                      // Page 1 builds a fresh adapter over list; later pages only notify the
                      // existing one, which therefore has to exist already.
                      adapter = new adapterArtTypeList(T);
                      pullList.setAdapter(adapter);
                    } else {
                      adapter.notifyDataSetChanged();
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  } finally {
                    // onRefreshComplete runs in finally, so the pull indicator stops even if
                    // reading the reply throws.
                    pullList.onRefreshComplete();
                  }
                } else {
                  // A failed later page steps pageIndex back so the next pull-up asks for the same
                  // page again, and pull-up is re-enabled in case the all-loaded check had
                  // switched it off.
                  if (pageIndex > 1) {
                    pageIndex -= 1;
                    pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                  }
                  pullList.onRefreshComplete();
                }
              }
            });
  }

  /**
   * A delete moves the server's next article up into the pages already loaded, where the next
   * pull-up would pass it by. It is fetched on its own, as page n + 1 of size 1, where n counts
   * the server's rows in the list (local drafts, with id "0", are not among them).
   */
  private void GetMovedUpRow() {
    // Example: with pageSize 20 and two pages loaded there are 40 server rows and allNumber is 45;
    // a delete leaves 39 rows and allNumber 44, so page 40 of size 1 is requested, the row that
    // was 41st. The next pull-up still asks for page 3, rows 41 to 60, which now follow it.
    int serverRows = 0;
    for (Map<String, Object> row : list) {
      if (!row.get("id").toString().equals("0")) serverRows++;
    }
    // When every server row is already loaded nothing has moved up: allNumber 20 with 20 rows
    // becomes 19 and 19 after a delete.
    if (serverRows >= allNumber) return;
    articleModel.GetArtList_Page_ByUser(serverRows + 1, 1, userId,
            new ICallBack() {
              @Override
              public void callBack(int code, Object obj) {
                if (!ErrorProcess.Process(T, code)) return;
                // The row is appended at the end, after all server rows, which is where page order
                // puts it; pageIndex is left unchanged.
                list.addAll((List<Map<String, Object>>) obj);
                adapter.notifyDataSetChanged();
              }
            });
  }

  /**
   * 选择查看文章
   */
  private void chooseLookArt(int _position,String _draftGuid) {
    // Position and draft guid go into fields because the dialog's listeners read them only when a
    // button is pressed.
    _thisPosotion = _position;
    _thisDraftGuid = _draftGuid;
    dialog = new Dialog(T, R.style.customdialog_style);
    dalogPopView = LayoutInflater.from(T).inflate(R.layout.popview_select_lookart, null);
    // 点击背景，自动隐藏dialog
    ((LinearLayout) dalogPopView.findViewById(R.id.dialog_layout)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    //退出，取消
    ((Button) dalogPopView.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    //查看文章
    ((Button) dalogPopView.findViewById(R.id.btnGoArt)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
        Bundle bundle = new Bundle();
        // Opens the published article by its server id.
        bundle.putString("id", list.get(_thisPosotion).get("id").toString());
        intent.putExtras(bundle);
        startActivity(intent);
      }
    });
    //更新草稿
    ((Button) dalogPopView.findViewById(R.id.btnGoDraft)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        // Opens the editor on the local draft for this server article, passing both the draft guid
        // and the server id.
        Intent intent = new Intent(T, User_Artedit_Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("flag", "update");
        bundle.putString("draftGuid", _thisDraftGuid);
        bundle.putString("fromParentList", "true");
        bundle.putString("id", list.get(_thisPosotion).get("id").toString());
        intent.putExtras(bundle);
        startActivity(intent);
      }
    });
    dialog.addContentView(dalogPopView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    dialog.show();
  }

  /**
   * Binds list rows to the row layout. Position also serves as the item id, and every listener is
   * set again on each bind so that it uses the row's current position.
   */
  public class adapterArtTypeList extends BaseAdapter {
    private LayoutInflater mInflater;

    public adapterArtTypeList(Context context) {
      this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      return list.size();
    }

    @Override
    public Object getItem(int position) {
      return list.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // Row views are recycled: a new view gets its subviews cached in a ViewHolder stored as its
      // tag, and a reused view reads them back.
      if (convertView == null) {
        holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.vlist_user_artlist, null);
        holder.itemArtTitle = (TextView) convertView
                .findViewById(R.id.itemArtTitle);
        holder.itemStatus = (TextView) convertView
                .findViewById(R.id.itemStatus);
        holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
        holder.itemType = (TextView) convertView.findViewById(R.id.itemType);
        holder.itemViewCount = (TextView) convertView
                .findViewById(R.id.itemViewCount);
        holder.itemDelete = (ImageView) convertView
                .findViewById(R.id.itemDelete);
        holder.itemUpdate = (ImageView) convertView
                .findViewById(R.id.itemUpdate);
        holder.rightLayout = (LinearLayout) convertView
                .findViewById(R.id.rightLayout);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      // Any exception while binding is swallowed, and the view is returned as far as it was bound.
      try {
        holder.itemArtTitle.setText(list.get(position).get("title").toString());
        holder.itemType.setText(list.get(position).get("v_typename")
                .toString());
        holder.itemViewCount.setText(list.get(position).get("viewCount")
                .toString());
        // Local draft times are parsed here as yyyy-MM-dd and shown as 0000-00-00 if parsing
        // fails; server times go through PublicMethods.ReDateTimeDate.
        if (list.get(position).get("id").toString().equals("0")) {
          String thisItem = "0000-00-00";
          try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            thisItem = df.format(df.parse(list.get(position).get("createTime").toString()));
          } catch (Exception ele) { }
          holder.itemTime.setText(thisItem);
        } else {
          String thisTime = PublicMethods.ReDateTimeDate(list.get(position)
                  .get("createTime").toString());
          holder.itemTime.setText(thisTime);
        }
        // artStatus "1" hides the status label, "0" shows it as pending and "2" shows it as
        // rejected. The text is cleared first: a recycled draft row must not keep "（草稿）", which
        // the click handler routes by.
        holder.itemStatus.setText("");
        if (!list.get(position).get("artStatus").toString().equals("1")) {
          if (list.get(position).get("artStatus").toString().equals("0")) {
            holder.itemStatus.setVisibility(View.VISIBLE);
            holder.itemStatus.setText("（待审核）");
            holder.itemStatus.setTextColor(getResources().getColorStateList(R.color.color_orange));
          } else if (list.get(position).get("artStatus").toString().equals("2")) {
            holder.itemStatus.setVisibility(View.VISIBLE);
            holder.itemStatus.setText("（未通过）");
            holder.itemStatus.setTextColor(getResources().getColorStateList(R.color.color_red));
          }
        } else {
          holder.itemStatus.setVisibility(View.GONE);
        }

        // The tag is reset first because recycled views carry the previous row's guid; it ends up
        // holding the local draft guid or null.
        holder.itemUpdate.setTag(null);
        // Draft rows have artStatus "0", so the block above already made the status label visible;
        // only its text and colour change here.
        if (list.get(position).get("id").toString().equals("0")) {
          holder.itemStatus.setText("（草稿）");
          holder.itemStatus.setTextColor(getResources().getColorStateList(R.color.color_draft));
          holder.itemUpdate.setTag(list.get(position).get("guid").toString());
        } else {
          // A server row with a local edit draft of the same id shows the draft's title and type
          // and the draft label, and its update icon carries the draft guid.
          for (ArticleInfo_Model item : localListUpdate) {
            if (item.id == Integer.parseInt(list.get(position).get("id").toString())) {
              holder.itemArtTitle.setText(item.title);
              holder.itemType.setText(item.artTypeName);
              holder.itemStatus.setVisibility(View.VISIBLE);
              holder.itemStatus.setText("（草稿）");
              holder.itemStatus.setTextColor(getResources().getColorStateList(R.color.color_draft));
              holder.itemUpdate.setTag(item.guid);
            }
          }
        }

        if (editFlag.equals("hide")) {
          holder.rightLayout.setVisibility(View.GONE);
        } else if (editFlag.equals("show")) {
          holder.rightLayout.setVisibility(View.VISIBLE);
        }
        //跳到文章
        convertView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Routing is by the status text. A pure draft opens the editor, and a server row with
            // a local draft opens the choice dialog with the draft guid from the update icon's
            // tag. Any other row opens the article detail.
            if(list.size()>0){
              if (((TextView) v.findViewById(R.id.itemStatus)).getText()
                      .toString().equals("（草稿）")) {
                if (list.get(position).get("id").toString().equals("0")) {
                  Intent intent = new Intent(T, User_Artedit_Activity.class);
                  Bundle bundle = new Bundle();
                  bundle.putString("flag", "update");
                  bundle.putString("draftGuid", list.get(position).get("guid")
                          .toString());
                  bundle.putString("fromParentList", "true");
                  bundle.putString("id", list.get(position).get("id")
                          .toString());
                  intent.putExtras(bundle);
                  startActivity(intent);
                } else {
                  chooseLookArt(position, ((ImageView) v.findViewById(R.id.itemUpdate)).getTag().toString());
                }
              } else {
                Intent intent = new Intent(T, Wenzhang_Detail_Activity.class);
                // 设置数据到Bundle
                Bundle bundle = new Bundle();
                bundle.putString("id", list.get(position).get("id").toString());
                intent.putExtras(bundle);
                startActivity(intent);
              }
            }
          }
        });
        //跳转到更新
        holder.itemUpdate.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(T, User_Artedit_Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("flag", "update");
            // Without a local draft the tag is null, and an empty draftGuid is passed together
            // with the server id.
            bundle.putString("draftGuid",v.getTag()==null?"":v.getTag().toString());
            bundle.putString("fromParentList", "true");
            bundle.putString("id", list.get(position).get("id").toString());
            intent.putExtras(bundle);
            startActivity(intent);
          }
        });
        //删除
        holder.itemDelete.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
            ExitDialog.setTitle("提示");
            ExitDialog.setMessage("确定删除本文章?");
            // The positive slot is labelled cancel and does nothing; the delete runs from the
            // negative button, which is labelled confirm.
            ExitDialog.setPositiveButton("取消", null);
            ExitDialog.setNegativeButton("确定",new android.content.DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A local draft is deleted only from the local store; it never counted toward
                // allNumber, so nothing is refetched.
                if (list.get(position).get("id").toString().equals("0")) {
                  boolean isOK = articleLocalDAL.delete(T,list.get(position).get("guid").toString());
                  if (isOK) {
                    PublicMethods.TipWithImg(T, "删除成功！",R.drawable.ok1, 0);
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                  } else {
                    PublicMethods.TipWithImg(T, "删除失败！",R.drawable.error1, 0);
                  }
                } else {
                  Map<String, String> map = new HashMap<String, String>();
                  map.put("ids", list.get(position).get("id").toString());
                  articleModel.Delete(map, new ICallBack() {
                    @Override
                    public void callBack(int code, Object obj) {
                      if (ErrorProcess.Process(T, code)) {
                        // Only a reply whose isOK reads "true" counts as deleted. The matching
                        // local edit draft is then removed as well, and delCG stays true when
                        // there was none.
                        if ((((Map<String, Object>) obj).get("isOK").toString()).equals("true")) {
                          boolean delCG = true;
                          for (ArticleInfo_Model item : localListUpdate) {
                            if (item.id == Integer.parseInt(list.get(position).get("id").toString())) {
                              delCG = articleLocalDAL.delete(T,item.guid);
                            }
                          }
                          if (delCG) {
                            PublicMethods.TipWithImg(T, "删除成功！",R.drawable.ok1, 0);
                          } else {
                            PublicMethods.TipWithImg(T, "删除失败！",R.drawable.error1, 0);
                          }
                          //删除完成：
                          allNumber = allNumber-1;
                          list.remove(position);
                          adapter.notifyDataSetChanged();
                          GetMovedUpRow();
                        } else {
                          PublicMethods.TipWithImg(T, "删除失败！",R.drawable.error1, 0);
                        }
                      }
                    }
                  });
                }
              }
            });
            ExitDialog.create().show();
          }
        });



      } catch (Exception w) { }
      return convertView;
    }
  }

  /**
   * The size check comes first, so the adapter is notified only when rows exist; otherwise
   * editFlag toggles between hide and show, and the button text and icon switch with it.
   */
  public void edit(View view) {
    if (list.size() <= 0) {
      PublicMethods.TipWithImg(T, "没有可编辑的项！", R.drawable.warning1, 0);
    } else if (editFlag.equals("hide")) {
      editFlag = "show";
      txtEdit.setText("完成");
      imgEdit.setImageResource(R.drawable.ico_ok);
      adapter.notifyDataSetChanged();
    } else if (editFlag.equals("show")) {
      editFlag = "hide";
      txtEdit.setText("编辑");
      imgEdit.setImageResource(R.drawable.ico_edit);
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Opens the editor for a new article, with an empty draft guid and no id.
   */
  public void goArtEditAdd(View view) {
    Intent intent = new Intent(T, User_Artedit_Activity.class);
    Bundle bundle = new Bundle();
    bundle.putString("flag", "add");
    bundle.putString("draftGuid", "");
    bundle.putString("fromParentList", "true");
    intent.putExtras(bundle);
    startActivity(intent);
  }
  public void back(View view) {
    finish();
  }

  /**
   * Caches the subviews of one row view so that recycled rows skip findViewById.
   */
  private static class ViewHolder {
    TextView itemArtTitle;
    TextView itemType;
    TextView itemTime;
    TextView itemViewCount;
    ImageView itemUpdate;
    ImageView itemDelete;
    LinearLayout rightLayout;
    TextView itemStatus;
  }
}

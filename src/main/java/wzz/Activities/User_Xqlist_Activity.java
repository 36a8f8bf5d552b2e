/*
 * Shows the logged-in user's own entries in a paged grid that loads more on pull-up, and lets the
 * user read an entry's text in a dialog, switch an edit mode that shows per-item delete buttons,
 * or open the add screen. GetList_ByType_Page fetches page pageIndex into the shared list, which
 * the inner adapter reads directly; a page-1 response builds a new adapter, and later pages only
 * notify it. allNumber, the server's total, drives when paging stops. A successful delete removes
 * the row locally, lowers allNumber and fetches the single row that moved up into the loaded
 * range.
 */
package wzz.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Comm.SharedPreferenceUtils;
import wzz.Model.Feel;
import wzz.Utils.CustomDialog;

public class User_Xqlist_Activity extends BaseActivity {
	/**
	 * Read in onResume; when true, the list is reloaded from page 1 and the flag is cleared right
	 * after the request starts.
	 */
	public static boolean isBackFromEdit = false;
	/**
	 * Tells the next fetch callback to clear the list and leave edit mode before appending, so a
	 * reload replaces rows instead of adding them again.
	 */
	public boolean isBackFromEdit2 = false;
	private Context T = this;
	private Feel feelModel = new Feel();
	/**
	 * Each row is a map read by key: content, createTime, pback and id, and on page 1 the first
	 * row also carries allNumber.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private BaseAdapter adapter;
	private PullToRefreshGridView pullList;
	private TextView txtNoData, txtEdit;
	/**
	 * Set from the first row of page 1 and lowered by one on each successful delete; compared with
	 * pageIndex * pageSize and with list.size().
	 */
	private int allNumber = 0;
	private ImageView imgEdit;
	/**
	 * pageIndex is 1-based; with pageSize 20, page 3 covers rows 41 to 60.
	 */
	private int pageIndex = 1, pageSize = 20;
	/**
	 * Either "hide" or "show"; getView sets each delete icon's visibility from it.
	 */
	private String editFlag = "hide";
	private View detailPopView;
	private boolean isNightTheme = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login the activity finishes before inflating its layout, so init and the first
		// fetch never run.
		if (!PublicMethods.checkLoginStatusGoLoginAndTip(this)) {
			this.finish();
		} else {
			setContentView(R.layout.user_xqlist);
			// From API 19 the status bar is translucent, so the top bar is padded by its height to
			// keep its content below it.
			if (Build.VERSION.SDK_INT >= 19) {

				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				LinearLayout top = (LinearLayout) this.findViewById(R.id.main_top);
				top.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
			}
			PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));
			// Read once here; getView picks the item layout and the skin colours from this value.
			isNightTheme = PublicMethods.getIsNightTheme(T);
			init();
			GetList_ByType_Page();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isBackFromEdit) {
			isBackFromEdit2 = true;
			// Restarting at page 1 makes GetList_ByType_Page show the loading text and build a new
			// adapter.
			pageIndex = 1;
			GetList_ByType_Page();
			isBackFromEdit = false;
		}

	}

	public void init() {
		txtNoData = (TextView) this.findViewById(R.id.txtNoData);
		txtEdit = (TextView) this.findViewById(R.id.txtEdit);
		imgEdit = (ImageView) this.findViewById(R.id.imgEdit);
		// Every fetch sends this id, taken from the saved "loginUserInfo" map.
		userId = (String) SharedPreferenceUtils.getPreferenceMap(T, "loginUserInfo").get("id");
		pullList = (PullToRefreshGridView) findViewById(R.id.listMyXQ);
		// Only pulling from the end is enabled, and the pull-down handler is empty, so a pull only
		// loads the next page.
		pullList.setMode(Mode.PULL_FROM_END);
		ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
		ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
		pullList.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 调用Refreshable的setLastUpdatedLabel接口设置是那个个获取数据的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The page is advanced before the fetch; the callback steps it back if the request
				// fails.
				pageIndex++;
				GetList_ByType_Page();
				// With allNumber 45 and pageSize 20, the pull that requests page 3 gives 60 >= 45,
				// so the tip shows and further pulls are disabled.
				if (pageIndex * pageSize >= allNumber) {
					PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
					pullList.setMode(Mode.MANUAL_REFRESH_ONLY);
				}
			}
		});

	}

	public void GetList_ByType_Page() {
		// On a first-page load the grid is hidden behind the loading text until the response
		// arrives.
		if (pageIndex == 1) {
			txtNoData.setText("加载中...");
			txtNoData.setVisibility(View.VISIBLE);
			pullList.setVisibility(View.GONE);
		}
		feelModel.GetList_Page_ByUser(pageIndex, pageSize, userId, new ICallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void callBack(int reVal, Object obj) {
				// The text is preset to the empty message and hidden; further down it is shown
				// again if page 1 comes back empty.
				if (pageIndex == 1) {
					txtNoData.setVisibility(View.GONE);
					txtNoData.setText("暂无数据");
					pullList.setVisibility(View.VISIBLE);
				}
				if (ErrorProcess.Process(T, reVal)) {
					try {
						List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;
						// The list is cleared here, not in onResume, so the old rows stay visible
						// until the new ones arrive.
						if (isBackFromEdit2) {
							list.clear();
							isBackFromEdit2 = false;
							editFlag = "hide";
							txtEdit.setText("编辑");
							imgEdit.setImageResource(R.drawable.ico_edit);
						}
						list.addAll(backList);
						if (pageIndex == 1) {
							// An empty page 1 means a total of 0; otherwise the total is parsed
							// from the first row's allNumber field.
							allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
							txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
							// With allNumber 15 and pageSize 20 there is no second page, so
							// pulling is turned off; with 45 it stays on.
							pullList.setMode(allNumber <= pageSize ? Mode.MANUAL_REFRESH_ONLY : Mode.PULL_FROM_END);
							// A page-1 load always gets a fresh adapter; later pages only notify
							// the existing one.
							adapter = new adapterArtTypeList(T);
							pullList.setAdapter(adapter);
						} else
							adapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();

					} finally {
						// Ends the refresh indicator even when the cast or the parse throws.
						pullList.onRefreshComplete();
					}
				} else {
					pullList.onRefreshComplete();
					// Stepping back lets the next pull ask for the same page again, and pulling is
					// re-enabled in case onPullUpToRefresh had just switched it off.
					if (pageIndex > 1) {
						pageIndex--;
						pullList.setMode(Mode.PULL_FROM_END);
					}
				}

			}

		});
	}

	/**
	 * A delete moves the server's next row up into the pages already loaded, where the next
	 * pull-up would pass it by. It is fetched on its own, as page list.size() + 1 of size 1.
	 */
	private void GetMovedUpRow() {
		// If 41 rows were loaded and one is deleted, list.size() is 40 and allNumber falls from 45
		// to 44, so page 41 of size 1 is requested; with 40 rows and allNumber 40 nothing is
		// fetched.
		if (list.size() >= allNumber) return;
		feelModel.GetList_Page_ByUser(list.size() + 1, 1, userId, new ICallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void callBack(int reVal, Object obj) {
				// When the request fails, nothing is added.
				if (!ErrorProcess.Process(T, reVal)) return;
				list.addAll((List<Map<String, Object>>) obj);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * The view must be a TextView; the dialog shows the same text as the grid cell, where CRLF
	 * pairs were already replaced by spaces.
	 */
	public void popXQ(View view) {
		final String theTxt = ((TextView) view).getText().toString();
		final Dialog dialog = new Dialog(this, R.style.customdialog_style);
		detailPopView = LayoutInflater.from(T).inflate(R.layout.popview_feeldetail, null);
		((TextView) detailPopView.findViewById(R.id.xqContent)).setText(theTxt);
		dialog.addContentView(detailPopView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		dialog.show();
	}

	public void edit(View view) {
		// With no rows there is nothing to edit, so only a warning is shown and the mode stays as
		// it is.
		if (list.size() <= 0) {
			PublicMethods.TipWithImg(T, "没有可编辑的项！", R.drawable.warning1, 0);
		} else if (editFlag.equals("hide")) {
			editFlag = "show";
			txtEdit.setText("完成");
			imgEdit.setImageResource(R.drawable.ico_ok);
			// The mode change shows on screen only through a rebind, which sets each visible
			// delete icon from editFlag.
			adapter.notifyDataSetChanged();
		} else if (editFlag.equals("show")) {
			editFlag = "hide";
			txtEdit.setText("编辑");
			imgEdit.setImageResource(R.drawable.ico_edit);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens the edit screen in "add" mode, with fromParentList set to "true".
	 */
	public void goEditAdd(View view) {
		Intent relat = new Intent(T, User_Xqedit_Activity.class);
		Bundle bundler = new Bundle();
		bundler.putString("flag", "add");
		bundler.putString("fromParentList", "true");
		relat.putExtras(bundler);
		startActivity(relat);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Filled in init and sent with every list request.
	 */
	private String userId;

	/**
	 * Holds no rows of its own; count, items and views all come from the activity's list, so
	 * changes to that list need notifyDataSetChanged.
	 */
	public class adapterArtTypeList extends BaseAdapter {
		private LayoutInflater mInflater;

		public adapterArtTypeList(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			// A row's id is simply its position, so ids change as rows are removed.
			return position;
		}

		@SuppressWarnings({ "deprecation", "unchecked" })
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// In the night layout itemMainBack and itemBottom are not looked up, so those holder
			// fields stay null there.
			if (convertView == null) {
				holder = new ViewHolder();
				int layout = isNightTheme?R.layout.vlist_user_xinqing_night:R.layout.vlist_user_xqlist;
				convertView = mInflater.inflate(layout, null);
				holder.itemContent = (TextView) convertView.findViewById(R.id.itemContent);
				holder.itemTime = (TextView) convertView.findViewById(R.id.itemTime);
				holder.itemDelete = (ImageView) convertView.findViewById(R.id.itemDelete);
				holder.itemMain = (LinearLayout)convertView.findViewById(R.id.itemMain);
				holder.itemTop =  (LinearLayout)convertView.findViewById(R.id.itemTop);
				if(!isNightTheme){
					holder.itemMainBack = (LinearLayout)convertView.findViewById(R.id.itemMainBack);
					holder.itemBottom = (RelativeLayout)convertView.findViewById(R.id.itemBottom);					
				}
				
			} else {
				// Reused views carry their holder in the tag, which is set again at the end of
				// every getView call.
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				holder.itemContent.setText(list.get(position).get("content").toString().replace("\r\n", " "));
				String thisTime = PublicMethods.ReDateTimeDate2(list.get(position).get("createTime").toString());
				holder.itemTime.setText(thisTime);
				if (editFlag.equals("hide"))
					holder.itemDelete.setVisibility(View.GONE);
				else if (editFlag.equals("show"))
					holder.itemDelete.setVisibility(View.VISIBLE);
				
				// The pback value picks the cell's skin; any value outside pback1 to pback5 leaves
				// the backgrounds untouched.
				String thisSkin = list.get(position).get("pback").toString();
				if(isNightTheme){
					// Maps pback1 to pback5 onto 0 to 4; any other value stays -1 and matches no
					// colour case.
					int c = -1;
					switch (thisSkin) {
					case "pback1":
						c = 0;
						break;
					case "pback2":
						c = 1;
						break;
					case "pback3":				
						c = 2;
						break;
					case "pback4":					
						c = 3;
						break;
					case "pback5":					
						c = 4;
						break;
					default:
						break;
					}
					switch (c) {
					case 0:
						holder.itemTop.setBackgroundColor(getResources().getColor(R.color.feel_skin1_top_night));
						((LinearLayout)convertView.findViewById(R.id.itemMain)).setBackgroundColor(getResources().getColor(R.color.feel_skin1_main_night));
						break;
					case 1:
						holder.itemTop.setBackgroundColor(getResources().getColor(R.color.feel_skin2_top_night));
						((LinearLayout)convertView.findViewById(R.id.itemMain)).setBackgroundColor(getResources().getColor(R.color.feel_skin2_main_night));
						break;
					case 2:
						holder.itemTop.setBackgroundColor(getResources().getColor(R.color.feel_skin3_top_night));
						((LinearLayout)convertView.findViewById(R.id.itemMain)).setBackgroundColor(getResources().getColor(R.color.feel_skin3_main_night));
						break;
					case 3:
						holder.itemTop.setBackgroundColor(getResources().getColor(R.color.feel_skin4_top_night));
						((LinearLayout)convertView.findViewById(R.id.itemMain)).setBackgroundColor(getResources().getColor(R.color.feel_skin4_main_night));
						break;
					case 4:
						holder.itemTop.setBackgroundColor(getResources().getColor(R.color.feel_skin5_top_night));
						((LinearLayout)convertView.findViewById(R.id.itemMain)).setBackgroundColor(getResources().getColor(R.color.feel_skin5_main_night));
						break;
					default:
						break;
					}
				}else{
					switch (thisSkin) {
					case "pback1":
						holder.itemTop.setBackgroundResource(R.drawable.feel_1_top);
						holder.itemMainBack.setBackgroundResource(R.drawable.feel_1_center);
						holder.itemBottom.setBackgroundResource(R.drawable.feel_1_bottom);
						break;
					case "pback2":
						holder.itemTop.setBackgroundResource(R.drawable.feel_2_top);
						holder.itemMainBack.setBackgroundResource(R.drawable.feel_2_center);
						holder.itemBottom.setBackgroundResource(R.drawable.feel_2_bottom);
						break;
					case "pback3":
						holder.itemTop.setBackgroundResource(R.drawable.feel_3_top);
						holder.itemMainBack.setBackgroundResource(R.drawable.feel_3_center);
						holder.itemBottom.setBackgroundResource(R.drawable.feel_3_bottom);
						break;
					case "pback4":
						holder.itemTop.setBackgroundResource(R.drawable.feel_4_top);
						holder.itemMainBack.setBackgroundResource(R.drawable.feel_4_center);
						holder.itemBottom.setBackgroundResource(R.drawable.feel_4_bottom);
						break;
					case "pback5":
						holder.itemTop.setBackgroundResource(R.drawable.feel_5_top);
						holder.itemMainBack.setBackgroundResource(R.drawable.feel_5_center);
						holder.itemBottom.setBackgroundResource(R.drawable.feel_5_bottom);
						break;
					default:
						break;
					}	
				}
				
				
				
				// Listeners are set again on every bind so that they capture the position
				// currently shown in this view.
				holder.itemContent.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						popXQ(v);
					}
				});
				holder.itemDelete.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						// The button labelled cancel has no listener and only closes the dialog;
						// the one labelled confirm runs the delete.
						CustomDialog.Builder ExitDialog = new CustomDialog.Builder(T);
						ExitDialog.setTitle("提示");
						ExitDialog.setMessage("确定删除本心情?");
						// 设置取消按钮，null表示点击后只退出对话框，否则执行监听事件
						ExitDialog.setPositiveButton("取消", null);
						// 设置确定按钮
						ExitDialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Map<String, String> map = new HashMap<String, String>();
								// Sends the id of the row at the position captured when this cell
								// was bound.
								map.put("ids", list.get(position).get("id").toString());
								feelModel.Delete(map, new ICallBack() {

									@Override
									public void callBack(int reVal, Object obj) {
										if (ErrorProcess.Process(T, reVal)) {
											// The response is read as a map, and only an isOK
											// value of "true" counts as a deleted row.
											if (((Map<String, Object>) obj).get("isOK").toString().equals("true")) {
												PublicMethods.TipWithImg(T, "删除成功！", R.drawable.ok1, 0);
												// Lowering the total keeps it in step with the
												// server, so later paging checks and GetMovedUpRow
												// compare against the right count.
												allNumber--;
												list.remove(position);
												adapter.notifyDataSetChanged();
												GetMovedUpRow();
											} else {
												PublicMethods.TipWithImg(T, "删除失败！", R.drawable.error1, 0);
											}
										}
									}

								});
							}
						});
						ExitDialog.create().show();
					}
				});
			} catch (Exception e) {

			}

			// Storing the holder lets a recycled view skip the findViewById lookups.
			convertView.setTag(holder);

			return convertView;
		}

		/**
		 * Caches a cell's child views; itemMainBack and itemBottom are set only for the day
		 * layout.
		 */
		class ViewHolder {
			TextView itemContent;
			TextView itemTime;
			ImageView itemDelete;
			LinearLayout itemTop,itemMain,itemMainBack;
			RelativeLayout itemBottom;

		}

	}


}

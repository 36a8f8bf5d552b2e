/*
 * Shows every book of the sentence collection as a three-column pull-to-refresh grid, loaded page
 * by page through JuziBook.GetList_Page. onCreate looks up the views in init and then asks for
 * page 1, and each upward pull raises pageIndex and asks for the next page. Rows from all pages
 * collect in the shared list that backs the adapter, which is created on page 1 and only notified
 * after that. allNumber, read from page 1, decides when pulling stops, and tapping a cell opens
 * Juzi_BookDetail_Activity with that row's byBook value.
 */
package wzz.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Model.JuziBook;

/**
 * 句子帖子所有书籍列表
 * */
public class Juzi_ListBooks_Activity extends BaseActivity {

	/**
	 * The activity itself, used wherever a Context is needed, including inside inner listeners
	 * where this would mean the listener.
	 */
	private Context T = Juzi_ListBooks_Activity.this;
	private TextView txtNoData;
	private PullToRefreshGridView pullList;
	private BaseAdapter adapter;
	private JuziBook juziBookodel = new JuziBook();
	/**
	 * Rows from every page loaded so far, appended in order; the adapter reads positions straight
	 * from this list.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Total row count reported with page 1; it stays 0 until that page arrives.
	 */
	private int allNumber = 0;
	/**
	 * 1-based number of the page most recently requested; the callback reads it to tell the first
	 * page from later ones.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.juzi_booklist);

		// On KitKat and later the status bar is made translucent, so the top bar is padded down by
		// the status bar height to keep its content from sitting under it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout mContainer = (LinearLayout) findViewById(R.id.main_top);
			mContainer.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
		}
		PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));

		init();
		GetList_ByType_Page();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void init() {
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		
	  pullList = (PullToRefreshGridView) findViewById(R.id.listBooks);

		// Only pulling up from the end is offered, so the start labels below are set but not shown
		// in this mode.
		pullList.setMode(Mode.PULL_FROM_END);
		ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");
		ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

		pullList.setOnRefreshListener(new OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The page number is raised before the request because GetList_ByType_Page and its
				// callback both read pageIndex.
				pageIndex = pageIndex + 1;
				GetList_ByType_Page();
				// With pageSize 15 and allNumber 40, the second pull makes pageIndex 3, and 45 >=
				// 40 shows the tip and turns pulling off; the test uses the page just requested,
				// before its rows arrive.
				if ((pageIndex * pageSize) >= allNumber) {
					PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
					pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				}
			}
		});
	}

	public void GetList_ByType_Page() {
		// Only the first load hides the grid behind a loading text; later pages keep the loaded
		// cells visible while the footer spinner runs.
		if (pageIndex == 1) {
			txtNoData.setText("加载中...");
			txtNoData.setVisibility(View.VISIBLE);
			pullList.setVisibility(View.GONE);
		}

		juziBookodel.GetList_Page(pageIndex, pageSize, new ICallBack() {
			@Override
			public void callBack(int code, Object obj) {
				// The loading text is hidden and switched to the empty-data wording, so the same
				// view can show it if page 1 comes back empty.
				if (pageIndex == 1) {
					txtNoData.setVisibility(View.GONE);
					txtNoData.setText("暂无数据");
					pullList.setVisibility(View.VISIBLE);
				}

				if (ErrorProcess.Process(T, code)) {
					try {
						List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;

						// Rows are appended before the adapter is built or notified, so it sees
						// the new page.
						list.addAll(backList);

						// On page 1 the total comes from the allNumber field of the first row, and
						// an empty page gives 0 and shows the empty message; a total that fits in
						// one page, say 12 <= 15, turns pulling off at once.
						if (pageIndex == 1) {
							// 首页
							allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
							txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
							pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
							// The adapter is created only on page 1, so later pages rely on it
							// already existing and just call notifyDataSetChanged.
							adapter = new adapterJuziTypeList(T);
							pullList.setAdapter(adapter);

							((GridView) pullList.getRefreshableView()).setNumColumns(3);
						} else {
							adapter.notifyDataSetChanged();
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// Runs in finally so the pull indicator is released even when the cast or
						// the parse throws.
						pullList.onRefreshComplete();
					}
				} else {
					pullList.onRefreshComplete();
					if (pageIndex > 1) {
						// The failed page is requested again on the next pull.
						pageIndex = pageIndex - 1;
						// The pull-up handler may already have switched to MANUAL_REFRESH_ONLY
						// when it sent this request, so pulling is turned back on for the retry.
						pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
				}
			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Adapter over the activity's list: each cell shows the book title in 《》, its sentence count
	 * and a cover image, and opens the book's detail when tapped.
	 */
	public class adapterJuziTypeList extends BaseAdapter {
		private LayoutInflater mInflater;

		public adapterJuziTypeList(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new cell is inflated and its child views looked up once; a recycled cell brings
			// its ViewHolder back through the tag set at the end.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.vlist_juzibooks, null);
				holder.itemImg = (SimpleDraweeView) convertView.findViewById(R.id.itemImg);
				holder.itemName = (TextView) convertView.findViewById(R.id.itemName);
				holder.itemCount = (TextView) convertView.findViewById(R.id.itemCount);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A row missing any of the keys read here throws inside this try, and the cell is
			// returned with whatever it showed before.
			try {
				holder.itemName.setText("《" + list.get(position).get("byBook").toString() + "》");
				holder.itemCount.setText("共 " + list.get(position).get("v_juziCount").toString() + " 个句子");
				
				// An empty picture value falls back to niming_book.png under the same base path.
				Uri uri = Uri.parse("http://www.wordsite.example/Files/juzibooks/"+(list.get(position).get("picture").toString().equals("") ? "niming_book.png" : list.get(position).get("picture").toString()));
				holder.itemImg.setImageURI(uri);
				
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(T, Juzi_BookDetail_Activity.class);
						Bundle bundle = new Bundle();
						// The title is read from list at tap time, using the position captured for
						// this binding.
						bundle.putString("byBook", list.get(position).get("byBook").toString());
						intent.putExtras(bundle);// 传递给下一页
						startActivity(intent);
					}
				});
			} catch (Exception e) {
			}
			// The tag is set on every call, after binding, so a recycled view always carries its
			// holder.
			convertView.setTag(holder);
			return convertView;
		}
	}

	/**
	 * Holds a cell's child views so a recycled cell skips findViewById.
	 */
	private static class ViewHolder {
		SimpleDraweeView itemImg;
		TextView itemName;
		TextView itemCount;
	}
}

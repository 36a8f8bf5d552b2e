/*
 * Lists the sentences of one category in a pull-to-refresh list, paging through
 * Juzi.GetList_ByType_Page. onCreate looks up the views in init and then maps the intent's type
 * extra to a title, a description and the category code typeInt. Only after that does it ask for
 * page 1, because the request sends typeInt. Each upward pull raises pageIndex and appends the
 * next page to the shared list that backs the adapter. allNumber, read from page 1, decides when
 * pulling stops, and tapping a row opens Juzi_Detail_Activity with the row's id.
 */
package wzz.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Model.Juzi;

/**
 * 句子分类列表
 * */
public class Juzi_ListType_Activity extends BaseActivity {

	/**
	 * The activity itself, used as the Context inside inner listeners and the adapter.
	 */
	private Context T = Juzi_ListType_Activity.this;
	private TextView txtTopTitle;
	private TextView txtTypeDes;
	private TextView txtNoData;
	private PullToRefreshListView pullList;
	private BaseAdapter adapter;
	private Juzi juziModel = new Juzi();

	Map<String, Object> ArtTypeMap = new HashMap<String, Object>();
	/**
	 * Rows from every page loaded so far; the adapter indexes straight into this list.
	 */
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private int allNumber = 0;
	private int pageIndex = 1;
	/**
	 * Twenty rows per page; the reported total is compared against multiples of this.
	 */
	private int pageSize = 20;
	private String typeInt;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.juzi_typelist);

		// On KitKat and later the top bar is padded by the status bar height because the status
		// bar is made translucent over it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout mContainer = (LinearLayout) findViewById(R.id.main_top);
			mContainer.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
		}
		PublicMethods.setAppSkin(T, (LinearLayout) findViewById(R.id.main_top));

		init();

		// 设置顶部标题
		txtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
		// The intent must carry extras with a type value: getExtras() returning null, or switching
		// on a null String, throws. A type outside the three cases leaves typeInt null and the
		// title and description unchanged.
		type = getIntent().getExtras().getString("type");
		switch (type) {
		case "jingdianmingju":
			txtTopTitle.setText("经典名句");
			txtTypeDes.setText("经典语录、名人名言、古今中外经典名句大全");
			// typeInt is the category code sent with every page request.
			typeInt = "1";
			break;
		case "meijuzhaichao":
			txtTopTitle.setText("美句摘抄");
			txtTypeDes.setText("唯美句子摘抄、电影动漫语录、散文小说句子摘抄");
			typeInt = "2";
			break;
		case "yuanchuangjuzi":
			txtTopTitle.setText("原创句子");
			txtTypeDes.setText("记录网友发布的原创句子、分享自己的原创文字");
			typeInt = "3";
			break;
		default:
			break;
		}
		GetList_ByType_Page();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void init() {
		txtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
		txtTypeDes = (TextView) findViewById(R.id.txtTypeDes);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		pullList = (PullToRefreshListView) findViewById(R.id.listJuziType);

		// Only pulling up from the end is offered, so the start labels are set but not shown in
		// this mode.
		pullList.setMode(Mode.PULL_FROM_END);
		ILoadingLayout startLabels = pullList.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");
		ILoadingLayout endLabels = pullList.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

		pullList.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// With allNumber 45, the second pull makes pageIndex 3, and 60 >= 45 shows the tip
				// and turns pulling off; the test runs before that page's rows arrive.
				pageIndex = pageIndex + 1;
				GetList_ByType_Page();
				if ((pageIndex * pageSize) >= allNumber) {
					PublicMethods.TipWithImg(T, "全部加载完毕", 0, 0);
					pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
				}
			}
		});
	}

	public void GetList_ByType_Page() {
		// Only the first load hides the list behind a loading text; later pages keep the rows
		// visible.
		if (pageIndex == 1) {
			txtNoData.setText("加载中...");
			txtNoData.setVisibility(View.VISIBLE);
			pullList.setVisibility(View.GONE);
		}

		juziModel.GetList_ByType_Page(pageIndex, pageSize, typeInt, new ICallBack() {
			@Override
			public void callBack(int code, Object obj) {
				// The loading text is hidden and reworded to the empty message, ready to be shown
				// if page 1 is empty.
				if (pageIndex == 1) {
					txtNoData.setVisibility(View.GONE);
					txtNoData.setText("暂无数据");
					pullList.setVisibility(View.VISIBLE);
				}

				if (ErrorProcess.Process(T, code)) {
					try {
						List<Map<String, Object>> backList = (List<Map<String, Object>>) obj;

						list.addAll(backList);

						// On page 1 the total comes from the first row's allNumber field, and an
						// empty page gives 0 and shows the empty message; a total of 20 or less
						// turns pulling off at once.
						if (pageIndex == 1) {
							// 首页
							allNumber = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;
							txtNoData.setVisibility(backList.size() > 0 ? View.GONE : View.VISIBLE);
							pullList.setMode(allNumber <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);
							// The adapter exists only after a successful page 1; later pages just
							// notify it.
							adapter = new adapterJuziTypeList(T);
							pullList.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						// In finally, so the pull indicator is released even if the cast or the
						// parse throws.
						pullList.onRefreshComplete();
					}
				} else {
					pullList.onRefreshComplete();
					// For a failed later page the number is stepped back so the next pull asks for
					// the same page; page 1 stays at 1.
					if (pageIndex > 1) {
						pageIndex = pageIndex - 1;
					}
				}
			}
		});
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Adapter over the activity's list: each row shows one sentence and opens its detail when
	 * tapped.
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
			// A new row is inflated and its text view looked up once; a recycled row returns its
			// ViewHolder through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.vlist_juzi1, null);
				holder.itemJuziContent = (TextView) convertView.findViewById(R.id.itemJuziContent);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// CR-LF line breaks in the content become spaces, so a sentence shows as one run
				// of text; a row without content throws inside this try and keeps its earlier
				// text.
				holder.itemJuziContent.setText(list.get(position).get("content").toString().replace("\r\n", " "));

				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(T, Juzi_Detail_Activity.class);
						Bundle bundle = new Bundle();
						// The id is read at tap time from the row at the captured position.
						bundle.putString("id", list.get(position).get("id").toString());
						intent.putExtras(bundle);// 传递给下一页
						startActivity(intent);
					}
				});
			} catch (Exception e) {
			}
			// Set after every binding so recycled rows always carry their holder.
			convertView.setTag(holder);
			return convertView;
		}
	}

	/**
	 * Caches a row's text view for recycled rows.
	 */
	private static class ViewHolder {
		TextView itemJuziContent;
	}
}

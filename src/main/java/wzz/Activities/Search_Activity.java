/*
 * Searches articles or sentences by keyword and shows the paged results in a pull-to-refresh list.
 * searchWZ or searchJZ resets the shared paging state and both lists, then calls GetList_Page_WZ
 * or GetList_Page_JZ for page 1. Pulling up at the list end raises pageIndex and fetches the next
 * page of whichever type searchType names. The callbacks append rows to listWZ or listJZ, take the
 * total hit count from the first row of page 1, and install the matching adapter, which reads
 * those lists directly. A failed fetch rolls pageIndex back so the same page can be requested
 * again.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wzz.Comm.ErrorProcess;
import wzz.Comm.ICallBack;
import wzz.Comm.PublicMethods;
import wzz.Model.Article;
import wzz.Model.Juzi;
import wzz.Utils.CustomProgress;

public class Search_Activity extends BaseActivity {
	private Context T = this;
	private Article artModel = new Article();
	private Juzi juziModel = new Juzi();
	
	private EditText txtSearch;
	private TextView txtSearchTip,collect_tab0;
	private LinearLayout dataMain;
	private PullToRefreshListView pullList;
	private BaseAdapter adapter;
	private CustomProgress proDialog;
	
	/**
	 * Result rows for articles and sentences; the adapters read these lists directly, so each
	 * change is followed by notifyDataSetChanged to keep the shown list in step.
	 */
	List<Map<String, Object>> listWZ = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> listJZ = new ArrayList<Map<String, Object>>();
	/**
	 * allNumber_WZ and allNumber_JZ hold the server's total hit count taken from page 1; pageIndex
	 * is 1-based, and pageSize rows are requested per page.
	 */
	private int allNumber_WZ = 0, allNumber_JZ = 0,pageIndex = 1, pageSize = 20;
	/**
	 * searchType "0" means articles and "1" means sentences; it decides which fetch a pull-up
	 * runs.
	 */
	private String searchType = "0", searchStr = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			Window window = this.getWindow();  
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			LinearLayout main_top=(LinearLayout)findViewById(R.id.main_top);
			main_top.setPadding(0, PublicMethods.getStatusBarHeight(T), 0, 0);
		}
		PublicMethods.setAppSkin(T,(LinearLayout)findViewById(R.id.main_top));
		
		init();
	}
	
	public void init()
	{
		dataMain = (LinearLayout) findViewById(R.id.dataMain);
		txtSearchTip = (TextView) findViewById(R.id.txtSearchTip);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		collect_tab0 = (TextView) findViewById(R.id.collect_tab0);
		
		//读取接口的列表设置---------------
		pullList=(PullToRefreshListView)findViewById(R.id.listSearch);
		// Only pulling from the end is enabled, so the list loads further pages but never
		// refreshes from the top; the pull-down handler below is empty.
		pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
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
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//顶部刷新事件
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//底部刷新事件
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// pageIndex is raised before the fetch reads it, and the callback lowers it again
				// on failure.
				pageIndex = pageIndex + 1;
				if (searchType.equals("0"))
				{
					GetList_Page_WZ();
					//隐藏底部的加载更多
					
					if (pageIndex * pageSize >= allNumber_WZ)
					{
						PublicMethods.TipWithImg(T, "全部加载完毕",0,0);
						// MANUAL_REFRESH_ONLY turns off pull gestures, which hides the load-more
						// footer until a later page-1 result sets the mode again.
						pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
					}
				}
				if (searchType.equals("1"))
				{
					GetList_Page_JZ();
					//隐藏底部的加载更多
					
					if (pageIndex * pageSize >= allNumber_JZ)
					{
						PublicMethods.TipWithImg(T, "全部加载完毕",0,0);
						pullList.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
					}
				}
				
			}
		});
	}
	
	/**
	 * Fetches page pageIndex of article hits for searchStr. Its callback dismisses proDialog, so a
	 * search must have created the dialog before the first call.
	 */
	public void GetList_Page_WZ()
	{
		artModel.GetArtList_Page_Search(pageIndex,pageSize,searchStr,new ICallBack(){
			@Override
			public void callBack(int errorCode,Object obj){
				proDialog.dismiss();
				
				if (ErrorProcess.Process(T, errorCode))
				{
					try{
						List<Map<String, Object>> backList = (List<Map<String, Object>>)obj;
						// Rows are appended on every page, so the lists must be cleared before a
						// new page-1 fetch, as the search methods do.
						listWZ.addAll(backList);
						if (pageIndex == 1)
						{
							// The total is read from the allNumber field of the first row; an
							// empty page 1 counts as zero hits.
							allNumber_WZ = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;

							collect_tab0.setText("查询到相关文章(" + allNumber_WZ + ")");

							// With no hits, the tip text replaces the list area and both lists are
							// emptied.
							if (allNumber_WZ <= 0)
							{
								txtSearchTip.setText("未查询到相关文章");
								txtSearchTip.setVisibility(TextView.VISIBLE);
								dataMain.setVisibility(LinearLayout.GONE);
								
								listWZ.clear();
								listJZ.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
							else
							{
								txtSearchTip.setVisibility(TextView.GONE);
								dataMain.setVisibility(LinearLayout.VISIBLE);
								
								if (allNumber_WZ == 0) listWZ.clear();

								// 是否显示底部控件
								pullList.setMode(allNumber_WZ <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);

								// A new adapter is set on page 1 because the one in place may
								// belong to the other result type.
								adapter=new adapterArtList(T);
								pullList.setAdapter(adapter);
							}
						}
						else
						{
							// Later pages reuse the adapter set on page 1 and only need a refresh.
							adapter.notifyDataSetChanged();
						}
						
					}catch (Exception e){
						e.printStackTrace();
					}finally {
						// This runs in finally so the refresh spinner stops even when reading the
						// rows throws.
						pullList.onRefreshComplete();
					}
				}
				else
				{
					// On an error, the page added by the pull-up is taken back and pull-up is
					// enabled again, so the same page is requested next time; a failed page 1
					// leaves pageIndex at 1.
					if (pageIndex > 1)
					{
						pageIndex = pageIndex - 1;
						pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					pullList.onRefreshComplete();
				}
			}
		});
	}
	/**
	 * Follows the same flow as GetList_Page_WZ for sentence hits, using listJZ, allNumber_JZ and
	 * adapterJzList.
	 */
	public void GetList_Page_JZ()
	{
		juziModel.GetJuziList_Page_Search(pageIndex,pageSize,searchStr,new ICallBack(){
			@Override
			public void callBack(int errorCode,Object obj){
				proDialog.dismiss();
				
				if (ErrorProcess.Process(T, errorCode))
				{
					try{
						List<Map<String, Object>> backList = (List<Map<String, Object>>)obj;
						listJZ.addAll(backList);
						if (pageIndex == 1)
						{
							allNumber_JZ = backList.size() > 0 ? Integer.parseInt(backList.get(0).get("allNumber").toString()) : 0;

							collect_tab0.setText("查询到相关句子(" + allNumber_JZ + ")");

							if (allNumber_JZ <= 0)
							{
								txtSearchTip.setText("未查询到相关句子");
								txtSearchTip.setVisibility(TextView.VISIBLE);
								dataMain.setVisibility(LinearLayout.GONE);
								
								listWZ.clear();
								listJZ.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
							else
							{
								txtSearchTip.setVisibility(TextView.GONE);
								dataMain.setVisibility(LinearLayout.VISIBLE);
								
								if (allNumber_JZ == 0) listJZ.clear();

								// 是否显示底部控件
								pullList.setMode(allNumber_JZ <= pageSize ? PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY : PullToRefreshBase.Mode.PULL_FROM_END);

								adapter=new adapterJzList(T);
								pullList.setAdapter(adapter);
							}
						}
						else
						{
							adapter.notifyDataSetChanged();
						}
						
					}catch (Exception e){
						e.printStackTrace();
					}finally {
						pullList.onRefreshComplete();
					}
				}
				else
				{
					if (pageIndex > 1)
					{
						pageIndex = pageIndex - 1;
						pullList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					pullList.onRefreshComplete();
				}
			}
		});
	}
	
	/**
	 * Starts an article search. An empty keyword shows a prompt and clears the results without
	 * sending a request; otherwise it shows the progress dialog, resets the totals, the page and
	 * both lists, and fetches page 1.
	 */
	public void searchWZ(View view)
	{
		searchType = "0";
		// The trimmed keyword is sent as typed; the model URL-encodes it.
		searchStr = txtSearch.getText().toString().trim();
		if (searchStr.equals(""))
		{
			txtSearchTip.setText("请输入搜索关键词查询");
			txtSearchTip.setVisibility(TextView.VISIBLE);
			dataMain.setVisibility(LinearLayout.GONE);
			
			pageIndex = 1;
			listWZ.clear();
			listJZ.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		else
		{
			proDialog = new CustomProgress(T,false);
			proDialog.setCancelable(false);
			proDialog.setMessage("正在搜索中...");
			proDialog.show();
			
			// Both lists are cleared and the current adapter notified before the fetch, so old
			// rows of either type disappear at once.
			allNumber_WZ = 0;
			allNumber_JZ = 0;
			pageIndex = 1;
			listWZ.clear();
			listJZ.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			
			GetList_Page_WZ();
		}
	}
	/**
	 * Works like searchWZ for sentences; setting searchType to "1" makes later pull-ups fetch
	 * sentence pages.
	 */
	public void searchJZ(View view)
	{
		searchType = "1";
		searchStr = txtSearch.getText().toString().trim();
		if (searchStr.equals(""))
		{
			txtSearchTip.setText("请输入搜索关键词查询");
			txtSearchTip.setVisibility(TextView.VISIBLE);
			dataMain.setVisibility(LinearLayout.GONE);
			
			pageIndex = 1;
			listWZ.clear();
			listJZ.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		else
		{
			proDialog = new CustomProgress(T,false);
			proDialog.setCancelable(false);
			proDialog.setMessage("正在搜索中...");
			proDialog.show();
			
			allNumber_WZ = 0;
			allNumber_JZ = 0;
			pageIndex = 1;
			listWZ.clear();
			listJZ.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			
			GetList_Page_JZ();
		}
	}
	
	public void back(View v)
	{
		finish();
	}
	
	//------------------文章查询列表适配器-------------//
	public class adapterArtList extends BaseAdapter{
        /**
         * Adapter over listWZ; it reads the activity's list on every call, so pages appended later
         * show after notifyDataSetChanged.
         */
        private LayoutInflater mInflater;//界面容器  
        public adapterArtList(Context c){    
            mInflater = LayoutInflater.from(c);
        }
        @Override
        public int getCount() {      
            return listWZ.size();//返回数组的长度            
        }
        @Override
        public Object getItem(int position) {  
            return listWZ.get(position);//返回集合位置的项                
        }    
        @Override
        public long getItemId(int position) {
            return position;//返回所在位置的ID 
        }    
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null; 
            // A row is inflated only when no recycled view is passed in; the holder stored in the
            // tag avoids repeating findViewById on reuse.
            if (convertView == null) {
                   
                holder=new ViewHolder();  
                   
                //获取list_item布局文件的视图  
                convertView = mInflater.inflate(R.layout.vlist_search_art, null); 
                     
                //获取控件对象  
                holder.itemArtTitle=(TextView)convertView.findViewById(R.id.itemArtTitle);
                     
                //设置控件集到convertView  
                convertView.setTag(holder);  
               
            }else {
                holder = (ViewHolder)convertView.getTag();  
            }
            
            try
			{
            	// Any exception while binding a row, such as a missing title, is swallowed and the
            	// row is still returned.
            	holder.itemArtTitle.setText(listWZ.get(position).get("title").toString());
            	
            	// 加监听方法
    			convertView.setOnClickListener(new OnClickListener() {
    			    @Override
    			    public void onClick(View view) {
    					Intent detail=new Intent(T,Wenzhang_Detail_Activity.class);
    					Bundle bundle = new Bundle();
    					bundle.putString("id", listWZ.get(position).get("id").toString());
    					detail.putExtras(bundle);
    					startActivity(detail);
    			    }
    			});
			}
			catch (Exception ex)
			{
			}

            // 返回视图convertView（显示列表项） 
            return convertView;    
        }    
        class ViewHolder 
        {
        	TextView itemArtTitle;
        }
        
    }
	/**
	 * Adapter over listJZ, built like adapterArtList, but its rows open Juzi_Detail_Activity.
	 */
	public class adapterJzList extends BaseAdapter{
        private LayoutInflater mInflater;//界面容器  
        public adapterJzList(Context c){    
            mInflater = LayoutInflater.from(c);
        }
        @Override
        public int getCount() {      
            return listJZ.size();//返回数组的长度            
        }
        @Override
        public Object getItem(int position) {  
            return listJZ.get(position);//返回集合位置的项                
        }    
        @Override
        public long getItemId(int position) {
            return position;//返回所在位置的ID 
        }    
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null; 
            if (convertView == null) {
                   
                holder=new ViewHolder();  
                   
                //获取list_item布局文件的视图  
                convertView = mInflater.inflate(R.layout.vlist_search_juzi, null); 
                     
                //获取控件对象  
                holder.itemJuziContent=(TextView)convertView.findViewById(R.id.itemJuziContent);
                     
                //设置控件集到convertView  
                convertView.setTag(holder);  
               
            }else {
                holder = (ViewHolder)convertView.getTag();  
            }
            
            try
			{
            	// Stored \r\n line breaks are turned into spaces in the row text.
            	holder.itemJuziContent.setText(listJZ.get(position).get("content").toString().replace("\r\n", " "));
            	
            	// 加监听方法
    			convertView.setOnClickListener(new OnClickListener() {
    			    @Override
    			    public void onClick(View view) {
    					Intent detail=new Intent(T,Juzi_Detail_Activity.class);
    					Bundle bundle = new Bundle();
    					bundle.putString("id", listJZ.get(position).get("id").toString());
    					detail.putExtras(bundle);
    					startActivity(detail);
    			    }
    			});
			}
			catch (Exception ex)
			{
			}

            // 返回视图convertView（显示列表项） 
            return convertView;    
        }    
        class ViewHolder 
        {
        	TextView itemJuziContent;
        }
        
    }  
}

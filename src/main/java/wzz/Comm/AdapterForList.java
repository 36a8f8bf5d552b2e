/*
 * Generic list adapter that shows items from a caller-owned List, one inflated layout per row.
 * getView reuses the recycled row view when one is passed in; otherwise it inflates a new one and
 * flags it as new. It then calls setItemFun, the two setItemView hooks and finally the optional
 * callback, in that order, each with the same position and view. The hooks are empty here, so
 * subclasses or the callback must fill in the row.
 */
package wzz.Comm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器类
 */
public class AdapterForList<E> extends BaseAdapter {

    /**
     * 列表项布局
     */
    private int vList;
    /**
     * 数据源
     */
    private List<E> adpList;
    /**
     * listView加载器（inflate方法加载view成列表项布局）
     */
    private LayoutInflater mInflater;

    /**
     * Set only by the four-argument constructor; while it is null, getView skips it.
     */
    private ICallBackForAdapterListGetView<E> _ICallBackForAdapterListGetView;

    /**
     * 适配器初始化
     */
    public AdapterForList(Context context, int vList, List<E> list) {
        mInflater = LayoutInflater.from(context);
        this.vList = vList;
        // Stored by reference, so later changes to the caller's list show up in getCount and
        // getView.
        this.adpList = list;
    }

    /**
     * 适配器初始化
     */
    public AdapterForList(Context context, int vList, List<E> list, ICallBackForAdapterListGetView<E> _ICallBackForAdapterListGetView) {
        mInflater = LayoutInflater.from(context);
        this.vList = vList;
        this.adpList = list;
        this._ICallBackForAdapterListGetView=_ICallBackForAdapterListGetView;
    }

    /**
     * 数据量
     */
    @Override
    public int getCount() {
        return adpList.size();
    }

    /**
     * 根据代码位置获取数据对象
     */
    @Override
    public Object getItem(int position) {
        return adpList.get(position);
    }

    /**
     * 根据代码位置获取数据对象的ID
     */
    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    /**
     * 获取列表项视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // True only when this call inflated the row, so hooks can do one-time setup and skip it on
        // reused views.
        boolean onCreateFlag = false;
        if (convertView == null) {
            // 初始化列表项视图（将xml中的布局文件转换成对应的View）
            convertView = mInflater.inflate(vList, null);
            onCreateFlag = true;
        }
        // 设置视图项属性，相对不变的内容
        setItemFun(position, convertView);
        // 设置视图项属性，相对不变的内容
        setItemView(onCreateFlag, position, convertView);
        // 设置视图项属性，相对变化的内容
        setItemView(onCreateFlag, position, adpList.get(position), convertView);
        if(_ICallBackForAdapterListGetView!=null){
            _ICallBackForAdapterListGetView.getView(onCreateFlag,position,adpList.get(position),convertView);
        }
        // convertView中保存了列表项视图
        return convertView;
    }

    /**
     * 设置视图项属性（页面相对不变的，但需要每次查找对象的项）
     *
     * @param position
     * @param view
     */
    public void setItemFun(int position, View view) {
    }

    /**
     * 设置视图项属性（页面需要一次性初始化的项）
     *
     * @param onCreateFlag
     * @param position
     * @param view
     */
    public void setItemView(boolean onCreateFlag, int position, View view) {
    }

    /**
     * 设置视图项属性（页面相对变化的，需要每次更新重新进行设置的项）
     *
     * @param onCreateFlag
     * @param position
     * @param item
     * @param view
     */
    public void setItemView(boolean onCreateFlag, int position, E item, View view) {
    }
}

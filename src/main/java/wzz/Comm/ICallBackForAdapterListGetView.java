/*
 * Row hook that AdapterForList calls last in getView, after its own hooks.
 */
package wzz.Comm;

import android.view.View;

public interface ICallBackForAdapterListGetView<E> {
    void getView(boolean onCreateFlag, int position, E item, View view);
}

/*
 * Installs an empty header on a pull-to-refresh frame, registering the same object as both the
 * header view and a UI handler, and lets the header hide during refreshes.
 */
package wzz.UltraPullToRefresh.Utils;

import android.content.Context;

import in.srain.cube.views.ptr.PtrFrameLayout;

import wzz.UltraPullToRefresh.Header.CustomHeaderEmpty;

public class Helper {
    public static void setEmptyHeader(Context context, PtrFrameLayout ptrFrame) {
        final CustomHeaderEmpty headerEmpty = new CustomHeaderEmpty(context);
        ptrFrame.setHeaderView(headerEmpty);
        ptrFrame.addPtrUIHandler(headerEmpty);
        ptrFrame.setKeepHeaderWhenRefresh(false);
    }
}

/*
 * Maps a server status code to true for success, or to false with a toast.
 */
package wzz.Comm;

import android.content.Context;
import android.widget.Toast;

import wzz.Activities.R;
import wzz.Enums.ErrorStatus;

public class ErrorProcess {
    /**
     * A code matching an ErrorStatus toasts that status's name, with a warning icon for IsCollect
     * and an error icon otherwise; an unmatched code toasts a generic message. Either way it
     * returns false.
     */
    public static Boolean Process(Context mContext, int errorCode) {
        if (errorCode == ErrorStatus.Success.value())
            return true;

        for (ErrorStatus item : ErrorStatus.values()) {//遍历枚举类，获取对应的错误消息
            if (item.value() == errorCode) {
                if (errorCode == ErrorStatus.IsCollect.value()) {
                    PublicMethods.TipWithImg(mContext, item.getName() + "！", R.drawable.warning1, Toast.LENGTH_SHORT);
                } else {
                    PublicMethods.TipWithImg(mContext, item.getName() + "！", R.drawable.error1, Toast.LENGTH_SHORT);
                }
                return false;
            }
        }
        PublicMethods.TipWithImg(mContext, "发生未知错误！", R.drawable.error1, Toast.LENGTH_SHORT);
        return false;
    }

    public static Boolean ProcessNoTip(Context mContext, int errorCode) {
        if (errorCode == ErrorStatus.Success.value())
            return true;
        return false;
    }


}

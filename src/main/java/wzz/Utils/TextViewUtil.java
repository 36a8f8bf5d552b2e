/*
 * A long press on a TextView shows a copy/cancel popup below an anchor view, offset by the last
 * touch point; copy puts the whole text on the clipboard and shows a confirmation tip. A touch
 * listener writes the coordinates into static fields that the long-click listener reads, so all
 * views configured here share them.
 */
package wzz.Utils;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import wzz.Activities.R;
import wzz.Comm.PublicMethods;

public class TextViewUtil {

    //自定义选择面板
    public static void setTextViewSelectCopy(final Context context, final TextView textView, final View anchorView) {

        //记录下长按点击的位置
        textView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //記錄手指按下的位置
                touchX = event.getX();
                touchY = event.getY();
                // Returning false lets the TextView still handle the touch and fire the long
                // click.
                return false;
            }
        });

        textView.setOnLongClickListener(new View.OnLongClickListener() {
            PopupWindow popSelectCopy;
            View popSelectCopyView;

            @Override
            public boolean onLongClick(View v) {
                try {
                    // A new popup view and window are made on every long press.
                    popSelectCopyView = LayoutInflater.from(context).inflate(R.layout.popview_select_copy, null);
                    popSelectCopy = new PopupWindow(popSelectCopyView,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popSelectCopy.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.aaa_back_transparent));
                    popSelectCopy.setAnimationStyle(R.style.popwin_anim_style);

                    // Touch coordinates are relative to the TextView but applied as an offset from
                    // the anchor.
                    popSelectCopy.showAsDropDown(anchorView, (int) touchX, (int) touchY);
                    itemClick();
                }catch (Exception e){
                }
                // False lets the view's default long-press handling continue.
                return false;
            }

            private void itemClick() {
                popSelectCopyView.findViewById(R.id.txtCopy).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popSelectCopy.dismiss();

                        // 得到剪贴板管理器
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the entire text, not a selection, as plain text.
                        cm.setText(textView.getText().toString());

                        PublicMethods.TipWithImg(context, "内容已复制到粘贴板！", R.drawable.ok1, 1);
                    }
                });
                popSelectCopyView.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        popSelectCopy.dismiss();

                    }
                });

            }
        });
    }

    /**
     * Shared by every view configured here; the latest touch on any of them sets the popup
     * position.
     */
    private static float touchX=0f, touchY=0f;

}

/*
 * Turns a TextView into one where a long press shows a small copy/cancel popup near an anchor
 * view, and choosing copy then opens an action mode built from the popview_text_selection menu. A
 * touch listener stores the latest touch point in static fields and, on press-down, converts it to
 * a character offset; the long-click listener later reuses that point to place the popup. On API
 * 23 and above the action mode is started as a floating mode with a Callback2; below that, a plain
 * Callback is used. The fields are static, so every TextView configured through this method shares
 * one last-touch record.
 */
package wzz.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import wzz.Activities.R;

public class SelectionTextUtil {
    /**
     * Written on every touch event and read when the long-press popup is shown; being static, the
     * latest touch on any configured view wins.
     */
    private static float touchX=0f, touchY=0f;
    /**
     * Character offset under the finger at the last press-down, computed from the text layout.
     */
    private static int txtOff = 0;

    //自定义选择面板
    public static void setTextViewSelectCopy(final Context context, final Activity activity, final TextView textView, final View anchorView) {
        // Chosen once per call by API level and shared by the context-menu listener and the
        // popup's copy item, which both start the action mode with it.
        final ActionMode.Callback actionModeCallback;

        //记录下长按点击的位置
        textView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //記錄手指按下的位置
                touchX = event.getX();
                touchY = event.getY();
                int action = event.getAction();
                Layout layout = textView.getLayout();
                switch(action){
                    case MotionEvent.ACTION_DOWN:
                        // The scroll offset is added because touch Y is relative to the visible
                        // area; e.g. scrolled 120 px with a touch at y=30 selects the line at
                        // vertical position 150, then the character nearest touch X on that line.
                        int line = layout.getLineForVertical(textView.getScrollY() + (int) touchY);
                        txtOff = layout.getOffsetForHorizontal(line, touchX);  //获得手指点击的位置
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        // Selection is enabled only once the finger moves or lifts, after the
                        // press-down offset has already been recorded.
                        textView.setTextIsSelectable(true);
                        break;
                }
                // Returning false leaves the event to the TextView, so its own long-click and
                // selection handling still run.
                return false;
            }
        });

        // API 23 is Android 6.0, the first level with Callback2 and TYPE_FLOATING action modes.
        if (Build.VERSION.SDK_INT < 23) //6.0以下
        {
            actionModeCallback = new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    // Returning true is what lets the action mode start; false would cancel it.
                    mode.getMenuInflater().inflate(R.menu.popview_text_selection, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // Each known item shows a short toast and finishes the mode, which dismisses
                    // the action bar; unknown ids fall through untouched.
                    switch (item.getItemId()) {
                        case R.id.menuCopy:
                            Toast.makeText(context, "点击的是22", Toast.LENGTH_SHORT).show();
                            mode.finish();
                            break;
                        case R.id.menuCancel:
                            Toast.makeText(context, "点击的是33", Toast.LENGTH_SHORT).show();
                            mode.finish();
                            break;
                    }

                    // False is returned for every item, including the handled ones.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            };
        }
        else    //6.0及以上
        {
            actionModeCallback = new ActionMode.Callback2() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.popview_text_selection, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Clearing and reinflating on each prepare replaces any items the system added
                    // to the menu with only the resource's items, and keeps repeated prepares from
                    // duplicating them.
                    MenuInflater inflater = mode.getMenuInflater();
                    menu.clear();
                    inflater.inflate(R.menu.popview_text_selection, menu);
                    return true;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menuCopy:
                            Toast.makeText(context, "点击的是22", Toast.LENGTH_SHORT).show();
                            mode.finish();
                            break;
                        case R.id.menuCancel:
                            Toast.makeText(context, "点击的是33", Toast.LENGTH_SHORT).show();
                            mode.finish();
                            break;
                    }

                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            };
        }


        // Because the long-click listener below returns false, the view's default long-press
        // handling can still reach this listener, so the action mode may start alongside the
        // popup.
        textView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            PopupWindow popSelectCopy;
            View popSelectCopyView;

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                LogUtil.print("触发onCreateContextMenu了.");
                if (Build.VERSION.SDK_INT < 23) //6.0以下
                    textView.startActionMode(actionModeCallback);
                else    //6.0及以上
                    textView.startActionMode(actionModeCallback,ActionMode.TYPE_FLOATING);
            }
        });

        textView.setOnLongClickListener(new View.OnLongClickListener() {
            PopupWindow popSelectCopy;
            View popSelectCopyView;

            @Override
            public boolean onLongClick(View v) {
                try {
                    // Each long press inflates a fresh view and window, overwriting the references
                    // to the previous ones.
                    popSelectCopyView = LayoutInflater.from(context).inflate(R.layout.popview_select_copy, null);
                    popSelectCopy = new PopupWindow(popSelectCopyView,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popSelectCopy.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.aaa_back_transparent));
                    popSelectCopy.setAnimationStyle(R.style.popwin_anim_style);

                    // Offset from the anchor's bottom-left by the last touch point, which is
                    // measured in the TextView's coordinates, not the anchor's.
                    popSelectCopy.showAsDropDown(anchorView, (int)touchX, (int)touchY);
                    itemClick();
                }catch (Exception e){
                }
                // False lets the view's default long-press handling continue after the popup is
                // shown.
                return false;
            }

            // Must run after the inflation in onLongClick, since it looks the buttons up in the
            // view just created.
            private void itemClick() {
                popSelectCopyView.findViewById(R.id.txtCopy).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Copy here does not touch the clipboard; it closes the popup and hands
                        // over to the action mode configured above.
                        popSelectCopy.dismiss();

                        if (Build.VERSION.SDK_INT < 23) //6.0以下
                            textView.startActionMode(actionModeCallback);
                        else    //6.0及以上
                            textView.startActionMode(actionModeCallback,ActionMode.TYPE_FLOATING);
                    }
                });
                popSelectCopyView.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Cancel only closes the popup.
                        popSelectCopy.dismiss();

                    }
                });

            }
        });
    }

}

/*
 * Loading dialog like CustomProgress, but it animates a frame-by-frame AnimationDrawable taken
 * from the image background instead of a rotation. The dialog uses a dim style or a light style.
 * Its setters return this so calls can be chained before show. show restarts the animation and
 * hides the message view when its text is empty. dismiss stops the animation and closes the dialog
 * only while the dialog is showing.
 */
package wzz.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import wzz.Activities.R;

public class CustomProgress2 {

    private Context context;
    private View customProgressView;
    private TextView txtMessage;
    private ImageView imgLoading;
    AnimationDrawable spinner;
    private Dialog customProgress;

    public CustomProgress2(Context T) {
        context = T;
        customProgress = new Dialog(context, R.style.customProgress_dim_style);
        setCustomProgressView();
    }

    public CustomProgress2(Context T, boolean isBim) {
        context = T;
        if (isBim) {
            customProgress = new Dialog(context, R.style.customProgress_dim_style);
        } else {
            customProgress = new Dialog(context, R.style.customProgress_style_light);
        }
        setCustomProgressView();
    }

    private void setCustomProgressView() {
        setCancelable(true);
        customProgressView = LayoutInflater.from(context).inflate(R.layout.customprogress2, null);
        txtMessage = (TextView) customProgressView.findViewById(R.id.message);
        imgLoading = (ImageView) customProgressView.findViewById(R.id.imgLoading);

        // The layout's imgLoading background must be an AnimationDrawable or the cast throws.
        // setOneShot(false) makes it loop.
        spinner = (AnimationDrawable) imgLoading.getBackground();
        spinner.setOneShot(false);

        customProgress.addContentView(customProgressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Closing the dialog by any route calls dismiss() through this listener.
        customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismiss();
            }
        });
    }

    /**
     * Returning this allows chaining, for example new
     * CustomProgress2(ctx).setMessage("Loading").setCancelable(false).show().
     */
    public CustomProgress2 setCancelable(boolean isCancel) {
        customProgress.setCancelable(isCancel);
        return this;
    }

    public CustomProgress2 setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        customProgress.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        return this;
    }

    public CustomProgress2 setMessage(CharSequence message) {
        txtMessage.setText(message);
        return this;
    }

    public void show() {
        // The running animation is stopped first so that start plays it again from the first
        // frame.
        if (spinner.isRunning())
            spinner.stop();
        spinner.start();
        // An empty message hides the text view, so only the animation shows. Any other text makes
        // it visible again.
        if (txtMessage.getText().toString().equals(""))
            txtMessage.setVisibility(View.GONE);
        else
            txtMessage.setVisibility(View.VISIBLE);
        customProgress.show();
    }

    public void dismiss() {
        // The spinner is stopped before the dialog closes. Both steps are skipped when the dialog
        // is not showing.
        if (customProgress != null && customProgress.isShowing()) {
            if (spinner.isRunning())
                spinner.stop();
            customProgress.dismiss();
        }
    }
}

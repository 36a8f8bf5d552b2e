/*
 * Wraps a Dialog as a loading indicator that shows a message and a rotating image. The constructor
 * picks a dim or plain style, inflates the layout and loads the rotation animation. show starts
 * the rotation and then displays the dialog. dismiss closes the dialog only while it is showing.
 * The dialog is cancelable unless setCancelable(false) is called after construction.
 */
package wzz.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import wzz.Activities.R;

public class CustomProgress {

    private Context context;
    private View customProgressView;
    private TextView txtMessage;
    private ImageView imgLoading;
    private Animation operatingAnim;
    private Dialog customProgress;

    public CustomProgress(Context T) {
        context = T;
        customProgress = new Dialog(context, R.style.customProgress_dim_style);
        setCustomProgressView();
    }

    /**
     * isBim true picks the same dim style as the one-argument constructor, and false picks the
     * plain style.
     */
    public CustomProgress(Context T, boolean isBim) {
        context = T;
        if (isBim) {
            customProgress = new Dialog(context, R.style.customProgress_dim_style);
        } else {
            customProgress = new Dialog(context, R.style.customProgress_style);
        }

        setCustomProgressView();
    }

    private void setCustomProgressView() {
        // This runs after the constructor has created customProgress, which must exist before this
        // call.
        setCancelable(true);
        customProgressView = LayoutInflater.from(context).inflate(R.layout.customprogress, null);
        txtMessage = (TextView) customProgressView.findViewById(R.id.message);
        imgLoading = (ImageView) customProgressView.findViewById(R.id.imgLoading);
        operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_customprogress);
        // A linear interpolator keeps the rotation at a constant speed instead of easing at each
        // cycle.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        customProgress.addContentView(customProgressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dismiss listener calls dismiss(). That method re-checks isShowing, so this call does
        // not dismiss the dialog a second time.
        customProgress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dismiss();
            }
        });
    }

    public void setCancelable(boolean isCancel) {
        customProgress.setCancelable(isCancel);
    }

    public void setMessage(CharSequence message) {
        txtMessage.setText(message);
    }

    public void show() {
        // The rotation is restarted on every show, before the dialog appears.
        imgLoading.startAnimation(operatingAnim);
        customProgress.show();
    }

    public void dismiss() {
        // The null and isShowing checks make repeated dismiss calls do nothing after the first.
        if (customProgress != null && customProgress.isShowing())
            customProgress.dismiss();
    }
}

/*
 * A Dialog whose content is built by the nested Builder. The setters only store texts, listeners
 * and a colour id. create() inflates the customdialog layout, fills or hides each part, wires the
 * buttons and attaches the layout to a dialog themed with customdialog_style. create() reads the
 * stored fields each time and makes a new dialog, so one Builder can build several dialogs.
 */
package wzz.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import wzz.Activities.R;

/**
 * 自定义提示框：标题、内容、二号内容（小字说明）和一到两个按钮
 * Usage: new CustomDialog.Builder(ctx), the setters, then create().show().
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every setter returns the Builder so calls can be chained. Each field starts as null (or 0),
     * which create() reads as "leave this part out".
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String message2;
        /**
         * A null text, not an empty one, hides a button; an empty string still shows the button
         * with no label.
         */
        private String positiveButtonText;
        private String negativeButtonText;
        // 0 keeps the layout's button colour.
        private int negativeButtonColorResId = 0;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 二号内容：较小的说明文字，在主内容下方
         */
        public Builder setMessage2(String message2) {
            this.message2 = message2;
            return this;
        }

        /**
         * A null listener makes the button just close the dialog.
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * This two-argument form leaves in place any colour set earlier through the three-argument
         * form.
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Same, with the button text in the colour resource colorResId (an R.color id).
         */
        public Builder setNegativeButton(String negativeButtonText, int colorResId, DialogInterface.OnClickListener listener) {
            // Stores only the colour, then delegates so the text and listener are stored in one
            // place.
            this.negativeButtonColorResId = colorResId;
            return setNegativeButton(negativeButtonText, listener);
        }

        /**
         * Builds the dialog without showing it. Parts that were never set are hidden: with only
         * one button set, that button fills the row.
         */
        public CustomDialog create() {
            // The click handlers below capture this final reference, so a listener receives the
            // exact dialog being built.
            final CustomDialog dialog = new CustomDialog(context, R.style.customdialog_style);
            // Inflated with no parent, so the root's size comes from the params passed to
            // addContentView at the end.
            View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);

            TextView txtTitle = (TextView) layout.findViewById(R.id.dialogTitle);
            TextView txtMessage = (TextView) layout.findViewById(R.id.dialogMessage);
            TextView txtMessage2 = (TextView) layout.findViewById(R.id.dialogMessage2);
            setTextOrHide(txtTitle, title);
            setTextOrHide(txtMessage, message);
            setTextOrHide(txtMessage2, message2);

            Button btnPositive = (Button) layout.findViewById(R.id.positiveButton);
            Button btnNegative = (Button) layout.findViewById(R.id.negativeButton);
            View btnLine = layout.findViewById(R.id.dialogButtonLine);
            if (positiveButtonText != null) {
                btnPositive.setText(positiveButtonText);
                btnPositive.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A listener that is set receives the dialog and BUTTON_POSITIVE, but the
                        // dialog stays open unless the listener dismisses it.
                        if (positiveButtonClickListener != null)
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        else
                            dialog.dismiss();
                    }
                });
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            if (negativeButtonText != null) {
                btnNegative.setText(negativeButtonText);
                // 0 is the field's unset value; any other value is looked up as a colour resource.
                if (negativeButtonColorResId != 0)
                    btnNegative.setTextColor(context.getResources().getColor(negativeButtonColorResId));
                btnNegative.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (negativeButtonClickListener != null)
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        else
                            dialog.dismiss();
                    }
                });
            } else {
                btnNegative.setVisibility(View.GONE);
            }
            // The divider belongs between two buttons, so it is hidden when either button is
            // missing, and also when both are.
            if (positiveButtonText == null || negativeButtonText == null)
                btnLine.setVisibility(View.GONE);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        /**
         * Sets VISIBLE explicitly as well, so the result does not depend on the visibility saved
         * in the layout.
         */
        private void setTextOrHide(TextView textView, String text) {
            if (text == null) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }
}

// Stand-in for the AwesomeDialog library's AwesomeSuccessDialog: a builder for a plain Dialog with an icon,
// a title, a message and a positive and an optional negative button that run their Closure.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Builds its whole view in code when it is constructed, so each setter only changes a view that
 * already exists; show() displays the dialog and returns it, and every button click dismisses the
 * dialog before it runs its closure, which may be null.
 */
public class AwesomeSuccessDialog {

    private final Context context;
    private final Dialog dialog;
    private final ImageView icon;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positive;
    private final Button negative;

    public AwesomeSuccessDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        icon = new ImageView(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(20);
        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(16);
        positive = new Button(context);
        positive.setText("OK");
        negative = new Button(context);
        negative.setVisibility(View.GONE);
        root.addView(icon);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(positive);
        root.addView(negative);
        dialog.setContentView(root);
        // Both buttons start with a listener that only dismisses, so a button with no click set
        // still closes the dialog.
        setPositiveButtonClick(null);
        setNegativeButtonClick(null);
    }

    public AwesomeSuccessDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public AwesomeSuccessDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public AwesomeSuccessDialog setColoredCircle(int colorRes) {
        icon.setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setDialogIconAndColor(int drawableRes, int colorRes) {
        icon.setImageResource(drawableRes);
        icon.setColorFilter(context.getResources().getColor(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        positive.setText(text);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        positive.setBackgroundColor(context.getResources().getColor(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        positive.setOnClickListener(runAndClose(closure));
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonText(String text) {
        negative.setText(text);
        negative.setVisibility(View.VISIBLE);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonClick(Closure closure) {
        negative.setOnClickListener(runAndClose(closure));
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    private View.OnClickListener runAndClose(final Closure closure) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (closure != null) {
                    closure.exec();
                }
            }
        };
    }
}

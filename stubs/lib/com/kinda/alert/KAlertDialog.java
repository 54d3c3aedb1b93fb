// Stand-in for the KAlertDialog alert library (com.kinda.alert): a plain Dialog with a title, a message
// and an OK button, holding only the members the app calls.
package com.kinda.alert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class KAlertDialog extends Dialog {

    public interface OnSweetClickListener {
        void onClick(KAlertDialog kAlertDialog);
    }

    private final TextView titleView;
    private final TextView contentView;
    private OnSweetClickListener confirmListener;

    public KAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(20);
        titleView.setVisibility(View.GONE);
        contentView = new TextView(context);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setTextSize(16);
        contentView.setVisibility(View.GONE);
        Button confirm = new Button(context);
        confirm.setText("OK");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(KAlertDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        root.addView(titleView);
        root.addView(contentView);
        root.addView(confirm);
        setContentView(root);
    }

    public KAlertDialog setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public KAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public KAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    /** Closes the dialog; this stand-in has no closing animation. */
    public void dismissWithAnimation() {
        dismiss();
    }
}

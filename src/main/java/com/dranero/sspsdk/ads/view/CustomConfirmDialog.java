/*
 * Shows a confirm dialog whose whole layout is built in code in onCreate: a white, rounded
 * vertical panel with the message above a row of buttons. The texts are fixed in the constructor.
 * The listener is read only when a button is clicked, so it can be set before or after show(). The
 * window background is made transparent so that only the rounded panel is visible.
 */
package com.dranero.sspsdk.ads.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small confirm dialog: one message and a confirm button, plus a cancel button when a cancel
 * text is given. What the buttons do is up to the click listener; without one they only dismiss.
 */
public class CustomConfirmDialog extends Dialog {

    private final String message;
    private final String confirmText;
    private final String cancelText;
    /**
     * When this is set, the buttons call it and do not dismiss. The implementer must call
     * dismiss() on the passed dialog, or the dialog stays open.
     */
    private ClickListenerInterface clickListenerInterface;

    /**
     * Each callback receives the dialog itself, so the implementer can dismiss it or read its
     * state.
     */
    public interface ClickListenerInterface {
        void doConfirm(CustomConfirmDialog dialog);

        void doCancel(CustomConfirmDialog dialog);
    }

    public CustomConfirmDialog(Context context, String message, String confirmText, String cancelText) {
        super(context);
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this has to
        // come before setContentView at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        // Sixteen dp is the side padding; the bottom uses half of it (8 dp) because the buttons
        // carry their own vertical padding.
        int pad = dp(16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.BLACK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, pad);
        // The fixed 240 dp width of the message sets the panel's width (plus the padding), and
        // longer text wraps inside it.
        root.addView(messageView, new LinearLayout.LayoutParams(dp(240), LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Only a null cancelText leaves out the cancel button; any non-null text, including an
        // empty one, adds it.
        if (cancelText != null) {
            buttons.addView(button(context, cancelText, Color.GRAY, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListenerInterface != null) {
                        clickListenerInterface.doCancel(CustomConfirmDialog.this);
                    } else {
                        dismiss();
                    }
                }
            }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Both buttons use weight 1 with width 0, so two buttons split the row in half and a lone
        // confirm button fills it.
        buttons.addView(button(context, confirmText, 0xff3a7afe, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm(CustomConfirmDialog.this);
                } else {
                    dismiss();
                }
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
        // The null check is there because getWindow() can return null. The transparent background
        // stops the default dialog frame from showing behind the GradientDrawable's rounded
        // corners.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Builds each button as a plain centred TextView with 10 dp of vertical padding; the click
     * behaviour comes entirely from the listener passed in.
     */
    private TextView button(Context context, String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, dp(10), 0, dp(10));
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Converts dp to px with the display density and truncates toward zero; for example, 16 dp at
     * a density of 2.75 gives 44.0, which becomes 44 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}

/*
 * Inflates a title layout into itself and sets the back view to finish the hosting activity.
 * setTitle writes into the text view found once during construction.
 */
package com.zendera.module_base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendera.module_base.R;

/**
 * Title bar of a screen: a back button that closes the screen, and the title in the middle.
 */
public class CustomTitleView extends RelativeLayout {

    private final TextView titleView;

    public CustomTitleView(Context context) {
        this(context, null);
    }

    public CustomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the layout's views are added to this RelativeLayout, so
        // the findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.base_view_custom_title, this, true);
        titleView = findViewById(R.id.base_title_text);
        findViewById(R.id.base_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the view was inflated with a wrapping context rather than the activity
                // itself, this check fails and the click does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}

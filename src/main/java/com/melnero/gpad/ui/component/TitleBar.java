/*
 * Builds a vertical layout from title_bar and keeps its title text, two buttons and content frame
 * for the owning screen. Screens fill getContentFrame with their own views and set each button's
 * visibility and listener through the setters. getTitleHeight and getBottomHeight read dimension
 * resources on every call rather than measuring the views.
 */
package com.melnero.gpad.ui.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tianfengzq.gpad.R;

/**
 * A screen's frame: the title row (back button, title, right button), the content frame the
 * screen fills, and a thin bottom edge. Heights come from dimens so they are known before layout.
 */
public final class TitleBar extends LinearLayout {
    private final TextView titleView;
    private final Button leftButton;
    private final Button rightButton;
    private final FrameLayout contentFrame;

    public TitleBar(Activity activity, int id) {
        super(activity);
        // The given id lets the bar be found again by id among the activity's views.
        setId(id);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true adds the layout's views to this bar, which is why
        // findViewById on this finds them.
        LayoutInflater.from(activity).inflate(R.layout.title_bar, this, true);
        titleView = (TextView) findViewById(R.id.title_bar_text);
        leftButton = (Button) findViewById(R.id.title_bar_left);
        rightButton = (Button) findViewById(R.id.title_bar_right);
        contentFrame = (FrameLayout) findViewById(R.id.title_bar_content);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** visibility is a View visibility (View.VISIBLE = 0). */
    public void setLeftButtonListener(int visibility, View.OnClickListener listener) {
        leftButton.setVisibility(visibility);
        // Passing a null listener removes any earlier click listener.
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonListener(int visibility, View.OnClickListener listener) {
        rightButton.setVisibility(visibility);
        rightButton.setOnClickListener(listener);
    }

    public FrameLayout getContentFrame() {
        return contentFrame;
    }

    public int getTitleHeight() {
        return getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    public int getBottomHeight() {
        return getResources().getDimensionPixelSize(R.dimen.title_bar_bottom_height);
    }
}

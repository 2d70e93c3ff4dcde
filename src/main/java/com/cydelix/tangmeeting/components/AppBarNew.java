/*
 * Builds a horizontal app bar in code instead of inflating a layout. Both constructors go through
 * init, which reads android:text from the XML attributes as the title. init then creates and adds
 * the up button and the title TextView in that order, so the button sits on the left. A tap on the
 * up button is forwarded to the listener set most recently, or dropped when none is set.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.CommonUtil;

/**
 * Top bar with an up button on the left and a title. The title is taken from android:text in the
 * layout. Tapping the up button calls AppBarActionListener.onUpButtonClicked.
 */
public class AppBarNew extends LinearLayout {

    private TextView upButton;
    private TextView titleText;

    private AppBarActionListener appBarActionListener;

    public AppBarNew(Context context) {
        this(context, null);
    }

    public AppBarNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A 48dp minimum height, converted to pixels by CommonUtil so the bar keeps its size
        // across screen densities.
        setMinimumHeight(CommonUtil.getPixelFromDp(context, 48));

        CharSequence title = null;
        if (attrs != null) {
            // Asks for the single attribute android:text, so index 0 of the result is that
            // attribute. recycle must follow the read to release the TypedArray.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            title = a.getText(0);
            a.recycle();
        }

        int padding = CommonUtil.getPixelFromDp(context, 12);
        int textColor = ContextCompat.getColor(context, R.color.gnet_appbar_text);

        upButton = new TextView(context);
        // Fixed ids let the screen hosting the bar find each child with findViewById.
        upButton.setId(R.id.gnet_appbar_up);
        upButton.setText(R.string.gnet_appbar_up);
        upButton.setTextColor(textColor);
        upButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        upButton.setGravity(Gravity.CENTER_VERTICAL);
        upButton.setPadding(padding, padding, padding, padding);
        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after inflation still gets the
                // tap; with none set, taps do nothing.
                if (appBarActionListener != null) {
                    appBarActionListener.onUpButtonClicked();
                }
            }
        });
        // Full bar height with wrap-content width makes the whole bar height tappable around the
        // button text.
        addView(upButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        titleText = new TextView(context);
        titleText.setId(R.id.gnet_appbar_title);
        titleText.setText(title);
        titleText.setTextColor(textColor);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setSingleLine(true);
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setPadding(0, 0, padding, 0);
        // Zero width with weight 1 gives the title all the width left after the up button, and the
        // title stays on one line.
        addView(titleText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setAppBarActionListener(AppBarActionListener listener) {
        this.appBarActionListener = listener;
    }

    public interface AppBarActionListener {
        void onUpButtonClicked();
    }
}

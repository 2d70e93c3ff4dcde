// Stands for the native conference engine's whiteboard/document view (com.tang.gnettangsdk). This is a plain
// stand-in: an ordinary View the engine would draw pages and annotations into; rendering is not emulated.
package com.tang.gnettangsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WhiteboardBaseView extends View {

    public WhiteboardBaseView(Context context) {
        super(context);
    }

    public WhiteboardBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteboardBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

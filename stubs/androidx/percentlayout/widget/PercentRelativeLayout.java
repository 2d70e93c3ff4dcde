// Stand-in for androidx.percentlayout (androidx.percentlayout:percentlayout), which is not served.
// A small working RelativeLayout: a child whose LayoutParams.getPercentLayoutInfo() has widthPercent or
// heightPercent set (0..1, -1 = unset) gets that fraction of this layout's size; other children keep
// their own width and height. Percentages are set in code only (no XML attributes are read).
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike androidx, which restores each child's own width and height after layout and also
     * handles percent margins and an aspect ratio, this stub writes the computed sizes into the
     * children's params and keeps them there.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        boolean widthKnown = View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED;
        boolean heightKnown = View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup.LayoutParams params = getChildAt(i).getLayoutParams();
            if (!(params instanceof LayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((LayoutParams) params).getPercentLayoutInfo();
            if (widthKnown && info.widthPercent >= 0) {
                params.width = Math.max(0, Math.round(width * info.widthPercent));
            }
            if (heightKnown && info.heightPercent >= 0) {
                params.height = Math.max(0, Math.round(height * info.heightPercent));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        }
        if (p instanceof RelativeLayout.LayoutParams) {
            return new LayoutParams((RelativeLayout.LayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * The percentages of one child, as fractions of the parent's size (0.5f = half). -1 means unset.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;

        @Override
        public String toString() {
            return "PercentLayoutInfo{widthPercent=" + widthPercent + ", heightPercent=" + heightPercent + "}";
        }
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        private PercentLayoutInfo percentLayoutInfo = new PercentLayoutInfo();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(RelativeLayout.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            percentLayoutInfo.widthPercent = source.percentLayoutInfo.widthPercent;
            percentLayoutInfo.heightPercent = source.percentLayoutInfo.heightPercent;
        }

        public PercentLayoutInfo getPercentLayoutInfo() {
            return percentLayoutInfo;
        }
    }
}

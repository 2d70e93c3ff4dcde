/*
 * Places up to five device views, one page of cameras, on fixed points around a ring, and pages
 * through a larger camera map. The slot points are computed once, after the first layout pass.
 * addHardware puts each new view at the slot matching the current child count; that count includes
 * the container's first child, which refreshViews always keeps. The page buttons change
 * currentPage, rebuild the visible views from the map and update the buttons. setCameras and
 * setPageView must be called before paging or removals, because those paths read both.
 */
package com.cydelix.tangmeeting.qseye.scan;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;

import com.cydelix.tangmeeting.qseye.CameraInfo;
import com.cydelix.tangmeeting.util.CommonUtil;

public class HardwareContainer extends RelativeLayout {

    private Context mContext;

    /**
     * Holds the top-left corners of the five ring slots, filled by getPositions; the entries stay
     * null until the first layout.
     */
    private Point[] cameraPos = new Point[5];

    private View.OnClickListener clickListener;

    /**
     * This is the caller's map reference itself, and the page logic indexes it by position with
     * valueAt.
     */
    private SimpleArrayMap<String, CameraInfo> cameras;

    private Callback callback;

    private int pageSize = 5;
    /**
     * The page index is one-based, so page 1 holds cameras at positions 0 to 4.
     */
    private int currentPage = 1;
    private int pageCount = 0;

    private ImageView pageUpView;

    private ImageView pageDownView;

    public HardwareContainer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public HardwareContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HardwareContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The listener removes itself on its first call, so the slot positions are computed
        // exactly once, after the size is known.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                getPositions();
            }
        });

        clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof HardwareView) {
                    HardwareView hardwareView = (HardwareView) view;
                    handleHardwareClick(hardwareView.getCameraInfo(), hardwareView.getHardwareName());
                }
            }
        };
    }

    public void setPageView(ImageView down, ImageView up) {
        pageDownView = down;
        pageUpView = up;

        // Paging relies on updatePageButton disabling this button on page 1 and the down button on
        // the last page.
        pageUpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage--;
                refreshViews();
                updatePageButton();
            }
        });

        pageDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage++;
                refreshViews();
                updatePageButton();
            }
        });
    }

    public void setCameras(SimpleArrayMap<String, CameraInfo> cameras) {
        this.cameras = cameras;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Index count-1 maps children 1 through 5 to slots 0 through 4, which assumes one child is
     * already present. Once there are 6 children the page is full, and only the page buttons are
     * refreshed.
     */
    public void addHardware(CameraInfo cameraInfo) {
        int count = getChildCount();
        if (count < 6) {
            HardwareView hardwareView = new HardwareView(mContext);
            hardwareView.setCameraInfo(cameraInfo);
            addView(hardwareView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            hardwareView.setX(cameraPos[count - 1].x);
            hardwareView.setY(cameraPos[count - 1].y);
            hardwareView.setOnClickListener(clickListener);
        } else {
            updatePageButton();
        }
    }

    /**
     * position is the camera's index in the map. With pageSize 5 and currentPage 2, positions 10
     * and up lie after the visible page, so only the map entry is removed. Lower positions rebuild
     * the visible views from the map instead.
     */
    public void onHaredwareRemoved(String mac, int position) {
        if (position >= currentPage * pageSize) {
            cameras.remove(mac);
        } else {
            refreshViews();
        }
        updatePageButton();
    }

    private void handleHardwareClick(CameraInfo cameraInfo, String name) {
        if (callback != null) {
            callback.onViewClicked(cameraInfo, name);
        }
    }

    public interface Callback {
        void onViewClicked(CameraInfo cameraInfo, String name);
    }

    /**
     * With 5 or fewer cameras, both buttons are hidden. Otherwise, for example, 12 cameras make 3
     * pages: page 1 disables the up button, page 3 disables the down button, and page 2 enables
     * both.
     */
    private void updatePageButton() {
        if (cameras.size() <= pageSize) {
            pageUpView.setVisibility(View.GONE);
            pageDownView.setVisibility(View.GONE);
        } else {
            pageUpView.setVisibility(View.VISIBLE);
            pageDownView.setVisibility(View.VISIBLE);

            // Rounds up: 3 pages for 12 cameras, 2 for exactly 10.
            pageCount = (cameras.size() - 1) / pageSize + 1;
            // This clamp handles removals that shrink the page count below the current page.
            if (currentPage > pageCount) {
                currentPage = pageCount;
            }

            if (currentPage == 1) {
                pageUpView.setEnabled(false);
                pageDownView.setEnabled(true);
            } else if (currentPage == pageCount) {
                pageUpView.setEnabled(true);
                pageDownView.setEnabled(false);
            } else {
                pageUpView.setEnabled(true);
                pageDownView.setEnabled(true);
            }
        }
    }

    private void refreshViews() {
        // Child 0 is kept and every device view is removed, so addHardware then fills the slots
        // from 0 again.
        removeViews(1, getChildCount() - 1);

        pageCount = (cameras.size() - 1) / pageSize + 1;

        if (currentPage > pageCount) {
            currentPage = pageCount;
        }

        // For example, 12 cameras on page 3 give start 10 and end 15, which is clamped to 12, so
        // two views fill slots 0 and 1.
        int start = (currentPage - 1) * pageSize;
        int end = currentPage * pageSize;
        if (end > cameras.size()) {
            end = cameras.size();
        }

        for (int index = start; index < end; index++) {
            addHardware(cameras.valueAt(index));
        }
    }

    private void getPositions() {
        Point p = new Point();
        // The ring radius is 73% of half of (width minus 56dp). width / 2 is integer division,
        // done before the float multiply.
        int width = getWidth() - CommonUtil.getPixelFromDp(mContext, 56);
        int centerX = (getRight() - getLeft()) / 2 + getLeft();
        int centerY = (int) ((getBottom() - getTop()) * 0.45f + getTop());
        float radius = width / 2 * 0.73f;

        // The offset is half of 85dp and is subtracted from each point, so a child of that size is
        // centred on its slot.
        int offset = CommonUtil.getPixelFromDp(mContext, 85) / 2;

        // The first slot sits straight above the centre. The others follow at 72-degree steps: 18
        // degrees above the horizontal and 54 degrees below on the right, mirrored on the left,
        // forming a pentagon.
        p.x = centerX - offset;
        p.y = centerY - (int) radius - offset;
        cameraPos[0] = p;

        Point p2 = new Point();
        p2.x = (int) (centerX + radius * Math.cos((Math.PI * 18d / 180d))) - offset;
        p2.y = (int) (centerY - radius * Math.sin((Math.PI * 18d / 180d))) - offset;
        cameraPos[1] = p2;

        Point p3 = new Point();
        p3.x = (int) (centerX + radius * Math.cos((Math.PI * 54d / 180d))) - offset;
        p3.y = (int) (centerY + radius * Math.sin((Math.PI * 54d / 180d))) - offset;
        cameraPos[2] = p3;

        Point p4 = new Point();
        p4.x = (int) (centerX - radius * Math.cos((Math.PI * 54d / 180d))) - offset;
        // The left slots mirror the right ones, so they reuse the right slots' y values.
        p4.y = p3.y;
        cameraPos[3] = p4;

        Point p5 = new Point();
        p5.x = (int) (centerX - radius * Math.cos((Math.PI * 18d / 180d))) - offset;
        p5.y = p2.y;
        cameraPos[4] = p5;
    }
}

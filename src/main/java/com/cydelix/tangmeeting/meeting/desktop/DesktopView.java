/*
 * Shows a shared desktop in a container taken from mediaContainer, and places that container as a
 * small window, a half-screen pane or full screen depending on orientation and showing type. The
 * four-argument constructor looks up the child views and routes taps to viewManager.
 * startViewDesktop creates a GL surface inside desktopFling and passes it to MainBusiness,
 * showView reveals it, and stopView detaches it. showDesktopView and onOrientationChanged share
 * the showingType and orientation fields and rebuild the percent layout from them.
 * showAnnotationView and stopAnnotationView switch which of scaleFlingView and desktopFling is
 * visible.
 */
package com.cydelix.tangmeeting.meeting.desktop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.GifView;
import com.cydelix.tangmeeting.components.ScaleFlingSurfaceView;
import com.cydelix.tangmeeting.components.ScaleFlingView;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.tang.gnettangsdk.TangGLSurfaceView;
import com.tang.gnettangsdk.WhiteboardBaseView;

/**
 * Extends RelativeLayout but lays out nothing of its own; every placement change goes to
 * desktopContainer inside mediaContainer, and bringToFront is overridden to raise that container.
 */
public class DesktopView extends RelativeLayout
{
    /**
     * Read by updateLoadingImg; any other value keeps the current loading animation.
     */
    public static final int LOADING_TYPE_PC = 1;
    public static final int LOADING_TYPE_PHONE = 2;
    /**
     * Values held in showingType. SHOWING_TYPE_INVISIBLE hides the container, and only
     * SHOWING_TYPE_MAX turns on pan and zoom gestures.
     */
    public static final int SHOWING_TYPE_MIN = 1;
    public static final int SHOWING_TYPE_NORMAL = 2;
    public static final int SHOWING_TYPE_MAX = 3;
    public static final int SHOWING_TYPE_INVISIBLE = 0;

    /* 记录当前的最新方向 */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Starts at 0, SHOWING_TYPE_INVISIBLE, by Java default. preShowingType keeps the value from
     * before the last showDesktopView call.
     */
    private int showingType;
    private int preShowingType;
    private PercentRelativeLayout desktopContainer;
    private RelativeLayout mediaContainer;
    private ViewManager viewManager;

    /**
     * Pixel size of the default display, multiplied by the layout percentages to size the
     * annotation image view.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Created by startViewDesktop and set to null by stopView, which is why the layout methods
     * check it for null.
     */
    private TangGLSurfaceView desktopView;
    private ScaleFlingSurfaceView desktopFling;
    private TextView mLoadingText;
    private ScaleFlingView scaleFlingView;
    private GifView loadingImg;
    private WhiteboardBaseView annotationView;
    private Context mContext;
    private GestureDetector gestureDetector;

    /**
     * Leaves every field null; the other methods dereference desktopContainer, desktopFling and
     * the rest, so only the four-argument constructor gives a usable instance.
     */
    public DesktopView(Context context)
    {
        super(context);
    }

    public DesktopView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * mediaContainer must hold desktop_view_container, and that container must hold the loading
     * text, annotation view, loading GIF and fling view ids looked up below.
     */
    public DesktopView(Context context, final ViewManager viewManager, RelativeLayout mediaContainer,
                       WhiteboardBaseView annotationView)
    {
        super(context);
        mContext = context;
        this.viewManager = viewManager;
        this.mediaContainer = mediaContainer;
        desktopContainer = mediaContainer.findViewById(R.id.desktop_view_container);
        mLoadingText = desktopContainer.findViewById(R.id.desktop_view_loading);
        scaleFlingView = desktopContainer.findViewById(R.id.desktop_annotation_view);
        scaleFlingView.setSlide(annotationView);
        this.annotationView = annotationView;
        // The annotation layer stays hidden until showAnnotationView.
        scaleFlingView.setVisibility(INVISIBLE);
        loadingImg = desktopContainer.findViewById(R.id.desktop_loading_img);
        loadingImg.setMovieResource(R.raw.gnet_desktop_loading);
        desktopFling = desktopContainer.findViewById(R.id.gnet_desktop_view_fling);
        // Hidden until showView, so the loading text and GIF are visible before the first frame.
        desktopFling.setVisibility(INVISIBLE);
        // Both fling views and the container's own detector map a single tap to
        // onAnnotationViewClicked and a double tap to onDesktopViewDoubleClicked, so the same taps
        // behave alike whichever layer is visible.
        desktopFling.setOnClickListener(new ScaleFlingSurfaceView.OnClickListener()
        {
            @Override
            public void onSingleClick()
            {
                // 标注开启下 单击 03
                viewManager.onAnnotationViewClicked();
            }

            @Override
            public void onDoubleClick()
            {
                viewManager.onDesktopViewDoubleClicked();
            }
        });

        scaleFlingView.setOnClickListener(new ScaleFlingView.OnClickListener()
        {
            @Override
            public void onSingleClick()
            {
                // 标注开启下 单击 02
                viewManager.onAnnotationViewClicked();
            }

            @Override
            public void onDoubleClick()
            {
                viewManager.onDesktopViewDoubleClicked();
            }
        });

        // Must run before any layout method, because those multiply percentages by screenWidth and
        // screenHeight.
        updateScreenSize();

        // onSingleTapConfirmed fires only after the double-tap timeout passes with no second tap,
        // so a double tap never also counts as a single click.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event)
            {
                // 标注开启下 单击 01
                viewManager.onAnnotationViewClicked();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event)
            {
                viewManager.onDesktopViewDoubleClicked();
                return true;
            }
        });

        // Returning true consumes every event, including ACTION_DOWN, so the container keeps
        // receiving the rest of each gesture for the detector.
        desktopContainer.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    public TangGLSurfaceView getDesktopView()
    {
        return desktopView;
    }

    /**
     * Width and height swap on rotation, so onOrientationChanged calls this again before laying
     * out.
     */
    private void updateScreenSize()
    {
        Point point = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
    }

    /**
     * 启动桌面共享显示
     */
    public void startViewDesktop()
    {
        // A new surface on every start; stopView removes it from desktopFling.
        desktopView = new TangGLSurfaceView(mContext);
        desktopView.setSurfaceBackgroundColor(mContext.getResources().
                getColor(R.color.gnet_color_secondary_bg_black));
        // The surface's own gestures are off so that desktopFling, which gets it as its slide,
        // handles scaling and flinging.
        desktopView.setGestureEnable(false);
        desktopView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        desktopView.setVisibility(INVISIBLE);
        desktopFling.addView(desktopView);
        desktopFling.setSlide(desktopView);
        desktopFling.setVisibility(INVISIBLE);
        // The surface is handed to MainBusiness only after it is attached to desktopFling.
        MainBusiness.getInstance().startDesktopView(desktopView);
    }

    /**
     * 展示桌面共享
     */
    public void showView()
    {
        LogUtil.i("tangphone", "--> showingType=" + showingType);
        if (showingType != 4)
        {
            desktopFling.setVisibility(VISIBLE);
            desktopView.setVisibility(VISIBLE);
            updateDesktopViewSize();
            // stopView makes the loading text visible again.
            mLoadingText.setVisibility(GONE);
        }
    }

    /**
     * Called from showView and from onOrientationChanged when the view is at SHOWING_TYPE_MAX.
     */
    private void updateDesktopViewSize()
    {
        MainBusiness.getInstance().getShareDesktopWidth();
        MainBusiness.getInstance().getShareDesktopHeight();
    }

    /**
     * Needs a live desktopView from startViewDesktop. The annotation layer is sized to the current
     * frame bitmap and its image view is registered with MainBusiness. desktopFling is hidden, so
     * only the annotation layer receives touches.
     */
    public void showAnnotationView()
    {
        if (scaleFlingView != null)
        {
            scaleFlingView.setDrawableSize(desktopView.getBitmap().getWidth(), desktopView.getBitmap().getHeight());
            scaleFlingView.setVisibility(VISIBLE);
            MainBusiness.getInstance().setAnnotationImageView(scaleFlingView.getImageView());
            desktopFling.setVisibility(INVISIBLE);
        }
    }

    /**
     * Reverses showAnnotationView, making desktopFling the visible, touchable layer again.
     */
    public void stopAnnotationView()
    {
        if (scaleFlingView != null)
        {
            scaleFlingView.setVisibility(INVISIBLE);
        }
        if (desktopFling != null)
        {
            desktopFling.setVisibility(VISIBLE);
        }
    }

    /**
     * 停止预览桌面共享显示
     */
    public void stopView()
    {
        // MainBusiness is told to stop while the surface is still attached. Then the slide link
        // and child are dropped, so a later startViewDesktop builds a fresh surface.
        MainBusiness.getInstance().stopDesktopView();
        desktopFling.setSlide(null);
        desktopFling.removeAllViews();
        desktopView = null;
        desktopContainer.setVisibility(INVISIBLE);
        mLoadingText.setVisibility(VISIBLE);
        // Set directly, with no layout pass and no change to preShowingType; every isShowing check
        // returns false afterwards.
        showingType = SHOWING_TYPE_INVISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    /**
     * Stores the new type and lays the container out for the current orientation. Types 1 to 3
     * make the container visible.
     */
    public void showDesktopView(int showingType)
    {
        if (showingType == SHOWING_TYPE_INVISIBLE)
        {
            desktopContainer.setVisibility(INVISIBLE);
        }
        else
        {
            desktopContainer.setVisibility(VISIBLE);
        }
        preShowingType = this.showingType;
        // Runs whenever the previous type was MAX, including a MAX to MAX call.
        if (preShowingType == SHOWING_TYPE_MAX)
        {
            scaleFlingView.reFixTrans();
        }
        this.showingType = showingType;
        // The field starts as Configuration.ORIENTATION_PORTRAIT, which is 1, so the portrait
        // layout applies until setOrientation or onOrientationChanged changes it. Any value
        // outside 1 to 4 stores the type but changes no layout.
        switch (orientation)
        {
            case 1:
            case 2:
                updateLayoutTopUp(showingType);
                break;
            case 4:
                updateLayoutRightUp(showingType);
                break;
            case 3:
                updateLayoutRightUp(showingType);
                break;
        }
    }

    /**
     * @param showingType 竖屏下的显示类型
     */
    private void updateLayoutTopUp(int showingType)
    {
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams)
                desktopContainer.getLayoutParams();
        switch (showingType)
        {
            case SHOWING_TYPE_MIN:
                layoutParams.getPercentLayoutInfo().widthPercent = 0.5f;
                layoutParams.getPercentLayoutInfo().heightPercent = 0.5f * viewManager.getWhRatio();
                // addRule with 0 clears a rule, which is needed because the params object is
                // reused across calls.
                layoutParams.addRule(ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
                if (desktopView != null)
                {
                    // The small window's surface is lifted above other media surfaces so it draws
                    // over them; MAX sets this back to false.
                    desktopView.setZOrderMediaOverlay(true);
                }
                bringToFront();
                break;
            case SHOWING_TYPE_NORMAL:
                layoutParams.getPercentLayoutInfo().widthPercent = 1f;
                layoutParams.getPercentLayoutInfo().heightPercent = 0.5f;
                layoutParams.addRule(ALIGN_PARENT_BOTTOM, 0);
                layoutParams.addRule(ALIGN_PARENT_TOP);
                bringToFront();
                break;
            case SHOWING_TYPE_MAX:
                layoutParams.getPercentLayoutInfo().widthPercent = 1f;
                layoutParams.getPercentLayoutInfo().heightPercent = 1f;
                if (desktopView != null)
                {
                    desktopView.setZOrderMediaOverlay(false);
                }
                break;
        }
        // Percentages take effect on mediaContainer's next layout pass.
        mediaContainer.updateViewLayout(desktopContainer, layoutParams);
        if (showingType == SHOWING_TYPE_MAX)
        {
            scaleFlingView.setGestureEnabled(true);
            desktopFling.setGestureEnabled(true);
        }
        else
        {
            scaleFlingView.setGestureEnabled(false);
            desktopFling.setGestureEnabled(false);
        }
        // Passes the container's expected size in pixels. For example, a 1080 by 1920 portrait
        // screen in NORMAL gives 1.0*1080 by 0.5*1920, which is 1080 by 960.
        scaleFlingView.updateImageViewLayoutParams(
                layoutParams.getPercentLayoutInfo().widthPercent * screenWidth,
                layoutParams.getPercentLayoutInfo().heightPercent * screenHeight);
    }

    public void updateLoadingImg(int loadingType)
    {
        if (loadingType == LOADING_TYPE_PHONE)
        {
            loadingImg.setMovieResource(R.raw.gnet_phone_desktop_loading);
        }
        else if (loadingType == LOADING_TYPE_PC)
        {
            loadingImg.setMovieResource(R.raw.gnet_desktop_loading);
        }
    }

    /**
     * @param showingType 横屏下的显示类型：3 最大，2 占一半宽度，1 右下角小窗
     */
    private void updateLayoutRightUp(int showingType)
    {
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams)
                desktopContainer.getLayoutParams();
        layoutParams.addRule(ALIGN_PARENT_TOP, 0);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, 0);
        switch (showingType)
        {
            case SHOWING_TYPE_MIN:
                layoutParams.getPercentLayoutInfo().widthPercent = 0.5f * viewManager.getWhRatio();
                layoutParams.getPercentLayoutInfo().heightPercent = 0.5f;
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
                layoutParams.addRule(ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                if (desktopView != null)
                {
                    desktopView.setZOrderMediaOverlay(true);
                }
                bringToFront();
                break;
            case SHOWING_TYPE_NORMAL:
                layoutParams.getPercentLayoutInfo().widthPercent = 0.5f;
                layoutParams.getPercentLayoutInfo().heightPercent = 1f;
                layoutParams.addRule(ALIGN_PARENT_LEFT);
                layoutParams.addRule(ALIGN_PARENT_RIGHT, 0);
                break;
            case SHOWING_TYPE_MAX:
                layoutParams.getPercentLayoutInfo().widthPercent = 1f;
                layoutParams.getPercentLayoutInfo().heightPercent = 1f;
                layoutParams.addRule(ALIGN_PARENT_LEFT);
                layoutParams.addRule(ALIGN_PARENT_RIGHT, 0);
                if (desktopView != null)
                {
                    desktopView.setZOrderMediaOverlay(false);
                }
                break;
        }
        mediaContainer.updateViewLayout(desktopContainer, layoutParams);
        if (showingType == SHOWING_TYPE_MAX)
        {
            scaleFlingView.setGestureEnabled(true);
            desktopFling.setGestureEnabled(true);
        }
        else
        {
            scaleFlingView.setGestureEnabled(false);
            desktopFling.setGestureEnabled(false);
        }
        // On a 1920 by 1080 landscape screen, NORMAL gives 0.5*1920 by 1.0*1080, which is 960 by
        // 1080.
        scaleFlingView.updateImageViewLayoutParams(
                layoutParams.getPercentLayoutInfo().widthPercent * screenWidth,
                layoutParams.getPercentLayoutInfo().heightPercent * screenHeight);
    }

    /**
     * @param orientation 1、2 竖屏布局；3、4 横屏布局
     */
    public void onOrientationChanged(int orientation)
    {
        Log.d("tangphone", "---> width:" + desktopContainer.getWidth() + ", height:" + desktopContainer.getHeight());
        updateScreenSize();
        if (isShowingMax())
        {
            updateDesktopViewSize();
        }
        switch (orientation)
        {
            case 1:
            case 2:
                updateLayoutTopUp(showingType);
                break;
            case 3:
            case 4:
                updateLayoutRightUp(showingType);
                break;
        }
        updateMaxBtnLayout(orientation);
        this.orientation = orientation;
    }

    @Override
    public void bringToFront()
    {
        // Raises desktopContainer among mediaContainer's children rather than raising this view.
        mediaContainer.bringChildToFront(desktopContainer);
    }

    public int getShowingType()
    {
        return showingType;
    }

    /**
     * All three checks compare showingType with the constants, so after stopView each returns
     * false.
     */
    public boolean isShowingMin()
    {
        return showingType == SHOWING_TYPE_MIN;
    }

    public boolean isShowingNormal()
    {
        return showingType == SHOWING_TYPE_NORMAL;
    }

    public boolean isShowingMax()
    {
        return showingType == SHOWING_TYPE_MAX;
    }

    /**
     * Has an empty body, so the call from onOrientationChanged has no effect.
     */
    public void updateMaxBtnLayout(int orientation)
    {
    }

    /**
     * Has an empty body; calls change nothing.
     */
    public void onBarVisisbleChanged(boolean visible)
    {
    }
}

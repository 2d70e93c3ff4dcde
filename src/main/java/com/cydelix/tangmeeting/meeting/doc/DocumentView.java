package com.cydelix.tangmeeting.meeting.doc;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.cydelix.client.tangsdkwapper.DocPageInfo;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.ScaleFlingView;
import com.cydelix.tangmeeting.meeting.video.ViewManager;
import com.tang.gnettangsdk.WhiteboardBaseView;

/**
 * Presents a shared document. The view builds its own children (the engine's document view inside
 * a ScaleFlingView, a loading text and a name/page caption) and adds itself to mediaContainer,
 * just above the video pool. Like DesktopView's container it switches between hidden (0),
 * small (1), half (2) and full (3) layouts for portrait or landscape.
 */
public class DocumentView extends RelativeLayout {
    private static final String TAG = "DocumentView";

    public static final int SHOWING_TYPE_INVISIBLE = 0;
    public static final int SHOWING_TYPE_MIN = 1;
    public static final int SHOWING_TYPE_NORMAL = 2;
    public static final int SHOWING_TYPE_MAX = 3;

    public interface OnTouchEventListener {
        void onClick();

        void onDoubleClick();
    }

    /* 记录当前的最新方向 */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private int showingType;
    private int preShowingType;
    private RelativeLayout mediaContainer;
    private ViewManager viewManager;
    private ScaleFlingView scaleFlingView;
    private WhiteboardBaseView docView;
    private TextView docInfoText;
    private TextView loadingText;
    private OnTouchEventListener onTouchEventListener;

    private int screenWidth;
    private int screenHeight;

    private String docName;
    private String currentPage;
    private DocPageInfo pageInfo;
    private boolean barVisible = true;
    /* hidden by stopView(false) while still shared; startView shows it again */
    private boolean gaveWay;

    public DocumentView(Context context, ViewManager viewManager, RelativeLayout mediaContainer) {
        super(context);
        this.viewManager = viewManager;
        this.mediaContainer = mediaContainer;
        setId(R.id.gnet_document_view);
        setBackgroundColor(Color.BLACK);

        docView = new WhiteboardBaseView(context);
        scaleFlingView = new ScaleFlingView(context);
        scaleFlingView.setId(R.id.gnet_document_fling);
        scaleFlingView.setSlide(docView);
        scaleFlingView.setOnClickListener(new ScaleFlingView.OnClickListener() {
            @Override
            public void onSingleClick() {
                if (onTouchEventListener != null) {
                    onTouchEventListener.onClick();
                }
            }

            @Override
            public void onDoubleClick() {
                if (onTouchEventListener != null) {
                    onTouchEventListener.onDoubleClick();
                }
            }
        });
        addView(scaleFlingView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        loadingText = new TextView(context);
        loadingText.setId(R.id.gnet_document_loading);
        loadingText.setText(R.string.gnet_doc_loading);
        loadingText.setTextColor(Color.WHITE);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(CENTER_IN_PARENT);
        addView(loadingText, loadingParams);

        docInfoText = new TextView(context);
        docInfoText.setId(R.id.gnet_document_info);
        docInfoText.setTextColor(Color.WHITE);
        docInfoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        docInfoText.setBackgroundColor(0x80000000);
        docInfoText.setSingleLine(true);
        docInfoText.setEllipsize(TextUtils.TruncateAt.END);
        docInfoText.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics()));
        docInfoText.setPadding(padding * 2, padding, padding * 2, padding);
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.addRule(ALIGN_PARENT_TOP);
        infoParams.addRule(ALIGN_PARENT_LEFT);
        addView(docInfoText, infoParams);
        updateInfoText();

        // The view starts hidden and full size; showDocumentView gives it its place.
        PercentRelativeLayout.LayoutParams params = new PercentRelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.getPercentLayoutInfo().widthPercent = 1f;
        params.getPercentLayoutInfo().heightPercent = 1f;
        setVisibility(INVISIBLE);
        // Added right after the video pool, the container's last child, so the document starts
        // above the desktop, the shared-video player and the pool until another is brought to front.
        View videoPool = mediaContainer.findViewById(R.id.video_pool);
        int index = videoPool != null ? mediaContainer.indexOfChild(videoPool) : -1;
        if (index >= 0) {
            mediaContainer.addView(this, index + 1, params);
        } else {
            mediaContainer.addView(this, params);
        }

        updateScreenSize();
    }

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        this.onTouchEventListener = listener;
    }

    /**
     * The display size is read from WindowManager, as DesktopView does.
     */
    private void updateScreenSize() {
        Point point = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
    }

    public WhiteboardBaseView getDocView() {
        return docView;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public int getShowingType() {
        return showingType;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void showDocumentView(int showingType) {
        showDocumentView(showingType, true);
    }

    /**
     * Lays the view out without touching its visibility (it may be hidden behind a playing video).
     */
    public void showDocumentViewWithoutSetVisible(int showingType) {
        showDocumentView(showingType, false);
    }

    /**
     * @param showingType 0 hidden, 1 small window, 2 half, 3 full
     * @param setVisible  whether the hidden type hides the view and the others show it
     */
    public void showDocumentView(int showingType, boolean setVisible) {
        LogUtil.i(TAG, "showDocumentView type=" + showingType + ", setVisible=" + setVisible);
        gaveWay = false;
        if (setVisible) {
            setVisibility(showingType == SHOWING_TYPE_INVISIBLE ? INVISIBLE : VISIBLE);
        }
        preShowingType = this.showingType;
        // Leaving the full layout drops the zoom and pan of the page.
        if (preShowingType == SHOWING_TYPE_MAX) {
            scaleFlingView.reFixTrans();
        }
        this.showingType = showingType;
        updateLayout(orientation, showingType);
    }

    private void updateLayout(int orientation, int showingType) {
        switch (orientation) {
            case 1:
            case 2:
                updateLayoutTopUp(showingType);
                break;
            case 3:
            case 4:
                updateLayoutRightUp(showingType);
                break;
        }
    }

    /**
     * @param showingType 竖屏下的显示类型：3 全屏，2 上半屏，1 右下角小窗
     */
    private void updateLayoutTopUp(int showingType) {
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) getLayoutParams();
        switch (showingType) {
            case SHOWING_TYPE_MIN:
                layoutParams.getPercentLayoutInfo().widthPercent = 0.5f;
                layoutParams.getPercentLayoutInfo().heightPercent = 0.5f * viewManager.getWhRatio();
                layoutParams.addRule(ALIGN_PARENT_TOP, 0);
                layoutParams.addRule(ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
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
                break;
        }
        mediaContainer.updateViewLayout(this, layoutParams);
        scaleFlingView.setGestureEnabled(showingType == SHOWING_TYPE_MAX);
        scaleFlingView.updateImageViewLayoutParams(
                layoutParams.getPercentLayoutInfo().widthPercent * screenWidth,
                layoutParams.getPercentLayoutInfo().heightPercent * screenHeight);
    }

    /**
     * @param showingType 横屏下的显示类型：3 全屏，2 左半屏，1 右下角小窗
     */
    private void updateLayoutRightUp(int showingType) {
        PercentRelativeLayout.LayoutParams layoutParams = (PercentRelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.addRule(ALIGN_PARENT_TOP, 0);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM, 0);
        switch (showingType) {
            case SHOWING_TYPE_MIN:
                layoutParams.getPercentLayoutInfo().widthPercent = 0.5f * viewManager.getWhRatio();
                layoutParams.getPercentLayoutInfo().heightPercent = 0.5f;
                layoutParams.addRule(ALIGN_PARENT_RIGHT);
                layoutParams.addRule(ALIGN_PARENT_LEFT, 0);
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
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
                break;
        }
        mediaContainer.updateViewLayout(this, layoutParams);
        scaleFlingView.setGestureEnabled(showingType == SHOWING_TYPE_MAX);
        scaleFlingView.updateImageViewLayoutParams(
                layoutParams.getPercentLayoutInfo().widthPercent * screenWidth,
                layoutParams.getPercentLayoutInfo().heightPercent * screenHeight);
    }

    /**
     * @param orientation 1、2 竖屏布局；3、4 横屏布局
     */
    public void onOrientationChanged(int orientation) {
        // Width and height swap on rotation, so the cached screen size is refreshed first.
        updateScreenSize();
        updateLayout(orientation, showingType);
        this.orientation = orientation;
    }

    /**
     * The name/page caption comes and goes with the meeting's bars.
     */
    public void onBarVisisbleChanged(boolean visible) {
        barVisible = visible;
        updateInfoText();
    }

    /**
     * Shows the document the engine draws into getDocView(). A view that gave way (stopView(false))
     * comes back where it was; otherwise its own visibility and layout stay.
     */
    public void startView() {
        LogUtil.i(TAG, "startView, doc=" + docName);
        if (gaveWay) {
            showDocumentView(preShowingType);
        }
        docView.setVisibility(VISIBLE);
        loadingText.setVisibility(pageInfo == null ? VISIBLE : GONE);
        updateInfoText();
    }

    /**
     * Hides the view and drops its document state (name, page).
     */
    public void stopView() {
        stopView(true);
    }

    /**
     * Hides the view (showing type 0) and resets zoom.
     *
     * @param clearDoc false when the document is still shared and only gives way (to a desktop
     *                 share): name and page stay for the next show. true when the document is gone.
     */
    public void stopView(boolean clearDoc) {
        LogUtil.i(TAG, "stopView, clearDoc=" + clearDoc);
        setVisibility(INVISIBLE);
        // Only a showing view records where to come back to; a second give-way keeps the place.
        if (showingType != SHOWING_TYPE_INVISIBLE) {
            preShowingType = showingType;
        }
        showingType = SHOWING_TYPE_INVISIBLE;
        scaleFlingView.reFixTrans();
        scaleFlingView.setGestureEnabled(false);
        gaveWay = !clearDoc;
        if (clearDoc) {
            docView.setVisibility(INVISIBLE);
            docName = null;
            resetPage();
        }
        updateInfoText();
    }

    /**
     * A document share starts (or a new document replaces the shown one): its pages load anew.
     */
    public void onDocShareStart() {
        LogUtil.i(TAG, "onDocShareStart, doc=" + docName);
        resetPage();
        scaleFlingView.reFixTrans();
        startView();
    }

    /**
     * The shared documents' focus moved to another document: the new one's name and pages load.
     */
    public void onDocFocusChanged() {
        String name = MainBusiness.getInstance().getSharingDocName();
        LogUtil.i(TAG, "onDocFocusChanged, doc=" + name);
        if (name != null) {
            docName = name;
        }
        resetPage();
        scaleFlingView.reFixTrans();
        startView();
    }

    /**
     * Follows the presenter: the document the conference shares now, unzoomed.
     */
    public void syncDocWithPresenter() {
        String name = MainBusiness.getInstance().getSharingDocName();
        LogUtil.i(TAG, "syncDocWithPresenter, doc=" + name);
        if (name != null) {
            docName = name;
        }
        scaleFlingView.reFixTrans();
        updateInfoText();
    }

    public void onSyncStart() {
        syncDocWithPresenter();
    }

    public void setDocName(String name) {
        this.docName = name;
        updateInfoText();
    }

    public void setCurrentDocPage(String page, int pos) {
        LogUtil.i(TAG, "setCurrentDocPage page=" + page + ", pos=" + pos);
        this.currentPage = page;
        updateInfoText();
    }

    public void updatePageReadyInfo(DocPageInfo info) {
        LogUtil.i(TAG, "updatePageReadyInfo " + info);
        this.pageInfo = info;
        if (info != null) {
            scaleFlingView.setDrawableSize(info.getWidth(), info.getHeight());
            loadingText.setVisibility(GONE);
        } else {
            loadingText.setVisibility(VISIBLE);
        }
    }

    private void resetPage() {
        currentPage = null;
        pageInfo = null;
        loadingText.setVisibility(VISIBLE);
    }

    private void updateInfoText() {
        String text;
        if (TextUtils.isEmpty(docName)) {
            text = TextUtils.isEmpty(currentPage) ? "" : currentPage;
        } else if (TextUtils.isEmpty(currentPage)) {
            text = docName;
        } else {
            text = getContext().getString(R.string.gnet_doc_name_page, docName, currentPage);
        }
        docInfoText.setText(text);
        docInfoText.setVisibility(barVisible && !TextUtils.isEmpty(text) ? VISIBLE : GONE);
    }
}

package com.cydelix.client.tangsdkwapper;

/**
 * What a shared document page reports once it is ready to show: which document and page, and the page's
 * size in pixels.
 */
public class DocPageInfo {

    private final long docId;
    private final int pageId;
    private final int width;
    private final int height;

    public DocPageInfo(long docId, int pageId, int width, int height) {
        this.docId = docId;
        this.pageId = pageId;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "DocPageInfo{docId=" + docId + ", pageId=" + pageId + ", width=" + width + ", height=" + height + "}";
    }
}

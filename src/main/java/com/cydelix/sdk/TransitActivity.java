package com.cydelix.sdk;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.cydelix.net.utils.LogUtil;

/**
 * Transparent activity that hosts a dialog on top of whatever is showing.
 * <p>
 * Action "showWebViewDialog": extras "url" (String), "width" and "height" (int, already in pixels,
 * CountDownService converts them from dp). The url is shown in a WebView inside a Dialog of that
 * size; the activity finishes when the dialog is dismissed. Any other action (or no url) finishes
 * at once.
 */
public class TransitActivity extends AppCompatActivity {
    private static final String TAG = TransitActivity.class.getSimpleName();
    public static final String ACTION_SHOW_WEB_VIEW_DIALOG = "showWebViewDialog";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";

    private Dialog webViewDialog;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_SHOW_WEB_VIEW_DIALOG.equals(action)) {
            String url = intent.getStringExtra(EXTRA_URL);
            if (TextUtils.isEmpty(url)) {
                LogUtil.w(TAG, "showWebViewDialog without url");
                finish();
                return;
            }
            int width = intent.getIntExtra(EXTRA_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
            int height = intent.getIntExtra(EXTRA_HEIGHT, ViewGroup.LayoutParams.WRAP_CONTENT);
            showWebViewDialog(url, width, height);
        } else {
            LogUtil.w(TAG, "unknown action: " + action);
            finish();
        }
    }

    private void showWebViewDialog(String url, int width, int height) {
        LogUtil.i(TAG, "showWebViewDialog url:" + url + ", size:" + width + "x" + height);
        webView = new WebView(this);
        // Links open inside the dialog instead of leaving the app for a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        webViewDialog = new Dialog(this);
        webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webViewDialog.setContentView(webView, new ViewGroup.LayoutParams(width, height));
        webViewDialog.setCanceledOnTouchOutside(true);
        webViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        webViewDialog.show();
        Window window = webViewDialog.getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    @Override
    protected void onDestroy() {
        if (webViewDialog != null && webViewDialog.isShowing()) {
            webViewDialog.setOnDismissListener(null);
            webViewDialog.dismiss();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}

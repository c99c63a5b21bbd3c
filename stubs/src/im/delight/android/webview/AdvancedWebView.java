// Stand-in for im.delight.android.webview.AdvancedWebView (Android-AdvancedWebView library, not served
// here): a small working replacement written from the app's callers.
package im.delight.android.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that reports page start, finish, errors and downloads to a Listener. A WebViewClient
 * set by the app is kept and called from the view's own client, which also answers
 * shouldOverrideUrlLoading with the app client's answer.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        /**
         * This stub never calls it. The library calls it when a link points to a host outside its
         * permitted list.
         */
        void onExternalPageRequest(String url);
    }

    private Listener mListener;
    private WebViewClient mCustomWebViewClient;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        super.setWebViewClient(new Client());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                                        long contentLength) {
                if (mListener != null) {
                    mListener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType),
                            mimeType, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    /**
     * The activity is ignored here. The library keeps it for the file chooser.
     */
    public void setListener(Activity activity, Listener listener) {
        mListener = listener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        mCustomWebViewClient = client;
    }

    public void onDestroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }

    /** The stand-in opens no file chooser, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Only these four callbacks reach a WebViewClient set by the app. Its other methods, which the
     * library forwards, are never called.
     */
    private class Client extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mListener != null) {
                mListener.onPageStarted(url, favicon);
            }
            if (mCustomWebViewClient != null) {
                mCustomWebViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mListener != null) {
                mListener.onPageFinished(url);
            }
            if (mCustomWebViewClient != null) {
                mCustomWebViewClient.onPageFinished(view, url);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mListener != null) {
                mListener.onPageError(errorCode, description, failingUrl);
            }
            if (mCustomWebViewClient != null) {
                mCustomWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mCustomWebViewClient != null && mCustomWebViewClient.shouldOverrideUrlLoading(view, url);
        }
    }
}

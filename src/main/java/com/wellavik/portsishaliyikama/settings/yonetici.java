/*
 * Hosts the admin web panel in an AdvancedWebView and forwards lifecycle and activity-result calls
 * to it. On start it loads the orders page only if the connection check passes; otherwise it shows
 * a toast and attaches neither client nor listener. Taps on links go through CustomWebViewClient,
 * which maps custom schemes such as "musteriler:" to panel pages carrying degiskenler.hash as a
 * query parameter, shows a notice for schemes with no page, keeps other panel-host URLs in the
 * view and hands everything else to an external viewer. The back button leaves for the main
 * activity on the panel root and for the home screen elsewhere.
 */
package com.wellavik.portsishaliyikama.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.wellavik.portsishaliyikama.R;
import com.wellavik.portsishaliyikama.anaActivity;
import com.wellavik.portsishaliyikama.degiskenler;
import com.wellavik.portsishaliyikama.helper.veriCek;
import com.wellavik.portsishaliyikama.yonetim.home;

import im.delight.android.webview.AdvancedWebView;

public class yonetici extends Activity implements AdvancedWebView.Listener {
    AdvancedWebView mWebView;
    /**
     * Created once but set on the view only when online, so offline sessions never route links
     * through it.
     */
    CustomWebViewClient cb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yonetici);
        cb = new CustomWebViewClient();
        mWebView = (AdvancedWebView) findViewById(R.id.myWebView);
        if (!DetectConnection.checkInternetConnection(yonetici.this)) {
            Toast.makeText(getApplicationContext(), "İnternet Bağlantınız Yok!", Toast.LENGTH_SHORT).show();
        } else {
            mWebView.setWebViewClient(cb);
            mWebView.setListener(this, this);
            // This first page is requested without the hash, unlike most pages reached through
            // custom schemes.
            mWebView.loadUrl("http://admin.webclient.example/siparisler/index.aspx");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback is passed to the view so it can pause, resume and release its
        // resources with the activity.
        mWebView.onResume();
    }
    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Lets the view receive results of activities it started itself.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }
    @Override
    public void onBackPressed() {
        // Exact string match, so any other path, or a null URL when nothing was loaded, takes the
        // home branch instead.
        if ("http://admin.webclient.example/".equals(mWebView.getUrl())){
            // Recorded before leaving so the main activity can tell which screen was closed;
            // super.onBackPressed is not called, so this activity is not finished here.
            degiskenler.kapananSayfa="yönetici";
            startActivity(new Intent(getApplicationContext(), anaActivity.class));
        }else {
            // veriCek.preferencesAyarla is called whenever the hash is null or empty before
            // opening the home screen.
            if (degiskenler.hash==null || degiskenler.hash.isEmpty()){
                veriCek veriCek = new veriCek();
                veriCek.preferencesAyarla();
            }
            startActivity(new Intent(getApplicationContext(), home.class));
        }
    }
    /**
     * Listener callbacks required by AdvancedWebView.Listener; none of them react to page events.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }
    @Override
    public void onPageFinished(String url) {
    }
    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
    }
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }
    @Override
    public void onExternalPageRequest(String url) {
    }

    private class CustomWebViewClient extends WebViewClient {
        // Maps the panel's custom link schemes to pages; other hosts open externally
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Runs before any URL is built, since most targets below append the hash; if it stays
            // empty they end in "hash=".
            if (degiskenler.hash==null || degiskenler.hash.isEmpty()){
                veriCek veriCek = new veriCek();
                veriCek.preferencesAyarla();
            }
            if (!DetectConnection.checkInternetConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "İnternet Bağlantınız Yok!", Toast.LENGTH_SHORT).show();
                // Returning false while offline lets the WebView try the original URL itself.
                return false;
            } else if (url.startsWith("anasayfa:")){
                Intent intent = new Intent(getApplicationContext(), home.class);
                startActivity(intent);
                return true;
            } else if (url.startsWith("tanimlamalar:")) {
                mWebView.loadUrl("http://admin.webclient.example/tanimlamalar/index.aspx");
                return true;
            } else if (url.startsWith("urunler:")) {
                mWebView.loadUrl("http://admin.webclient.example/tanimlamalar/urun-ekle.aspx?hash="+degiskenler.hash);
                return true;
            } else if (url.startsWith("bolgeler:")) {
                mWebView.loadUrl("http://admin.webclient.example/tanimlamalar/bolge-ekle.aspx?hash="+degiskenler.hash);
                return true;
            } else if (url.startsWith("araclar:")) {
                mWebView.loadUrl("http://admin.webclient.example/tanimlamalar/arac-ekle.aspx?hash="+degiskenler.hash);
                return true;
            } else if (url.startsWith("sablonlar:")) {
                mWebView.loadUrl("http://admin.webclient.example/tanimlamalar/sms-sablonlari.aspx?hash="+degiskenler.hash);
                return true;
            } else if (url.startsWith("ayarlar:")) {
                mWebView.loadUrl("http://admin.webclient.example/program-ayarlari.aspx?hash="+degiskenler.hash);
                return true;
            } else if (url.startsWith("musteriler:")) {
                mWebView.loadUrl("http://admin.webclient.example/musteriler/musteriler.aspx?hash="+degiskenler.hash);
                return true;
            } else if (url.startsWith("siparisler:")) {
                // Same page as the initial load, again without the hash.
                mWebView.loadUrl("http://admin.webclient.example/siparisler/index.aspx");
                return true;
            } else if (url.startsWith("alinacaklar:")) {
                mWebView.loadUrl("http://admin.webclient.example/siparisler/teslim-alinacaklar.aspx?hash="+degiskenler.hash);
                return true;
            } else if (url.startsWith("yikamadakiler:")) {
                mWebView.loadUrl("http://admin.webclient.example/siparisler/yikamadakiler.aspx?hash="+degiskenler.hash);
                return true;
            } else if (url.startsWith("teslimedilecekler:")) {
                mWebView.loadUrl("http://admin.webclient.example/siparisler/teslim-edilecekler.aspx?hash="+degiskenler.hash);
                return true;
            } else if (url.startsWith("servisteolanlar:")) {
                mWebView.loadUrl("http://admin.webclient.example/siparisler/serviste-olanlar.aspx?hash="+degiskenler.hash);
                return true;
            } else if (url.startsWith("teslimedilenler:")) {
                mWebView.loadUrl("http://admin.webclient.example/siparisler/teslim-edilenler.aspx?hash="+degiskenler.hash);
                return true;
            } else if (url.startsWith("iptaller:")) {
                mWebView.loadUrl("http://admin.webclient.example/siparisler/iptaller.aspx?hash="+degiskenler.hash);
                return true;
            } else if (url.startsWith("rapor:")) {
                // Six schemes, from "rapor:" to "odeme:", only show an under-construction notice
                // and stay on the current page.
                Toast.makeText(getApplicationContext(), "Bu sayfa yapım aşamasındadır.", Toast.LENGTH_LONG).show();
                return true;
            } else if (url.startsWith("kasa:")) {
                Toast.makeText(getApplicationContext(), "Bu sayfa yapım aşamasındadır.", Toast.LENGTH_LONG).show();
                return true;
            } else if (url.startsWith("tedarik:")) {
                Toast.makeText(getApplicationContext(), "Bu sayfa yapım aşamasındadır.", Toast.LENGTH_LONG).show();
                return true;
            } else if (url.startsWith("fason:")) {
                Toast.makeText(getApplicationContext(), "Bu sayfa yapım aşamasındadır.", Toast.LENGTH_LONG).show();
                return true;
            } else if (url.startsWith("market:")) {
                Toast.makeText(getApplicationContext(), "Bu sayfa yapım aşamasındadır.", Toast.LENGTH_LONG).show();
                return true;
            } else if (url.startsWith("odeme:")) {
                Toast.makeText(getApplicationContext(), "Bu sayfa yapım aşamasındadır.", Toast.LENGTH_LONG).show();
                return true;
            } else if ("admin.webclient.example".equals(Uri.parse(url).getHost())) {
                return false;
            } else {
                // Any other URL, including unrecognised custom schemes, is sent to the system as
                // ACTION_VIEW to be opened outside this view.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }
        }
    }
}

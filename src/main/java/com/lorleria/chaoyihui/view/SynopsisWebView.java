/*
 * Hosts the app's synopsis web content in a WebView that sits beside a progress bar and an error
 * label in the same parent layout. While a page loads, the view stays hidden. When loading
 * finishes it is shown, the progress bar is hidden and image click handling is attached. On a load
 * error, the error label is shown and can be tapped to retry. Link navigation and downloads are
 * handed to Utils instead of being handled inside this view. The context must be an Activity,
 * because both handoffs cast it.
 */
package com.lorleria.chaoyihui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorleria.chaoyihui.R;
import com.lorleria.chaoyihui.listener.JavascriptOpenImageInterface;
import com.lorleria.chaoyihui.util.Utils;

public class SynopsisWebView extends WebView implements DownloadListener {

    /**
     * Built with this view. It is asked to attach image click listeners after each successful page
     * load, including reloads started from the error label.
     */
    private JavascriptOpenImageInterface javascriptOpenImageInterface;

    public SynopsisWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        javascriptOpenImageInterface = new JavascriptOpenImageInterface(context, this);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Each link opens through Utils.openWebView with the flag set to true. Returning
            	// true stops this view from navigating, so it keeps showing its current page.
            	Utils.openWebView((Activity)context, url, true);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                TextView tvErrorReloadLoad = (TextView)((View)view.getParent()).findViewById(R.id.tvErrorReloadLoad);
                // onPageFinished still fires after a failed load, so this check keeps the page
                // hidden behind the error label. A null lookup means the layout has no error
                // label, and the page is then shown.
                if(tvErrorReloadLoad == null || tvErrorReloadLoad.getVisibility() != View.VISIBLE){
                    ProgressBar pbLoading = (ProgressBar)((View)view.getParent()).findViewById(R.id.pbLoading);
                    if(pbLoading != null){
                        pbLoading.setVisibility(View.GONE);
                    }
                    setVisibility(View.VISIBLE);
                    super.onPageFinished(view, url);
                    javascriptOpenImageInterface.addImageClickListner();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hiding here means partial content never shows. Either onPageFinished or
                // onReceivedError then decides which of the page, progress bar or error label is
                // visible.
                setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                setVisibility(View.GONE);
                final ProgressBar pbLoading = (ProgressBar)((View)view.getParent()).findViewById(R.id.pbLoading);
                if(pbLoading != null){
                    pbLoading.setVisibility(View.GONE);
                }
                TextView tvErrorReloadLoad = (TextView)((View)view.getParent()).findViewById(R.id.tvErrorReloadLoad);
                if(tvErrorReloadLoad != null){
                    tvErrorReloadLoad.setVisibility(View.VISIBLE);
                    // Retry hides the label, shows the progress bar again and reloads. The next
                    // start and finish cycle then restores the page. Each error sets a fresh
                    // listener, which replaces the previous one.
                    tvErrorReloadLoad.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            view.setVisibility(View.GONE);
                            if(pbLoading != null){
                                pbLoading.setVisibility(View.VISIBLE);
                            }
                            reload();
                        }
                    });
                }
            }
        });
        this.setDownloadListener(this);
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        // Downloads are not handled in this view. The URL is passed to
        // Utils.openSystemDefaultWebView.
        Utils.openSystemDefaultWebView((Activity)getContext(), url);
    }
}

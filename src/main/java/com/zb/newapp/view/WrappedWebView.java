package com.zb.newapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that shows an HTML fragment (a news article body) and grows to the height of its
 * content, so the whole article is part of the page it sits in, e.g. a poster that is captured.
 */
public class WrappedWebView extends WebView {

    public WrappedWebView(Context context) {
        super(context);
    }

    public WrappedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrappedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the given HTML body, scaled to the view's width.
     */
    public void loadContent(String content) {
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>"
                + (content == null ? "" : content) + "</body></html>";
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * Shows a page in a WebView under a title bar, taking both the page and the title from the
 * launching Intent's "url" and "title" extras, and closes when the back icon is tapped.
 */
package com.ixbedex.YyPro.ui.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.base.activity.ToolbarBaseActivity;

public class WebTextActivity extends ToolbarBaseActivity {
    WebView webview;
    TextView t_title;
    ImageView t_back;
    String url = "";

    @Override
    protected int setContentLayout() {
        return R.layout.activity_web_text;
    }


    @Override
    protected void initView() {
        setStatusBar(R.id.t_status);
        t_title = findViewById(R.id.t_title);
        webview = findViewById(R.id.webview);
        t_back = findViewById(R.id.t_back);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        t_title.setText(title);
    }

    @Override
    protected void obtainData() {
        // Loads whatever url holds now; it starts as "" and is replaced by the Intent's "url"
        // extra in initView.
        webview.loadUrl(url);
    }

    @Override
    protected void initEvent() {
        t_back.setOnClickListener(view -> {
            finish();
        });
    }

}

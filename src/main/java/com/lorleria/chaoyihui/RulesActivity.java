/*
 * Shows a web page in a WebView under a title and an optional colour taken from the launching
 * Intent, and hides a loading spinner once the page has finished. onCreate inflates the layout,
 * binds the views, then configures and loads the page and finally wires the close button, in that
 * order, because init and setListener use the fields that findViews fills.
 */
package com.lorleria.chaoyihui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RulesActivity extends ChaoYiHuiSubActivity implements View.OnClickListener {
	
	private LinearLayout llBg;
	private ProgressBar pbLoading;
	private TextView tvName;
	private WebView wvView;
	private TextView tvClose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chaoyihui_activity_rules);
		findViews();
		init();
		setListener();
	}

	@Override
	protected void findViews() {
		llBg = (LinearLayout) findViewById(R.id.llBg);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		tvName = (TextView) findViewById(R.id.tvName);
		wvView = (WebView) findViewById(R.id.wvView);
		tvClose = (TextView) findViewById(R.id.tvClose);
	}

	@Override
	protected void init() {
		initBar("潮翼汇");
		String name = getIntent().getStringExtra("INTENT_FLAG_NAME");
		String url = getIntent().getStringExtra("INTENT_FLAG_URL");
		tvName.setText(name);
		wvView.setVerticalScrollBarEnabled(false);
		// onPageFinished hides the progress bar, so the spinner stays visible until the first page
		// finishes loading.
		wvView.setWebViewClient(new WebViewClient(){
		      @Override
		      public void onPageFinished(WebView view, String url){
		    	  pbLoading.setVisibility(View.GONE);
		      }
		 });
		// INTENT_FLAG_IMG carries a colour resource id, not a colour value; -1 means none was
		// passed, and the layout's own colours are kept. The resolved colour is applied to both
		// the title text and the background.
		int color = getIntent().getIntExtra("INTENT_FLAG_IMG", -1);
		if(color!=-1) {
			color = getResources().getColor(color);
			tvName.setTextColor(color);
			llBg.setBackgroundColor(color);
		}
		
		if(url.contains("?")) url+="&key=cyh";
		else url+="?key=cyh";
		wvView.loadUrl(url);
	}

	@Override
	protected void setListener() {
		tvClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvClose:
				finish();
				break;
			default:
				break;
		}
	}

}

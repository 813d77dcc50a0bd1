/*
 * Replaces every URLSpan in a TextView's text with this clickable span. A click acts only on URLs
 * of the form "copy&text", copying the part after the first '&'; taps on other URLs do nothing.
 */
package com.lorleria.chaoyihui.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class URLSpanUtils extends ClickableSpan {
	private String url;

	public static final String URL_COPY = "copy";
	       
	public URLSpanUtils(String url) {        
			this.url = url;    
	}

	@Override    
	public void onClick(View widget) {
		// "copy&ABC" splits to {"copy","ABC"} and copies "ABC". Any later '&' ends the copied
		// part.
		if (url.startsWith(URL_COPY) && url.split("&").length > 1) {
			Utils.copy(widget.getContext(), url.split("&")[1]);
		}
	}

	public static void setHtmlClick(TextView tvHtml) {
		if (tvHtml != null) {
			// Without this movement method the spans receive no clicks.
			tvHtml.setMovementMethod(LinkMovementMethod.getInstance());
			CharSequence text = tvHtml.getText();
			if (text instanceof Spannable) {
				int end = text.length();
				Spannable sp = (Spannable) tvHtml.getText();
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(text);

				// Clearing removes all spans, styling included, and only the link ranges are
				// re-added.
				style.clearSpans();// should clear old spans

				for (URLSpan url : urls) {
					URLSpanUtils myURLSpan = new URLSpanUtils(url.getURL());
					style.setSpan(myURLSpan, sp.getSpanStart(url),
							sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				tvHtml.setText(style);
			}
		}
	}
}

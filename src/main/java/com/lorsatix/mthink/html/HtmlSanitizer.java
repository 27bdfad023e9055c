package com.lorsatix.mthink.html;

import android.text.Html;

/** Turns server HTML into plain text. */
public class HtmlSanitizer {
	public static String sanitize(final String html) {
		if (html == null) {
			return null;
		}
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
	}
}

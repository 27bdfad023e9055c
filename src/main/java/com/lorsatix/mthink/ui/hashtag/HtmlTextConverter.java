/*
 * Turns plain text into a spannable whose hashtags are drawn in one fixed colour, each tag being a
 * "#" followed by one or more word characters.
 */
package com.lorsatix.mthink.ui.hashtag;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Gives a text with its #hashtags coloured; null gives an empty text. */
public class HtmlTextConverter {
	private static final Pattern HASHTAG = Pattern.compile("#[\\w]+");

	public CharSequence convert(final String text) {
		if (text == null) {
			return "";
		}
		final SpannableString spannable = new SpannableString(text);
		final Matcher matcher = HASHTAG.matcher(text);
		// Every match gets its own span: in "hi #tag_1 ok" the span covers indices 3 to 9,
		// "#tag_1", and a lone "#" gets none.
		while (matcher.find()) {
			spannable.setSpan(new ForegroundColorSpan(0xFF3F7FBF), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}
}

/*
 * Sets text on a TextView. When the paint has underlining on and the text is non-empty, the
 * underline moves from the paint flag to an UnderlineSpan over the whole string; otherwise the
 * text is set as is.
 */
package com.torverex.base.resource;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class TextUnderlineUtils {

	public static void setTextWithUnderline(TextView textView, String text) {
		Paint paint = textView.getPaint();
		// 画笔带下划线时改用UnderlineSpan绘制下划线
		if(paint != null && paint.isUnderlineText() && !TextUtils.isEmpty(text)) {
			// Clearing the paint flag first means the only underline drawn comes from the span.
			paint.setUnderlineText(false);
			SpannableString spannableString = new SpannableString(text);
			spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			textView.setText(spannableString);
		} else {
			textView.setText(text);
		}
	}
}

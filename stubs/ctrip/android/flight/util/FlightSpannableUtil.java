// Stand-in for the app's span helper: pieces of text joined, each in its own text style.
package ctrip.android.flight.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;

import ctrip.base.component.CtripBaseApplication;

public class FlightSpannableUtil {
    public static SpannableStringBuilder getSpannableText(String[] texts, int[] styles) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            int start = builder.length();
            builder.append(texts[i]);
            if (i < styles.length && builder.length() > start) {
                builder.setSpan(new TextAppearanceSpan(CtripBaseApplication.getInstance(), styles[i]), start, builder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}

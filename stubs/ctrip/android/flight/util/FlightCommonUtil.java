// Stand-in for the app's flight UI helper: text and image helpers, and the page's dialogs, which it
// does not show; it keeps the last dialog asked for so the page side can answer it.
package ctrip.android.flight.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.base.component.CtripBaseFragment;
import ctrip.business.imageloader.CtripImageLoader;

public class FlightCommonUtil {
    /** The last dialog asked for: title, content, button texts and tag. */
    public static String[] lastDialog;
    /** Whether the user's first order (with its offer) is paid: set when it is, cleared when its pay fails. */
    public static boolean firstOrderPaid;

    public static String getSubmitStringOfToPay() {
        return "去支付";
    }

    public static String getSubmitStringOfToNext() {
        return "下一步";
    }

    public static void showErrorInfo(Fragment fragment, String title, String content, String buttonText,
                                     boolean backable, boolean spaceable, String tag) {
        lastDialog = new String[]{title, content, buttonText, null, tag};
    }

    public static void showExcute(CtripBaseFragment fragment, String title, String content, String positiveText,
                                  String negativeText, boolean backable, boolean spaceable, String tag) {
        lastDialog = new String[]{title, content, positiveText, negativeText, tag};
    }

    public static void updateFirstOrderState() {
        firstOrderPaid = true;
    }

    public static void resetFirstOrderState() {
        firstOrderPaid = false;
    }

    /** Copies each entry of one JSON object into the other. */
    public static void jsonCopy(com.alibaba.fastjson.JSONObject from, com.alibaba.fastjson.JSONObject to) {
        if (from != null && to != null) {
            to.putAll(from);
        }
    }

    public static void processImageLoad(String tag, ImageView imageView, String url, boolean keepImage) {
        CtripImageLoader.getInstance().displayImage(url, imageView);
    }

    /** Sets the text, or hides the view when there is none. */
    public static void updateTextView(TextView textView, CharSequence text) {
        if (textView == null) {
            return;
        }
        if (text == null || text.length() == 0) {
            textView.setVisibility(TextView.GONE);
        } else {
            textView.setVisibility(TextView.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * The text in the first style, its bracketed parts in the second, brackets dropped: "Seat [12A]"
     * shows "Seat 12A" with "12A" in the second style.
     */
    public static SpannableStringBuilder convertToDoubleStyle(Context context, String text, int style, int bracketStyle) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (text == null) {
            return builder;
        }
        int index = 0;
        while (index < text.length()) {
            int open = text.indexOf('[', index);
            int close = open < 0 ? -1 : text.indexOf(']', open);
            if (open < 0 || close < 0) {
                append(builder, context, text.substring(index), style);
                break;
            }
            append(builder, context, text.substring(index, open), style);
            append(builder, context, text.substring(open + 1, close), bracketStyle);
            index = close + 1;
        }
        return builder;
    }

    private static void append(SpannableStringBuilder builder, Context context, String part, int style) {
        int start = builder.length();
        builder.append(part);
        if (part.length() > 0) {
            builder.setSpan(new TextAppearanceSpan(context, style), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}

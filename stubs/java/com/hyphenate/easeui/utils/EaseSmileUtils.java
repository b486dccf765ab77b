// Stand-in for the IM SDK's UI kit (in-memory hub): message text as a Spannable; the stand-in has no smiley
// images, so the text stays plain.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }
}

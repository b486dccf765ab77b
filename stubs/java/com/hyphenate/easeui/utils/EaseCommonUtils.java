// Stand-in for the IM SDK's UI kit (in-memory hub): a message's one-line digest, and a contact's index letter.
package com.hyphenate.easeui.utils;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;

public class EaseCommonUtils {
    /** The text of a text message (the hub carries no other kind). */
    public static String getMessageDigest(EMMessage message, Context context) {
        // Non-text messages give an empty string here; the UI kit instead returns a short label
        // for the message type.
        return message.getType() == EMMessage.Type.TXT ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
    }

    /** The nick's first letter upper-cased when it is A-Z, else "#" (no pinyin for Chinese names here). */
    public static void setUserInitialLetter(EaseUser user) {
        String name = user.getNick();
        char first = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        user.setInitialLetter(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
    }
}

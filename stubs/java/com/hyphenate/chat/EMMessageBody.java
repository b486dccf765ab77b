// Stand-in for the IM SDK (in-memory hub): the content of a message (text or image).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}

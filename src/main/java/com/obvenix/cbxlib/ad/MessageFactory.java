package com.obvenix.cbxlib.ad;

import android.os.Message;

/** Handler messages with a what and an object. */
public final class MessageFactory {

    private MessageFactory() {
    }

    public static Message obtain(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        return msg;
    }
}

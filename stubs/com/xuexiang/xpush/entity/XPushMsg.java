// Stand-in for the XPush library (not served by any registry): only the members this app calls.
package com.xuexiang.xpush.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A push notification or pass-through message: title and content of a notification, the
 * pass-through text (msg), the extra JSON and the key-value extras.
 */
public class XPushMsg implements Parcelable {

    private final int mId;
    private final String mTitle;
    private final String mContent;
    private final String mMsg;
    private final String mExtraMsg;
    private final Map<String, String> mKeyValue;

    public XPushMsg(int id, String title, String content, String msg, String extraMsg, Map<String, String> keyValue) {
        mId = id;
        mTitle = title;
        mContent = content;
        mMsg = msg;
        mExtraMsg = extraMsg;
        mKeyValue = keyValue != null ? new HashMap<>(keyValue) : new HashMap<String, String>();
    }

    protected XPushMsg(Parcel in) {
        mId = in.readInt();
        mTitle = in.readString();
        mContent = in.readString();
        mMsg = in.readString();
        mExtraMsg = in.readString();
        int size = in.readInt();
        mKeyValue = new HashMap<>();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            mKeyValue.put(key, in.readString());
        }
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getExtraMsg() {
        return mExtraMsg;
    }

    public Map<String, String> getKeyValue() {
        return mKeyValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mMsg);
        dest.writeString(mExtraMsg);
        dest.writeInt(mKeyValue.size());
        for (Map.Entry<String, String> entry : mKeyValue.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<XPushMsg> CREATOR = new Creator<XPushMsg>() {
        @Override
        public XPushMsg createFromParcel(Parcel in) {
            return new XPushMsg(in);
        }

        @Override
        public XPushMsg[] newArray(int size) {
            return new XPushMsg[size];
        }
    };

    @Override
    public String toString() {
        return "XPushMsg{id=" + mId + ", title='" + mTitle + "', content='" + mContent + "', msg='" + mMsg
                + "', extraMsg='" + mExtraMsg + "', keyValue=" + mKeyValue + '}';
    }
}

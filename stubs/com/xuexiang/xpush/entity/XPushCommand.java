// Stand-in for the XPush library (not served by any registry): only the members this app calls.
package com.xuexiang.xpush.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of a push command, such as registering the device; content holds the command's
 * answer (for registering, the push token).
 */
public class XPushCommand implements Parcelable {

    public static final int TYPE_REGISTER = 2000;

    public static final int RESULT_SUCCESS = 0;

    private final int mType;
    private final int mResultCode;
    private final String mContent;

    public XPushCommand(int type, int resultCode, String content) {
        mType = type;
        mResultCode = resultCode;
        mContent = content;
    }

    protected XPushCommand(Parcel in) {
        mType = in.readInt();
        mResultCode = in.readInt();
        mContent = in.readString();
    }

    public int getType() {
        return mType;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public String getContent() {
        return mContent;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mResultCode);
        dest.writeString(mContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<XPushCommand> CREATOR = new Creator<XPushCommand>() {
        @Override
        public XPushCommand createFromParcel(Parcel in) {
            return new XPushCommand(in);
        }

        @Override
        public XPushCommand[] newArray(int size) {
            return new XPushCommand[size];
        }
    };
}

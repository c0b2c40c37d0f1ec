/*
 * Parcelable holder of a request code, a result code that is zero unless set, and a result Bundle.
 */
package com.pelvobex.gamesdk.fragmentation.helper.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于记录Fragment返回结果
 */

public final class ResultRecord implements Parcelable {
    public int requestCode;
    public int resultCode = 0;
    public Bundle resultData;

    public ResultRecord() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    protected ResultRecord(Parcel in) {
        requestCode = in.readInt();
        resultCode = in.readInt();
        // Passing this class's loader lets parcelable values inside the Bundle be resolved when it
        // is unpacked.
        resultData = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestCode);
        dest.writeInt(resultCode);
        dest.writeBundle(resultData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultRecord> CREATOR = new Creator<ResultRecord>() {
        @Override
        public ResultRecord createFromParcel(Parcel in) {
            return new ResultRecord(in);
        }

        @Override
        public ResultRecord[] newArray(int size) {
            return new ResultRecord[size];
        }
    };

}

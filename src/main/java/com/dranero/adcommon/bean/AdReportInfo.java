package com.dranero.adcommon.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import lombok.Data;

/**
 * What has already been reported for one ad: its impression and its click.
 */
@Data
public class AdReportInfo implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private boolean reportPv;
    private boolean reportClick;

    public AdReportInfo() {
    }

    protected AdReportInfo(Parcel in) {
        reportPv = in.readByte() != 0;
        reportClick = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (reportPv ? 1 : 0));
        dest.writeByte((byte) (reportClick ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdReportInfo> CREATOR = new Creator<AdReportInfo>() {
        @Override
        public AdReportInfo createFromParcel(Parcel source) {
            return new AdReportInfo(source);
        }

        @Override
        public AdReportInfo[] newArray(int size) {
            return new AdReportInfo[size];
        }
    };
}

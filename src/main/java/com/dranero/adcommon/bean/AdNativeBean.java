/*
 * Holds the template attributes of an own ad's native creative and carries them through both
 * Parcel and Java serialization. The parcel form is a count followed by a name and a value string
 * for each attribute; the reading constructor and writeToParcel must keep that exact order.
 */
package com.dranero.adcommon.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Native creative of an own ad: its template attributes (JSON "tempAttrs").
 */
@Data
public class AdNativeBean implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private List<AdNativeAttrsBean> tempAttrs;

    public AdNativeBean() {
    }

    /** Reads what writeToParcel wrote: a count (-1 for no list), then name and value of each. */
    protected AdNativeBean(Parcel in) {
        // -1 restores a null list and 0 an empty one; for two attributes the parcel holds 2, n1,
        // v1, n2, v2.
        int size = in.readInt();
        if (size >= 0) {
            tempAttrs = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                AdNativeAttrsBean attr = new AdNativeAttrsBean();
                attr.setName(in.readString());
                attr.setValue(in.readString());
                tempAttrs.add(attr);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (tempAttrs == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(tempAttrs.size());
        for (AdNativeAttrsBean attr : tempAttrs) {
            // A null element is written as two null strings, so it reads back as an attribute
            // whose name and value are null, not as null.
            dest.writeString(attr == null ? null : attr.getName());
            dest.writeString(attr == null ? null : attr.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this static CREATOR field to rebuild the object from a parcel.
     */
    public static final Creator<AdNativeBean> CREATOR = new Creator<AdNativeBean>() {
        @Override
        public AdNativeBean createFromParcel(Parcel source) {
            return new AdNativeBean(source);
        }

        @Override
        public AdNativeBean[] newArray(int size) {
            return new AdNativeBean[size];
        }
    };
}

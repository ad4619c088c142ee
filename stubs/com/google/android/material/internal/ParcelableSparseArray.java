/* Stand-in for a sparse array of saved states that can itself be saved in a Parcel. */
package com.google.android.material.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

/**
 * Writes its size, then each key and value, to a Parcel, and CREATOR reads them back in the same
 * order.
 */
public class ParcelableSparseArray extends SparseArray<Parcelable> implements Parcelable {

    public static final Creator<ParcelableSparseArray> CREATOR = new Creator<ParcelableSparseArray>() {
        @Override
        public ParcelableSparseArray createFromParcel(Parcel in) {
            ParcelableSparseArray array = new ParcelableSparseArray();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                array.put(in.readInt(), in.readParcelable(ParcelableSparseArray.class.getClassLoader()));
            }
            return array;
        }

        @Override
        public ParcelableSparseArray[] newArray(int size) {
            return new ParcelableSparseArray[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(size());
        for (int i = 0; i < size(); i++) {
            out.writeInt(keyAt(i));
            out.writeParcelable(valueAt(i), flags);
        }
    }
}

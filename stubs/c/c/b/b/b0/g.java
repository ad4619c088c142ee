/* Stand-in for a sparse array of saved states that can itself be saved in a Parcel. */
package c.c.b.b.b0;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class g extends SparseArray<Parcelable> implements Parcelable {

    public static final Creator<g> CREATOR = new Creator<g>() {
        @Override
        public g createFromParcel(Parcel in) {
            g array = new g();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                array.put(in.readInt(), in.readParcelable(g.class.getClassLoader()));
            }
            return array;
        }

        @Override
        public g[] newArray(int size) {
            return new g[size];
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

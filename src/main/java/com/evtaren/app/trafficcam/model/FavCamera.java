/*
 * Records that one camera id belongs to one favourite group, with an order number for its place in
 * that group. OrmLite stores it under a generated integer id, and the unique index named fav over
 * camId and group lets a camera appear only once per group. group is a foreign reference to a
 * FavGroup row and cannot be null. Equality, hashing and sorting use camId and group only,
 * ignoring id and order. Parceling carries id, camId and group but not order, so an unparceled
 * object has order 0.
 */
package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

@SuppressWarnings("WeakerAccess")
public class FavCamera implements Comparable<FavCamera>, Parcelable {
    public static final String COL_GROUP = "group";
    public static final String COL_CAM_ID = "camId";
    public static final String COL_ORDER = "order";
    static final String ID_COL = "id";

    @DatabaseField(columnName = ID_COL, generatedId = true)
    public int id;

    @DatabaseField(columnName = COL_CAM_ID, uniqueIndexName = "fav", index = true)
    public String camId;

    @DatabaseField(columnName = COL_GROUP, uniqueIndexName = "fav", index = true, foreign = true, canBeNull = false)
    public FavGroup group;

    public FavCamera() {
    }

    /**
     * Builds a FavGroup from the name alone; the group is neither looked up nor saved here.
     */
    public FavCamera(String camId, String group) {
        this(camId, new FavGroup(group));
    }

    public FavCamera(String camId, FavGroup group) {
        this.camId = camId;
        this.group = group;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FavCamera)) return false;

        FavCamera favCamera = (FavCamera) obj;

        // Both camId and group must be non-null, or equals and hashCode throw
        // NullPointerException.
        if (!this.camId.equals(favCamera.camId)) return false;

        return this.group.equals(favCamera.group);
    }

    @Override
    public int hashCode() {
        int result = this.camId.hashCode();
        result = 31 * result + this.group.hashCode();

        return result;
    }

    @Override
    public String toString() {
        return "[FavCamera] id: " + this.camId + ", group: " + this.group.name;
    }

    /**
     * Position within the group, numbered from 0 upward by FavCameraManager when favourites are
     * added or rewritten.
     */
    @DatabaseField(columnName = COL_ORDER)
    public int order;

    @Override
    public int compareTo(FavCamera o) {
        if (o == null) {
            return 1;
        }

        // Sorts by camId ignoring case, then breaks ties with FavGroup's own compareTo.
        int ret = this.camId.compareToIgnoreCase(o.camId);
        if (ret == 0) {
            ret = this.group.compareTo(o.group);
        }

        return ret;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.camId);
        dest.writeParcelable(this.group, flags);
    }

    public FavCamera(Parcel parcel) {
        this.id = parcel.readInt();
        this.camId = parcel.readString();
        // Passes the FavGroup class loader so the nested parcelable can be rebuilt.
        this.group = parcel.readParcelable(FavGroup.class.getClassLoader());
    }

    public static final Creator CREATOR = new Creator() {
        public FavCamera createFromParcel(Parcel in) {
            return new FavCamera(in);
        }

        public FavCamera[] newArray(int size) {
            return new FavCamera[size];
        }
    };
}

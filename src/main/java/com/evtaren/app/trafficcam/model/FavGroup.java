package com.evtaren.app.trafficcam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * Favourite group row, keyed by its name. toString gives the name, which spinners show and which
 * ORMLite uses when a group is compared with the name column.
 */
public class FavGroup implements Comparable<FavGroup>, Parcelable {
    public static final String COL_NAME = "name";

    @DatabaseField(columnName = COL_NAME, id = true)
    public String name;

    public FavGroup() {
    }

    public FavGroup(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FavGroup)) return false;

        FavGroup other = (FavGroup) obj;
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Sorts by name without regard to case; any group sorts after null.
     */
    @Override
    public int compareTo(FavGroup o) {
        if (o == null) {
            return 1;
        }

        return this.name.compareToIgnoreCase(o.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public FavGroup(Parcel parcel) {
        this.name = parcel.readString();
    }

    public static final Creator<FavGroup> CREATOR = new Creator<FavGroup>() {
        public FavGroup createFromParcel(Parcel in) {
            return new FavGroup(in);
        }

        public FavGroup[] newArray(int size) {
            return new FavGroup[size];
        }
    };
}

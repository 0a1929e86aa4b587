/*
 * Describes one leader as a Room row keyed by a non-null String id, and as a Parcelable for
 * passing in an Intent or Bundle. writeToParcel and the Parcel constructor move the same six
 * fields in the same order, so adding a field means changing both. rankId, indexInResponse and
 * roleId have no accessors in this class.
 */
package com.norvivex.huamuoa.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "leader")
public class Leader implements Parcelable {
    @PrimaryKey
    @NonNull
    private String id = ""; //领导的 sysUserId
    private String name;
    private int rankId;
    private int indexInResponse;
    private int roleId;
    private int unSureSize; //未确认的安排数

    public Leader() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnSureSize() {
        return unSureSize;
    }

    public void setUnSureSize(int unSureSize) {
        this.unSureSize = unSureSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(rankId);
        dest.writeInt(indexInResponse);
        dest.writeInt(roleId);
        dest.writeInt(unSureSize);
    }

    protected Leader(Parcel in) {
        id = in.readString();
        name = in.readString();
        rankId = in.readInt();
        indexInResponse = in.readInt();
        roleId = in.readInt();
        unSureSize = in.readInt();
    }

    public static final Creator<Leader> CREATOR = new Creator<Leader>() {
        @Override
        public Leader createFromParcel(Parcel in) {
            return new Leader(in);
        }

        @Override
        public Leader[] newArray(int size) {
            return new Leader[size];
        }
    };
}

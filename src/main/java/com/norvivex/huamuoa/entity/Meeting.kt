/*
 * Describes one meeting room as a Room row keyed by id and as a Parcelable. The Parcel constructor
 * reads the nine fields in exactly the order writeToParcel writes them, so each field has to be
 * changed in both places. The companion named CREATOR is the static creator that Android looks up
 * on Parcelable classes.
 */
package com.norvivex.huamuoa.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 会议室
 */
@Entity(tableName = "meeting")
open class Meeting() : Parcelable {
    @PrimaryKey
    var id: Long = 0
    var name: String? = null
    var createTime: String? = null
    var room: String? = null
    var orderIndex: Int = 0
    var url: String? = null
    var image: String? = null
    var volumes: Int = 0
    var facitilies: String? = null

    /**
     * Reads must match the write order: long, three strings, int, two strings, int, string.
     */
    constructor(p: Parcel) : this() {
        id = p.readLong()
        name = p.readString()
        createTime = p.readString()
        room = p.readString()
        orderIndex = p.readInt()
        url = p.readString()
        image = p.readString()
        volumes = p.readInt()
        facitilies = p.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(createTime)
        dest.writeString(room)
        dest.writeInt(orderIndex)
        dest.writeString(url)
        dest.writeString(image)
        dest.writeInt(volumes)
        dest.writeString(facitilies)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Meeting> {
        override fun createFromParcel(p: Parcel) = Meeting(p)

        /**
         * Returns an array whose slots are all null until the caller fills them.
         */
        override fun newArray(size: Int) = arrayOfNulls<Meeting>(size)
    }
}

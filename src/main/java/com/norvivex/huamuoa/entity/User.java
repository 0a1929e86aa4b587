/*
 * Describes the signed-in user as a Room row keyed by sysUserId and as a Parcelable. UserDao_Impl
 * binds these fields to columns and reads them back through the no-argument constructor and the
 * setters. The role constants are ints, but roleId keeps the roles as one comma-separated string,
 * so getRoleIdList yields strings that must be compared with, for example,
 * String.valueOf(ROLE_SECRETARY).
 */
package com.norvivex.huamuoa.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Entity(tableName = "user")
public class User implements Parcelable {
    // 角色id，与服务端 roleId 中的值一致
    public static final int ROLE_SYSTEM_ADMINISTRATOR = 1;
    public static final int ROLE_MAIN_LEADER = 2;
    public static final int ROLE_BRANCH_LEADER = 3;
    public static final int ROLE_DIRECTOR_OF_GENERAL_OFFICE = 4;
    public static final int ROLE_STREET_DIRECTOR = 5;
    public static final int ROLE_DEPARTMENT_HEAD = 6;
    public static final int ROLE_PROPOSED = 7;
    public static final int ROLE_SECRETARY = 8;
    public static final int ROLE_DRAFTS_MAN = 9;
    public static final int ROLE_PRINT_AND_SEAL = 10;
    public static final int ROLE_MEETING_MANAGER = 11;
    public static final int ROLE_CLEAN_AUNT = 12;

    @PrimaryKey
    private long sysUserId;
    private String userName;
    private String mobile;
    private String loginPassword;
    private String token;
    private String roleId; //逗号分隔的角色id，如 "7,8"

    public User() {
    }

    public long getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(long sysUserId) {
        this.sysUserId = sysUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * Null or empty roleId gives a new, modifiable empty list. Otherwise the result is a
     * fixed-size view of the split array, and add or remove on it throws. Example: "7,8" gives
     * ["7","8"], "7," gives ["7"] because split drops trailing empty strings, and "7, 8" gives
     * ["7"," 8"] with the space kept.
     */
    public List<String> getRoleIdList() {
        if (roleId == null || roleId.isEmpty()) {
            return new ArrayList<>();
        }
        return Arrays.asList(roleId.split(","));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sysUserId);
        dest.writeString(userName);
        dest.writeString(mobile);
        dest.writeString(loginPassword);
        dest.writeString(token);
        dest.writeString(roleId);
    }

    /**
     * Reads the six fields in the same order writeToParcel writes them.
     */
    protected User(Parcel in) {
        sysUserId = in.readLong();
        userName = in.readString();
        mobile = in.readString();
        loginPassword = in.readString();
        token = in.readString();
        roleId = in.readString();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}

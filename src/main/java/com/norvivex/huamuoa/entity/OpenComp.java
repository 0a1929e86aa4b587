/*
 * Room entity that maps a file extension to the package and class name of a component. fileType is
 * the primary key, so each extension has at most one row, and saving another row for the same
 * extension replaces or conflicts with the first.
 */
package com.norvivex.huamuoa.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 某类文件（扩展名）默认打开的应用组件
 */
@Entity(tableName = "open_comp")
public class OpenComp {
    @PrimaryKey
    @NonNull
    private String fileType = "";
    private String packageName;
    private String clsName;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }
}

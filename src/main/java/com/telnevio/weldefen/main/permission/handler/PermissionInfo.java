/*
 * Describes one runtime permission request, either a single permission name or a group of names.
 * The type field tells which of the two fields is filled.
 */
package com.telnevio.weldefen.main.permission.handler;

import androidx.annotation.NonNull;

import java.util.Arrays;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

public class PermissionInfo {
    public enum Type {
        PERMISSION,
        PERMISSION_GROUP
    }

    /**
     * Set only by the group constructor, as one row that holds the names; it stays null for a
     * single permission.
     */
    private String[][] permissionGroups;

    @NonNull
    private String permission;

    @NonNull
    private Type type;

    /**
     * The given array becomes row zero as is, without a copy, and permission stays null.
     */
    public PermissionInfo(@NonNull String[] permissionGroup) {
        this.type = Type.PERMISSION_GROUP;
        this.permissionGroups = new String[1][];
        this.permissionGroups[0] = permissionGroup;
    }


    public PermissionInfo(@NonNull String permissionName) {
        this.type = Type.PERMISSION;
        this.permission = permissionName;
    }

    public String getPermission() {
        return permission;
    }

    public String[][] getPermissionGroups() {
        return permissionGroups;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        // If building the text throws, the stack trace is logged and an empty string is returned.
        String res = "";
        try{
            res = "PermissionInfo{" +
                    "type=" + type +
                    ", permission='" + permission + '\'' +
                    ", permissionGroupArray=" + Arrays.deepToString(permissionGroups) +
                    '}';
        }catch (Exception e){
            FileLogger.error("PermissionInfo","toString : e"+ ExceptionUtils.getStackTrace(e));
        }
        return res;
    }
}

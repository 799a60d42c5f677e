/*
 * Holds a non-null map from integer keys to boolean flags, empty at construction.
 */
package com.ellevik.teameet.component.handler.msg.bean;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class FlagMapHolder {
    @NonNull
    private final Map<Integer, Boolean> flagMap = new HashMap<>();

}

/*
 * Mutable pair of two nullable strings compared by value. equals and hashCode both use first and
 * second, so pairs with equal contents match in hash-based collections.
 */
package com.ellevik.teameet.component.handler.msg.bean;

import androidx.annotation.NonNull;

import java.util.Objects;

public class StringPair {
    private String first;
    private String second;

    public StringPair() {

    }

    /**
     * Copies both string references from the source, which must not be null.
     */
    public StringPair(@NonNull StringPair stringPair) {
        first = stringPair.getFirst();
        second = stringPair.getSecond();
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a subclass instance never equals a plain StringPair.
        if (o == null || getClass() != o.getClass()) return false;
        StringPair stringPair = (StringPair) o;
        return Objects.equals(first, stringPair.first) &&
                Objects.equals(second, stringPair.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }
}

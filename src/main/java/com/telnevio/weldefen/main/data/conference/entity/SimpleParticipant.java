/*
 * Pairs a participant code with a sharing flag and gives the pair value equality over both fields.
 */
package com.telnevio.weldefen.main.data.conference.entity;

import java.util.Objects;

public class SimpleParticipant {
    private String code;
    private boolean share;

    public SimpleParticipant(String code, boolean share) {
        this.code = code;
        this.share = share;
    }

    public String getCode() {
        return code;
    }

    public boolean isShare() {
        return share;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleParticipant that = (SimpleParticipant) o;
        // The same code with a different share flag is unequal. A null code on this side throws
        // NullPointerException, while hashCode accepts null. Changing either field changes the
        // hash, so an instance in a HashSet or used as a map key can no longer be found by
        // lookups.
        return share == that.share &&
                code.equals(that.code);
    }

    @Override
    public int hashCode() {
        return Objects.hash(code, share);
    }

    @Override
    public String toString() {
        return "SimpleParticipant{" +
                "code='" + code + '\'' +
                ", isShare=" + share +
                '}';
    }
}

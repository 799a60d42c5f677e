package com.evtanix.matte;

public final class R {

    private R() {
    }
}

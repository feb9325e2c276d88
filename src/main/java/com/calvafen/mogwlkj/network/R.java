package com.calvafen.mogwlkj.network;

public final class R {
    private R() {
    }
}

package com.elberio.apichannel;

public final class R {
    private R() {
    }
}

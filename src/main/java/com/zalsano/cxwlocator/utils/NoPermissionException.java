package com.zalsano.cxwlocator.utils;

import java.util.List;

/**
 * Raised when the user denies some of the requested permissions; carries the denied ones.
 */
public class NoPermissionException extends Exception {
    private List<String> denied;

    public NoPermissionException(List<String> denied) {
        super("permission denied: " + denied);
        this.denied = denied;
    }

    public List<String> getDenied() {
        return denied;
    }
}

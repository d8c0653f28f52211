/*
 * Checked IOException subtype carrying only a message, so IOException handlers also catch it.
 */
package com.garmetro.mylibrary.exception;

import java.io.IOException;

/** Raised for a request made while the device has no network connection. */
public class NetException extends IOException {
    public NetException(String message) {
        super(message);
    }
}

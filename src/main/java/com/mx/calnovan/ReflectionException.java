package com.mx.calnovan;

/**
 * A failed reflective lookup or call, wrapping the original cause.
 */
public class ReflectionException extends Exception {

    public ReflectionException(Throwable cause) {
        super(cause);
    }
}

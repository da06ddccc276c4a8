/*
 * A checked exception, so code calling a method that throws it must catch or declare it.
 */
package com.sdk.game.open.exception;

/**
 * Thrown by the SDK entry points when a required argument or the configure.json asset is missing.
 */
public class ParametersException extends Exception {
    public ParametersException(String message) {
        super(message);
    }
}

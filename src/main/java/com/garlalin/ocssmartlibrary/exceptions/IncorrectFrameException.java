package com.garlalin.ocssmartlibrary.exceptions;

/**
 * Thrown when a frame read from the lock can not be parsed
 */
public class IncorrectFrameException extends Exception {
}

/* Stand-in for the union SDK's exception (com.lanvelor.evdevan.core). */
package com.lanvelor.evdevan.core;

public class SsjjFNException extends Exception {
    public SsjjFNException(String message) {
        super(message);
    }
}

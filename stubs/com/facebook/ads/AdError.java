/*
 * Stand-in for Meta Audience Network's AdError: the error a failed load reports (here always
 * "no fill").
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

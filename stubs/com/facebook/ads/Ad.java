/*
 * Stand-in for Meta Audience Network's Ad (the ad SDK is a service that is not rebuilt here):
 * the type the listener callbacks receive.
 */
package com.facebook.ads;

public interface Ad {
}

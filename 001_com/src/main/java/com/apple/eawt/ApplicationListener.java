package com.apple.eawt;

/**
 * Declares no methods, so any class can implement it with no extra code.
 */
public interface ApplicationListener {

}

package com.apple.eawt;

/**
 * Adds no methods because ApplicationListener declares none to implement.
 */
public class ApplicationAdapter implements ApplicationListener {

}

package com.novell.messenger;

/**
 * The sender of a meeting invitation, as the meeting invitation dialog holds it and hands it back
 * to the main window when the user accepts. Its callers read no member of it.
 */
public class ParameterMap
{
}

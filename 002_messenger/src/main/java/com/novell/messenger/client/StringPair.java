/*
 * Holds two strings set once at construction and read back through getFirst and getSecond.
 */
package com.novell.messenger.client;

public class StringPair
{
	private String		first;
	private String		second;

	StringPair(String one, String two)
	{
		super();
		
		this.first = one;
		this.second = two;
	}

	public String getFirst() { return first; }
	public String getSecond() { return second; }
}

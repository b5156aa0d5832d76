package com.novell.messenger.client;

/**
 * The IntPairFunction interface represents a function that maps a pair of int
 * values to an int value.
 */
public interface IntPairFunction {

	// ==============================================================================
	// public int combine(int low, int high)
	// ==============================================================================
	/**
	 * Combines a pair of int values to produce an int value.
	 * 
	 * @param low
	 *            One int value.
	 * @param high
	 *            The other int value.
	 */
	public int combine(int low, int high);
}

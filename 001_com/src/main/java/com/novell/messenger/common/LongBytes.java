package com.novell.messenger.common;

/**
 * The LongBytes utility class manipulates long values encoded as an array of
 * bytes.
 * <p>
 * Binary data is represented most-significant byte first.
 */
public class LongBytes {

	/** Hexadecimal digits. */
	static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	// ==============================================================================
	// public static long readLong(byte[] bytes, int offset)
	// ==============================================================================
	/**
	 * Reads a long value encoded in the given array of bytes at the given offset.
	 * 
	 * @param bytes
	 *            The array of bytes in which to read the long value.
	 * @param offset
	 *            The index of the first byte of the long value.
	 * @return The long value read from the input buffer.
	 */
	public static long readLong(byte[] bytes, int offset) {
		long marshalledLong;

		marshalledLong = ((long) bytes[offset++] << 56) | ((bytes[offset++] & 0xFFL) << 48)
				| ((bytes[offset++] & 0xFFL) << 40) | ((bytes[offset++] & 0xFFL) << 32)
				| ((bytes[offset++] & 0xFFL) << 24) | ((bytes[offset++] & 0xFFL) << 16)
				| ((bytes[offset++] & 0xFFL) << 8) | (bytes[offset++] & 0xFFL);

		return marshalledLong;
	}

	// ==============================================================================
	// public static void writeLong(long value, byte[] bytes, int offset)
	// ==============================================================================
	/**
	 * Encodes a long value in the given array of bytes at the given offset.
	 * 
	 * @param value
	 *            The long value to copy to the array of bytes.
	 * @param bytes
	 *            The array of bytes in which to write the long value.
	 * @param offset
	 *            The index of the first byte of the long value.
	 */
	public static void writeLong(long value, byte[] bytes, int offset) {

		bytes[offset++] = (byte) (value >>> 56);
		bytes[offset++] = (byte) ((value >>> 48) & 0xFF);
		bytes[offset++] = (byte) ((value >>> 40) & 0xFF);
		bytes[offset++] = (byte) ((value >>> 32) & 0xFF);
		bytes[offset++] = (byte) ((value >>> 24) & 0xFF);
		bytes[offset++] = (byte) ((value >>> 16) & 0xFF);
		bytes[offset++] = (byte) ((value >>> 8) & 0xFF);
		bytes[offset++] = (byte) (value & 0xFF);

		return;
	}

	// ==============================================================================
	// public static long combineInts(int low, int high)
	// ==============================================================================
	/**
	 * Concatenates two int values to produce a long value.
	 * 
	 * @param low
	 *            The low-order int value.
	 * @param high
	 *            The high-order int value.
	 * @return The long value.
	 */
	public static long combineInts(int low, int high) {
		return (((long) high) << 32) | ((long) low) & 0x0FFFFffffL;
	}

	// ==============================================================================
	// public static int lowInt(long value)
	// ==============================================================================
	/**
	 * Gets the low-order int value of a long value.
	 * 
	 * @param value
	 *            The long value.
	 * @return The low-order int value.
	 */
	public static int lowInt(long value) {
		return (int) value;
	}

	// ==============================================================================
	// public static int highInt(long value)
	// ==============================================================================
	/**
	 * Gets the high-order int value of a long value.
	 * 
	 * @param value
	 *            The long value.
	 * @return The high-order int value.
	 */
	public static int highInt(long value) {
		return (int) (value >>> 32);
	}
}

package com.novell.messenger.common;

import java.util.Base64;

import BlowfishJ.BlowfishECB;

public class StringCipher {

	// 16 byte cipher key
	private static final byte[] KEY = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Encrypts the given string.
	 * 
	 * @param key
	 *            Not used; the built-in key is always applied.
	 * @param plain
	 *            The string to encrypt.
	 * @return The encoded string.
	 * @exception Exception
	 *                Thrown if the string could not be encoded.
	 */
	public static String encrypt(int key, String plain) throws Exception {

		if (plain.trim().length() == 0) {
			throw new Exception("Empty string was passed for encryption/encoding");
		}

		BlowfishECB c;

		try {
			c = new BlowfishECB(KEY);
		} catch (Exception e) {
			return null;
		}

		// Octets to encrypt
		byte[] input = plain.getBytes("UTF-8");

		// round input up to the next multiple of 8 bytes, padding with zero bytes
		int padding = 8 - (input.length % 8);
		byte[] padded = new byte[input.length + padding];
		System.arraycopy(input, 0, padded, 0, input.length);

		byte[] buf = new byte[padded.length];
		c.encrypt(padded, buf);

		byte[] bin = buf;

		String raw = Base64.getMimeEncoder().encodeToString(bin).trim();

		byte[] rawBytes = raw.getBytes("UTF-8");

		byte[] workingBytes = new byte[rawBytes.length];

		int workIndex = 0;

		for (int i = 0; i < rawBytes.length; i++) {
			if (rawBytes[i] != 13 && rawBytes[i] != 10) {
				workingBytes[workIndex++] = rawBytes[i];
			}
		}

		return new String(workingBytes, 0, workIndex, "UTF-8");
	}

	/**
	 * Unencrypts the given string.
	 * 
	 * @param key
	 *            Not used; the built-in key is always applied.
	 * @param encoded
	 *            The encoded string to decrypt.
	 * @return The decoded string.
	 * @exception Exception
	 *                Thrown if the string could not be decoded.
	 */
	public static String decrypt(int key, String encoded) throws Exception {

		BlowfishECB c;

		try {
			c = new BlowfishECB(KEY);
		} catch (Exception e) {
			return null;
		}

		byte[] raw = Base64.getMimeDecoder().decode(encoded);

		byte[] buf = new byte[raw.length];

		c.decrypt(raw, buf);

		byte[] decodedBytes = new byte[raw.length];

		int i = 0;
		while (i < buf.length && buf[i] != 0) {
			decodedBytes[i] = buf[i]; // Copy non-padded bytes
			i++;
		}

		return new String(decodedBytes, 0, i, "UTF-8");
	}

	public static boolean isEncoded(String password) {
		boolean isEncoded = false;

		if (password != null) {
			int eq = password.indexOf("=");
			int at = password.indexOf("@");

			if (eq != -1 && at == -1) {
				isEncoded = true;
			}
		}

		return isEncoded;
	}
}

/*
 * Checks the string cipher's encoding: the padded Blowfish block, that text survives a round trip
 * with no line breaks in the base64 form, that blank text is refused, and which names count as
 * directory names. Every call passes 0 as the first argument of encrypt and decrypt.
 */
package com.novell.messenger.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Base64;

import org.junit.Test;

public class StringCipherTest {

	/**
	 * Eight bytes of text get a whole block of zero padding. With the all-zero built-in key that
	 * block enciphers to the published Blowfish vector for key 0 and plain text 0.
	 */
	@Test
	public void encryptPadsAndEnciphersWithBlowfish() throws Exception {
		String encoded = StringCipher.encrypt(0, "abcdefgh");
		byte[] raw = Base64.getDecoder().decode(encoded);

		// The eight text bytes plus a full eight-byte padding block give two blocks, so 16 bytes.
		assertEquals(16, raw.length);
		byte[] last = new byte[8];
		// Only the second block, the padding one, is compared; the first depends on the text.
		System.arraycopy(raw, 8, last, 0, 8);
		assertArrayEquals(new byte[] { 0x4E, (byte) 0xF9, (byte) 0x97, 0x45, 0x61, (byte) 0x98, (byte) 0xDD, 0x78 }, last);
		assertEquals("abcdefgh", StringCipher.decrypt(0, encoded));
	}

	@Test
	public void roundTripKeepsTextAndStripsLineBreaks() throws Exception {
		// The non-ASCII letter checks that characters outside ASCII survive, and the length pushes
		// the base64 form past 76 characters, so any line wrapping would show.
		String plain = "p\u00e4ssword with a long tail that runs past one base64 line of seventy-six characters";
		String encoded = StringCipher.encrypt(0, plain);

		assertFalse(encoded.indexOf('\n') >= 0 || encoded.indexOf('\r') >= 0);
		assertEquals(plain, StringCipher.decrypt(0, encoded));
	}

	/**
	 * Text of spaces only must throw; any Exception subtype satisfies the expectation.
	 */
	@Test(expected = Exception.class)
	public void blankTextIsRefused() throws Exception {
		StringCipher.encrypt(0, "   ");
	}

	@Test
	public void onlyNamesWithEqualsAndNoAtSignCountAsDirectoryNames() {
		assertTrue(StringCipher.isEncoded("cn=alice,ou=users,o=stub"));
		assertFalse(StringCipher.isEncoded("alice@stub"));
		assertFalse(StringCipher.isEncoded("alice"));
	}
}

/*
 * Stand-in for BlowfishJ.BlowfishECB, a third-party Blowfish class that no package registry serves.
 * It is not the original library: it hands the work to the JDK's javax.crypto "Blowfish/ECB/NoPadding",
 * with only the members that this project calls (the key constructor, encrypt and decrypt of whole
 * 8-byte blocks from one buffer into another).
 */
package BlowfishJ;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishECB {

	private final SecretKeySpec key;

	public BlowfishECB(byte[] key) {
		this.key = new SecretKeySpec(key, "Blowfish");
	}

	/** Encrypts the whole 8-byte blocks of inbuf into outbuf. */
	public void encrypt(byte[] inbuf, byte[] outbuf) {
		run(Cipher.ENCRYPT_MODE, inbuf, outbuf);
	}

	/** Decrypts the whole 8-byte blocks of inbuf into outbuf. */
	public void decrypt(byte[] inbuf, byte[] outbuf) {
		run(Cipher.DECRYPT_MODE, inbuf, outbuf);
	}

	private void run(int mode, byte[] inbuf, byte[] outbuf) {
		int len = inbuf.length & ~7;
		if (len == 0) {
			return;
		}
		try {
			Cipher c = Cipher.getInstance("Blowfish/ECB/NoPadding");
			c.init(mode, key);
			c.doFinal(inbuf, 0, len, outbuf, 0);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e.toString());
		}
	}
}

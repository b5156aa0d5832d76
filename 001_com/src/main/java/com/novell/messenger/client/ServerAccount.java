package com.novell.messenger.client;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

import BlowfishJ.BlowfishECB;

/**
 * A server account combines a host, user name, and password.
 */
public class ServerAccount
{
	// Key pattern combined with the user name to build the cipher key
	private static final byte [] cipherKey = new byte [] {
		(byte) 0x00,  (byte) 0x00,  (byte) 0x00, (byte) 0x00,  (byte) 0x00,  (byte) 0x00,  (byte) 0x00,  (byte) 0x00,
		(byte) 0x00,  (byte) 0x00,  (byte) 0x00, (byte) 0x00,  (byte) 0x00,  (byte) 0x00,  (byte) 0x00,  (byte) 0x00,
		(byte) 0x00,  (byte) 0x00,  (byte) 0x00, (byte) 0x00 };

	// Internal members
	private String userName = null;
	private String encryptedPassword = null;
	private String host = null;
	private String alias = null;
	private int port = 0;
	private boolean autoLogin = false;
	private boolean remember = false;

	// Constructor
	public ServerAccount(String userName, String host, int port)
	{
		this.userName = userName;
		this.host     = host;
		this.port     = port;
	}

	public ServerAccount(ServerAccount account)
	{
		if (account == null)
		{
			return;
		}

		userName          = account.getUserName();
		encryptedPassword = account.getEncryptedPassword();
		host              = account.getHost();
		port              = account.getPort();
		alias             = account.getAlias();
		autoLogin         = account.isAutoLogin();
		remember          = account.isRemember();
	}

	// Accessors

	/**
	 * Retrieve this object's user name.
	 *
	 * @return the user name
	 */
	public String getUserName()
	{
		return userName;
	}

	/**
	 * Set this object's user name.
	 *
	 * @param userName the user name.
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * Retrieve this object's password.
	 *
	 * @return the password.
	 */
	public String getPassword()
	{
		String pwd = null;

		try
		{
			pwd = decrypt(this.encryptedPassword);
		}
		catch (Exception e)
		{
			pwd = "";
		}

		return pwd;
	}

	/**
	 * Retrieve this object's encrypted password.
	 *
	 * @return the encrypted password.
	 */
	public String getEncryptedPassword()
	{
		return encryptedPassword;
	}

	/**
	 * Set this object's password.
	 *
	 * @param pastePwd the password
	 */
	public void setPassword(String pastePwd)
	{
		if (pastePwd == null)
		{
			this.encryptedPassword = "";
			return;
		}

		try
		{
			this.encryptedPassword = encrypt(pastePwd);
		}
		catch (Exception e)
		{
			this.encryptedPassword = "";
		}
	}

	/**
	 * Set this object's encrypted password.
	 *
	 * @param pwd the encrypted password
	 */
	public void setEncryptedPassword(String pwd)
	{
		encryptedPassword = pwd;
	}

	/**
	 * Predicate to determine if this account supports auto login.
	 *
	 * @return <code>true</code> if it does; <code>false</code> otherwise.
	 */
	public boolean isAutoLogin()
	{
		return autoLogin;
	}

	/**
	 * Set this object's auto login attribute.
	 *
	 * @param autoLogin the new auto login attribute.
	 */
	public void setAutoLogin(boolean autoLogin)
	{
		this.autoLogin = autoLogin;
	}

	/**
	 * Predicate to determine if the password for this account is saved.
	 *
	 * @return <code>true</code> if it is; <code>false</code> otherwise.
	 */
	public boolean isRemember()
	{
		return remember;
	}

	/**
	 * Set whether this account's password is saved.
	 *
	 * @param remember <code>true</code> if should be saved; <code>false</code> otherwise.
	 */

	public void setRemember(boolean remember)
	{
		this.remember = remember;
	}

	/**
	 * Retrieve the host name for this object's server.
	 *
	 * @return the host name.
	 */
	public String getHost()
	{
		return host;
	}

	/**
	 * Set the host name for this object's server.
	 *
	 * @param host the host name
	 */
	public void setHost(String host)
	{
		this.host = host;
	}

	/**
	 * Retrieve the port for this object's server.
	 *
	 * @return the port.
	 */
	public int getPort()
	{
		return port;
	}

	/**
	 * Set the port for this object's server.
	 *
	 * @param port the new port value.
	 */
	public void setPort(int port)
	{
		this.port = port;
	}

	/**
	 * Retrieve the alias for this object's server.
	 *
	 * @return the alias.
	 */
	public String getAlias()
	{
		return alias;
	}

	/**
	 * Set the alias for this object's server.
	 *
	 * @param alias the alias.
	 */
	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	// Private methods

	// Builds the encryption key.
	private byte [] buildCipherKey()
	{
		byte [] keyBits = null;

		try
		{
			keyBits = userName.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			keyBits = new byte[] {(byte)'E'};
		}

		byte [] key = new byte[cipherKey.length];

		int len = Math.min(cipherKey.length, keyBits.length);

		for (int i = 0; i < len; i++)
		{
			key[i] =  (byte)(cipherKey[i] ^ keyBits[i]);
		}

		return key;
	}

	// Encrypts a plain text string and encodes it in Base64
	private String encrypt(String srcString) throws Exception
	{
		if (srcString.trim().length() == 0)
		{
			throw (new Exception("Empty string"));
		}

		byte [] key = buildCipherKey();
		BlowfishECB cipher = null;
		try
		{
			cipher = new BlowfishECB(key);
		} catch (Exception e)
		{
			return null;
		}

		byte [] srcIn = srcString.getBytes("UTF-8");

		int lenPad = 8 - (srcIn.length % 8);

		byte [] src = new byte [srcIn.length + lenPad];
		System.arraycopy(srcIn, 0, src, 0, srcIn.length);

		byte [] dst = new byte [src.length];
		cipher.encrypt(src, dst);

		// Convert the encrypted data to Base64 so it is easier to handle
		String retVal = Base64.getMimeEncoder(76, new byte[] {(byte) 10}).encodeToString(dst);

		return retVal.trim();
	}

	// Decrypts a Base64 text string.
	private String decrypt(String srcString) throws Exception
	{
		if (srcString.trim().length() == 0)
		{
			throw (new Exception("Empty string"));
		}

		byte [] key = buildCipherKey();
		BlowfishECB cipher = null;

		try
		{
			cipher = new BlowfishECB(key);
		}
		catch (Exception e)
		{
			return null;
		}

		// Convert the Base64 text to bytes
		byte [] srcIn = null;

		srcIn = Base64.getMimeDecoder().decode(srcString);

		byte [] dst = new byte [srcIn.length + 8];
		cipher.decrypt(srcIn, dst);

		return (new String(dst, "UTF-8")).trim();
	}
}

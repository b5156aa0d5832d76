/*
 * A mutable holder for one connection's settings: user name and password, server host and port,
 * proxy host, user and password, flags for automatic login, remembering the password, proxy use
 * and a secure connection, plus a poll interval. Each setter stores its argument as given, with no
 * range or null checks, and each getter returns the stored value.
 */
package com.novell.messenger.client;

public class ConnectionSettings
{
	private boolean autoLogin = false;
	private boolean rememberPassword = false;
	private boolean proxyEnabled = false;
	private boolean secure = false;
	
	/**
	 * Zero until setPort is called; nothing here checks that a port was set or that it lies in the
	 * valid range.
	 */
	private int port = 0;
	
	private String username = null;
	private String serverHost = null;
	private String proxyHost = null;
	private String proxyUser = null;
	private String password = null;
	private String proxyPassword = null;
	
	/**
	 * Starts at 2 rather than zero; setPollInterval accepts any int, including zero or negative
	 * values.
	 */
	private int pollInterval = 2;
	
	/**
	 * Package-private, so only classes in this package can create settings.
	 */
	ConnectionSettings()
	{
	}
	
	// Accessors
	public boolean isSecure()
	{
		return secure;
	}
	
	public int getPort()
	{
		return port;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public int getPollInterval()
	{
		return pollInterval;
	}
	
	public String getServerHost()
	{
		return serverHost;
	}
	
	public String getProxyPassword()
	{
		return proxyPassword;
	}
	
	public String getProxyHost()
	{
		return proxyHost;
	}
	
	public String getProxyUser()
	{
		return proxyUser;
	}
	
	// Modifiers
	public void setPassword(String password)
	{
		this.password = password;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	public void setPollInterval(int pollInterval)
	{
		this.pollInterval = pollInterval;
	}
	
	public void setServerHost(String serverHost)
	{
		this.serverHost = serverHost;
	}
	
	public void setAutoLogin(boolean autoLogin)
	{
		this.autoLogin = autoLogin;
	}
	
	public void setProxyPassword(String proxyPassword)
	{
		this.proxyPassword = proxyPassword;
	}
	
	public void setRememberPassword(boolean rememberPassword)
	{
		this.rememberPassword = rememberPassword;
	}
	
	public void setProxyEnabled(boolean proxyEnabled)
	{
		this.proxyEnabled = proxyEnabled;
	}
	
	public void setSecure(boolean secure)
	{
		this.secure = secure;
	}
	
	public void setProxyHost(String proxyHost)
	{
		this.proxyHost = proxyHost;
	}
	
	public void setPort(int port)
	{
		this.port = port;
	}
	
	public void setProxyUser(String proxyUser)
	{
		this.proxyUser = proxyUser;
	}
}

package com.novell.netmessenger.admin.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Property bundle class which supports locale suffixes and reading the
 * property files in a chosen charset.
 * 
 * Suffixes are always joined with the "_" separator. The files are read with
 * the charset passed in, falling back to the platform default if that charset
 * is not supported.
 */
public class I18NPropertyBundle extends Properties
{

	/**
	 * Entries are keyed by the path plus locale suffix only. A cached bundle therefore keeps the
	 * charset it was first read with, and every caller shares the same mutable instance.
	 */
	private static Hashtable bundleCache = new Hashtable();

	protected I18NPropertyBundle()
	{
		super();
	}

	/**
	 * Retrieves an I18NPropertyBundle tied to the unique propertyFileName and
	 * I18NLocale specified, using the bundle cache.
	 * 
	 * The propertyFileName parameter is the name of the file without the
	 * .properties extension, for example "x509".
	 * 
	 * This method looks for resource files matching the locale for
	 * lang_COUNTRY_variant, lang_COUNTRY, lang and the plain name, and chains
	 * them from the most specific to the least specific through the defaults.
	 * 
	 * Example for a fr_FR_MAC locale: x509_fr_FR_MAC.properties ->
	 * x509_fr_FR.properties -> x509_fr.properties -> x509.properties
	 */
	public static I18NPropertyBundle getI18NPropertyBundle(
		String propertyFileName, I18NLocale locale)
	{
		return getI18NPropertyBundle(propertyFileName, locale, true);
	}

	public static void flushPropertyBundles()
	{
		// The next request for each key reads the files again.
		bundleCache.clear();
	}
	/**
	 * Retrieves an I18NPropertyBundle tied to the unique propertyFileName and
	 * I18NLocale specified. The files are read with the locale's ANSI charset.
	 * 
	 * See {@link #getI18NPropertyBundle(String, I18NLocale)} for the lookup
	 * order. If bCache is true the bundle cache is used.
	 */
	public static I18NPropertyBundle getI18NPropertyBundle(
		String propertyFileName, I18NLocale iLocale, boolean bCache)
	{
		// The files are decoded with the locale's ANSI column, not with any charset forced through
		// setCharset.
		return getI18NPropertyBundle(
			propertyFileName,
			iLocale.getLocale().getLanguage(),
			iLocale.getLocale().getCountry(),
			iLocale.getLocale().getVariant(),
			iLocale.getCharset(I18NLocale.CHARSET_ANSI), bCache);
	}

	public static I18NPropertyBundle getI18NPropertyBundle(
		String propertyFileName,
		String language,
		String country,
		String variant,
		String charset)
	{
		return getI18NPropertyBundle(
			propertyFileName,
			language,
			country,
			variant,
			charset,
			true);
	}

	public static I18NPropertyBundle getI18NPropertyBundle(
		String propertyFileName,
		String language,
		String country,
		String variant,
		String charset,
		boolean cache)
	{

		final String extension = ".properties";
		I18NPropertyBundle propertySystem = null;
		BufferedReader bufferedReader = null;

		// Dots become path separators, so "a.b.x509" is looked up as "a/b/x509". keyBase marks
		// where the locale suffixes start, so an underscore inside the base name is never
		// stripped.
		String key =
			(propertyFileName.replace('.', '/'));
		int keyBase = key.length();

		StringBuffer keyBuf = new StringBuffer();
		keyBuf.append(key);

		// A country is appended only after a language, and a variant only after a country.
		if ((language != null) && (language.length() > 0))
		{
			keyBuf.append("_");
			keyBuf.append(language);

			if ((country != null) && (country.length() > 0))
			{
				keyBuf.append("_");
				keyBuf.append(country);

				if ((variant != null) && (variant.length() > 0))
				{
					keyBuf.append("_");
					keyBuf.append(variant);
				}
			}
		}
		key = new String(keyBuf);
		if (cache)
			propertySystem = (I18NPropertyBundle) bundleCache.get(key);

		if (propertySystem != null)
			return propertySystem;

		Properties currentProperties = null;
		I18NPropertyBundle rootProperties = null;

		boolean found = false;
		boolean done = false;

		do
		{
			// The extension is appended on every pass. The strip below cuts it off again with the
			// last suffix.
			keyBuf.append(extension);
			String resourceName = new String(keyBuf);

			try
			{
				InputStream inputStream = null;

				try
				{
					if (bundleClass == null)
						bundleClass = classForName("com.novell.netmessenger.admin.common.I18NPropertyBundle");
					// A null loader means the bootstrap loader, so the system loader is searched
					// instead.
					ClassLoader cl = bundleClass.getClassLoader();

					if (cl == null)
					{
						inputStream =
							ClassLoader.getSystemResourceAsStream(resourceName);
					}
					else
					{
						inputStream = cl.getResourceAsStream(resourceName);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}

				// A missing file is skipped and the next, less specific name is still tried.
				if (inputStream != null)
				{
					try
					{
						bufferedReader =
							new BufferedReader(
								new InputStreamReader(inputStream, charset));
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
						bufferedReader =
							new BufferedReader(new InputStreamReader(inputStream));
					}
					found = true;
					currentProperties = new I18NPropertyBundle();
					if (currentProperties == null)
						return null;

					try
					{
						loadStringTable(
							bufferedReader,
							(I18NPropertyBundle) currentProperties);
						bufferedReader.close();

					}
					catch (java.io.IOException ex)
					{
						ex.printStackTrace();
						// One unreadable file fails the whole lookup, and nothing is cached.
						return null;
					}
					/**
					 * This chain moves from the most expanded resource bundle
					 * to the least detailed.
					 */
					if (rootProperties == null)
					{
						rootProperties = (I18NPropertyBundle) currentProperties;
						propertySystem = rootProperties;
					}
					else
					{
						// Each less specific file becomes the defaults of the one before.
						// Properties.getProperty falls through this chain, but get() does not.
						propertySystem.defaults = currentProperties;
						propertySystem = (I18NPropertyBundle) currentProperties;
					}
				}
			}
			catch (Exception ex)
			{
			}
			/*
			 * strip the last "_" suffix and try the less specific file.
			 */
			int lastPart = keyBuf.toString().lastIndexOf('_');

			// Example: "x509_fr_FR.properties" is cut at its last '_' to "x509_fr". The plain base
			// name is the last name tried.
			if (lastPart >= keyBase)
			{
				keyBuf.setLength(lastPart);
			}
			else
			{
				done = true;
			}
		}
		while (done == false);

		if (found == false)
		{
			// This result is not cached, so a bundle with no files is searched for again on every
			// call.
			return null;
		}

		if (cache)
			bundleCache.put(key, rootProperties);
		return rootProperties;
	}

	private static void loadStringTable(
		BufferedReader bufferedReader,
		I18NPropertyBundle curTable)
		throws java.io.IOException
	{
		// One buffer holds first the key and then the value, doubling from 80 chars to 160, 320
		// and so on as needed.
		int curBufSize = 80;
		char[] buf = new char[curBufSize];
		int curKeyLen;
		int curDataLen;
		boolean done = false;
		int c = bufferedReader.read();

		while (true)
		{
			switch (c)
			{
				case -1 :
					done = true;
					break;

				// Comment markers count only where a key could start, that is after leading
				// blanks.
				case '#' :
				case '!' :
					//
					// skip a comment line
					//
					do
						c = bufferedReader.read();
					while ((c >= 0) && (c != '\n') && (c != '\r'));
					break;

				case ' ' :
				case '\t' :
				case '\n' :
				case '\r' :
					//
					// skip leading blanks & new lines
					//
					c = bufferedReader.read();
					break;

				default :
					//
					// scan in the key
					//
					curKeyLen = 0;
					while ((c >= 0)
						&& (c != '=')
						&& (c != ':')
						&& (c != ' ')
						&& (c != '\t')
						&& (c != '\n')
						&& (c != '\r'))
					{
						if (curKeyLen >= curBufSize)
						{
							curBufSize *= 2;
							char[] oldBuf = buf;
							buf = new char[curBufSize];
							System.arraycopy(oldBuf, 0, buf, 0, oldBuf.length);
						}
						buf[curKeyLen++] = (char) c;
						c = bufferedReader.read();
					}
					//
					// skip trailing blanks
					//
					while ((c == ' ') || (c == '\t'))
					{
						c = bufferedReader.read();
					}
					//
					// check for these termination character
					//
					if ((c == '=') || (c == ':'))
					{
						c = bufferedReader.read();
					}
					//
					// skip leading blanks
					//
					while ((c == ' ') || (c == '\t'))
					{
						c = bufferedReader.read();
					}
					// The key must be copied out here, before the value scan overwrites the shared
					// buffer.
					String key = new String(buf, 0, curKeyLen);
					//
					// Scan in the rest of the data
					//
					curDataLen = 0;
					while ((c >= 0) && (c != '\n') && (c != '\r'))
					{
						int next;
						if (c == '\\')
						{
							c = bufferedReader.read();
							switch (c)
							{
								case 'n' :
									c = 0x0a;
									next = bufferedReader.read();
									break;

								case 'r' :
									c = 0x0d;
									next = bufferedReader.read();
									break;

								case 't' :
									c = 0x09;
									next = bufferedReader.read();
									break;

								case 'u' :
									c = readUnicodeChar(bufferedReader);
									next = bufferedReader.read();
									break;

								case '\r' :
									// anything other than a line feed or blank
									// after the line break starts the next line.
									if (((c = bufferedReader.read()) != '\n')
										&& (c != ' ')
										&& (c != '\t'))
									{
										continue;
									}
									// continuation line: skip leading blanks.
									while (((c =
										bufferedReader.read())
										== ' ')
										|| (c == '\t'));
									continue;

								case '\n' :
									// continuation line: skip leading blanks.
									while (((c =
										bufferedReader.read())
										== ' ')
										|| (c == '\t'));
									continue;

								// An unknown escape keeps the character itself, so "\=" stores
								// '='.
								default :
									next = bufferedReader.read();
									break;
							}
						}
						else
						{
							next = bufferedReader.read();
						}
						//
						// if the current buffer for the
						// property data is not enough
						// then increase the space.
						//
						if (curDataLen >= curBufSize)
						{
							curBufSize *= 2;
							char[] oldBuf = buf;
							buf = new char[curBufSize];
							System.arraycopy(oldBuf, 0, buf, 0, oldBuf.length);
						}
						buf[curDataLen++] = (char) c;
						c = next;
					}
					/*
					 * Load the table value.
					 */
					curTable.put(key, new String(buf, 0, curDataLen));
					break;
			}
			if (done == true)
				break;
		}
	}

	private static int readUnicodeChar(BufferedReader bufferedReader)
		throws IOException
	{
		int c = 0;
		int i = 0;

		while (((c = (char) bufferedReader.read()) == 'u')); // read the u's
		
		int unicodeChar = 0;
		for (i = 0; i < 4; ++i)
		{
			switch (c)
			{
				case '0' :
				case '1' :
				case '2' :
				case '3' :
				case '4' :
				case '5' :
				case '6' :
				case '7' :
				case '8' :
				case '9' :
					unicodeChar = (unicodeChar << 4) + (c - '0');
					break;

				case 'A' :
				case 'B' :
				case 'C' :
				case 'D' :
				case 'E' :
				case 'F' :
					unicodeChar = (unicodeChar << 4) + 10 + (c - 'A');
					break;

				case 'a' :
				case 'b' :
				case 'c' :
				case 'd' :
				case 'e' :
				case 'f' :
					unicodeChar = (unicodeChar << 4) + 10 + (c - 'a');
					break;

				default :
					return unicodeChar;
			}
			// Exactly four digits are consumed. The caller's next read therefore returns the
			// character after the escape.
			if (i < 3)
				c = (char) bufferedReader.read();
		}
		return unicodeChar;
	}
	static Class bundleClass;

	static Class classForName(final String cls)
	{
		try
		{
			return Class.forName(cls);
		} 
		catch (ClassNotFoundException x)
		{
			// ClassNotFoundException is turned into an unchecked error, so callers need not catch
			// it.
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
}

package com.novell.netmessenger.admin.common;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;

/**
* A special Locale that has more information about how to work with 8 bit characters than appears in the standard Locale.  For example, I18NLocale will track what charset to use even though this
* data does not belong in the original Locale object.<P>
*
* Chinese locales are always normalized to the country CN (for CN and SG) or TW (for everything else).<P>
*
* The charset is looked up in a charset table by language (language_COUNTRY for Chinese).  The variant selects the column:
* WIN selects the ANSI charset, MAC and UNIX their own charsets, anything else the ISO charset.  Unknown languages fall back to ISO-8859-1.<P>
*
* How to Construct Your I18NLocale.<P>
* <DL>
*	<DD><B>I18NLocale()</B><P>
*	<DT>This constructor will initialize the locale with the current default locale known to the JVM.  Based on that locale it will initialize the charset.
*	<DD><B>I18NLocale(String language, String country, String variant)</B><P>
*	<DT>This constructor works a lot like Locale.  The country is converted to uppercase.
*	<P>
*	I18NLocale locale = new I18NLocale();<P>
*	I18NLocale locale = new I18NLocale("ja", "JP", "MAC");<P>
*	I18NLocale locale = new I18NLocale("en", "CA", "WIN");<P>
*	I18NLocale locale = new I18NLocale("zh", "CN", null);<P>
*	</DD>
*</DL>
*/


public class I18NLocale implements Serializable
{

	// @CC PRIVATE CONSTANT
	// @CC Denotes the default language, English.
	private static final String DEFAULT_LANGUAGE		= "en";


	// @CC PRIVATE CONSTANT
	// @CC Denotes the default charset, ISO-8859-1.
	private static final String DEFAULT_CHARSET			= "ISO-8859-1";


	// @CC PRIVATE CONSTANT
	// @CC Denotes the variant that says use the ISO charset
	// @CC associated with the base language.
	private static final String VARIANT_ISO				= "ISO";


	// @CC PRIVATE CONSTANT
	// @CC Denotes the variant name for MS-Windows code pages.
	private static final String VARIANT_ANSI			= "ANSI";


	// @CC PRIVATE CONSTANT
	// @CC Denotes the variant that says use MAC OS one byte
	// @CC code pages
	private static final String VARIANT_MAC				= "MAC";


	// @CC PRIVATE CONSTANT
	// @CC Denotes the variant that says use Unix code pages.
	private static final String VARIANT_UNIX			= "UNIX";


	// @CC PRIVATE CONSTANT
	// @CC Denotes the variant that says use Microsoft Windows (ANSI)
	// @CC code pages.
	private static final String VARIANT_WIN				= "WIN";


	// @CC
	// @CC Denotes a desired charset is of the ISO variety.
	public static final int CHARSET_ISO					= 1;

	// @CC
	// @CC Denotes a desired charset is of the ANSI (Windows code page) variety.
	public static final int CHARSET_ANSI				= 2;

	// @CC
	// @CC Denotes a desired charset is of the MAC variety.
	public static final int CHARSET_MAC					= 3;

	// @CC
	// @CC Denotes a desired charset is of the Unix variety.
	public static final int CHARSET_UNIX				= 4;




	//@CC
	//@CC Locale identifier made of the language only.
	public static final int LOCALE_LANGUAGE				= 1;

	//@CC
	//@CC Locale identifier made of language and country.
	public static final int LOCALE_COUNTRY				= 2;


	//@CC
	//@CC Locale identifier made of language, country and variant.
	public static final int LOCALE_VARIANT				= 3;




	// @CP STATIC PRIVATE
	// @CC
	// @CC Charset table: language key, then the ISO, ANSI, MAC and UNIX charsets.
	// @CC
	private static final String[][] m_tblCharset		= {
															{"af","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// Afrikaans
															{"sq","ISO-8859-2", "Cp1250","ISO-8859-2","ISO-8859-2"},	// Albanian
															{"ar","ISO-8859-6", "Cp1256","ISO-8859-6","ISO-8859-6"},	// Arabic
															{"bg","ISO-8859-5", "Cp1251","ISO-8859-5","ISO-8859-5"},	// Bulgarian
															{"be","ISO-8859-5", "Cp1251","ISO-8859-5","ISO-8859-5"},	// Byelorussian
															{"ca","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// Catalan
															{"zh","Cp950",      "Cp950", "Cp950",     "Cp950"     },
															{"zh_CN","GB2312",  "GB2312","GB2312",    "GB2312" 	},
															{"zh_SG","GB2312", 	"GB2312","GB2312",    "GB2312" 	},
															{"zh_TW","Cp950",   "Cp950", "Cp950",     "Cp950" 	},
															{"zh_HK","Cp950",   "Cp950", "Cp950",     "Cp950" 	},
															{"hr","ISO-8859-2", "Cp1250","ISO-8859-2","ISO-8859-2"},	// Croatian
															{"cs","ISO-8859-2", "Cp1250","ISO-8859-2","ISO-8859-2"},	// Czech
															{"da","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// Danish
															{"nl","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// Dutch
															{"en","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// English
															{"et","ISO-8859-4", "Cp1257","ISO-8859-4","ISO-8859-4"},	// Estonian
															{"fi","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// Finnish
															{"fr","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// French
															{"de","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// German
															{"el","ISO-8859-7", "Cp1253","ISO-8859-7","ISO-8859-7"},	// Greek
															{"iw","ISO-8859-8", "Cp1255","ISO-8859-8","ISO-8859-8"},	// Hebrew
															{"he","ISO-8859-8", "Cp1255","ISO-8859-8","ISO-8859-8"},	// Hebrew
															{"hu","ISO-8859-2", "Cp1250","ISO-8859-2","ISO-8859-2"},	// Hungarian
															{"is","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// Icelandic
															{"it","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// Italian
															{"ja","SJIS",       "SJIS",   "SJIS"    , "SJIS"      },	// Japanese
															{"ko","Cp949",      "Cp949",  "Cp949"   , "Cp949"     },	// Korean
															{"lv","ISO-8859-4", "Cp1257","ISO-8859-4","ISO-8859-4"},	// Latvian
															{"lt","ISO-8859-4", "Cp1257","ISO-8859-4","ISO-8859-4"},	// Lithuanian
															{"mk","ISO-8859-5", "Cp1251","ISO-8859-5","ISO-8859-5"},	// Macedonian
															{"no","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// Norwegian
															{"pl","ISO-8859-2", "Cp1250","ISO-8859-2","ISO-8859-2"},	// Polish
															{"pt","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// Portuguese
															{"ro","ISO-8859-2", "Cp1250","ISO-8859-2","ISO-8859-2"},	// Rumanian
															{"ru","ISO-8859-5", "Cp1251","ISO-8859-5","ISO-8859-5"},	// Russian
															{"sr","ISO-8859-2", "Cp1250","ISO-8859-2","ISO-8859-2"},	// Serbian
															{"sk","ISO-8859-2", "Cp1250","ISO-8859-2","ISO-8859-2"},	// Slovak
															{"sl","ISO-8859-2", "Cp1250","ISO-8859-2","ISO-8859-2"},	// Slovenian
															{"es","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// Spanish
															{"sv","ISO-8859-1", "Cp1252","ISO-8859-1","ISO-8859-1"},	// Swedish
															{"th","Cp874",       "Cp874","Cp874",     "Cp874"     },	// Thai
															{"tr","ISO-8859-9", "Cp1254","ISO-8859-9","ISO-8859-9"},	// Turkish
															{"uk","ISO-8859-5", "Cp1251","ISO-8859-5","ISO-8859-5"},	// Ukrainian
														};
	// @CM PRIVATE CONSTANT
	// @CC Number of entries in the charset table.
	private static final int CHARSET_TABLE_ENTRIES		= 44;



	// @CP STATIC PRIVATE
	// @CC Maps a language key to its row in the charset table.
	private static Hashtable m_hCharsetMappings			= new Hashtable();

	static {

			// The bound must equal the number of rows in m_tblCharset (44 today). A new row beyond
			// it is never mapped, and a bound larger than the table throws during class
			// initialization.
			for (int i=0 ; i<CHARSET_TABLE_ENTRIES; i++)
			{
				// The whole row is stored under its column 0 key, so lookups read ISO, ANSI, MAC
				// and UNIX from indexes 1 to 4. A repeated key would replace the earlier row.
				m_hCharsetMappings.put(m_tblCharset[i][0], m_tblCharset[i]);
			}
  	}


	// @CM PRIVATE
	// @CC The locale of this instance.
	private Locale m_locale								= null;

	// @CM PRIVATE
	// @CC The charset for the locale.
	private String m_sCharset							= null;


	//----------------------------------------------------------------------------
	// 	Public Methods
	//----------------------------------------------------------------------------

	// @CM PRIVATE class method
	// @CC
	// @CC Build a Locale, normalizing the country of Chinese locales.
	// @PA language		- language code
	// @PA country		- country code
	// @PA variant		- variant
	private static Locale fixupLocale(String language, String country, String variant)
	{
		// Chinese: CN and SG become CN, any other country becomes TW.
		if (language.equals("zh") == true)
		{
			// language must be non-null. A null or empty country for Chinese falls to TW, so
			// ("zh", "", "") becomes zh_TW and looks up Cp950.
			if ((country != null) &&
			    ((country.equals("CN") == true) ||
			     (country.equals("SG") == true)) == true)
			{
				country = "CN";
			}
			else
			{
				country = "TW";
			}
		}

		// Locale folds the language to lowercase and the country to uppercase, so the table keys
		// are matched in that case.
		return new Locale(language, country, variant);
	}

	/**
	* Creates a locale from the JVM default locale.
	*/
	public I18NLocale()
	{
		// get the default locale.
		Locale locale = Locale.getDefault();
		// The default locale passes through the same Chinese normalization as the explicit
		// constructor.
		m_locale = fixupLocale(locale.getLanguage(), locale.getCountry(), locale.getVariant());

		// read the charset for the default locale.
		if (m_locale != null) m_sCharset = getCharsetForLocale(m_locale);
		// A language missing from the table gets ISO-8859-1 rather than null.
		if (m_sCharset == null) m_sCharset = DEFAULT_CHARSET;
  	}


	/**
	* Creates a locale from language, country and variant; the charset follows from them.
	*/
	// @PA language		- language code
	// @PA country		- country code, converted to uppercase
	// @PA variant		- MAC, WIN, or UNIX
	public I18NLocale(String language, String country, String variant)
	{
		// The country is uppercased before normalization, so ("zh", "sg", "") is matched as SG and
		// ends as zh_CN with GB2312.
		if (country != null) country = country.toUpperCase();
		if (variant == null) variant = "";
		m_locale = fixupLocale(language, country, variant);
		// The variant is compared exactly here, so "win" or "Win32" selects the ISO column rather
		// than ANSI.
		m_sCharset = getCharsetForLocale(m_locale);
		if (m_sCharset == null) m_sCharset = DEFAULT_CHARSET;
	}



	// @CM public method
	// @CC
	// @CC Return the Locale of this instance.
	public Locale getLocale()
	{
		return m_locale;
	}

	// @CM public method
	// @CC
	// @PA locale_type				- LOCALE_LANGUAGE = language
	// @CC														- LOCALE_COUNTRY = language_COUNTRY
	// @CC														- LOCALE_VARIANT = language_COUNTRY_variant
	// @RT
	// @CC Return the locale in the format specified by the locale type, or null for an unknown type.
	public String getLocaleIdentifier(final int locale_type)
		{ return getLocaleIdentifier(locale_type, true); }

	// As above; when bLangSpecific is false the country is dropped for all languages except Chinese.
	public String getLocaleIdentifier(final int locale_type, boolean bLangSpecific)
	{
		String country = null;
		String variant = null;

		switch (locale_type)
		{
			case LOCALE_LANGUAGE:
				break;

			case LOCALE_COUNTRY:
				// An empty country is treated as absent, so the identifier stops at the language.
				country = m_locale.getCountry();
				if (country != null && country.length() == 0)
					country = null;

				if (country == null) variant = null;

				break;

			case LOCALE_VARIANT:
				// A variant is kept only when a country is present, because the identifier is
				// positional. For fr__MAC the result is "fr".
				variant = m_locale.getVariant();
				if (variant != null && variant.length() == 0)
					variant = null;

				country = m_locale.getCountry();
				if (country != null && country.length() == 0)
					country = null;

				if (country == null) variant = null;

				break;

			// An unknown locale_type gives null rather than a partial identifier.
			default:
				// invalid locale type
				return null;
		}

		String language = m_locale.getLanguage();
		if (language != null && language.length() == 0)
			language = null;

		// only Chinese keeps its country when the identifier need not be language specific
		if(bLangSpecific == false && country != null && language != null && language.equals("zh") == false)
			country = null;

		// An empty language yields null for every locale type.
		if(language != null)
		{
			StringBuffer strbLocaleId = new StringBuffer();
			strbLocaleId.append(language);

			if(country != null)
			{
				strbLocaleId.append("_").append(country);

				if(variant != null)
				{
					strbLocaleId.append("_").append(variant);
				}
			}
			return strbLocaleId.toString();
		}
		return null;
	}

	/**
 	* Forcing a charset for this locale.
 	* @param charset								- charset name
 	*/
	public void setCharset(final String charset)
	{
		// Only getCharset() sees this value. getCharset(int) still reads the table by language.
		m_sCharset = charset;
  	}

	// @CM public method
	// @CC
	// @CC Gets the charset of the locale.
	public String getCharset()
	{
		return m_sCharset;
	}


	// @CM public method
	// @CC
	// @CC Gets the charset for the locale in the type indicated.
	// @PA nCharsetType						- CHARSET_ISO, CHARSET_ANSI, CHARSET_MAC or CHARSET_UNIX
	// @PR returns null if the language is not in the charset table.
	public String getCharset(final int nCharsetType)
	{
		// This looks up the table again on each call and ignores a charset forced by setCharset.
		// It returns null for a language that has no row.
		return getCharsetForLocale(m_locale, nCharsetType);
	}



  	// @CM PRIVATE class method
	// @CC
	// @CC Map a locale variant to one of our standard values.
	// @PA sVar							- variant to map
	// @PR Mapped variant, ISO if it matches none of the others.
	private static String mapVariant(String sVar)
	{
		// sVar must be non-null. The match is on a case-folded prefix, so "win32" maps to WIN and
		// "MacRoman" maps to MAC.
		String sVariant = sVar.toUpperCase();
		String sMappedVar;

		if (sVariant.startsWith("WIN") == true)
		{
			sMappedVar = VARIANT_WIN;
		}
		else if (sVariant.startsWith("MAC") == true)
		{
			sMappedVar = VARIANT_MAC;
		}
		else if (sVariant.startsWith("UNIX") == true)
		{
			sMappedVar = VARIANT_UNIX;
		}
		else
		{
			// default value.
			sMappedVar = VARIANT_ISO;
		}

		return sMappedVar;
  	}


	// @CM PRIVATE class method
	// @CC
	// @CC Build a locale from a language tag of the form lang or lang-COUNTRY,
	// @CC ignoring anything after a ';'.
	// @PA sLang						- language tag
	// @PA sVar							- variant for the locale
	private static Locale getLocaleForLanguage(String sLang, String sVar)
	{
		Locale l;
		// Example: "fr-ca;q=0.8" is cut at ';' and split at '-' into language fr and country CA.
		int p = sLang.indexOf(';');
		String code;

		if (p != -1) {
			code = sLang.substring(0, p);
		} else {
			code = sLang;
		}

		code = code.trim();
		p = code.indexOf('-');
		if (p == -1) {
			// Without a dash the country is empty. A Chinese tag such as "zh" therefore becomes
			// zh_TW.
			l = fixupLocale(code.toLowerCase(), "", sVar);
		} else {
			l = fixupLocale(code.substring(0, p).toLowerCase(),
						code.substring(p+1).toUpperCase(), sVar);
		}
		return l;

  	}

	// @CM PRIVATE class method
	// @CC
	// @CC Get the charset for a locale, choosing the charset type from its variant.
	// @PR the charset, or null if the language is not in the charset table.
	private static String getCharsetForLocale(Locale locale)
	{
		// get the default charset type based on the locale
		// variant.
		int charset_type;
		// Only the exact variants WIN, MAC and UNIX are recognized. Any other variant, including
		// "ANSI", selects the ISO column.
		if (locale.getVariant().equals(VARIANT_WIN) == true)
		{
			charset_type = CHARSET_ANSI;
		}
		else if (locale.getVariant().equals(VARIANT_MAC) == true)
		{
			charset_type = CHARSET_MAC;
		}
		else if (locale.getVariant().equals(VARIANT_UNIX) == true)
		{
			charset_type = CHARSET_UNIX;
		}
		else
		{
			charset_type = CHARSET_ISO;
		}

		return getCharsetForLocale(locale, charset_type);
	}


	// @CM PRIVATE class method
	// @CC
	// @CC Return the charset of the given type for the language of this Locale.
	// @PA locale 							- locale to look up
	// @PA charset_type					- type of encoding you want that is standard for this locale.
	// @PR the charset, or null if the language is not in the charset table.
	private static String getCharsetForLocale(Locale locale, int charset_type)
	{
		String lang = null;
		String[] rgChar = null;

		// if the locale is in Chinese then we must
		// include the country during the charset
		// table look-up.
		if (locale.getLanguage().equals("zh") == true)
		{
			// After normalization the country of a Chinese locale is CN or TW, so the key is zh_CN
			// or zh_TW.
			if (locale.getCountry().equals("") == false)
			{
				lang = locale.getLanguage() + "_" + locale.getCountry();
			}
			else
			{
				lang = locale.getLanguage();
			}
		}
		else
		{
			lang = locale.getLanguage();
		}

		// try to locate the language code in the
		// charset encoding table.
		rgChar = ((String[])m_hCharsetMappings.get(lang));

		if (rgChar != null)
		{
			switch (charset_type)
			{
				case CHARSET_ANSI:
					lang = rgChar[2];
					break;

				case CHARSET_MAC:
					lang = rgChar[3];
					break;

				case CHARSET_UNIX:
					lang = rgChar[4];
					break;

				// An unrecognized charset_type reads the ISO column.
				case CHARSET_ISO:
				default:
					lang = rgChar[1];
					break;

			}
		}
		else
		{
			lang = null;
		}

		return lang;
	}




}

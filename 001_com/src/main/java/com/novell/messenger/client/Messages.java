package com.novell.messenger.client;

import java.awt.ComponentOrientation;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

// This class loads the language bundles and provides access to the language 
// strings.
public class Messages {
    
    /**
     * parseLanguage reads these by index, so the order must not change.
     */
    private final static String [] countries =
    {
        "CN", "TW", "GB", "CA", "CH"
    };
    
    /**
     * These are also used by index in parseLanguage. New codes must be appended, as "he" was at
     * 29, so existing indexes stay put.
     */
    private final static String [] languageCodes =
    {
        "af", "ar", "ca", "zh", "hr", "cs", "da", "nl", "en", "fi", "fr", "de",
        "iw", "el", "hu", "is", "it", "ja", "ko", "no", "pl", "pt", "ru", "sk", 
        "es", "sv", "th", "tr", "uk", "he"
    };
    
    private static ArrayList languages = null;
    private static ResourceBundle bundle = null;
    private static String languageCode = null;
    private static String countryCode = null;
        
    /**
     * Returns "XXXXX" when the key is missing or no bundle has been loaded yet. The exception is
     * swallowed, so callers never see a null or a throw.
     */
    public static String getString (String key) {
        String string = null;

        try {
            string = bundle.getString (key);
        }
        catch (Exception e) {}
        return (string != null) ? string : "XXXXX";
    }
    
    
    // Parses out a language tag.  The way the languages' property files
    // are named should be:
    // Messenger_xx[_yy].properties where xx is a single language code and
    // yy is an optional country code.
    //
    // tagStr is given a string starting with the underscore after the
    // word 'Messenger' in the property file name and provides us with
    // the name of the language and the code for that language.
    private static LanguageOption parseLanguage (String tagStr)
    {
        String langName = null;
        String langCode = null;
        // Expects a tag of at least 3 characters. For "_de_CH.properties", code is "de" and the
        // country part is "CH".
        String code = tagStr.substring (1, 3);
        
        if (code.equalsIgnoreCase (languageCodes [0])) {
            langName = getString ("LangTable_AF");                                      // Afrikaans
            langCode = languageCodes [0];
        }
        else if (code.equalsIgnoreCase (languageCodes [1])) {
            langName = getString ("LangTable_AR");                                      // Arabic
            langCode = languageCodes [1];
        }
        else if (code.equalsIgnoreCase (languageCodes [2])) {
            langName = getString ("LangTable_CA");                                      // Catalan
            langCode = languageCodes [2];
        }
        else if (code.equalsIgnoreCase (languageCodes [3])) {
            String cCode;
            // Reading characters 4..6 assumes the name goes on past the code. For "_zh.properties"
            // it reads "pr", which matches neither country, so no option is returned.
            cCode = tagStr.substring (4, 6);
                
            if (cCode.equalsIgnoreCase (countries [0])) {
                langName = getString ("LangTable_ZH_CN");                               // Chinese (China)
                langCode = languageCodes [3] + countries [0];
            }
            else if (cCode.equalsIgnoreCase (countries [1])) {
                langName = getString ("LangTable_ZH_TW");                               // Chinese (Taiwan)
                langCode = languageCodes [3] + countries [1];
            }
        }
        else if (code.equalsIgnoreCase (languageCodes [4])) {
            langName = getString ("LangTable_HR");                                      // Croatian
            langCode = languageCodes [4];
        }
        else if (code.equalsIgnoreCase (languageCodes [5])) {
            langName = getString ("LangTable_CS");                                      // Czech
            langCode = languageCodes [5];
        }
        else if (code.equalsIgnoreCase (languageCodes [6])) {
            langName = getString ("LangTable_DA");                                      // Danish
            langCode = languageCodes [6];
        }
        else if (code.equalsIgnoreCase (languageCodes [7])) {
            langName = getString ("LangTable_NL");                                      // Dutch
            langCode = languageCodes [7];
        }
        else if (code.equalsIgnoreCase (languageCodes [8])) {
            String cCode;
            cCode = tagStr.substring (4, 6);
            // Only en_GB produces an option. A plain English file returns null, because
            // initLanguages already lists English itself.
            if (cCode.equalsIgnoreCase (countries [2])) {
                langName = getString ("LangTable_EN_GB");                               // English (UK)
                langCode = languageCodes [8] + countries [2];
            }
        }
        else if (code.equalsIgnoreCase (languageCodes [9])) {
            langName = getString ("LangTable_FI");                                      // Finnish
            langCode = languageCodes [9];
        }
        else if (code.equalsIgnoreCase (languageCodes [10])) {
            String cCode;
            cCode = tagStr.substring (4, 6);
            // For fr and de, a missing or unknown country falls back to the plain language.
            if (cCode.equalsIgnoreCase (countries [3])) {
                langName = getString ("LangTable_FR_CA");                               // French (Canadian)
                langCode = languageCodes [10] + countries [3];
            }
            else {
                langName = getString ("LangTable_FR");                                  // French
                langCode = languageCodes [10];
            }
        }
        else if (code.equalsIgnoreCase (languageCodes [11])) {
            String cCode;
            cCode = tagStr.substring (4, 6);
            if (cCode.equalsIgnoreCase (countries [4])) {
                langName = getString ("LangTable_DE_CH");                               // German (Swiss)
                langCode = languageCodes [11] + countries [4];
            }
            else {
                langName = getString ("LangTable_DE");                                  // German
                langCode = languageCodes [11];
            }
        }
        else if (code.equalsIgnoreCase (languageCodes [12])) {
            langName = getString ("LangTable_IW");                                      // Hebrew (deprecated)
            langCode = languageCodes [12];
        }
        else if (code.equalsIgnoreCase (languageCodes [29])) {
            langName = getString ("LangTable_HE");                                      // Hebrew
            langCode = languageCodes [29];
        }
        else if (code.equalsIgnoreCase (languageCodes [13])) {
            langName = getString ("LangTable_EL");                                      // Greek
            langCode = languageCodes [13];
        }
        else if (code.equalsIgnoreCase (languageCodes [14])) {
            langName = getString ("LangTable_HU");                                      // Hungarian
            langCode = languageCodes [14];
        }
        else if (code.equalsIgnoreCase (languageCodes [15])) {
            langName = getString ("LangTable_IS");                                      // Icelandic
            langCode = languageCodes [15];
        }
        else if (code.equalsIgnoreCase (languageCodes [16])) {
            langName = getString ("LangTable_IT");                                      // Italian
            langCode = languageCodes [16];
        }
        else if (code.equalsIgnoreCase (languageCodes [17])) {
            langName = getString ("LangTable_JA");                                      // Japanese
            langCode = languageCodes [17];
        }
        else if (code.equalsIgnoreCase (languageCodes [18])) {
            langName = getString ("LangTable_KO");                                      // Korean
            langCode = languageCodes [18];
        }
        else if (code.equalsIgnoreCase (languageCodes [19])) {
            langName = getString ("LangTable_NO");                                      // Norwegian
            langCode = languageCodes [19];
        }
        else if (code.equalsIgnoreCase (languageCodes [20])) {
            langName = getString ("LangTable_PL");                                      // Polish
            langCode = languageCodes [20];
        }
        else if (code.equalsIgnoreCase (languageCodes [21])) {
            langName = getString ("LangTable_PT");                                      // Portuguese
            langCode = languageCodes [21];
        }
        else if (code.equalsIgnoreCase (languageCodes [22])) {
            langName = getString ("LangTable_RU");                                      // Russian
            langCode = languageCodes [22];
        }
        else if (code.equalsIgnoreCase (languageCodes [23])) {
            langName = getString ("LangTable_SK");                                      // Slovak
            langCode = languageCodes [23];
        }
        else if (code.equalsIgnoreCase (languageCodes [24])) {
            langName = getString ("LangTable_ES");                                      // Spanish
            langCode = languageCodes [24];
        }
        else if (code.equalsIgnoreCase (languageCodes [25])) {
            langName = getString ("LangTable_SV");                                      // Swedish
            langCode = languageCodes [25];
        }
        else if (code.equalsIgnoreCase (languageCodes [26])) {
            langName = getString ("LangTable_TH");                                      // Thai
            langCode = languageCodes [26];
        }
        else if (code.equalsIgnoreCase (languageCodes [27])) {
            langName = getString ("LangTable_TR");                                      // Turkish
            langCode = languageCodes [27];
        }
        else if (code.equalsIgnoreCase (languageCodes [28])) {
            langName = getString ("LangTable_UK");                                      // Ukrainian
            langCode = languageCodes [28];
        }
        
        // Unknown codes, and known codes without the required country, return null. The caller
        // skips them.
        LanguageOption info = null;
        if (langName != null  &&  langCode != null) {
            info = new LanguageOption (langName, langCode);
        }
            
        return info;
    }
    
    
    // Returns the list of available languages
    public final static ArrayList getLanguages () {
        // This is the live list, not a copy. It stays null until initLanguages has run.
        return languages;
    }
    
    /**
     * Adds one LanguageOption per language bundle found in the jar to the list built by
     * initLanguages.
     */
    private static void scanLanguageBundles (JarFile jar) {
        final String prefix = "com/novell/messenger/client/Messenger";
        final String ext = ".properties";
        Enumeration files = jar.entries ();
        LanguageOption langInfo = 
            new LanguageOption (getString ("LanguagesEnglish"), "en");
                
        while (files.hasMoreElements ()) {
            JarEntry jarInfo = (JarEntry)files.nextElement ();
            String fName = jarInfo.getName ();                                          // Full path and file name
            
            // Make sure this is a properties file that is for one of the 
            // language .jar files.
            if (fName.startsWith (prefix)) {
                String rest;                                                            // The rest of the properties file name, after the base name.
                
                // The prefix also matches the base file "Messenger.properties". The underscore
                // test below keeps that file out.
                rest = fName.substring (prefix.length ());                      
    
                // If the next character is _ (underscore) and the rest of the
                // file name contains the properties extension, we've
                // got a language file.
                if (rest.charAt (0) == '_'  &&  rest.toLowerCase ().indexOf (ext) >= 0) {
                    langInfo = parseLanguage (rest);
                    if (langInfo != null) {
                        languages.add (langInfo);
                    }
                }
            }
        }
    }
    
    // Looks through the running jar file for language property files.
    public static void initLanguages () {
        JarFile jar = null;
        languages = new ArrayList(); 
        LanguageOption langInfo =
            new LanguageOption (getString ("LanguagesEnglish"), "en");
            
        languages.add (langInfo);
        jar = UiUtils.getRunningJar ();
        if (jar == null) {
            return;
        }
        
        scanLanguageBundles (jar);
    }
    
    // Sets the default language for the application.
    public static void setLocale (MessageInfo msgInfo) {
        Locale locale = null;
        String language = null;
        String country = null;
        String name;                                                                // Bundle base name
        
        // First see if we can get the language from the given info
        country = msgInfo.getAddress ();
        language = msgInfo.getText ();
        if (language != null) {
            if (country != null) {
                locale = new Locale (language, country);
            }
            else {
                locale = new Locale (language);
            }
        }
        
        // If we don't have one yet, see if we can get it from the preferences.
        if (locale == null) {
            country = null;
            language = DefaultColors.getLanguage ();
            // A saved language of "xx", in any case, is treated as no preference.
            if (language != null  &&  language.compareToIgnoreCase ("xx") != 0) {
                
                // Messenger holds language and country in the form <language><country>
                // For example, GB English would be language en and country GB so
                // it'd come out as enGB.
                
                // If we've got the extra country code on, get them separately
                if (language.length () > 2) {
                    // Example: "enGB" gives language "en" and country "GB". Only four-character
                    // values split cleanly here.
                    country = language.substring (2, 4);
                    language = language.substring (0, 2);
                }
                        
                if (country != null) {
                    locale = new Locale (language, country);
                }
                else {
                    locale = new Locale (language);
                }
            }
        }
        
        // If we've still not got one, get the system's locale
        if (locale == null) {
            locale = Locale.getDefault ();
            language = locale.getLanguage ();
            country = locale.getCountry ();
        }
        
        // Get the country and language
        countryCode = country;
        languageCode = language;
        
        name = "com.novell.messenger.client.Messenger";
        
        // Load the message bundle for the chosen locale
        if (locale == null) {   
            bundle = ResourceBundle.getBundle (name);
        }
        else {
            bundle = ResourceBundle.getBundle (name, locale);
        }
        
        // Changes the default Locale for the whole JVM, not only for this class.
        Locale.setDefault (locale);
        Messenger.setLocale (locale);
    }
    
    public static String getLanguageCode () {
        return languageCode;
    }
    
    /**
     * Follows the locale of the bundle actually loaded, which can be a fallback rather than the
     * one requested. setLocale must have run first, because a null bundle throws here.
     */
    public static boolean isRightToLeft () {
        boolean ret = false;
        if (ComponentOrientation.getOrientation (bundle.getLocale ()).isLeftToRight ()) {
        }
        
        else {
            ret = true;
        }
        
        return ret;
    }
}

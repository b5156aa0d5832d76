/*
 * Pairs a language's display name with its code; the options panel shows the name and stores the
 * code.
 */
package com.novell.messenger.client;

public class LanguageOption {
    private String name;
    private String code;
    
    LanguageOption(String name, String code) {
        this.name = name;
        this.code = code;
    }
    
    public String getName() {
        return name;
    }
    
    public String getCode() {
        return code;
    }
}

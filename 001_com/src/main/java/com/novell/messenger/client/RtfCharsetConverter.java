package com.novell.messenger.client;

import java.util.ArrayList;

public class RtfCharsetConverter
{
    /**
     * Shared by every instance and filled once by initCharsets, which only convertRtf calls.
     * FontReference objects and the font-table code store positions in this list, and position 0
     * is the fallback for unknown charsets, so entries must not be reordered or removed once
     * built.
     */
    private static ArrayList charsets = null;

    // An RTF charset code, the Java encoding it maps to and an optional
    // replacement font face
    private interface CharsetEntry
    {
        boolean isMultiByte();

        int getCode();

        String getFont();

        String getName();

        void setFont(String name);
    }

    // A piece of an RTF body: plain text, a hex-escaped byte or a control word
    private interface RtfTextRun
    {
        /**
         * RTF_S1 marks a "\'xx" hex-byte token whose text is the two hex digits; RTF_ESCAPE marks
         * a control word together with the text after it; RTF_TEXT marks plain text.
         */
        byte RTF_TEXT = 0;
        byte RTF_S1 = 1;
        byte RTF_ESCAPE = 2;

        int getType();

        String getText();
    }

    // The index into the charset table used by one font of the font table
    private interface FontReference
    {
        int getCharsetIndex();
    }
    
    /**
     * Builds 19 entries, each pairing an RTF \fcharset code with the Java encoding name that is
     * passed to new String(byte[], String). Only codes 128, 129, 130, 134 and 136 are flagged
     * multi-byte, which makes encodeUnicodeTokens try to pair hex bytes. The entries for codes
     * 128, 129, 130, 134, 136, 177, 178 and 222 get a replacement face chosen before they are
     * added; the rest keep a null face, so their font-table names are copied unchanged. Entry 0,
     * with code 0, must stay first because lookups fall back to index 0.
     */
    private void initCharsets()
    {
        // Table of RTF charset codes and the Java encodings they map to
        charsets = new ArrayList();
        CharsetEntry entry = new CharsetEntry()
        {
            private int code = 0;
            private String font = null;
            private String name = "ISO-8859-1";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 1;
            private String font = null;
            private String name = "ISO-8859-1";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 2;
            private String font = null;
            private String name = "ISO-8859-1";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 128;
            private String font = null;
            private String name = "SJIS";
            private boolean multiByte = true;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        // The face is picked only here, from the fonts available while the table is built, and it
        // is kept for as long as the static table lives.
        selectCjkFont(entry);
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 129;
            private String font = null;
            private String name = "MS949";
            private boolean multiByte = true;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        selectKoreanFont(entry);
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 130;
            private String font = null;
            private String name = "Johab";
            private boolean multiByte = true;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        selectKoreanFont(entry);
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 134;
            private String font = null;
            private String name = "EUC_CN";
            private boolean multiByte = true;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        selectCjkFont(entry);
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 136;
            private String font = null;
            private String name = "Big5";
            private boolean multiByte = true;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        selectCjkFont(entry);
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 161;
            private String font = null;
            private String name = "Cp1253";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 162;
            private String font = null;
            private String name = "Cp1254";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 163;
            private String font = null;
            private String name = "Cp1258";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 177;
            private String font = null;
            private String name = "Cp1255";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        selectHebrewFont(entry);
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 178;
            private String font = null;
            private String name = "Cp1256";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        selectArabicFont(entry);
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 186;
            private String font = null;
            private String name = "Cp1257";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 204;
            private String font = null;
            private String name = "Cp1251";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 222;
            private String font = null;
            private String name = "Cp874";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        selectThaiFont(entry);
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 238;
            private String font = null;
            private String name = "Cp1250";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 254;
            private String font = null;
            private String name = "Cp437";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        charsets.add(entry);
        entry = new CharsetEntry()
        {
            private int code = 255;
            private String font = null;
            private String name = "ISO-8859-1";
            private boolean multiByte = false;
            public boolean isMultiByte()
            {
                return multiByte;
            }
            public int getCode()
            {
                return code;
            }
            public String getFont()
            {
                return font;
            }
            public String getName()
            {
                return name;
            }
            public void setFont(String name)
            {
                font = name;
            }
        };
        charsets.add(entry);
    }

    private String encodeUnicodeTokens(ArrayList tokens, String charsetName,
                                       boolean multiByte)
    {
        int tokenCount = tokens.size();
        // A multi-byte charset reads two hex bytes per character by default, and a single-byte
        // charset reads one.
        int multiplier = (!multiByte ? 1 : 2);
        String unicodeStr = "";
        for (int i = 0; i < tokenCount; i++)
        {
            RtfTextRun token = (RtfTextRun) tokens.get(i);
            // Text and control-word tokens are copied unchanged; only hex-byte tokens are decoded.
            if (token.getType() == RtfTextRun.RTF_TEXT
                || token.getType() == RtfTextRun.RTF_ESCAPE)
            {
                unicodeStr += token.getText();
            }
            else 
            {
                // A byte that is a character by itself, or that no hex byte or text follows, is
                // decoded alone; a lead byte's trail byte may be the first character of the text,
                // escaped or not ("\{", "\}", and "\\", which is split into "\" and "\" plus text).
                int tokenBytes = multiplier;
                // trailText is "" when this is the last token; the trail == null test below
                // catches that case before any type check.
                RtfTextRun trail = (i + 1 < tokenCount) ? (RtfTextRun) tokens.get(i + 1) : null;
                String trailText = (trail == null) ? "" : trail.getText();
                // The third test decodes this byte alone. Only when that yields U+FFFD, which
                // decodeBytesToChars reports as "65533" and which an incomplete lead byte decodes
                // to, is the byte paired with the next token. An escape token is allowed as the
                // trail only when it is a lone backslash or starts with an escaped brace.
                if (multiByte && (trail == null
                    || (trail.getType() == RtfTextRun.RTF_ESCAPE && !trailText.equals("\\")
                        && !trailText.startsWith("\\{") && !trailText.startsWith("\\}"))
                    || !decodeBytesToChars(hexTokensToBytes(tokens, i, 1), charsetName).contains("65533")))
                {
                    tokenBytes = 1;
                }
                // hexTokensToBytes reads tokenBytes tokens starting at i; when tokenBytes is 2 the
                // second token is the trail, which may be text whose first character serves as the
                // trail byte.
                ArrayList unicodeChars = decodeBytesToChars(hexTokensToBytes(tokens,
                    i, tokenBytes), charsetName);
                int byteCount = unicodeChars.size();
                for (int j = 0; j < byteCount; j++)
                {
                    String unicodeChar = (String) unicodeChars.get(j);
                    if (unicodeChar != null)
                    {
                        unicodeStr += toUnicodeEscape(unicodeChar);
                    }
                }
                // The trail byte's token was already consumed by hexTokensToBytes; the text after
                // a plain or escaped trail character is copied as it is.
                if (tokenBytes == 2)
                {
                    i++;
                    if (trailText.equals("\\") && i + 1 < tokenCount)
                    {
                        i++;
                        // For "\\", the first backslash token supplied the trail byte; the next
                        // token starts with the second backslash, and its text is appended without
                        // that backslash.
                        unicodeStr += ((RtfTextRun) tokens.get(i)).getText().substring(1);
                    }
                    else if (trail.getType() != RtfTextRun.RTF_S1)
                    {
                        // Example: a text trail "xyz" supplied 'x' as the trail byte, so "yz" is
                        // appended; an escape trail "\{abc" supplied '{', so "abc" is appended.
                        unicodeStr += trailText.substring(trail.getType() == RtfTextRun.RTF_TEXT ? 1 : 2);
                    }
                }
            }
        }
        return unicodeStr;
    }

    private String toUnicodeEscape(String charCodeStr)
    {
        String cStr = "\\u" + charCodeStr;
        cStr += '?';
        return cStr;
    }

    /**
     * Decodes the bytes with the Java encoding charsetName and returns each resulting char's code
     * as a decimal string, one element per UTF-16 char, so a character outside the Basic
     * Multilingual Plane gives two elements. Any exception, such as one for an unknown encoding
     * name, leaves the list empty, and then nothing is appended for that token.
     */
    private ArrayList decodeBytesToChars(byte[] bytes, String charsetName)
    {
        ArrayList chars = new ArrayList();
        try
        {
            String text = new String(bytes, charsetName);
            int byteCount = text.length();
            for (int i = 0; i < byteCount; i++)
            {
                Character c = new Character(text.charAt(i));
                Integer codeValue = new Integer(c.charValue());
                chars.add(codeValue.toString());
            }
        }
        catch (Exception ue)
        {
            // Encouter a source charset that we do not support.
            // No action.
        }
        return chars;
    }

    /**
     * Walks the text from beginSearch and copies everything outside font runs unchanged. At each
     * "\fN" it copies the control word, looks up font N's charset, and passes the text up to the
     * next font change or paragraph word to tokenizeRtf and then to encodeUnicodeTokens. The loop
     * ends when no further "\f" follows.
     */
    private String replaceFontRuns(int beginSearch, String body, ArrayList charsetRefs)
    {
        boolean finished = false;
        String rtf = "";
        // Kept across passes: a "\fs" run reuses the number of the last "\fN" seen, and a "\fs"
        // that comes before any font word uses font 0.
        int fontNum = 0;
        do
        {
            int beginCopy = beginSearch;
            int fontStart = body.indexOf("\\f", beginSearch);
            if (fontStart < 0)
            {
                finished = true;
                rtf += body.substring(beginCopy, body.length());
            }
            else
            {
                rtf += body.substring(beginCopy, fontStart);
                // A font size word keeps the current font and is left to tokenizeRtf.
                int matchPos = fontStart;
                // For "\fs", matchPos stays at fontStart, so nothing is copied here and
                // tokenizeRtf takes the size word itself as an escape token.
                if (!body.regionMatches(fontStart, "\\fs", 0, "\\fs".length()))
                {
                    // Example: at "\f2 abc", parseLeadingInt reads 2, so matchPos lands on the
                    // space after "\f2", and "\f2" is copied before the run is tokenized.
                    fontNum = parseLeadingInt(body, fontStart + "\\f".length());
                    String fontNumStr = (new Integer(fontNum)).toString();
                    matchPos = fontStart + "\\f".length() + fontNumStr.length();
                }
                rtf += body.substring(fontStart, matchPos);
                CharsetEntry bodyCharsetEntry = charsetForToken(charsetRefs, fontNum);
                String bodyCharsetName = bodyCharsetEntry.getName();
                boolean bodyMultiByte = bodyCharsetEntry.isMultiByte();
                ArrayList tokens = new ArrayList();
                int nextEscapePos = tokenizeRtf(body, matchPos, tokens);
                rtf += encodeUnicodeTokens(tokens, bodyCharsetName, bodyMultiByte);
                // The next pass copies from the stop word onward, so the control word that ended
                // this run is kept.
                beginSearch = nextEscapePos;
            }
        }
        while (!finished);
        return rtf;
    }

    /**
     * Searches the table in order by RTF charset code and returns the entry's position, or -1 when
     * the table is not built yet or the code is absent. Example: code 204 gives 14.
     */
    private int findCharsetIndex(int charset)
    {
        if (charsets == null)
        {
            return (-1);
        }
        int setCount = charsets.size();
        for (int i = 0; i < setCount; i++)
        {
            CharsetEntry entry = (CharsetEntry) charsets.get(i);
            if (entry.getCode() == charset)
            {
                return i;
            }
        }
        return (-1);
    }

    /**
     * Parses multiplier consecutive hex tokens, starting at index, into bytes. byteValue keeps the
     * low eight bits, so "e9" (233) is stored as -23 with the same bit pattern. Returns null when
     * multiplier is not positive. Another token gives the code of its first character after a
     * leading backslash ("\{" gives '{'; a lone "\", the first half of "\\", gives '\').
     */
    private byte[] hexTokensToBytes(ArrayList tokens, int index, int multiplier)
    {
        byte[] s1data = null;
        if (multiplier > 0)
        {
            s1data = new byte[multiplier];
            for (int i = 0; i < multiplier; i++)
            {
                RtfTextRun token = (RtfTextRun) tokens.get(i + index);
                String text = token.getText();
                s1data[i] = (token.getType() == RtfTextRun.RTF_S1) ? (Integer.valueOf(text, 16)).byteValue()
                    : (byte) text.charAt((text.length() > 1 && text.charAt(0) == '\\') ? 1 : 0);
            }
        }
        return s1data;
    }

    /**
     * Returns the index just past the last '}' before the body, which starts at "\viewkind", or -1
     * when there is none. Example: "a}b}\viewkind c\}d}" gives 4.
     */
    private int findFontTableEnd(String rtf)
    {
        // A '}' in the body (an escaped brace in the text) must not be taken for the table's end.
        int fontTableEnd = rtf.indexOf('}', rtf.indexOf("\\viewkind"));
        if (fontTableEnd >= 0)
        {
            fontTableEnd = rtf.lastIndexOf('}', fontTableEnd - 1);
            if (fontTableEnd >= 0)
            {
                fontTableEnd += 1;
            }
        }
        if (fontTableEnd < 0)
        {
            return (-1);
        }
        return fontTableEnd;
    }

    /**
     * Uses the font number as a position in charsetRefs, which holds one reference per entry
     * parsed by processFontTableWithCharset in parse order, so it needs fonts numbered 0, 1, 2 and
     * so on in table order. A reference holding -1, which comes from a charset code missing from
     * the table, falls back to entry 0.
     */
    private CharsetEntry charsetForToken(ArrayList charsetRefs, int fontNum)
    {
        FontReference charsetRef = (FontReference) charsetRefs.get(fontNum);
        return (CharsetEntry) charsets.get(Math.max(charsetRef.getCharsetIndex(), 0));
    }

    private int findUnicodeFontPosition(String fonttbl, int beginSearch, int num)
    {
        String fontRef = "\\f" + Integer.toString(num);
        int fontref = fonttbl.indexOf(fontRef, beginSearch);
        // Strictly greater, so a match at beginSearch itself is not used.
        if (fontref > beginSearch)
        {
            int uni = fonttbl.indexOf("\\u", fontref);
            int nextFont = fonttbl.indexOf("\\f", fontref + 1);
            if ((uni > 0) 
                && fonttbl.regionMatches(uni, "\\ul", 0, "\\ul".length()))
            {
                uni = fonttbl.indexOf("\\u", uni + 1);
            }
            // Likewise steps over one "\fs" size word, so that only a font change counts as the
            // next font.
            if ((nextFont > 0) 
                && fonttbl.regionMatches(nextFont, "\\fs", 0, "\\fs".length()))
            {
                nextFont = fonttbl.indexOf("\\f", nextFont + 1);
            }
            if (uni > -1 && (uni < nextFont || nextFont < 0))
            {
                int uniInt = parseLeadingInt(fonttbl, uni + "\\u".length());
                return charsetForCodePoint(uniInt);
            }
        }
        return (-1);
    }

    /**
     * Maps a Unicode code point to the table position of a charset by fixed ranges. For example,
     * 1040 lies in 1024 to 1327, giving code 204 at position 14, and 44032 gives code 129 at
     * position 4. Points outside every range, such as 2000 or any negative value, give -1. Only
     * codes 0, 128, 129, 161, 163, 177, 178, 204 and 222 can result.
     */
    private int charsetForCodePoint(int codePoint)
    {
        int charsetIndex = -1;
        if (codePoint >= 0 && codePoint < 880)
        {
            charsetIndex = findCharsetIndex(0);
        }
        else if (codePoint >= 880 && codePoint < 1024)
        {
            charsetIndex = findCharsetIndex(161);
        }
        else if (codePoint >= 1024 && codePoint < 1328)
        {
            charsetIndex = findCharsetIndex(204);
        }
        else if (codePoint >= 1328 && codePoint < 1536)
        {
            charsetIndex = findCharsetIndex(177);
        }
        else if (codePoint >= 1536 && codePoint < 1872)
        {
            charsetIndex = findCharsetIndex(178);
        }
        else if (codePoint >= 3584 && codePoint < 3712)
        {
            charsetIndex = findCharsetIndex(222);
        }
        else if (codePoint >= 4352 && codePoint < 4608)
        {
            charsetIndex = findCharsetIndex(129);
        }
        else if (codePoint >= 5632 && codePoint < 6656)
        {
            charsetIndex = findCharsetIndex(163);
        }
        else if ((codePoint >= 9472 && codePoint < 12592) 
            || (codePoint >= 12687 && codePoint < 12800)
            || (codePoint >= 12831 && codePoint < 12896)
            || (codePoint >= 12928 && codePoint < 44032))
        {
            charsetIndex = findCharsetIndex(128);
        }
        else if ((codePoint >= 12592 && codePoint < 12687)
            || (codePoint >= 12800 && codePoint < 12831)
            || (codePoint >= 12896 && codePoint < 12928)
            || (codePoint >= 44032 && codePoint < 55216))
        {
            charsetIndex = findCharsetIndex(129);
        }
        if (charsetIndex < 0)
        {
            return -1;
        }
        return charsetIndex;
    }

    /**
     * Splits text from startText into tokens until a font change or paragraph mark. Plain text
     * runs up to the next backslash or the end of text. "\'" plus exactly two characters is a hex-byte token. Any
     * other control word, "\fs" included, becomes one escape token that also holds the text after
     * it up to the next backslash, so that text is never charset-converted. Returns the position
     * of the stopping control word, which is not consumed, or the text length when none is found.
     */
    private int tokenizeRtf(String text, int startText, ArrayList tokens)
    {
        int pos = startText;
        boolean finished = false;
        int fPrefixLen = "\\f".length();
        int ePrefixLen = "\\'".length();
        int parPrefixLen = "\\par".length();
        while (!finished && pos < text.length())
        {
            // Without a later backslash, the rest of the text becomes one plain run.
            int escapePos = text.indexOf('\\', pos);
            if (escapePos < 0)
            {
                escapePos = text.length();
            }
            // Text before the backslash becomes a plain token, and the loop comes back to classify
            // the backslash itself.
            if (escapePos > pos)
            {
                final String plain = text.substring(pos, escapePos);
                tokens.add(new RtfTextRun()
                {
                    private byte type = RTF_TEXT;
                    private String txt = plain;

                    public int getType()
                    {
                        return type;
                    }

                    public String getText()
                    {
                        return txt;
                    }
                });
                pos = escapePos;
            }
            else if (text.regionMatches(pos, "\\'", 0, ePrefixLen))
            {
                // Skips the "\'" prefix and takes the next two characters as the hex digits; if
                // fewer than two characters remain, substring throws.
                pos += ePrefixLen;
                final String s1HexString = text.substring(pos, pos + 2);
                tokens.add(new RtfTextRun()
                {
                    private byte type = RTF_S1;
                    private String txt = s1HexString;

                    public int getType()
                    {
                        return type;
                    }

                    public String getText()
                    {
                        return txt;
                    }
                });
                pos += s1HexString.length();
            }
            else if (text.regionMatches(pos, "\\f", 0, fPrefixLen))
            {
                if (text.regionMatches(pos, "\\fs", 0, "\\fs".length()))
                {
                    pos = addEscapeToken(text, pos, tokens);
                }
                else
                {
                    // A font change ends the run without being consumed, so replaceFontRuns finds
                    // it as its next "\f".
                    finished = true;
                }
            }
            else if (text.regionMatches(pos, "\\par", 0, parPrefixLen))
            {
                // Any word starting with "\par", "\pard" included, also ends the run without being
                // consumed.
                finished = true;
            }
            else
            {
                // RTF Escape Prefix (\)
                pos = addEscapeToken(text, pos, tokens);
            }
        }
        return pos;
    }

    /**
     * Rebuilds the text from the start through the font table, for input whose entries carry
     * \fcharset codes. Each pass handles one "{...}" entry: it records the entry's charset index
     * in charsetRefs and copies the entry's leading control words. It then either writes the
     * charset's replacement face followed by ";}" or copies the rest of the entry. The rebuilt
     * string goes into fonttblList, and the return value is the position of the last entry's
     * closing '}', where convertRtf resumes copying.
     */
    private int processFontTableWithCharset(String rtf, ArrayList charsetRefs, 
        ArrayList fonttblList)
    {
        String fontTableNameBase = "fonttbl";
        int fontTableStart = rtf.indexOf(fontTableNameBase);
        int endPos = fontTableStart;
        // Everything before the "fonttbl" keyword is carried over unchanged.
        String rtf2 = rtf.substring(0, fontTableStart);
        boolean firstIteration = true;
        if (fontTableStart >= 0)
        {
            boolean finished = false;
            String charsetStr = "fcharset";
            int charsetStrLen = charsetStr.length();
            while (!finished)
            {
                // Each pass starts at the next '{', the opening of the next font entry.
                endPos = rtf.indexOf('{', endPos);
                if (firstIteration)
                {
                    // copy the fonttbl keyword and the spaces following it
                    rtf2 += rtf.substring(fontTableStart, endPos);
                    firstIteration = false;
                }
                if (endPos < 0)
                {
                    finished = true;
                    break;
                }
                String fontRef = null;
                // Example: for "{\f1\fswiss\fcharset204 Name;}" the code is 204, and fontPos lands
                // on the space before the face name.
                int charsetLocation = rtf.indexOf(charsetStr, endPos);
                int charsetInt;
                int fontPos;
                if (charsetLocation >= 0)
                {
                    charsetInt = parseLeadingInt(rtf, charsetLocation + charsetStrLen);
                    String intStr = String.valueOf(charsetInt);
                    fontPos = charsetLocation + charsetStrLen + intStr.length();
                }
                else
                {
                    // no charset given: use charset code 0
                    charsetInt = 0;
                    // Without a code, the entry's control words are taken to end at the first
                    // space after the '{'.
                    fontPos = rtf.indexOf(' ', endPos);
                }
                rtf2 += rtf.substring(endPos, fontPos);
                try
                {
                    // The reference is added before charsets.get, so even an unknown code (-1)
                    // keeps charsetRefs in step with entry order; the get then throws, the catch
                    // swallows the exception, and fontRef stays null.
                    int i = findCharsetIndex(charsetInt);
                    FontReference ref = new FontReference()
                    {
                        private int charsetIndex = i;
                        public int getCharsetIndex()
                        {
                            return charsetIndex;
                        }
                    };
                    charsetRefs.add(ref);
                    CharsetEntry entry = (CharsetEntry) charsets.get(i);
                    fontRef = entry.getFont();
                }
                catch (Exception ue){}
                // The character after the control words decides how the entry's closing '}' is
                // found. After a space or another control word, it is the next '}'. After a nested
                // '{' group, it is the second '}' from fontPos. Any other character ends the loop.
                char nextChar = rtf.charAt(fontPos);
                if (nextChar == ' ')
                {
                    endPos = rtf.indexOf('}', endPos);
                }
                else if (nextChar == '{')
                {
                    // The first '}' closes the nested group, and the search resumes past it for
                    // the entry's own closing brace.
                    endPos = rtf.indexOf('}', fontPos);
                    if (endPos >= 0)
                    {
                        endPos = rtf.indexOf('}', endPos + 1);
                    }
                    else
                    {
                        finished = true;
                    }
                }
                else if (nextChar == '\\')
                {
                    endPos = rtf.indexOf('}', endPos);
                }
                else
                {
                    finished = true;
                }
                if (endPos >= 0)
                {
                    // Example: if the code-128 entry had the replacement face F,
                    // "{\f0\fnil\fcharset128 Name;}" becomes "{\f0\fnil\fcharset128 F;}"; with no
                    // face, the original tail " Name;}" is copied.
                    if (fontRef != null)
                    {
                        rtf2 += (" " + fontRef + ';');
                        rtf2 += '}';
                    }
                    else
                    {
                        int tokenEnd = endPos + 1;
                        rtf2 += rtf.substring(fontPos, tokenEnd);
                    }
                    // Two closing braces in a row mean that the last entry and the table itself
                    // have closed, so parsing stops.
                    nextChar = rtf.charAt(endPos + 1);
                    if (nextChar == '}')
                    {
                        finished = true;
                    }
                }
                else
                {
                    finished = true;
                }
            }
        }
        fonttblList.add(rtf2);
        return endPos;
    }

    /**
     * Rewrites a font table whose entries carry no \fcharset and are read as "\fN ... Name;" runs.
     * For each entry it infers a charset from the font's later use through
     * findUnicodeFontPosition, falling back to entry 0. It copies the control words up to the
     * first space, then writes the replacement face or the original name through ';'. It stops at
     * a ';' directly followed by '}', adds the rebuilt text to fonttblList and returns the
     * position of that ';'.
     */
    private int processFontTable(String rtf, ArrayList fonttblList)
    {
        String fontTableNameBase = "fonttbl";
        int fontTableStart = rtf.indexOf(fontTableNameBase);
        int endPos = fontTableStart;
        String rtf2 = rtf.substring(0, fontTableStart);
        boolean firstIteration = true;
        if (fontTableStart >= 0)
        {
            boolean finished = false;
            while (!finished)
            {
                endPos = rtf.indexOf("\\f", endPos);
                if (firstIteration)
                {
                    // copy the fonttbl keyword and the spaces following it
                    rtf2 += rtf.substring(fontTableStart, endPos);
                    firstIteration = false;
                }
                if (endPos < 0)
                {
                    finished = true;
                    break;
                }
                String fontRef = null;
                // Example: at "\f3\fnil Name;", uniNum is 3, and the search for "\f3" starts one
                // character in, past this entry's own "\f3".
                int uniNum = parseLeadingInt(rtf, endPos + 2);
                int matchingAscii = findUnicodeFontPosition(rtf, endPos + 1, uniNum);
                if (matchingAscii < 0)
                {
                    matchingAscii = 0;
                }
                // An inferred -1 falls back to entry 0, whose face is never set, so such fonts
                // keep their names.
                CharsetEntry entry = (CharsetEntry) charsets.get(matchingAscii);
                if (entry != null)
                {
                    fontRef = entry.getFont();
                }
                // fontPos is the first space after "\fN", so control words such as "\fnil" between
                // them are kept.
                int fontPos = rtf.indexOf(" ", endPos);
                rtf2 += rtf.substring(endPos, fontPos);
                endPos = rtf.indexOf(';', endPos);
                if (endPos >= 0)
                {
                    if (fontRef != null)
                    {
                        rtf2 += (" " + fontRef + ';');
                    }
                    else
                    {
                        rtf2 += rtf.substring(fontPos, endPos + 1);
                    }
                    // A ';' followed directly by '}' ends the table; otherwise the loop looks for
                    // the next "\f" after this ';'.
                    char nextChar = rtf.charAt(endPos + 1);
                    if (nextChar == '}')
                    {
                        finished = true;
                    }
                }
            }
        }
        fonttblList.add(rtf2);
        return endPos;
    }

    /**
     * Reads the longest prefix at pos that Integer.parseInt accepts, growing the substring one
     * character at a time and keeping the last value that parsed. Example: "12 x" gives 1, then
     * 12, then fails on "12 " and returns 12. With no leading digit the result is 0; a leading '-'
     * also gives 0, because "-" alone does not parse.
     */
    private int parseLeadingInt(String doc, int pos)
    {
        int tokenEnd = 1;
        int num = 0;
        boolean finished = false;
        while (!finished)
        {
            String tokenStr = doc.substring(pos, pos + tokenEnd++);
            try
            {
                num = Integer.parseInt(tokenStr);
            }
            catch (NumberFormatException nfe)
            {
                finished = true;
            }
        }
        return num;
    }

    /**
     * Adds one escape token from pos up to the next backslash and returns that backslash's
     * position. With no later backslash, the token runs to the end of rtf and its length is
     * returned.
     */
    private int addEscapeToken(String rtf, int pos, ArrayList tokens)
    {
        // Starts one past pos so the word's own backslash is not matched; the token then covers
        // the control word plus any text up to the next backslash, e.g. "\b bold " before "\b0".
        int nextEscapePos = rtf.indexOf('\\', pos + 1);
        if (nextEscapePos < 0)
        {
            nextEscapePos = rtf.length();
        }
        if (nextEscapePos >= 0)
        {
            final String escapeStr = rtf.substring(pos, nextEscapePos);
            tokens.add(new RtfTextRun()
            {
                private byte type = RTF_ESCAPE;
                private String txt = escapeStr;

                public int getType()
                {
                    return type;
                }

                public String getText()
                {
                    return txt;
                }
            });
            pos = nextEscapePos;
        }
        return pos;
    }

    /**
     * Needs the text to contain "fonttbl". The output is the rebuilt text through the font table
     * followed by the rest of the input, whose body is converted only on the "\viewkind" path.
     */
    public String convertRtf(String text)
    {
        // Input containing "\viewkind" is taken to name a charset for each font with \fcharset;
        // any other input goes through the path that rewrites only the font table.
        boolean hasMultipleCharsets = (text.indexOf("\\viewkind") > -1);
        if (charsets == null)
        {
            // The first call builds the table, and with it the platform face choices; later calls
            // reuse it.
            initCharsets();
        }
        String result = null;
        ArrayList charsetRefs = new ArrayList();
        ArrayList fonttblList = new ArrayList();
        int fontEnd = -1;
        if (hasMultipleCharsets)
        {
            fontEnd = processFontTableWithCharset(text, charsetRefs, fonttblList);
        }
        else
        {
            fontEnd = processFontTable(text, fonttblList);
        }
        // Both font-table methods add exactly one string: the rebuilt text from the start of the
        // input through the font table.
        String fontTable = (String) fonttblList.get(0);
        if (hasMultipleCharsets)
        {
            // Defer parsing the body until we have charsets
            // and fonts loaded in the font table,
            int fontTableEnd = findFontTableEnd(text);
            // The returned end index points at the last entry's closing character, so copying from
            // one past it keeps the table's own closing '}'. Text from there up to the last '}'
            // before the body is copied as is; only what follows that brace is scanned for font
            // runs.
            result = fontTable + text.substring(fontEnd + 1, fontTableEnd);
            String body = null;
            if (fontTableEnd >= 0)
            {
                body = replaceFontRuns(fontTableEnd, text, charsetRefs);
            }
            if (body == null)
            {
                return text;
            }
            else
            {
                result += body;
            }
        }
        else
        {
            // Only the font table was rewritten on this path; the rest of the text, from the '}'
            // after the last entry's ';', is copied unchanged.
            result = fontTable + text.substring(fontEnd + 1);
        }
        return result;
    }

    /**
     * Offers candidate faces only when UiUtils.isMac() holds; elsewhere the list is empty and the
     * entry keeps a null face.
     */
    private void selectArabicFont(CharsetEntry entry)
    {
        ArrayList mpFonts = new ArrayList();
        if (UiUtils.isMac())
        {
            mpFonts.add("Baghdad");
            mpFonts.add("Nadeem");
            mpFonts.add("DecoType Naskh");
        }
        chooseFirstAvailable(mpFonts, entry);
    }

    /**
     * Sets the first face, in list order, that UiUtils reports as available and then stops; if
     * none is available or the list is empty, the entry's face is left as it was.
     */
    private void chooseFirstAvailable(ArrayList fonts, CharsetEntry entry)
    {
        int fontCount = fonts.size();
        for (int i = 0; i < fontCount; i++)
        {
            String facename = (String) fonts.get(i);
            if (UiUtils.isFontAvailable(facename))
            {
                entry.setFont(facename);
                break;
            }
        }
    }

    private void selectHebrewFont(CharsetEntry entry)
    {
        ArrayList mpFonts = new ArrayList();
        if (UiUtils.isMac())
        {
            mpFonts.add("Lucida Grande");
            mpFonts.add("Arial Hebrew");
            mpFonts.add("Corsiva Hebrew");
            mpFonts.add("Raanana");
            mpFonts.add("New Peninum MT");
        }
        chooseFirstAvailable(mpFonts, entry);
    }

    /**
     * isLinux is checked first, so a system for which both checks hold gets only the first list.
     */
    private void selectKoreanFont(CharsetEntry entry)
    {
        ArrayList mpFonts = new ArrayList();
        if (UiUtils.isLinux())
        {
            mpFonts.add("Baekmuk Batang");
            mpFonts.add("Baekmuk Dotum");
            mpFonts.add("Baekmuk Gulim");
        }
        else if (UiUtils.isMac())
        {
            mpFonts.add("Apple Gothic");
            mpFonts.add("Apple Myungjo");
        }
        chooseFirstAvailable(mpFonts, entry);
    }

    /**
     * Used for the code 128, 134 and 136 entries, so all three pick from the same ordered list of
     * candidates.
     */
    private void selectCjkFont(CharsetEntry entry)
    {
        ArrayList mpFonts = new ArrayList();
        if (UiUtils.isLinux())
        {
            mpFonts.add("Kochi Mincho");
            mpFonts.add("Kochi Gothic");
            mpFonts.add("Baekmuk Batang");
        }
        else if (UiUtils.isMac())
        {
            mpFonts.add("Apple Gothic");
            mpFonts.add("Apple Myungjo");
            mpFonts.add("Osaka");
            mpFonts.add("LiSong Pro");
            mpFonts.add("LiHei Pro");
            mpFonts.add("BiauKai");
            mpFonts.add("STHeiti");
            mpFonts.add("STKaiti");
            mpFonts.add("STSong");
            mpFonts.add("STFangsong");
        }
        chooseFirstAvailable(mpFonts, entry);
    }

    private void selectThaiFont(CharsetEntry entry)
    {
        ArrayList mpFonts = new ArrayList();
        // Because of the isLinux test, a system for which both checks hold gets no candidates, and
        // the Thai entry keeps a null face.
        if (!UiUtils.isLinux() && UiUtils.isMac())
        {
            mpFonts.add("Sathu");
            mpFonts.add("Silom");
            mpFonts.add("Thonburi");
            mpFonts.add("Ayuthaya");
        }
        chooseFirstAvailable(mpFonts, entry);
    }
}

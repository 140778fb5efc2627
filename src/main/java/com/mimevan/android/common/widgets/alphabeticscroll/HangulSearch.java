/*
 * Supplies locale-dependent index letters and a substring test in which a Hangul consonant in the
 * query matches any precomposed syllable beginning with that consonant. matchesHangul walks text
 * and query together, using isHangulSyllable, isJamo and jamoOf to compare a syllable's initial
 * consonant with a query consonant.
 */
package com.mimevan.android.common.widgets.alphabeticscroll;

import com.mimevan.android.common.application.BaseApplication;

public class HangulSearch {
    /**
     * These are the 19 initial consonants in Unicode syllable order, so the lead index computed in
     * jamoOf picks the matching entry.
     */
    private static final char jamo[] = new char[]{
            'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ',
            'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ',
            'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

    public static String getSectionLetters() {
        // Languages other than Turkish and Arabic get the Latin A to Z list; each list begins with
        // '#'.
        switch (BaseApplication.getLocaleHelper().getLocale().getLanguage().toUpperCase()) {
            case "TR":
                return "#ABCÇDEFGĞHIİJKLMNOÖPRSŞTUÜVYZ";
            case "AR":
                return "#\u0623\u0628\u062a\u062b\u062c\u062d\u062e\u062f\u0630\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0639\u063a\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064a";
            default:
                return "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }
    }

    private static boolean isHangulSyllable(char c) {
        return (c >= 0xAC00 && c <= 0xD7A3);
    }

    /**
     * Skips text characters until the first query character matches, then requires each following
     * character to match in turn, with no backtracking; a later mismatch returns false. Example:
     * text 가나다 with query ㄴㄷ skips 가, matches 나 by its consonant, then matches 다 the same way, and
     * returns true. The loop body runs before any length check, so both strings must be non-empty.
     */
    public static boolean matchesHangul(String text, String query) {
        if (text == null || query == null) return false;
        if (query.length() > text.length()) return false;
        int textIndex = 0;
        int queryIndex = 0;
        do {
            if (isHangulSyllable(text.charAt(textIndex)) && isJamo(query.charAt(queryIndex))) {
                if (query.charAt(queryIndex) == jamoOf(text.charAt(textIndex))) {
                    textIndex++;
                    queryIndex++;
                } else if (queryIndex > 0) {
                    break;
                } else {
                    textIndex++;
                }
            } else if (query.charAt(queryIndex) == text.charAt(textIndex)) {
                textIndex++;
                queryIndex++;
            } else if (queryIndex > 0) {
                break;
            } else {
                textIndex++;
            }
        } while (textIndex < text.length() && queryIndex < query.length());
        return (queryIndex == query.length());
    }

    private static boolean isJamo(char c) {
        boolean result = false;
        for (char a : jamo) {
            if (c == a) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static char jamoOf(char c) {
        // Each lead consonant covers 21 vowels times 28 finals, which is 588 code points. Example:
        // 나 is U+B098, 0xB098 - 0xAC00 = 1176, and 1176 / 588 = 2, which selects ㄴ.
        int jamoIndex = ((c - 0xAC00) / 588);
        return (jamo[jamoIndex]);
    }
}

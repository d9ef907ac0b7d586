// Stand-in for the app's modified copy of LinkedIn Spyglass (WordTokenizer): finds the token at the cursor, outside any mention.
package spyglass.tokenization.impl;

import android.text.Spanned;

import spyglass.mentions.MentionSpan;

public class WordTokenizer {

    private final WordTokenizerConfig config;

    public WordTokenizer(WordTokenizerConfig config) {
        this.config = config;
    }

    public boolean isWordBreakingChar(char c) {
        return c == '\n' || config.wordBreakChars.indexOf(c) >= 0;
    }

    public boolean isExplicitChar(char c) {
        return config.explicitChars.indexOf(c) >= 0;
    }

    /**
     * Start of the token the cursor is in. An explicit token starts at an explicit char that opens a
     * word and lies at most maxNumKeywords words back; otherwise the token is the last maxNumKeywords
     * words before the cursor. The search never reaches back past a mention or a line break.
     */
    public int findTokenStart(Spanned text, int cursor) {
        if (cursor < 0 || cursor > text.length() || insideMention(text, cursor)) {
            return cursor;
        }
        int regionStart = regionStart(text, cursor);

        int breaks = 0;
        for (int i = cursor - 1; i >= regionStart; i--) {
            char c = text.charAt(i);
            if (isExplicitChar(c) && (i == regionStart || isWordBreakingChar(text.charAt(i - 1)))) {
                return i;
            }
            if (isWordBreakingChar(c) && ++breaks >= config.maxNumKeywords) {
                break;
            }
        }

        int start = cursor;
        while (start > regionStart && !isWordBreakingChar(text.charAt(start - 1))) {
            start--;
        }
        for (int words = 1; words < config.maxNumKeywords; words++) {
            int previous = start - 1;
            if (previous <= regionStart || !isWordBreakingChar(text.charAt(previous))
                    || isWordBreakingChar(text.charAt(previous - 1))) {
                break;
            }
            start = previous;
            while (start > regionStart && !isWordBreakingChar(text.charAt(start - 1))) {
                start--;
            }
        }
        return start;
    }

    /**
     * End of the token the cursor is in: the next word break, mention or end of text.
     */
    public int findTokenEnd(Spanned text, int cursor) {
        if (cursor < 0 || cursor > text.length()) {
            return cursor;
        }
        int regionEnd = regionEnd(text, cursor);
        int end = cursor;
        while (end < regionEnd && !isWordBreakingChar(text.charAt(end))) {
            end++;
        }
        return end;
    }

    /**
     * An explicit token is valid when it is the explicit char alone or followed by a letter or digit;
     * an implicit one needs at least threshold characters, starting with a letter or digit, and no
     * explicit char.
     */
    public boolean isValidMention(Spanned text, int start, int end) {
        if (start < 0 || end > text.length() || start >= end) {
            return false;
        }
        String token = text.subSequence(start, end).toString();
        if (isExplicitChar(token.charAt(0))) {
            return token.length() == 1 || Character.isLetterOrDigit(token.charAt(1));
        }
        if (token.length() < config.threshold || !Character.isLetterOrDigit(token.charAt(0))) {
            return false;
        }
        for (int i = 0; i < token.length(); i++) {
            if (isExplicitChar(token.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private boolean insideMention(Spanned text, int cursor) {
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            if (text.getSpanStart(span) < cursor && cursor < text.getSpanEnd(span)) {
                return true;
            }
        }
        return false;
    }

    private int regionStart(Spanned text, int cursor) {
        int start = text.toString().lastIndexOf('\n', cursor - 1) + 1;
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            int spanEnd = text.getSpanEnd(span);
            if (spanEnd <= cursor && spanEnd > start) {
                start = spanEnd;
            }
        }
        return start;
    }

    private int regionEnd(Spanned text, int cursor) {
        int end = text.toString().indexOf('\n', cursor);
        if (end < 0) {
            end = text.length();
        }
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            int spanStart = text.getSpanStart(span);
            if (spanStart >= cursor && spanStart < end) {
                end = spanStart;
            }
        }
        return end;
    }
}

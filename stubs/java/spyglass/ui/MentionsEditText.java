// Stand-in for the app's modified copy of LinkedIn Spyglass (MentionsEditText): an EditText that queries for the typed token and holds mentions.
package spyglass.ui;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import spyglass.mentions.MentionSpan;
import spyglass.mentions.Mentionable;
import spyglass.mentions.MentionsEditable;
import spyglass.suggestions.interfaces.SuggestionsVisibilityManager;
import spyglass.tokenization.QueryToken;
import spyglass.tokenization.impl.WordTokenizer;
import spyglass.tokenization.interfaces.QueryTokenReceiver;

/**
 * No touch or context-menu handling is overridden here, so tapping a mention does not select it
 * and cut, copy and paste carry only plain text, unlike Spyglass, which does both.
 */
public class MentionsEditText extends EditText {

    private WordTokenizer tokenizer;
    private QueryTokenReceiver queryTokenReceiver;
    private SuggestionsVisibilityManager suggestionsVisibilityManager;

    private boolean blockCompletion;
    // What beforeTextChanged saw of the edit under way; afterTextChanged acts on it.
    private CharSequence editedText;
    private MentionSpan backspacedSpan;
    private int backspacedSpanStart;
    private final List<MentionSpan> deletedSpans = new ArrayList<>();
    private final List<MentionSpan> brokenSpans = new ArrayList<>();

    public MentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setEditableFactory(new Editable.Factory() {
            @Override
            public Editable newEditable(CharSequence source) {
                return new MentionsEditable(source);
            }
        });
        setText(getText());
        addTextChangedListener(new MentionWatcher());
    }

    public void setTokenizer(WordTokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    public void setQueryTokenReceiver(QueryTokenReceiver queryTokenReceiver) {
        this.queryTokenReceiver = queryTokenReceiver;
    }

    public void setSuggestionsVisibilityManager(SuggestionsVisibilityManager suggestionsVisibilityManager) {
        this.suggestionsVisibilityManager = suggestionsVisibilityManager;
    }

    /**
     * The editor's own text, mention spans included.
     */
    public MentionsEditable getMentionsText() {
        Editable text = getText();
        return text instanceof MentionsEditable ? (MentionsEditable) text : new MentionsEditable(text);
    }

    /**
     * The token at the cursor, or null when the tokenizer finds no valid one there.
     */
    public QueryToken getQueryTokenIfValid() {
        if (tokenizer == null) {
            return null;
        }
        MentionsEditable text = getMentionsText();
        int cursor = getSelectionStart();
        int start = tokenizer.findTokenStart(text, cursor);
        int end = tokenizer.findTokenEnd(text, cursor);
        if (!tokenizer.isValidMention(text, start, end)) {
            return null;
        }
        String tokenString = text.subSequence(start, end).toString();
        char first = tokenString.charAt(0);
        return tokenizer.isExplicitChar(first) ? new QueryToken(tokenString, first) : new QueryToken(tokenString);
    }

    /**
     * Replaces the token at the cursor with the mention.
     */
    public void insertMention(Mentionable mention) {
        if (tokenizer == null) {
            return;
        }
        Editable text = getEditableText();
        int cursor = getSelectionStart();
        int start = tokenizer.findTokenStart(text, cursor);
        int end = tokenizer.findTokenEnd(text, cursor);
        if (start < 0 || start >= end || end > text.length()) {
            return;
        }
        insertMentionInternal(mention, text, start, end);
    }

    /**
     * Inserts the mention at the cursor (at the end when there is none), replacing nothing.
     */
    public void insertMentionWithoutToken(Mentionable mention) {
        Editable text = getEditableText();
        int index = getSelectionStart();
        if (index < 0 || index > text.length()) {
            index = text.length();
        }
        insertMentionInternal(mention, text, index, index);
    }

    private void insertMentionInternal(Mentionable mention, Editable text, int start, int end) {
        MentionSpan span = new MentionSpan(mention);
        String name = span.getDisplayString();
        blockCompletion = true;
        int lengthBefore = text.length();
        // No listener hears of the new mention here, unlike Spyglass, which tells each registered
        // MentionWatcher that a mention was added.
        text.replace(start, end, name);
        // Input filters (a length limit) may have cut the name short; a cut mention is not kept.
        int inserted = text.length() - lengthBefore + (end - start);
        int cursor = start + name.length();
        if (inserted < name.length()) {
            text.delete(start, start + inserted);
            cursor = start;
        } else if (name.length() > 0) {
            text.setSpan(span, start, cursor, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Selection.setSelection(text, cursor);
        blockCompletion = false;
        if (suggestionsVisibilityManager != null) {
            suggestionsVisibilityManager.displaySuggestions(false);
        }
    }

    /**
     * Takes the highlight off every mention a first backspace selected.
     */
    public void deselectAllSpans() {
        Editable text = getEditableText();
        for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
            if (span.isSelected()) {
                span.setSelected(false);
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                text.removeSpan(span);
                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void handleTextChanged() {
        QueryToken queryToken = getQueryTokenIfValid();
        if (queryToken != null && queryTokenReceiver != null) {
            queryTokenReceiver.onQueryReceived(queryToken);
        } else if (suggestionsVisibilityManager != null) {
            suggestionsVisibilityManager.displaySuggestions(false);
        }
    }

    /**
     * A backspace into a mention first selects it (and puts its text back); a second one deletes it.
     * Any other deletion that touches a mention removes all of it; typing inside a mention turns it
     * into plain text.
     */
    private class MentionWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (blockCompletion) {
                return;
            }
            editedText = s;
            backspacedSpan = null;
            deletedSpans.clear();
            brokenSpans.clear();
            if (!(s instanceof Spanned)) {
                return;
            }
            Spanned spanned = (Spanned) s;
            MentionSpan[] spans = spanned.getSpans(0, s.length(), MentionSpan.class);
            if (count == 1 && after == 0) {
                for (MentionSpan span : spans) {
                    if (spanned.getSpanStart(span) <= start && start < spanned.getSpanEnd(span)) {
                        backspacedSpan = span;
                        backspacedSpanStart = spanned.getSpanStart(span);
                        return;
                    }
                }
            }
            int end = start + count;
            for (MentionSpan span : spans) {
                int spanStart = spanned.getSpanStart(span);
                int spanEnd = spanned.getSpanEnd(span);
                boolean touched = count > 0 ? spanStart < end && start < spanEnd : spanStart < start && start < spanEnd;
                if (touched) {
                    if (after == 0) {
                        deletedSpans.add(span);
                    } else {
                        brokenSpans.add(span);
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            if (blockCompletion) {
                return;
            }
            blockCompletion = true;
            if (text == editedText) {
                if (backspacedSpan != null) {
                    handleBackspace(text, backspacedSpan, backspacedSpanStart);
                } else {
                    for (MentionSpan span : text.getSpans(0, text.length(), MentionSpan.class)) {
                        span.setSelected(false);
                    }
                }
                for (MentionSpan span : deletedSpans) {
                    int start = text.getSpanStart(span);
                    int end = text.getSpanEnd(span);
                    text.removeSpan(span);
                    if (start >= 0 && end > start) {
                        text.delete(start, end);
                    }
                }
                for (MentionSpan span : brokenSpans) {
                    text.removeSpan(span);
                }
            }
            editedText = null;
            backspacedSpan = null;
            deletedSpans.clear();
            brokenSpans.clear();
            blockCompletion = false;
            handleTextChanged();
        }

        private void handleBackspace(Editable text, MentionSpan span, int originalStart) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            if (start < 0) {
                // A one-character mention vanished with its last character.
                start = originalStart;
                end = originalStart;
            }
            text.removeSpan(span);
            if (!span.isSelected()) {
                span.setSelected(true);
            } else {
                text.delete(start, end);
                return;
            }
            String name = span.getDisplayString();
            text.replace(start, end, name);
            if (name.length() > 0) {
                text.setSpan(span, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Selection.setSelection(text, start + name.length());
        }
    }
}

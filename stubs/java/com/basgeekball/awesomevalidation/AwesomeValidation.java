// Stand-in for AwesomeValidation (the library is not served here): checks EditTexts against patterns and shows errors on the fields.
package com.basgeekball.awesomevalidation;

import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void setContext(Context context) {
    }

    public void addValidation(EditText editText, String regex, String errMsg) {
        addValidation(editText, Pattern.compile(regex), errMsg);
    }

    public void addValidation(EditText editText, Pattern pattern, String errMsg) {
        rules.add(new Rule(editText, pattern, errMsg));
    }

    /**
     * Every field's whole text must match its pattern. A failing field shows its error message; a
     * passing one has its error cleared. Returns false if any field fails.
     */
    public boolean validate() {
        boolean valid = true;
        for (Rule rule : rules) {
            if (rule.pattern.matcher(rule.editText.getText().toString()).matches()) {
                rule.editText.setError(null);
            } else {
                rule.editText.setError(rule.errMsg);
                valid = false;
            }
        }
        return valid;
    }

    public void clear() {
        for (Rule rule : rules) {
            rule.editText.setError(null);
        }
    }

    private static class Rule {
        final EditText editText;
        final Pattern pattern;
        final String errMsg;

        Rule(EditText editText, Pattern pattern, String errMsg) {
            this.editText = editText;
            this.pattern = pattern;
            this.errMsg = errMsg;
        }
    }
}

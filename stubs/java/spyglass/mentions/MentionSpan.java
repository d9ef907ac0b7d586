// Stand-in for the app's modified copy of LinkedIn Spyglass (MentionSpan): marks the text of one mention and highlights it.
package spyglass.mentions;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class MentionSpan extends CharacterStyle {

    private static final int MENTION_COLOR = 0xFF1E88E5;

    private final Mentionable mention;
    private boolean selected;

    public MentionSpan(Mentionable mention) {
        this.mention = mention;
    }

    public Mentionable getMention() {
        return mention;
    }

    /**
     * This always uses FULL text here; Spyglass uses the span's own settable display mode, which
     * starts as FULL.
     */
    public String getDisplayString() {
        return mention.getTextForDisplayMode(Mentionable.MentionDisplayMode.FULL);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        if (selected) {
            tp.setColor(Color.WHITE);
            tp.bgColor = MENTION_COLOR;
        } else {
            tp.setColor(MENTION_COLOR);
        }
    }
}

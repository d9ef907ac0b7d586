// Stand-in for the app's modified copy of LinkedIn Spyglass (WordTokenizerConfig): the rules WordTokenizer splits typed text by.
package spyglass.tokenization.impl;

public class WordTokenizerConfig {

    public final String wordBreakChars;
    public final String explicitChars;
    public final int maxNumKeywords;
    public final int threshold;

    private WordTokenizerConfig(String wordBreakChars, String explicitChars, int maxNumKeywords, int threshold) {
        this.wordBreakChars = wordBreakChars;
        this.explicitChars = explicitChars;
        this.maxNumKeywords = maxNumKeywords;
        this.threshold = threshold;
    }

    public static class Builder {

        private String wordBreakChars = " ";
        private String explicitChars = "@";
        private int maxNumKeywords = 1;
        private int threshold = 4;

        /** Characters that separate words; a line break always does. */
        public Builder setWordBreakChars(String wordBreakChars) {
            this.wordBreakChars = wordBreakChars;
            return this;
        }

        /** Characters that start an explicit token such as "#rock" or "@ann". */
        public Builder setExplicitChars(String explicitChars) {
            this.explicitChars = explicitChars;
            return this;
        }

        /** The most words one token may span. */
        public Builder setMaxNumKeywords(int maxNumKeywords) {
            this.maxNumKeywords = maxNumKeywords;
            return this;
        }

        /** The fewest characters an implicit token (one without an explicit char) needs. */
        public Builder setThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public WordTokenizerConfig build() {
            return new WordTokenizerConfig(wordBreakChars, explicitChars, maxNumKeywords, threshold);
        }
    }
}

/*
 * Scores a search term against two strings, case-insensitively, with three precompiled literal
 * patterns: anywhere, at the start, and as a whole word.
 */
package com.ralrolor.hotline.common;

import java.util.regex.Pattern;

public class SearchTermMatcher {

	Pattern containsPattern;
	Pattern prefixPattern;
	Pattern wordPattern;

	public SearchTermMatcher(String term) {
		containsPattern = Pattern.compile("(?:" + Pattern.quote(term.trim()) + ")",Pattern.CASE_INSENSITIVE);
		prefixPattern = Pattern.compile("^" + Pattern.quote(term.trim()), Pattern.CASE_INSENSITIVE);
		wordPattern = Pattern.compile("\\b(?:" + Pattern.quote(term.trim()) + ")\\b", Pattern.CASE_INSENSITIVE);
	}

	// Matches in the first string weigh twice as much as matches in the last
	public int score(String first, String last) {
		int score = 0;
		if (containsPattern.matcher(last).find()) {
			score++;
		}
		if (containsPattern.matcher(first).find()) {
			score += 2;
		}
		
		if (prefixPattern.matcher(last).find()) {
			score++;
		}
		if (prefixPattern.matcher(first).find()) {
			score += 2;
		}
		
		if (wordPattern.matcher(last).find()) {
			score++;
		}
		if (wordPattern.matcher(first).find()) {
			score += 2;
		}
		// Results run 0 to 9; term "an" with first "Anna" and last "Dean" scores 1+2 (contains)
		// plus 2 (prefix of first) = 5.
		return score;
	}
}

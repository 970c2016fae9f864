package com.baidu.mapapi.search.sug;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's SuggestionResult: the suggested places, or null when none
 * is found.
 */
public class SuggestionResult {

	public static class SuggestionInfo {
		public String key;
	}

	private final List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}

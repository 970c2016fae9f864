package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's SuggestionSearch (place names suggested online for what the
 * user types). Baidu's service can't be had here: it suggests, from the made-up places listed in
 * places.txt beside this class, those whose name holds the keyword. Like the SDK, it answers
 * on the main thread after the request, with no suggestions (null) when nothing matches, and
 * not at all after destroy().
 */
public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (option == null || option.keyword == null || listener == null) {
			return false;
		}
		List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		try (BufferedReader places = new BufferedReader(new InputStreamReader(
				SuggestionSearch.class.getResourceAsStream("places.txt"), "UTF-8"))) {
			for (String name; (name = places.readLine()) != null; ) {
				if (name.contains(option.keyword)) {
					SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
					info.key = name;
					found.add(info);
				}
			}
		} catch (IOException e) {
			return false;
		}
		final SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}

package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's SuggestionSearch (place names suggested online for what the
 * user types). Baidu's service can't be had here: it suggests, from the few places given to
 * setPlaces (none by default), those whose name holds the keyword. Like the SDK, it answers
 * on the main thread after the request, with no suggestions (null) when nothing matches, and
 * not at all after destroy().
 */
public class SuggestionSearch {

	private static List<String> places = new ArrayList<String>();

	private OnGetSuggestionResultListener listener;

	/** The places this stand-in knows; the SDK asks Baidu's service instead. */
	public static void setPlaces(String... names) {
		List<String> list = new ArrayList<String>();
		for (String name : names) {
			list.add(name);
		}
		places = list;
	}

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
		for (String name : places) {
			if (name.contains(option.keyword)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = name;
				found.add(info);
			}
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

// Stand-in for Brigadier (not served by any registry here): the completions offered for a partial command.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
	private final List<Suggestion> suggestions;

	public Suggestions(List<Suggestion> suggestions) {
		this.suggestions = suggestions;
	}

	public List<Suggestion> getList() {
		return suggestions;
	}
}

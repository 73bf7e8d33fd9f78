// Stand-in for Brigadier (not served by any registry here): one literal word or argument of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class CommandNode<S> {
	private final String name;
	/** null for a literal word (and for the root). */
	private final ArgumentType<?> type;
	private final Predicate<S> requirement;
	private final SuggestionProvider<S> customSuggestions;
	private Command<S> command;
	private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

	public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command, SuggestionProvider<S> customSuggestions) {
		this.name = name;
		this.type = type;
		this.requirement = requirement;
		this.command = command;
		this.customSuggestions = customSuggestions;
	}

	public String getName() {
		return name;
	}

	public Command<S> getCommand() {
		return command;
	}

	public Collection<CommandNode<S>> getChildren() {
		return children.values();
	}

	public CommandNode<S> getChild(String name) {
		return children.get(name);
	}

	public boolean canUse(S source) {
		return requirement.test(source);
	}

	/** A node of a name already there is merged into it: its command, if any, replaces the old one. */
	public void addChild(CommandNode<S> node) {
		CommandNode<S> child = children.get(node.name);
		if (child == null) {
			children.put(node.name, node);
			return;
		}
		if (node.command != null) {
			child.command = node.command;
		}
		for (CommandNode<S> grandchild : node.getChildren()) {
			child.addChild(grandchild);
		}
	}

	/** The literal child that is the next word, else the argument children. */
	public Collection<CommandNode<S>> getRelevantNodes(StringReader reader) {
		String word = reader.getRemaining().split(" ", -1)[0];
		CommandNode<S> literal = children.get(word);
		if (literal != null && literal.type == null) {
			return List.of(literal);
		}
		return children.values().stream().filter(child -> child.type != null).toList();
	}

	public void parse(StringReader reader, CommandContextBuilder<S> context) throws CommandSyntaxException {
		int start = reader.getCursor();
		if (type == null) {
			// A literal only moves the cursor past its length without checking the text;
			// Brigadier's literal node throws when the text does not match.
			reader.setCursor(start + name.length());
		} else {
			context.withArgument(name, type.parse(reader));
		}
		context.withNode(this, start, reader.getCursor());
	}

	public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
		if (type == null) {
			if (name.toLowerCase().startsWith(builder.getRemainingLowerCase())) {
				builder.suggest(name);
			}
			return builder.buildFuture();
		}
		return customSuggestions != null ? customSuggestions.getSuggestions(context, builder) : type.listSuggestions(context, builder);
	}
}

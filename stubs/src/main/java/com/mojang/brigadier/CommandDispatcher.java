// Stand-in for Brigadier (not served by any registry here): the command tree; parses, runs and completes lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

	/** A literal already registered is merged with the new one. */
	public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
		CommandNode<S> node = command.build();
		root.addChild(node);
		return root.getChild(node.getName());
	}

	public CommandNode<S> getRoot() {
		return root;
	}

	public ParseResults<S> parse(String command, S source) {
		return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
	}

	/**
	 * Tries each child the source may use; of the lines they parse, the first that reads the whole
	 * input wins, else the first without errors. When none parses, the errors are kept.
	 */
	private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
		Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
		ParseResults<S> best = null;
		for (CommandNode<S> child : node.getRelevantNodes(original)) {
			if (!child.canUse(contextSoFar.getSource())) {
				continue;
			}
			CommandContextBuilder<S> context = contextSoFar.copy();
			StringReader reader = new StringReader(original);
			try {
				child.parse(reader, context);
				if (reader.canRead() && reader.peek() != ' ') {
					throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
				}
			} catch (CommandSyntaxException e) {
				errors.put(child, e);
				continue;
			}
			context.withCommand(child.getCommand());
			ParseResults<S> result;
			if (reader.canRead(2)) {
				reader.skip();
				result = parseNodes(child, reader, context);
			} else {
				result = new ParseResults<>(context, reader, Map.of());
			}
			if (best == null || rank(result) < rank(best)) {
				best = result;
			}
		}
		return best != null ? best : new ParseResults<>(contextSoFar, original, errors);
	}

	private int rank(ParseResults<S> result) {
		return (result.getReader().canRead() ? 2 : 0) + (result.getExceptions().isEmpty() ? 0 : 1);
	}

	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		if (parse.getReader().canRead()) {
			if (parse.getExceptions().size() == 1) {
				throw parse.getExceptions().values().iterator().next();
			}
			throw new CommandSyntaxException(parse.getContext().getNodes().isEmpty() ? "Unknown command" : "Incorrect argument for command");
		}
		Command<S> command = parse.getContext().getCommand();
		if (command == null) {
			throw new CommandSyntaxException("Unknown or incomplete command");
		}
		return command.run(parse.getContext().build());
	}

	/**
	 * Completes the word the line ends in: the children of the node before it are asked, those the
	 * source may use.
	 */
	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
		String input = parse.getReader().getString();
		int cursor = input.length();
		CommandNode<S> parent = root;
		int start = 0;
		for (CommandContextBuilder.ParsedNode<S> parsed : parse.getContext().getNodes()) {
			if (parsed.start() <= cursor && cursor <= parsed.end()) {
				start = parsed.start();
				break;
			}
			parent = parsed.node();
			start = parsed.end() + 1;
		}
		CommandContext<S> context = parse.getContext().build();
		Set<String> texts = new TreeSet<>();
		for (CommandNode<S> child : parent.getChildren()) {
			if (child.canUse(context.getSource())) {
				try {
					child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList().forEach(s -> texts.add(s.getText()));
				} catch (CommandSyntaxException e) {
					// a child that can't complete offers nothing
				}
			}
		}
		return CompletableFuture.completedFuture(new Suggestions(texts.stream().map(Suggestion::new).toList()));
	}
}

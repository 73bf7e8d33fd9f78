// Stand-in for Brigadier (not served by any registry here): what parsing has found so far.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
	/** A node matched by the text from start to end. */
	public record ParsedNode<S>(CommandNode<S> node, int start, int end) {
	}

	private final S source;
	private final Map<String, Object> arguments = new LinkedHashMap<>();
	private final List<ParsedNode<S>> nodes = new ArrayList<>();
	private Command<S> command;

	public CommandContextBuilder(S source) {
		this.source = source;
	}

	public S getSource() {
		return source;
	}

	public Command<S> getCommand() {
		return command;
	}

	public List<ParsedNode<S>> getNodes() {
		return nodes;
	}

	public CommandContextBuilder<S> copy() {
		CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
		copy.arguments.putAll(arguments);
		copy.nodes.addAll(nodes);
		copy.command = command;
		return copy;
	}

	public CommandContextBuilder<S> withArgument(String name, Object value) {
		arguments.put(name, value);
		return this;
	}

	public CommandContextBuilder<S> withNode(CommandNode<S> node, int start, int end) {
		nodes.add(new ParsedNode<>(node, start, end));
		return this;
	}

	public CommandContextBuilder<S> withCommand(Command<S> command) {
		this.command = command;
		return this;
	}

	/**
	 * Only the source and arguments reach the context here; Brigadier's build takes the input and
	 * also passes on the command, nodes and range.
	 */
	public CommandContext<S> build() {
		return new CommandContext<>(source, new LinkedHashMap<>(arguments));
	}
}

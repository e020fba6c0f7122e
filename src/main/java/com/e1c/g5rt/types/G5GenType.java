/*
 * Names a generic type applied to its arguments. The generic's name gets the suffix "<arg, ...>",
 * built from each argument's default full name, and the generic's namespace is kept.
 */
package com.e1c.g5rt.types;

import com.e1c.g5rt.types.utils.QNames;
import com.e1c.g5rt.utils.common.Term;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A generic type with its arguments, named as {@code Generic<Argument, ...>}.
 */
public final class G5GenType implements IG5Type
{
	private final G5TypeSpec generic;

	private final List<IG5Type> arguments;

	public G5GenType(G5TypeSpec generic, IG5Type... arguments)
	{
		this.generic = generic;
		this.arguments = List.of(arguments);
	}

	@Override
	public QNames getQNames()
	{
		// Built again on every call. Example: List with std::String and app::Point gives
		// "List<std::String, app::Point>". The same suffix goes onto both language names.
		String suffix = arguments.stream()
			.map(argument -> argument.getQNames().getFullNameInDefault())
			.collect(Collectors.joining(", ", "<", ">")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Term name = generic.getQNames().getName();
		return QNames.create(generic.getQNames().getNamespace(), Term.term(name.en() + suffix, name.ru() + suffix));
	}
}

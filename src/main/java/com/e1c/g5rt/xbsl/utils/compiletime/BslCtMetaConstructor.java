/*
 * Describes a compile-time constructor as a list of BslMetaParameter entries plus annotations. It
 * answers IParameterCollection questions by position from that list. BslCtMetaProcedure and
 * BslCtMetaFunction extend this class, so their parameter lookups work the same way.
 */
package com.e1c.g5rt.xbsl.utils.compiletime;

import com.e1c.g5rt.types.G5TypeSet;
import com.e1c.g5rt.types.G5TypeSpec;
import com.e1c.g5rt.types.vals.G5Annotation;
import com.e1c.g5rt.utils.common.LangAlias;
import com.e1c.g5rt.xbsl.api.IParameterCollection;

import java.util.List;
import java.util.Set;

/**
 * A compile-time constructor of a type: its parameters and annotations.
 */
public class BslCtMetaConstructor implements IParameterCollection
{
	private final G5TypeSpec owner;

	private final List<BslMetaParameter> parameters;

	private final Set<G5Annotation> annotations;

	public BslCtMetaConstructor(G5TypeSpec owner, List<BslMetaParameter> parameters, Set<G5Annotation> annotations)
	{
		this.owner = owner;
		this.parameters = parameters;
		this.annotations = annotations;
	}

	@Override
	public int getParametersCount()
	{
		return parameters.size();
	}

	@Override
	public Object getParameterDefaultValue(int index)
	{
		// The default is computed on each call through the parameter's getter. A parameter built
		// with a null getter reports null.
		BslMetaParameter.IDefaultValueGetter getter = parameters.get(index).defaultValueGetter;
		return getter == null ? null : getter.getDefaultValue();
	}

	@Override
	public G5TypeSet getParameterTypes(int index)
	{
		return parameters.get(index).types;
	}

	@Override
	public String getParameterName(int index, LangAlias alias)
	{
		// RU selects the Russian form of the name's Term. Any other alias, including null, gives
		// the English form.
		return alias == LangAlias.RU ? parameters.get(index).name.ru() : parameters.get(index).name.en();
	}

	@Override
	public Set<G5Annotation> getParameterAnnotations(int index)
	{
		return parameters.get(index).annotations;
	}

	@Override
	public Set<G5Annotation> getAnnotations()
	{
		return annotations;
	}
}

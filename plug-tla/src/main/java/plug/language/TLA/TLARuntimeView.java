/*
 * Turns a TLC state into a tree of ConfigurationItem nodes for display. Each declared state
 * variable gets one node labelled "name = value", whose children break down tuples, records,
 * enumerated sets and functions recursively. Scalars such as integers, booleans, strings and model
 * values become leaf "entry" nodes. The general overload dispatches with runtime instanceof checks
 * and casts so that the specific overload is chosen at compile time. Those overloads call back
 * into the general one for each element.
 */
package plug.language.TLA;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import plug.core.IRuntimeView;
import plug.core.view.ConfigurationItem;
import plug.language.TLA.runtime.TLAConfiguration;
import plug.language.TLA.runtime.TLATransitionRelation;
import plug.utils.Pair;

import tla2sany.semantic.OpDeclNode;

import tlc2.tool.Action;
import tlc2.tool.StateVec;
import tlc2.tool.TLCState;
import tlc2.value.BoolValue;
import tlc2.value.FcnRcdValue;
import tlc2.value.IntValue;
import tlc2.value.ModelValue;
import tlc2.value.RecordValue;
import tlc2.value.SetEnumValue;
import tlc2.value.StringValue;
import tlc2.value.TupleValue;
import tlc2.value.UndefValue;
import tlc2.value.Value;

import util.UniqueString;

public class TLARuntimeView implements IRuntimeView<TLAConfiguration, Pair<Action, StateVec>> {


	TLATransitionRelation runtime;

	public TLARuntimeView(TLATransitionRelation runtime) {
		this.runtime = runtime;
	}


	@Override
	public TLATransitionRelation getRuntime() {
		return runtime;
	}

	@Override
	public List<ConfigurationItem> getConfigurationItems(TLAConfiguration value) {
		List<ConfigurationItem> children = new ArrayList<>();
		// TLCState.vars is a static list of the spec's declared variables, so every state yields
		// its children in the same variable order, each value looked up by name.
		for (OpDeclNode var : TLCState.vars)
			children.add(getConfigurationItem(var.getName(), value.getState().lookup(var.getName())));
		return children;
	}

	/**
	 * When name is null, only the value's text is shown; otherwise name x, value 3 and separator "
	 * = " give "x = 3".
	 */
	String getSimpleName(UniqueString name, Value value, String separator) {
		return (name == null ? "" : (name + separator)) + value;
	}

	ConfigurationItem getConfigurationItem(UniqueString name, Value value) {
		if (value instanceof FcnRcdValue)
			return getConfigurationItem(name, (FcnRcdValue) value);
		else if (value instanceof SetEnumValue)
			return getConfigurationItem(name, (SetEnumValue) value);
		else if (value instanceof RecordValue)
			return getConfigurationItem(name, (RecordValue) value);
		else if (value instanceof TupleValue)
			return getConfigurationItem(name, (TupleValue) value);
		else if (value instanceof IntValue || value instanceof BoolValue ||
				value instanceof StringValue || value instanceof UndefValue || value instanceof ModelValue)
			return new ConfigurationItem("entry", getSimpleName(name, value, " = "), null, null);
		return new ConfigurationItem("entry", getSimpleName(name, value, " = "), null, null);
	}


	ConfigurationItem getConfigurationItem(UniqueString name, final TupleValue value) {
		List<ConfigurationItem> items = new ArrayList<>();
		for (int i = 0; i < value.elems.length; i++) {
			// Tuple elements have no name, so each child shows only its value.
			items.add(getConfigurationItem(null, value.elems[i]));
		}
		return new ConfigurationItem("tuple", getSimpleName(name, value, " = "), null, items);
	}

	ConfigurationItem getConfigurationItem(UniqueString name, final RecordValue value) {
		List<ConfigurationItem> items = new ArrayList<>();
		for (int i = 0; i < value.names.length; i++) {
			// Field names and values are parallel arrays, so index i pairs a name with its value.
			items.add(getConfigurationItem(value.names[i], value.values[i]));
		}
		return new ConfigurationItem("record", getSimpleName(name, value, " = "), null, items);
	}


	ConfigurationItem getConfigurationItem(UniqueString name, final SetEnumValue value) {
		// Normalizing first makes the children appear in the set's normalized order.
		if (!value.isNormalized())
			value.normalize();
		List<ConfigurationItem> items = new ArrayList<>();
		for (int i = 0; i < value.elems.size(); i++) {
			items.add(getConfigurationItem(null, value.elems.elementAt(i)));
		}
		return new ConfigurationItem("setenum", getSimpleName(name, value, " = "), null, items);
	}

	ConfigurationItem getConfigurationItem(UniqueString name, final FcnRcdValue value) {
		// A function with an empty domain becomes a leaf labelled "<< >>", e.g. "f = << >>", and
		// skips the reflection below.
		if (value.values.length == 0) {
			return new ConfigurationItem("entry", (name == null ? "" : name + " = ") + "<< >>", null, null);
		}
		// isRcd and isTuple are not accessible, so they are looked up by reflection.
		Method isRcd = null;
		Method isTuple = null;
		// Both methods are found by name among the class's declared methods and made accessible;
		// the branches below run only when both are found.
		for (Method method : value.getClass().getDeclaredMethods()) {
			if (method.getName().equals("isRcd")) {
				method.setAccessible(true);
				isRcd = method;
			}
			if (method.getName().equals("isTuple")) {
				method.setAccessible(true);
				isTuple = method;
			}
		}
		try {
			if (isRcd != null && isTuple != null) {
				List<ConfigurationItem> items = new ArrayList<>();
				// Record is tested before tuple, so a value that answers yes to both is shown as a
				// record. Each field becomes a "recordItem" node labelled "key |-> value", whose
				// single child is the field's own breakdown, named by the domain string.
				if ((boolean) isRcd.invoke(value)) { // is a Record (a function from strings to values).
					for (int i = 0; i < value.values.length; i++) {
						items.add(new ConfigurationItem("recordItem", ((StringValue) value.domain[i]).val + " |-> "
								+ value.values[i], null,
								Collections.singletonList(getConfigurationItem(
										((StringValue) value.domain[i]).val, value.values[i]))));
					}
					return new ConfigurationItem("record", getSimpleName(name, value, " = "), null, items);
				} else if ((boolean) isTuple.invoke(value)) { // is a Tuple (function from natural numbers to a value, of finite domain).
					for (int i = 0; i < value.values.length; i++) {
						items.add(new ConfigurationItem("tupleItem", value.values[i].toString(), null,
								Collections.singletonList(
										getConfigurationItem(null, value.values[i]))));
					}
					return new ConfigurationItem("tuple", getSimpleName(name, value, " = "), null, items);
				} else { // normal function
					for (int i = 0; i < value.values.length; i++) {
						// Any other function lists each domain element and value as "d :> v", with
						// the value's breakdown as the child.
						items.add(new ConfigurationItem("array", value.domain[i] + " :> " + value.values[i], null,
								Collections.singletonList(getConfigurationItem(null, value.values[i]))));
					}
					return new ConfigurationItem("array", getSimpleName(name, value, " = "), null, items);
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return getConfigurationItem(name, (Value) value);
	}
}

package tlc2.tool;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import plug.core.IAtomicPropositionsEvaluator;
import plug.language.TLA.runtime.TLAConfiguration;
import plug.language.TLA.runtime.TLATransitionRelation;
import plug.utils.Pair;

import tla2sany.semantic.ExprNode;
import tla2sany.semantic.OpDefNode;

import tlc2.util.Context;
import tlc2.value.BoolValue;
import tlc2.value.Value;

import util.UniqueString;

public class TLAAtomicPropositionsEvaluator implements IAtomicPropositionsEvaluator<TLAConfiguration, Pair<Action, StateVec>> {
	private final TLATransitionRelation transitionRelation;
	List<Predicate<TLAConfiguration>> testers;

	protected final List<String> atomicPropositions = new ArrayList<String>();

	public TLAAtomicPropositionsEvaluator(final TLATransitionRelation transitionRelation) {
		this.transitionRelation = transitionRelation;
	}

	/**
	 * Compute tester functions computing the atomic proposition valuation from the consumers perspective.
	 */
	public int[] registerAtomicPropositions(String[] atomicPropositions) throws Exception {
		final int[] indexes = new int[atomicPropositions.length];
		if (atomicPropositions.length < 1) {
			return new int[0];
		}

		// Each non-empty call adds its new propositions' testers to those of earlier calls, so
		// tester i stays at index i.
		if (testers == null)
			testers = new ArrayList<>(atomicPropositions.length);
		for (int i = 0; i < atomicPropositions.length; i++) {
			final String proposition = atomicPropositions[i];
			// A proposition already registered, including a repeat within this array, reuses its
			// earlier index and adds no tester.
			int index = this.atomicPropositions.indexOf(proposition);
			if (index < 0) {
				indexes[i] = this.atomicPropositions.size();
				this.atomicPropositions.add(proposition);
				// Only the lookup name is trimmed; the stored proposition keeps its spaces, so "
				// p" and "p" get separate entries.
				UniqueString name = UniqueString.uniqueStringOf(atomicPropositions[i].trim());
				// Try to load name as operator definition
				Object node = transitionRelation.tool.defns.get(name);
				final ExprNode body = (node instanceof OpDefNode ? ((OpDefNode) node).getBody() : null);
				// Without a definition body, the name is looked up as a state variable
				final Predicate<TLAConfiguration> pred = (c) -> {
					final Value result = (body == null
							? c.state.lookup(name)
							: transitionRelation.tool.eval(body, Context.Empty, c.state));
					// A non-boolean result, or a missing variable, fails the whole valuation with
					// an exception.
					if (result instanceof BoolValue) {
						return ((BoolValue) result).val;
					} else {
						throw new RuntimeException("boolean result expected");
					}
				};
				testers.add(pred);
			} else {
				indexes[i] = index;
			}
		}
		return indexes;
	}

	@Override
	public boolean[] getAtomicPropositionValuations(TLAConfiguration configuration) {
		if (testers == null || testers.size() < 1) {
			return new boolean[0];
		}

		// Valuation i comes from the i-th tester; with no testers the array is empty.
		boolean[] result = new boolean[testers.size()];
		for (int i = 0; i < testers.size(); i++) {
			result[i] = testers.get(i).test(configuration);
		}
		return result;
	}
}

/*
 * Exposes a TLC Tool as the checker's transition relation; the loader sets tool, actions and the
 * evaluator. Initial configurations come from the init predicate once the assumptions hold.
 * Applying each action to a state gives a fireable that pairs the action with its successor
 * states. Firing keeps only the successors that lie inside the model constraints and the action
 * constraints.
 */
package plug.language.TLA.runtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import plug.core.IAtomicPropositionsEvaluator;
import plug.core.IConcurrentTransitionRelation;
import plug.core.IFiredTransition;
import plug.core.ITransitionRelation;
import plug.statespace.transitions.FiredTransition;
import plug.utils.Pair;

import tla2sany.semantic.ExprNode;

import tlc2.output.EC;
import tlc2.output.MP;
import tlc2.tool.Action;
import tlc2.tool.StateVec;
import tlc2.tool.TLCState;
import tlc2.tool.Tool;

public class TLATransitionRelation implements
		ITransitionRelation<TLAConfiguration, Pair<Action, StateVec>>,
		IConcurrentTransitionRelation<TLATransitionRelation, TLAConfiguration, Pair<Action, StateVec>> {

	public Tool tool;
	public Action[] actions;
	public IAtomicPropositionsEvaluator<TLAConfiguration, Pair<Action, StateVec>> atomicPropositionsEvaluator;


	public boolean checkAssumptions() {
		ExprNode[] assumps = this.tool.getAssumptions();
		boolean[] isAxiom = this.tool.getAssumptionIsAxiom();

		// Axioms are skipped; the first assumption that is false or throws prints a TLC error and
		// ends the check with false.
		for (int i = 0; i < assumps.length; i++) {
			try {
				if (!isAxiom[i] && !this.tool.isValid(assumps[i])) {
					MP.printError(EC.TLC_ASSUMPTION_FALSE, assumps[i].toString());
					return false;
				}
			} catch (Exception e) {
				MP.printError(EC.TLC_ASSUMPTION_EVALUATION_ERROR, new String[]{assumps[i].toString(), e.getMessage()});
				return false;
			}
		}

		return true;
	}

	public Set<TLAConfiguration> initialConfigurations() {
		if (!checkAssumptions()) {
			return Collections.emptySet();
		}

		StateVec theInitStates = this.tool.getInitStates();
		boolean inModel;

		Set<TLAConfiguration> result = new HashSet<>();

		for (int i = 0; i < theInitStates.size(); ++i) {
			TLCState currentState = theInitStates.elementAt(i);
			if (!tool.isGoodState(currentState)) {
				MP.printError(EC.TLC_INITIAL_STATE, currentState.toString());
				return Collections.emptySet();
			}

			inModel = tool.isInModel(currentState);

			if (inModel) {
				TLAConfiguration config = new TLAConfiguration();
				config.state = currentState;
				result.add(config);
			}
		}
		return result;
	}

	@Override
	public List<Pair<Action, StateVec>> fireableTransitionsFrom(
			TLAConfiguration configuration) {
		List<Pair<Action, StateVec>> fireables = new ArrayList<Pair<Action, StateVec>>();
		for (int i = 0; i < actions.length; ++i) {
			Action currentAction = actions[i];
			StateVec nextStates = this.tool.getNextStates(currentAction, configuration.state);
			// Actions with no successor from this state are left out, so the list holds only
			// actions that can fire.
			if (!nextStates.empty()) {
				fireables.add(new Pair<>(currentAction, nextStates));
			}
		}
		return fireables;
	}

	@Override
	public IFiredTransition<TLAConfiguration, ?> fireOneTransition(
			TLAConfiguration source, Pair<Action, StateVec> fireable) {
		// The set is sized to the successor count; successors that are equal to each other
		// collapse into one target.
		Set<TLAConfiguration> reachedTargets = new HashSet<>(fireable.b.size());
		boolean inModel;
		for (int stateID = 0; stateID < fireable.b.size(); stateID++) {

			TLCState nextState = fireable.b.elementAt(stateID);
			if (!tool.isGoodState(nextState)) {
				MP.printError(EC.TLC_INITIAL_STATE, nextState.toString());
				// One bad successor makes the whole firing return null instead of a transition.
				return null;
			}

			// A successor is kept only if it satisfies the model constraints and the action
			// constraints between the source and the successor.
			inModel = tool.isInModel(nextState) && tool.isInActions(source.state, nextState);

			if (inModel) {
				TLAConfiguration config = new TLAConfiguration();
				config.state = nextState;
				reachedTargets.add(config);
			}

		}
		return new FiredTransition<>(source, reachedTargets, fireable);
	}


	@Override
	public TLATransitionRelation createCopy() {
		// The copy shares the same Tool instance and asks it again for the action array.
		TLATransitionRelation runtime = new TLATransitionRelation();
		runtime.tool = this.tool;
		runtime.actions = this.tool.getActions();
		return runtime;
	}

	public IAtomicPropositionsEvaluator getAtomicPropositionEvaluator() {
		return atomicPropositionsEvaluator;
	}
}

/*
 * Wraps one TLC state as a model-checker configuration whose identity is the state itself: copies
 * deep-copy the state, and equality delegates to the state's equals.
 */
package plug.language.TLA.runtime;

import plug.core.defaults.DefaultConfiguration;

import tlc2.tool.TLCState;
import tlc2.tool.TLCStateMut;

public class TLAConfiguration extends DefaultConfiguration<TLAConfiguration> {
	public TLCState getState() {
		return state;
	}

	public TLCState state;

	public TLAConfiguration createCopy() {
		TLAConfiguration newC = new TLAConfiguration();
		newC.state = state.deepCopy();
		return newC;
	}

	public int hashCode() {
		// The 64-bit fingerprint is cast to int, which keeps its low 32 bits as the hash.
		return (int) this.state.fingerPrint();
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof TLAConfiguration) {
			TLCStateMut otherState = (TLCStateMut) ((TLAConfiguration) obj).state;
			return otherState.equals(this.state);
		} else {
			return false;
		}
	}

	public String toString() {
		return this.state.toString();
	}
}

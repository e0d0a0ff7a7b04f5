/* Stand-in for the model-checking host's API, which no registry serves: only what the plug-ins call. */
package plug.core;

public interface IAtomicPropositionsEvaluator<C, F> {
	int[] registerAtomicPropositions(String[] atomicPropositions) throws Exception;

	boolean[] getAtomicPropositionValuations(C configuration);
}

/*
 * Registers TLA+ as a language for ".tla" files, supplying the loader that builds the runtime and
 * a view that displays its states.
 */
package plug.language.TLA;

import plug.core.ILanguagePlugin;
import plug.core.IRuntimeView;
import plug.language.TLA.runtime.TLATransitionRelation;

public class TLAPlugin implements ILanguagePlugin<TLATransitionRelation> {
	/**
	 * One loader is shared by all getLoader calls.
	 */
	TLALoader loader = new TLALoader();

	public String[] getExtensions() {
		return new String[] { ".tla" };
	}

	public String getName() {
		return "TLA";
	}

	@Override
	public TLALoader getLoader() {
		return loader;
	}

	@Override
	public IRuntimeView getRuntimeView(TLATransitionRelation runtime) {
		return new TLARuntimeView(runtime);
	}
}

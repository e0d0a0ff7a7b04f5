/*
 * Builds the TLA+ runtime for a model file URI by passing its absolute path to TLAModelLoader,
 * using the "metaDir" option as the TLC metadata directory when it is given.
 */
package plug.language.TLA;

import java.io.File;
import java.net.URI;
import java.util.Map;

import plug.core.ILanguageLoader;
import plug.language.TLA.runtime.TLATransitionRelation;

public class TLALoader implements ILanguageLoader<TLATransitionRelation> {

	@Override
	public TLATransitionRelation getRuntime(URI modelURI, Map<String, Object> options) {
		TLAModelLoader loader = new TLAModelLoader();
		Object metaDir;
		if (options != null && (metaDir = options.get("metaDir")) != null) {
			return loader.getRuntime(new File(modelURI).getAbsolutePath(), (String) metaDir);
		} else {
			// Without that option, a fresh relative directory named after the current time in
			// milliseconds is used.
			return loader.getRuntime(new File(modelURI).getAbsolutePath(),
					"tmp/model" + System.currentTimeMillis() + "/");
		}

	}

}

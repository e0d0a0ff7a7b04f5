/*
 * Builds a TUML runtime for a model URI by handing the file to a new TUMLModelLoader, with the
 * optional boundedEventPool option as its event-pool flag.
 */
package plug.language.tuml;

import java.io.File;
import java.net.URI;
import java.util.Map;

import plug.core.ILanguageLoader;
import plug.language.tuml.runtime.TUMLRuntime;

public class TUMLLoader implements ILanguageLoader<TUMLRuntime> {

	@Override
	public TUMLRuntime getRuntime( URI modelURI, Map<String, Object> options ) {
		TUMLModelLoader loader = new TUMLModelLoader();
		Object boundedEventPool;
		// The value must be a Boolean. If options is null or the key is absent, the pool is left
		// unbounded.
		if ( options != null && (boundedEventPool = options.get("boundedEventPool")) != null )
			return loader.loadModel( new File( modelURI ), (Boolean)boundedEventPool );
		return loader.loadModel( new File( modelURI ), false );
	}

}

/*
 * Declares TUML as a language for ".uml" files. It exposes one shared loader, a new runtime view
 * per runtime, and a static instance through getI.
 */
package plug.language.tuml;

import plug.core.ILanguageLoader;
import plug.core.ILanguagePlugin;
import plug.core.IRuntimeView;
import plug.language.tuml.runtime.TUMLRuntime;

public class TUMLPlugin implements ILanguagePlugin<TUMLRuntime> {
	
	TUMLLoader loader = new TUMLLoader();
	TUMLRuntimeView runtimeView;

	static TUMLPlugin instance = new TUMLPlugin();
	public static TUMLPlugin getI(){
		return instance;
	}
	
	public String[] getExtensions() {
		return new String[]{ ".uml" };
	}

	public String getName() {
		return "TUML";
	}

	public ILanguageLoader getLoader() {
		return loader;
	}
	
	@Override
	public IRuntimeView getRuntimeView( TUMLRuntime runtime ) {
		// Each call returns a new view over the given runtime.
		return new TUMLRuntimeView( runtime );
	}

}

/* Stand-in for the model-checking host's API, which no registry serves: only what the plug-ins call. */
package plug.core;

import java.util.List;

import plug.core.view.ConfigurationItem;

public interface IRuntimeView<C, F> {
	ITransitionRelation<C, F> getRuntime();

	List<ConfigurationItem> getConfigurationItems(C configuration);

	default String getFireableTransitionDescription(F transition) {
		return transition.toString();
	}
}

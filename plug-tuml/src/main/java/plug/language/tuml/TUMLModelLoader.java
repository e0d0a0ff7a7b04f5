/*
 * Loads a UML model file into a TUML interpreter runtime. The constructor first fills the global
 * EMF registries so UML resources and pathmap references resolve. loadModel then parses the file
 * and finds the class named SUS. It wraps that class in a Composite held by a new TUMLRuntime. For
 * one specific model file, environmentHack then preloads input signals.
 */
package plug.language.tuml;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.resource.impl.URIMappingRegistryImpl;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;

import plug.language.tuml.runtime.TUMLRuntime;

import tuml.interpreter.ActiveObject;
import tuml.interpreter.Composite;
import tuml.interpreter.Environment;

public class TUMLModelLoader {

		/**
		 * The registries that init fills are static and global. Repeating init on each
		 * construction only re-puts the same entries.
		 */
		public TUMLModelLoader() {
			init();
		}
		
		public TUMLRuntime loadModel( File modelFile, boolean isEventPoolBounded ) {
			return loadModel( modelFile.getAbsolutePath(), isEventPoolBounded );
		}
		
		public TUMLRuntime loadModel( String modelFilePath, boolean isEventPoolBounded ) {
			
			// The limit is a static field of ActiveObject. Only the unbounded case writes it,
			// setting -1.
			if( !isEventPoolBounded )
				ActiveObject.maxEventPoolSize = -1;
			ResourceSetImpl rs = new ResourceSetImpl();
			// Passing true loads the resource on demand. This depends on the ".uml" factory that
			// init registered.
			Resource r = rs.getResource( URI.createFileURI( modelFilePath ), true );
			Environment env = new Environment( r );
			org.eclipse.uml2.uml.Class susClass = null;
			
			// This is a depth-first walk over every contained object. It stops at the first Class
			// whose name is exactly "SUS", and classes with a null name are skipped.
			TreeIterator<EObject> ite = r.getAllContents();
			while( ite.hasNext() ) {
				Object current = ite.next();
				if( current instanceof org.eclipse.uml2.uml.Class && ((org.eclipse.uml2.uml.Class)current).getName() != null &&
					((org.eclipse.uml2.uml.Class)current).getName().equals( "SUS" ) ) {
					susClass = (org.eclipse.uml2.uml.Class) current;
					break;
				}
			}
			
			if( susClass == null )
				throw new RuntimeException( "Failed to load the model '"+modelFilePath+"'. "+
						                    "Could not find a class named 'SUS' in the model." );
			
			// The steps run in order: wrap SUS, attach it to the runtime, then call
			// environmentHack. The queued signals therefore land on the same Composite that later
			// configurations are decoded into.
			Composite sus = new Composite( env, susClass );
			TUMLRuntime tumlRuntime = new TUMLRuntime();
			tumlRuntime.setInstance( sus );
			tumlRuntime.initializeRuntime();
			environmentHack( modelFilePath, tumlRuntime );
			return tumlRuntime;
		}
		
		// Queues a fixed sequence of input signals on the dispatcher for the Case1 model
		public static void environmentHack( String modelFile, TUMLRuntime runtime ) {

			// Only a path ending in this exact file name gets signals, queued in the order listed.
			// The Composite must have a part named "dispatcher" and the environment must define
			// each signal.
			if( modelFile.endsWith( "Case1.tuml.uml" ) ) {
				Composite sus = runtime.instance;
				Environment env = sus.getEnvironment();
				ActiveObject dispatcher = sus.getPart( "dispatcher" );
				dispatcher.queue( env.getSignal( "ini" ) );
				dispatcher.queue( env.getSignal( "Z1Occupe" ) );
				dispatcher.queue( env.getSignal( "pedaleEnclenchee" ) );
				dispatcher.queue( env.getSignal( "Z1Libre" ) );
				dispatcher.queue( env.getSignal( "Z3Occupe" ) );
				dispatcher.queue( env.getSignal( "Z5Occupe" ) );
				dispatcher.queue( env.getSignal( "Z3Libre" ) );
				dispatcher.queue( env.getSignal( "Z5Libre" ) );
				dispatcher.queue( env.getSignal( "Z5_1Occupe" ) );
				dispatcher.queue( env.getSignal( "Z5_1Libre" ) );
			}
			
		}
		
		/**
		 * Both UML 5.0.0 and 4.0.0 namespace URIs map to the same package, so models of either
		 * version resolve. The pathmap prefixes are redirected to folders inside the archive that
		 * holds UMLResourcesUtil.
		 */
		private static void init() {
			EPackage.Registry.INSTANCE.put( "http://www.eclipse.org/uml2/5.0.0/UML",
					UMLPackage.eINSTANCE );
			EPackage.Registry.INSTANCE.put( "http://www.eclipse.org/uml2/4.0.0/UML",
					UMLPackage.eINSTANCE );
			Map<String, Object> map = Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap();
			map.put( "uml", UMLResource.Factory.INSTANCE );
			Map<String, String> pluginToURL = new HashMap<String, String>();
			addPlugin( pluginToURL, UMLResourcesUtil.class );
			// This lookup needs addPlugin to derive exactly the key
			// "org.eclipse.uml2.uml.resources". With any other key, get returns null and toString
			// throws. Appending an empty segment leaves a trailing slash, so each mapping works as
			// a folder prefix.
			URI uri = URI.createURI( pluginToURL.get( "org.eclipse.uml2.uml.resources" ).toString()+'/' );
			URIMappingRegistryImpl.INSTANCE.put( URI.createURI( "pathmap://UML_LIBRARIES/" ), 
					uri.appendSegment( "libraries" ).appendSegment( "" ) );
			URIMappingRegistryImpl.INSTANCE.put( URI.createURI( "pathmap://UML_METAMODELS/" ), 
					uri.appendSegment( "metamodels" ).appendSegment( "" ) );
			URIMappingRegistryImpl.INSTANCE.put( URI.createURI( "pathmap://UML_PROFILES/" ), 
					uri.appendSegment( "profiles" ).appendSegment( "" ) );
		}
		
		/**
		 * Takes the archive URL of a class and keys it by a bundle name from its file name. For
		 * example,
		 * "jar:file:/r/libs/org.eclipse.uml2.uml.resources-X.jar!/…/UMLResourcesUtil.class" first
		 * becomes "jar:file:/r/libs/org.eclipse.uml2.uml.resources-X.jar!". The /libs/ rule then
		 * captures "org.eclipse.uml2.uml.resources". The other patterns do not match, so they
		 * leave the string unchanged.
		 */
		private static void addPlugin( Map<String, String> pluginToURL, Class c ) {
			String url = c.getResource( c.getSimpleName() + ".class" ).toString();
			url = url.replaceAll( "![^!]*$", "!" );
			String plugin = url.replaceAll( "^.*/plugins/([^_-]*)[_-].*$", "$1" );
			plugin = plugin.replaceAll( "^.*/libs/([^_-]*)[_-].*$", "$1" );
			plugin = plugin.replaceAll( "^.*/([^_-]*)[_-].*!$", "$1" );
			pluginToURL.put( plugin, url );
		}
		
}

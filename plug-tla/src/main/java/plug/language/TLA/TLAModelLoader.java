/*
 * Sets TLC's process-wide globals for one run: the fingerprint seed, no checkpointing, the
 * metadata directory and reset tool objects. It then parses and analyses the spec and wraps the
 * resulting Tool, its actions and an atomic-proposition evaluator in a TLATransitionRelation.
 */
package plug.language.TLA;

import java.io.File;

import plug.language.TLA.runtime.TLATransitionRelation;

import tlc2.TLCGlobals;
import tlc2.tool.TLAAtomicPropositionsEvaluator;
import tlc2.tool.Tool;
import tlc2.util.FP64;

import util.FileUtil;
import util.SimpleFilenameToStream;
import util.ToolIO;

public class TLAModelLoader {
	public TLATransitionRelation getRuntime(final String tlaProgramFile, String metaDir) {
		// Gives the fingerprint function that the tool will use.
		FP64.Init(0);
		// Makes do without checkpointing
		TLCGlobals.chkptDuration = 0L;
		TLCGlobals.metaDir = metaDir;
		ToolIO.cleanToolObjects(TLCGlobals.ToolId);
		ToolIO.setUserDir(".");
		// Extracts the spec name and module path.
		int lastSep = tlaProgramFile.lastIndexOf(FileUtil.separatorChar);
		// For "/specs/Foo.tla" with '/' as separator, lastSep is 6, specDir is "/specs/" and the
		// module name becomes "Foo". With no separator, specDir is "", which File resolves to the
		// working directory.
		String specDir = (lastSep == -1) ? "" : tlaProgramFile.substring(0, lastSep + 1);
		String tlaProgramFileRel = tlaProgramFile.substring(lastSep + 1);
		tlaProgramFileRel = tlaProgramFileRel.indexOf(".tla") == -1 ? tlaProgramFileRel
				: tlaProgramFileRel.substring(0, tlaProgramFileRel.indexOf(".tla"));

		SimpleFilenameToStream resolver = new SimpleFilenameToStream(new String[] { new File(specDir).getAbsolutePath() });

		// Parsing and semantic analysis.
		String configFile = tlaProgramFileRel.indexOf(".tla") == -1 ? tlaProgramFileRel
				: tlaProgramFileRel.substring(0, tlaProgramFileRel.indexOf(".tla"));
		Tool tool = new Tool(new File(specDir).getAbsolutePath(), tlaProgramFileRel, configFile, resolver);

		tool.init(true, null);

		FileUtil.makeMetaDir(specDir, null);
		TLATransitionRelation runtime = new TLATransitionRelation();
		runtime.tool = tool;
		runtime.actions = tool.getActions();
		
		// The evaluator is created last, after tool and actions are set on the runtime it
		// receives.
		runtime.atomicPropositionsEvaluator = new TLAAtomicPropositionsEvaluator(runtime);

		return runtime;
	}

}

/* Replaces the tuml.interpreter library, which no registry serves: a small interpreter of UML state machines, written from the plug-in's calls. */
package tuml.interpreter;

public interface IAbstractVisitor<T> {
	T visitComposite(Composite node);

	T visitActiveObject(ActiveObject node);
}

/* Stand-in for the model-checking host's API, which no registry serves: only what the plug-ins call. */
package plug.utils;

public class Pair<A, B> {
	public final A a;
	public final B b;

	public Pair(A a, B b) {
		this.a = a;
		this.b = b;
	}

	@Override
	public String toString() {
		return "(" + a + ", " + b + ")";
	}
}

/*
 * Wraps the interpreter's encoded state buffer as a configuration. Copying, hashing and equality
 * all work on the buffer's contents.
 */
package plug.language.tuml.runtime;

import java.nio.ByteBuffer;
import java.util.Arrays;

import plug.core.defaults.DefaultConfiguration;

/**
 * A {@link TUMLConfiguration} is a {@link DefaultConfiguration}
 * which contains the state of a TUML model.
 * 
 * @see tuml.interpreter.Composite*/

public class TUMLConfiguration extends DefaultConfiguration<TUMLConfiguration>{
	
	ByteBuffer state;
	
	public ByteBuffer getState() {
		return state;
	}
	
	@Override
	public TUMLConfiguration createCopy() {
		// duplicate shares the bytes but has its own position, so copying leaves the source
		// untouched. put copies the bytes from position to limit, and flip then sets the limit to
		// the count written and the position to 0.
		ByteBuffer newState = ByteBuffer.allocate( state.capacity() );
		newState.put( state.duplicate() );
		newState.flip();
		TUMLConfiguration newC = new TUMLConfiguration();
		newC.state = newState;
		return newC;
	}
	
	@Override
	public int hashCode() {
		// ByteBuffer hashing and equality cover only the remaining bytes, from position to limit.
		// Two configurations therefore match when those ranges hold the same bytes.
		return state.hashCode();
	}
	
	@Override
	public boolean equals( Object obj ) {
		if( this == obj )
			return true;
		if( obj instanceof TUMLConfiguration ) {
			ByteBuffer otherState = ((TUMLConfiguration) obj).state;
			return otherState.equals( state );
		}
		return false;
	}
	
	@Override
	public String toString() {
		// array() prints the whole backing array, whatever the position and limit are. This
		// requires an array-backed buffer.
		return Arrays.toString( state.array() );
	}
}

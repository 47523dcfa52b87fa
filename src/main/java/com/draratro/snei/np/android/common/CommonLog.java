package com.draratro.snei.np.android.common;

import android.text.TextUtils;

import org.apache.commons.logging.Log;

/**
 * Static wrapper over a commons-logging Log. Every call is dropped until setLog supplies a Log,
 * and setLog(null) turns output off again.
 */
public class CommonLog {
	public static CommonLog instance = new CommonLog();
	private static Log log = null;
	
	private CommonLog(){
	}
	
	public static void setLog( Log _log ) {
		log = _log;
	}
	
	/**
	 * Puts the tag in brackets before the message. For example, tag "Net" and msg "up" give "[Net]
	 * up". A null or empty tag gives "[] up".
	 */
	private static String formatMessage( String tag, String msg ) {
		StringBuilder sb = new StringBuilder();
		sb.append( "[" );
		if ( !TextUtils.isEmpty( tag ) ) {
			sb.append( tag );
		}
		sb.append( "] ").append( msg );
		return sb.toString();
	}

    /**
     * Output debug log
     */
	public static void debug( String tag, String msg ) {
		if ( log != null ) {
            log.debug( formatMessage( tag, msg ) );
		}
	}
	
    /**
     * Output trace log
     */
	public static void trace( String tag, String msg ) {
		if ( log != null ) {
			log.trace( formatMessage( tag, msg ) );
		}
	}
	
	/**
	 * Returns the frame of the code that called into this class, or null if no frame follows this
	 * class's frames.
	 */
	private static StackTraceElement _callerElement() {
		StackTraceElement[] strace = Thread.currentThread().getStackTrace();
		if ( strace == null ) {
			return null;
		}

		String className = CommonLog.class.getName();
		// Skip to this class's frames, then return the first frame outside of it
		boolean found = false;
		// Frames run from innermost to outermost, so the first non-CommonLog frame after the
		// CommonLog block is the caller, however many CommonLog methods were nested.
		for ( int i = 0; i < strace.length; i ++ ) {
			StackTraceElement elm = strace[i];
			String curClass = elm.getClassName();			
			if ( found ) {
				if ( !className.equals( curClass ) ) {
					return elm;
				}
			} else {
				if ( className.equals( curClass ) ) {
					found = true;
				}
			}
		}
	
		return null;
	}

	/**
	 * Builds a caller prefix such as "[L42] run: ". Returns an empty string when no frame was
	 * found, so the message is logged without a location.
	 */
	private static String _formatLocation( StackTraceElement el ) {
		if ( el == null  ) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append( "[L" ).append( el.getLineNumber() ).append( "] " )
			.append( el.getMethodName() ).append( ": " );
		
		return sb.toString();
	}

	/**
	 * Strips the package, so "a.b.Foo" gives "Foo" and a name without a dot is returned whole. A
	 * nested class keeps its "$" form, as in "B$C".
	 */
	private static String _simpleName( String clazz ) {
		if ( clazz == null ) {
			return null;
		}

		int idx = clazz.lastIndexOf( "." );
		if ( idx < 0 ) {
			idx = 0;
		} else {
			idx ++;
		}
		
		return clazz.substring( idx );
	}

	/**
	 * Output indirect logging messages for trace
	 * @param clsName - Class name for logging. Can be null.
	 * @param msg - Message for logging. Can be null.
	 * @param args - Arguments for formatting.
	 */
	public static void traceFormat( String clsName, String msg, Object... args ) {
		StackTraceElement el = _callerElement();

		String cls = clsName;
		if ( cls == null ) {
			if ( el != null ) {
				cls = _simpleName( el.getClassName() );
			}
		}

		if ( msg == null ) {
			trace( cls, _formatLocation( el ) );
		} else {
		
			// args is null only when null is passed explicitly. In that case msg is logged
			// literally. A plain call with no arguments passes an empty array, so msg still goes
			// through String.format.
			if ( args == null ) {
				trace( cls, _formatLocation( el ) + msg );
			} else {
				trace( cls, _formatLocation( el ) + String.format( msg, args ) );
			}
		
		}
	}

	/**
     * Outputs indirect logging messages for debug
     * @param obj - Object for logging. Can be null.
     * @param msg - Message for logging. Can be null.
     * @param args - Arguments for formatting.
     */
	public static void debugFormat( Object obj, String msg, Object... args ) {
		StackTraceElement el = _callerElement();

		String cls = null;
		if ( obj != null ) {
			// The tag comes from the object's runtime class, not the caller frame. Anonymous
			// classes have an empty simple name, which gives the tag "[]".
			cls = obj.getClass().getSimpleName();
		}

		if ( msg == null ) {
			debug( cls, _formatLocation( el ) );
		} else {
		
			if ( args == null ) {
				debug( cls, _formatLocation( el ) + msg );
			} else {
				debug( cls, _formatLocation( el ) + format( msg, args ) );
			}
		}
	}

	/**
	* Performs formatting msg string.
	* @param msg - String, that to be formated.
	* @param args - Arguments.
	* @return formated string.
	*/
	public static String format( String msg, Object... args ) {
		return String.format( msg, args );
	}
}

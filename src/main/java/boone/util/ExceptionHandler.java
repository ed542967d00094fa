package boone.util;

/**
 * Handles the uncaught exceptions of some relatively general kind.
 * The desired post-processing of those exceptions
 * (such as just printing a stack trace on the standard error,
 * or displaying a dialog box) may vary from program/context to program/context,
 * so the handler is a static object.
 * Its contents can easily be changed by <code>ExceptionHandler.setDefaultHandler()</code>
 * call.
 * <p>
 * The handler is used for example by <code>ClassHelper</code>.
 */
public class ExceptionHandler {

	
	/**
	 * One handler is shared by all static handle() calls in the process. Replacing it affects
	 * every caller.
	 */
	protected static ExceptionHandler defaultHandler = new ExceptionHandler();


	/**
	* Calls a default handler to handle this exceptions.
	*/
	public static void handle(Throwable t, String location) {
		defaultHandler.handleException(t, location);
	}


	/**
	* This method sets the default handler, which will be used by
	* static <code>handle()</code> calls.
	*/
	public static void setDefaultHandler(ExceptionHandler handler) {
		// The handler must be non-null, because handle() calls it without a check.
		defaultHandler = handler;
	}


	/**
	* Returns the currently set default handler, which is used
	* by a static "global" method <code>ExceptionHandler.handle()</code>.
	*/
	public static ExceptionHandler getDefaultHandler() {
		return defaultHandler;
	}


	/**
	* The method that actually does the handling. Subclasses may override it
	* to introduce dialog boxes or other remarkable actions.
	*/
	public void handleException(Throwable t, String location) {
		// Flushing first lets pending standard output appear before the error text when both go to
		// one console.
		System.out.flush(); 
		System.err.println("Exception at " + location + ":");
		t.printStackTrace();
	}

	
	
} // class ExceptionHandler

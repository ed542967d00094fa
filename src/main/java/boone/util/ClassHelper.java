package boone.util;

import java.lang.reflect.Method;

/**
 * Contains some useful methods for dealing with Java classes,
 * such as the <code>newInstance</code> that handles the exceptions itself
 * and introspective access to object's fields.
 */
public final class ClassHelper {
	
    /**
     * Only static methods are offered, so no instances are made.
     */
    private ClassHelper() { }


	/**
	* Creates an instance of given class.
	* Performs the generally-requierd tasks of handling some exceptions
	* automatically. If any exceptions are thrown, handles them by
	* the default <code>ExceptionHandler</code>, and returns null.
	*/
	public static Object newInstance(Class theClass) {
		try {
			// Needs a no-argument constructor that the caller can access. A null theClass throws
			// NullPointerException here, which is caught below.
			return theClass.newInstance();
		}
		catch (InstantiationException e) {
			ExceptionHandler.handle(e, "Can't instantiate an object of class "
				+ theClass.getName());
			// Every handled failure returns null, so callers must check the result.
			return null;
		}
		catch (IllegalAccessException e) {
			ExceptionHandler.handle(e, "Illegal access, can't instantiate class "
				+ theClass.getName());
			return null;
		}
		catch (NullPointerException e) {
			// Only a null class gets here, so theClass.getName() can't be used in the message.
			ExceptionHandler.handle(e, "Can't instantiate null/unknown class");
			return null;
		}
	}


	/**
	* Returns an "unqualified name" of given class.
	* Paket prefix and outer-class-name prefix are removed.
	* Examples:
	* <ul>
	* <li><code>getBasicName<b>(</b> java.util.Arrays.class <b>)</b></code>
	* -&gt;
	* <code>Arrays</code>
	* </li>
	* <li><code>getBasicName<b>(</b>
	* Thread.State.class
	* <b>)</b></code>
	* -&gt;
	* <code>State</code>
	* </li>
	* <li><code>getBasicName<b>(</b>
	* Thread.class
	* <b>)</b></code>
	* -&gt;
	* <code>Thread</code>
	* </li>
	* </ul>
	*/
	public static String getBasicName(Class fclass) {
		// Primitive types and classes in the default package have no separator, so the whole name
		// is returned, e.g. "int".
		String name = fclass.getName();
		// Nested classes are separated from their outer class by '$'
		int sepIndex = Math.max(name.lastIndexOf('.'), name.lastIndexOf('$'));
		// Example: "java.util.Map$Entry" has '.' at 9 and '$' at 13, so the result is
		// substring(14) = "Entry".
		return name.substring(sepIndex + 1);
	}
	
	

	/**
	* Returns the object's field, given its name.
	* This is an 100% introspective method
	* and works with any object's fields.
	* <p>
	* The search order is the following:
	* <ul>
	* <li><code>get<i>FieldName</i></code> method, then</li>
	* <li><code>is<i>FieldName</i></code> method, then</li>
	* <li><code>obj.getClass().getDeclaredField(<i>fieldName</i>)</code>
	* field</li>
	* </ul>
	* Getters are preferred over direct field access.
	*
	* @param obj the object whose field we need to fetch
	* @param fieldName the field name to query
	* @return the field's contents/value
	* @throws RuntimeException if the field can't be accessed.
	*/
	public static Object getField(Object obj, String fieldName) {
		// We employ the "get"/"is" convention for getter names.
		String getterBase = Character.toUpperCase(fieldName.charAt(0))
			+ fieldName.substring(1);
		try {
			// The null argument list means a public getter with no parameters, inherited ones
			// included. Any failure, even an exception thrown inside the getter, falls through to
			// the next attempt.
			return obj.getClass().getMethod("get" + getterBase, null).invoke(obj, null);
		}
		catch (Exception e1) {
			try {
				return obj.getClass().getMethod("is" + getterBase, null).invoke(obj, null);
			}
			catch (Exception e2) {
				try {
					// Only fields declared on the runtime class itself are found, not inherited
					// ones. Fields the caller can't access fail here.
					return obj.getClass().getDeclaredField(fieldName).get(obj);
				}
				catch (Exception e3) {
					// Only the last failure is kept as the cause. The getter failures are
					// discarded.
					throw new RuntimeException("Couldn't get value of field " + fieldName, e3);
				}	
			}
		}
	} // getField


	/**
	* Like other version of <code>getField</code>, but
	* instead of throwing a RuntimeException if the field can't be accessed,
	* the provided default value is returned.
	*/
	public static Object getField(Object obj, String fieldName, Object defaultValue) {
		// A null obj or an empty fieldName also yields defaultValue, since both fail with a
		// RuntimeException.
		try { return getField(obj, fieldName); }
		catch (RuntimeException e) { return defaultValue; }
	}
	
	
	/**
	* "Writing-to-field" (or "setting value of a field") version of
	* <code>getField</code>. Just like <code>getField</code>,
	* this performs an introspection on the property name/field name,
	* supports both setter-method convention and direct data access.
	* If the value can't be set, no exception is thrown,
	* but <code>false</code> is returned.
	*/
	public static boolean setField(Object obj, String fieldName,
		Object value) 
	{
		// fieldName must be non-empty, because charAt(0) throws outside any try.
		String setterName = "set" + Character.toUpperCase(fieldName.charAt(0))
			+ fieldName.substring(1);
		// Iterate over all public methods looking for the setter
		Method[] methods = obj.getClass().getMethods();
		// Every public method with this name is tried, whatever its parameters, in getMethods()
		// order. The first one that accepts value wins, and a value of the wrong type just moves
		// on to the next.
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(setterName)) {
				// Exceptions thrown by the setter itself are swallowed too. The direct field write
				// is then still attempted.
				try { methods[i].invoke(obj, value); return true; }
				catch (Exception e) { }
			}
		}
		// No usable setter found => try the "direct field access"
		try {
			// Only fields declared on the runtime class. Final or inaccessible fields fail and
			// give false.
			obj.getClass().getDeclaredField(fieldName).set(obj, value);
			return true;
		}
		catch (Exception e) { }
		// Okay, all failed...
		return false;	
	} // setField

} // class ClassHelper

package boone.util;

import java.util.AbstractList;
import java.util.Collection;

/**
* Like a <code>Vector</code>, but lighter and simpler.
* There is no synchronization of any kind, and the
* underlying array can be accessed directly.
*
* Removed elements are cleared from the unused part of the array.
* If <code>shrinks</code> is set, the array is reduced
* when much of it becomes unused.
*
* Some &quot;internal&quot; methods are declared <code>protected</code>
* but not <code>private</code> so that subclasses can have a direct access to
* them.
*/
public class VarArray extends AbstractList {

	/**
	* The actually used size and index of &quot;next element&quot; in the array.
	*/
	public int size = 0;
	


	/**
	* The array holding the elements; only the first <code>size</code>
	* entries are used.
	*/
	public Object[] array = null;
	
	
	
	/**
	* Enables/disables shrinking of the array when removing elements.
	*/
	public boolean shrinks = false;




	/**
	* Creates a <code>VarArray</code>, with an initially allocated array and 0 size.
	*/
	public VarArray() {
		// Capacity grows to 1.5 times the required size: 1, 3, 6, 10, 16...
		array = new Object[1];
	}


	
	/**
	* Creates a <code>VarArray</code>, with an initially allocated array and 0 size.
	* Array is at first allocated of given length, but may be enlarged later
	* as usual.
	*/
	public VarArray(int initialCapacity) {
		// A capacity of 0 works, because the first add() allocates one slot. A negative capacity
		// throws NegativeArraySizeException.
		array = new Object[initialCapacity];
	}
	

	/**
	* Creates a <code>VarArray</code> from another collection of objects.
	* The initial array is allocated based on the collection's size.
	*/
	public VarArray(Collection items) {
		// The extra slot keeps the array non-empty for an empty collection. addAll appends each
		// item through add(Object).
		array = new Object[items.size() + 1];
		addAll(items);
	}



	/**
	* Accesses the element with that index number.
	* If number is too large, throws <code>IndexOutOfBoundsException</code>.
	* No synchronization is done; it needs to be done externally.
	*/
	public Object get(int elementNum) {
		// A negative index fails on the array access with ArrayIndexOutOfBoundsException, a
		// subclass of IndexOutOfBoundsException.
		if (elementNum >= size) throw new IndexOutOfBoundsException("Invalid element number");
		return array[elementNum];
	}


	/**
	* Returns the amount of elements in <code>VarArray</code>.
	*/
	public int size() {
		return size;
	}


	/**
	* Returns the old value just like <code>Vector.set()</code> does.
	*/
	public Object set(int elementNum, Object obj) {
		if (elementNum >= size) throw new IndexOutOfBoundsException("Invalid element number");
		Object oldObj = array[elementNum];
		array[elementNum] = obj;
		return oldObj;
	}



	/**
	* Inserts the new element at given position.
	*/
	public void add(int index, Object obj) {
		// index must lie in 0..size. Capacity is ensured before the elements are shifted right.
		ensureCapacity(size + 1);
		// Move stuff after index to right
		System.arraycopy(array, index, array, index + 1, size - index);
		// Set empty new slot at index
		array[index] = obj;
		size++;
	}
	
	


	/**
	* Adds the object at the end.
	*
	* This is implemented by ensuring capacity
	* and placing the object at a new empty slot at the end.
	*/
	public boolean add(Object obj) {
		ensureCapacity(size + 1);
		array[size++] = obj;
		return true;
	}



	/**
	* Removes an object at given index (i.e.,
	* moves all elements after it left, and decreases size).
	*
	* The array is only reallocated if <code>shrinks</code> is set
	* and much of the array has become unused.
	*/
	public Object remove(int index) {
		// index must lie in 0..size-1.
		Object obj = array[index];
		// Move elements beginning from index + 1 to the left
		System.arraycopy(array, index + 1, array, index, size - 1 - index);
		// Clears the freed last slot so the array no longer holds a reference to the moved
		// element.
		array[--size] = null;
		if (shrinks) checkShrink();
		return obj;
	}



	/**
	* Ensures that capacity is enough to store minSize elements.
	* If there's already enough, does nothing. If not, enlarges
	* the array to 1.5 times minSize.
	*/
	protected void ensureCapacity(int minSize) {
		if (array.length >= minSize) return;
		// Example: minSize 7 gives a new length of 10.
		Object[] newArr = new Object[minSize + (minSize >> 1)];
		System.arraycopy(array, 0, newArr, 0, size);
		array = newArr;
	}

	/**
	* Checks whether we need to shrink the array.
	* If so, shrinks.
	*/
	protected void checkShrink() {
		// Shrinks only above 10 elements and at most half full, to 1.25 times the size. Example:
		// 12 elements in a length-30 array give a new length of 15.
		if (size > 10 && size <= (array.length >> 1)) {
			int newSize = size + (size >> 2);
			newSize = newSize >= 10 ? newSize : 10;
			Object[] newArr = new Object[newSize];
			System.arraycopy(array, 0, newArr, 0, size);
			array = newArr;
		}
	}



	
}

/*
 * Exercises DynamicIntSet: adding, rejecting duplicates, removing, sorted output, copying and
 * toString. It also checks that Integer.MAX_VALUE is refused with a RuntimeException.
 */
package com.belbenex.foundation;

import static org.junit.Assert.*;

import org.junit.Test;

public class FoundationTest {

	@Test
	public void dynamicIntSetKeepsSortedUniqueIdsAndGrows() {
		DynamicIntSet s = new DynamicIntSet(1);
		// Five values with 5 given twice make 4 new entries. The constructor argument of 1 forces
		// the set to grow.
		assertEquals(4, s.addAll(new int[] {5, -1, 3, 5, 0}));
		assertFalse(s.add(3));
		assertTrue(s.remove(3));
		assertFalse(s.contains(3));
		assertArrayEquals(new int[] {-1, 0, 5}, s.toArray());
		// After the copy gains 7, the original still holds 3 values, so the two sets do not share
		// state.
		DynamicIntSet copy = new DynamicIntSet(s);
		assertTrue(copy.add(7));
		assertEquals("-1,0,5,7", copy.toString());
		assertEquals(3, s.size());
	}

	@Test(expected = RuntimeException.class)
	public void dynamicIntSetRefusesMaxValue() {
		new DynamicIntSet().add(Integer.MAX_VALUE);
	}
}

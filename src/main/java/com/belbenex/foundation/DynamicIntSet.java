package com.belbenex.foundation;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The DynamicIntSet provides a compact way to deal with sets of integers. It is
 * smaller than a Set and DOES NOT fail on store of duplicates. Also, does not
 * use auto-boxing, like ArrayList and Iterator.
 */
public class DynamicIntSet implements Serializable {

  /**
   * Holds the values sorted ascending in slots 0..length-1; every slot past length holds
   * Integer.MAX_VALUE so a binary search over the whole array still sees a sorted array.
   */
  private int[] data; //the array allocated to hold the integers
  /**
   * Number of stored values; data.length is only the capacity.
   */
  private int length = 0;
  private int initcap = 10;

  /**
   * constructor
   */
  public DynamicIntSet() {
    this(10);
  }

  /**
   * constructor with initial capacity
   *
   * @param cap initial capacity
   */
  public DynamicIntSet(int cap) {
    this.initcap = cap;
  }

  /**
   * copy constructor
   *
   * @param copy
   */
  public DynamicIntSet(DynamicIntSet copy) {
    // A null copy, or one that was never added to, leaves data null and length 0, so the first add
    // allocates at the default capacity of 10.
    if (copy != null) {
      if (copy.data != null) {
        // Sizes the new array to the used count, so the copy is full and its next add grows it at
        // once.
        this.initcap = copy.size();
        this.data = new int[initcap];
        System.arraycopy(copy.data, 0, this.data, 0, initcap);
        this.length = copy.length;
      }
    }
  }

  /**
   * add an integer
   *
   * @param x integer value
   * @return true if it was added ("virgin"), false if it was already in there
   * (dup)
   */
  public synchronized boolean add(int x) {
    // Java defaults the int elements in recently constructed arrays to zero
    // So, we have to override the default.
    if (x == Integer.MAX_VALUE) {
      throw new RuntimeException("Unable to store integers of Integer.MAX_VALUE size in our DynamicIntSet");
    }
    if (this.data == null) {
      // if it is empty, the binary search will fail
      this.data = _create(initcap);
    }

    // Searches the whole array, not just 0..length-1; this is correct only because unused slots
    // hold MAX_VALUE, which sorts after every value add accepts.
    int pos = Arrays.binarySearch(this.data, x);
    // A duplicate returns false without any change or growth.
    if (pos >= 0) {
      // it is already in there. dup.
      return false;
    }

    // it is not in there.
    if (this.length >= this.data.length) {
      // not enough room, so create more.
      int newcap = Math.max((int) Math.round(this.length * 1.5), this.length + 1);
      // Growth is 1.5x rounded, but at least one more slot: length 10 gives 15, length 1 gives 2
      // (1.5 rounds to 2), length 0 gives 1.
      int[] newdata = _create(newcap);
      System.arraycopy(this.data, 0, newdata, 0, this.length);
      this.data = newdata;
    }

    // insert it following Arrays.binarySearch() documentation.
    pos = 0 - pos - 1;

    // When pos equals length the value goes after the last stored one and there is no tail to
    // shift. The shift copies over the MAX_VALUE slot at index length, which room was made for
    // above.
    if (pos != this.length) {
      // shift the tail up one position.
      System.arraycopy(this.data, pos, this.data, pos + 1, this.length - pos);
    }
    this.data[pos] = x;

    this.length++;

    return true;
  }

  /**
   * Stores only the object's id, so two objects with the same id count as one member.
   */
  public boolean add(PLObject value) {
    return this.add(value.getID());
  }

  /**
   * add the ids of several objects at once
   *
   * @param values value to add
   * @return number added to the set.
   */
  public int addAll(PLObject[] values) {
    // A null array or a null element throws here; the int[] overload instead returns 0 for null.
    int count = 0;
    for (int i = 0; i < values.length; i++) {
      PLObject value = values[i];
      if (this.add(value.getID())) {
        count++;
      }
    }
    return count;
  }

  /**
   * add several ids at once
   *
   * @param values list of ids to add
   * @return number added to the set.
   */
  public int addAll(int[] values) {
    int count = 0;
    if (values == null) {
      return 0;
    }
    for (int i = 0; i < values.length; i++) {
      int value = values[i];
      if (this.add(value)) {
        count++;
      }
    }
    return count;
  }

  /**
   * remove an integer
   *
   * @param x integer to remove
   * @return true if it was there (and is no longer), false if it wasn't there
   * in the first place.
   */
  public synchronized boolean remove(int x) {
    // MAX_VALUE is refused here too, because the search would find it in an unused slot and report
    // a stored value.
    if (x == Integer.MAX_VALUE) {
      throw new RuntimeException("Unable to use integers of Integer.MAX_VALUE size in our DynamicIntSet");
    }
    if (this.length == 0) {
      return false;
    }

    int pos = Arrays.binarySearch(this.data, x);
    if (pos < 0) {
      // it is not in there (there can be no -0 test fodder here).
      return false;
    }
    // A hit can only land inside 0..length-1, since unused slots all hold MAX_VALUE and MAX_VALUE
    // is refused above.
    if (pos >= this.length) {
      throw new RuntimeException("Faulty logic in array processing");
    }

    // shift down the remaining elements when "pos" < this.length-1
    System.arraycopy(this.data, pos + 1, this.data, pos, this.length - pos - 1);
    this.length--;
    // Puts the freed last slot back to MAX_VALUE so the whole array stays sorted for later
    // searches.
    this.data[this.length] = Integer.MAX_VALUE;

    return true;
  }

  public synchronized boolean remove(PLObject X) {
    return remove(X.getID());
  }

  /**
   * how many elements.
   *
   * @return size
   */
  public synchronized int size() {
    return this.length;
  }

  /**
   * does this set contain an integer
   *
   * @param x integer to test for
   * @return yes/no
   */
  public synchronized boolean contains(int x) {
    // Without this check MAX_VALUE would match an unused slot and return true.
    if (x == Integer.MAX_VALUE) {
      throw new RuntimeException("Unable to store integers of Integer.MAX_VALUE size in our DynamicIntSet");
    }
    if (this.data == null) {
      // if it is empty, the binary search will fail
      return false;
    }
    int pos = Arrays.binarySearch(this.data, x);
    return pos >= 0;
  }

  public synchronized boolean contains(PLObject X) {
    return contains(X.getID());
  }

  /**
   * generate an array of ints.
   *
   * @return a copy of the stored integers in ascending order
   */
  public synchronized int[] toArray() {
    if (this.data == null) {
      // Returns an empty array rather than null for a set that was never added to.
      return new int[0];
    }
    int[] copy = new int[this.length];
    System.arraycopy(this.data, 0, copy, 0, this.length);
    return copy;
  }

  /**
   * (debugging aid) Return as String
   *
   * @return comma-delimited list
   */
  public synchronized String toString() {
    if (this.data == null || this.length == 0) {
      return "";
    }
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < this.length; i++) {
      int x = data[i];
      if (i > 0) {
        buf.append(",");
      }
      buf.append(x);
    }
    return buf.toString();
  }

  // helper sets the elements to the default value so they can be properly processed by Arrays.binarySearch.
  private int[] _create(int size) {
    // Every slot starts as MAX_VALUE, not the default 0, so a search for 0 cannot hit an unused
    // slot.
    int[] newdata = new int[size];
    Arrays.fill(newdata, Integer.MAX_VALUE);
    return newdata;
  }

  /**
   * Test harness
   *
   * @param args
   */
  public static void main(String[] args) {
    DynamicIntSet set = new DynamicIntSet();
    System.out.println("set = " + set);

    set.add(3);
    set.add(0);
    set.add(5);
    System.out.println("set = " + set);

    int x = set.size();
    set.add(3); //dup
    if (set.size() == x) {
      System.out.println("no dups test passed");
    }

    set.add(9);
    set.remove(5);
    set.add(7);
    set.remove(9);
    System.out.println("set = " + set);
    if (set.contains(9)) {
      throw new RuntimeException("this set does not work. failed to remove");
    }
    if (set.contains(7)) {
      System.out.println("Lucky 7 found...");
    }
    System.out.println("set.size() = " + set.size());

    set.add(1);
    set.add(2);
    set.add(4);
    set.add(5);
    set.add(6);
    set.add(8);
    set.add(9);
    System.out.println("set = " + set);
    System.out.println("set.size() = " + set.size());

    // proves that this will work with numbers positive and negative, and
    // in no special order.
    set.add(19);
    set.add(16);
    set.add(-1);
    set.add(Integer.MAX_VALUE - 1); // the max value you can store in this structure is Integer.MAX_VALUE - 1
    set.add(Integer.MIN_VALUE);
    set.remove(9);
    set.remove(4);
    System.out.println("set = " + set);

    // The copy is sized to exactly size(), so it is full.
    new DynamicIntSet(set);
    System.out.println("And we end with a wimper....");
    // Throws a RuntimeException, ending the run.
    set.add(Integer.MAX_VALUE);

  }
}

package com.belbenex.common.foundation;

import com.belbenex.foundation.Destination;
import com.belbenex.foundation.URI;

import java.util.Comparator;

/**
 * Compares two Destination's alphabetically.
 */

public class DestinationComparator implements Comparator
{
  /**
   * Returns a -ve, 0, or +ve depending on if o1 is less, equal, or more than
   * o2 respectively -- in terms of string comparison.
   * Doesn't handle null's.
   **/
  public int compare (Object o1, Object o2)
  {
    // Ordering is by the URI's string form, so "/group/10" sorts before "/group/9"; a null
    // argument or null URI throws NullPointerException.
    URI uri1, uri2;
    uri1 = ((Destination) o1).getURI ();
    uri2 = ((Destination) o2).getURI ();
    return (uri1.toString ().compareTo (uri2.toString ()));
  }
}

/*
 * Orders Group objects by name without regard to case, comparing lowercased copies of the names. A
 * null object or null name sorts after any named group, two unnamed ones compare equal, and a
 * non-Group argument throws ClassCastException.
 */
package com.belbenex.common.foundation;

import com.belbenex.foundation.Group;

import java.util.Comparator;

/**
 * Compares the names of the given groups for sorting.
 */
public class GroupNameComparator implements Comparator
{
  /* (non-Javadoc)
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(Object o1, Object o2)
  {
    String n1 = null;
    String n2 = null;
    if(null != o1)
    {
      n1 = ((Group)o1).getName();
    }
    if(null != o2)
    {
      n2 = ((Group)o2).getName();  
    }
    if(null != n1 && null != n2)
    {
      return n1.toLowerCase().compareTo(n2.toLowerCase());
    }
    else if(null != n1)
    {
      return -1;
    }
    else if(null != n2)
    {
      return 1;
    }
    else
    {
      return 0;
    }
  }

}

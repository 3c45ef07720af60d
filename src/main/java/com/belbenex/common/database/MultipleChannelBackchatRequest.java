/*
 * Backchat request for one user that carries two parallel lists, group ids and a count for each
 * group. The lists are filled either from two arrays at construction or one pair at a time from
 * "group|count" strings through addParam. They are read back as arrays or as comma-joined strings
 * for a stored-procedure call.
 */
package com.belbenex.common.database;

import gnu.trove.TIntArrayList;

public class MultipleChannelBackchatRequest extends BackchatRequest {
    private TIntArrayList groups;
	private TIntArrayList counts;

	public MultipleChannelBackchatRequest(String userName) {
    	super(userName);
    	groups = new TIntArrayList();
    	counts = new TIntArrayList();
    }

    /**
     * Arrays of different lengths are rejected, but the check is skipped when either array is
     * null.
     */
    public MultipleChannelBackchatRequest(String userName, int[] counts, int[] groups) {
        super(userName);
        if (null != counts && null != groups && counts.length != groups.length) {
            throw new IllegalStateException("size of arrays must be the same");
        }
        this.counts = new TIntArrayList(counts);
        this.groups = new TIntArrayList(groups);
    }

    /**
     * Counts the entries in the counts list, which matches groups when both lists were filled
     * together.
     */
    public int getGroupCount() {
        return counts.size();
    }

	public int[] getCounts() {
		return counts.toNativeArray();
	}

	public int[] getGroups() {
		return groups.toNativeArray();
	}

	public String getGroupList() {
    	return getList(groups);
    }

    public String getCountList() {
    	return getList(counts);
    }

	/**
	 * Splits on a literal '|', so "12|5" adds group 12 and count 5. The group is added before the
	 * count is parsed, so a bad count leaves one more group than counts. A bad number is rethrown
	 * with only the offending text as its message.
	 */
	public void addParam(String channelCount) throws NumberFormatException {
		String[]vals = channelCount.split("\\|");
		try {
			groups.add(Integer.parseInt(vals[0]));
		} catch (NumberFormatException e) {
			throw new NumberFormatException(vals[0]);
		}
		try {
			counts.add(Integer.parseInt(vals[1]));
		} catch (NumberFormatException e) {
			throw new NumberFormatException(vals[1]);
		}
	}
	
	/**
	 * Joins the values with commas, for example [3,7,9] gives "3,7,9". A single value is written
	 * without a comma. An empty list gives an empty string.
	 */
	private String getList(TIntArrayList list) {
        String results;
        if (list.size() > 1) {
            // The initial capacity is only a hint; the buffer grows when values have several
            // digits.
            StringBuffer buf = new StringBuffer(list.size() * 2);
            int[] vals = list.toNativeArray();
            for(int i = 0; i < vals.length; i++) {
                buf.append(vals[i]).append(',');
            }
            // Drops the comma that was appended after the last value.
            results = buf.substring(0, buf.length() - 1);
        } else {
            results = list.size() == 0 ? "" : "" + list.get(0);
        }
        return results;
    }
}

/*
 * Stores two dn strings and two ou strings, set once by the constructor and read through getters.
 * Its equals compares the dn pair and the ou pair each without regard to order, so swapping dn1
 * with dn2, ou1 with ou2, or both still gives an equal object.
 */
package com.belbenex.foundation;

import java.io.Serializable;

public class EthicalWallConflict implements Serializable {

    private String dn1;
    private String dn2;
    private String ou1;
    private String ou2;

    public String getDN1() {
        return dn1;
    }

    public String getDN2() {
        return dn2;
    }

    public String getOU1() {
        return ou1;
    }

    public String getOU2() {
        return ou2;
    }

    /**
     * The arguments come ou first, then dn, which is the reverse of the field order, so callers
     * must pass ou1, ou2, dn1, dn2.
     */
    public EthicalWallConflict(String ou1, String ou2, String dn1, String dn2) {
        this.dn1 = dn1;
        this.dn2 = dn2;
        this.ou1 = ou1;
        this.ou2 = ou2;
    }

    public boolean equals(Object obj) 
    { 
        if (obj == null) 
        { 
            return false; 
        } 
        if (!(obj instanceof EthicalWallConflict)) 
        { 
            return false; 
        } 
        // If any field of this object is null, the result is false, even when obj is this same
        // instance.
        if ((null == this.ou1)||(null == this.ou2)||(null == this.dn1)||(null == this.dn2)) 
        { 
            return false; 
        } 

        EthicalWallConflict other = (EthicalWallConflict) obj; 
        // For example, ou "A","B" with dn "x","y" equals ou "B","A" with dn "y","x" through the
        // fourth clause.
        boolean result = (this.dn1.equals(other.getDN1()) && 
                this.dn2.equals(other.getDN2()) && 
                this.ou1.equals(other.getOU1()) && 
                this.ou2.equals(other.getOU2())) || 
            (this.dn1.equals(other.getDN2()) && 
                this.dn2.equals(other.getDN1()) && 
                this.ou1.equals(other.getOU1()) && 
                this.ou2.equals(other.getOU2())) ||
            (this.dn1.equals(other.getDN1()) && 
                this.dn2.equals(other.getDN2()) && 
                this.ou1.equals(other.getOU2()) && 
                this.ou2.equals(other.getOU1())) ||
            (this.dn1.equals(other.getDN2()) && 
                this.dn2.equals(other.getDN1()) && 
                this.ou1.equals(other.getOU2()) && 
                this.ou2.equals(other.getOU1()));
        return result;
    } 

}

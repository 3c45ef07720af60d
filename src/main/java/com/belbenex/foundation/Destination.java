package com.belbenex.foundation;

/**
 * Interface indicating an object or resource which is the target of a communications
 *   operation.  This will generally be a User or a UserGroup but can be other Destination
 *   implementations.
 *
 */
public interface Destination
    extends PLObject
{
    /**
     * Where a communication is sent; usually a User or a UserGroup.
     */
    public URI getURI();
}

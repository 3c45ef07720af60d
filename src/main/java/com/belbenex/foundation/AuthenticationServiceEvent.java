/*
 * Defines the event handed to authentication listeners, made of a type and untyped data.
 */
package com.belbenex.foundation;

/**
 * Interface returned to {@link AuthenticationServiceListener} implementors.
 *
 */
public interface AuthenticationServiceEvent
    extends PLObject
{
    public AuthenticationEventType getEventType();
    public Object getEventData();
    
    
    /**
     * Each type takes the next value of a shared static counter as its id, and hashCode and equals
     * use only that id, never the name, so two types built with the same name still compare
     * unequal.
     */
    public static class AuthenticationEventType {
        private static int nextId = 0;
        private final int id = nextId++;
        protected final String name;
        static final long serialVersionUID = 1000L;


        protected AuthenticationEventType(String name) {
            this.name = name;
        }
        public String toString()
        {
            return name;
        }
        public final int hashCode()
        {
            return id;
        }

        public final boolean equals(Object o)
        {
            if (this == o)
                return true;

            if (!(o instanceof AuthenticationEventType))
                return false;

            return this.hashCode() == o.hashCode();
        }
    }
}

package com.belbenex.common.util;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Every successful change is reported to the observer after it happens. Subclasses supply storage
 * through addInternal, iterator and size.
 */
public abstract class ObservableCollection extends AbstractCollection {

    private final CollectionObserver observer;

    public ObservableCollection(CollectionObserver o) {
        if (null == o) {
            throw new IllegalArgumentException("CollectionObserver cannot be null");
        }
        this.observer = o;
    }

    /**
     * This is final so every add goes through type validation and notification. Subclasses
     * customise behaviour through addInternal and isValidType.
     */
    public final boolean add(Object o) {
        boolean modified = false;
        if (isValidType(o)) {
            modified = addInternal(o);
        } else {
            modified = false;
        }
        if (modified) {
            observer.observerAddedObject(o);
        }
        return modified;
    }

    public boolean remove(Object o) {
        // The inherited remove deletes through iterator(), so the iterator must support remove.
        boolean modified = super.remove(o);
        if (modified) {
            observer.observerRemovedObject(o);
        }
        return modified;
    }

    public boolean addAll(Collection c) {
        boolean modified = false;
        Iterator e = c.iterator();
        LinkedList list = new LinkedList();
        Object next = null;
        while (e.hasNext()) {
            next = e.next();
            // Stored without the single-object event, so the observer hears of each addition once,
            // in the batch event below.
            if (isValidType(next) && addInternal(next)) {
                modified = true;
                list.add(next);
            }
        }
        if (modified) {
            observer.observerAddedObjects(list.toArray());
        }
        return modified;
    }

    public boolean removeAll(Collection c) {
        boolean modified = false;
        Object next = null;
        LinkedList list = new LinkedList();
        Iterator e = iterator();
        while (e.hasNext()) {
            next = e.next();
            if (c.contains(next)) {
                list.add(next);
                e.remove();
                modified = true;
            }
        }
        if (modified) {
            // The batch event reports only the elements that were actually removed.
            observer.observerRemovedObjects(list.toArray());
        }
        return modified;
    }

    /**
     * This method is not very efficient (O(n)) when the collection is large
     * and very few elements are going to be retained from this collection
     */
    public boolean retainAll(Collection c) {
        boolean modified = false;
        Object next = null;
        LinkedList list = new LinkedList();
        Iterator e = iterator();
        while (e.hasNext()) {
            next = e.next();
            if (!c.contains(next)) {
                list.add(next);
                // Each removed element is collected so the observer receives only the elements
                // actually dropped.
                e.remove(); // will be called whether or not iterator.remove() is supported
                            // if no such implementation, exception is thrown here
                modified = true;
            }
        }
        if (modified) {
            observer.observerRemovedObjects(list.toArray());
        }
        return modified;
    }

    public abstract Iterator iterator();
    public abstract int size();

    /**
     * Returns true only when the element was actually stored.
     */
    protected abstract boolean addInternal(Object o);  // return true for successful add

    protected boolean isValidType(Object o) {
        return true;
    }

    public interface CollectionObserver {
        public void observerRemovedObject(Object o);
        public void observerAddedObject(Object o);
        public void observerRemovedObjects(Object[] o);
        public void observerAddedObjects(Object[] o);
    }
}

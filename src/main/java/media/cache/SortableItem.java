/*
 * Abstract base for items that are ordered through the raw Comparable contract.
 */
package media.cache;

public abstract class SortableItem implements Comparable {

}

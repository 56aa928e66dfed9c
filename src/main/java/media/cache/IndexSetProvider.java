/*
 * Declares one method that returns a raw-typed, sorted, navigable set.
 */
package media.cache;

import java.util.NavigableSet;

public interface IndexSetProvider {
    NavigableSet getSortedSet();
}

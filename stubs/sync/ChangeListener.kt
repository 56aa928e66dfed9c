// Stand-in for Room's table observer (androidx.room; not on Maven Central): told of changes to the tables it watches.
package sync

interface ChangeListener

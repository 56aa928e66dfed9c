// Stand-in for a library's status update (the tree does not name the library); nothing reads a member of it.
package workstatus

class StatusUpdate

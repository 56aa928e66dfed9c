// Stand-in for the type of the static field SdkUtils.commonState that nothing in the tree sets or reads; the tree does not
// show which library it comes from, so it has no members.
package common

class CommonState

// Stand-in for a Play services helper that PluginHub constructs beside its single-thread executor (not on Maven
// Central); nothing of its work is left in the callers, so it holds nothing.
package support

class ExecutorSetup

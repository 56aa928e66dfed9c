// Stand-in for the scrambled ListenableFuture (s.l_2) a worker returns; Guava's ListenableFuture is the real type.
package s

typealias l_2 = com.google.common.util.concurrent.ListenableFuture<Any?>

// Play services' TaskCompletionSource under the name IabResult's SMS retriever call uses (stand-in tasks.TaskSource).
package completion

typealias TaskCompletion = tasks.TaskSource

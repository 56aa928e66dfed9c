// Stand-in for a request and the status handler of an HTTP client's fake responses (not served here).
package http

class Request(@JvmField val url: String)

interface ResponseHandler {
    fun getStatusCode(request: Request): Any
}

// Stand-in for Google's datatransport runtime: its Uploader and work scheduler (not on Maven Central).
package app.scheduling

class UploadScheduler

class UploadRunner(vararg val parts: Any?)

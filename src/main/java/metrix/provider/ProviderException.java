/*
 * Throwable carrying a code, a detail text and error info. getMessage returns the detail, and the
 * stored error info is read through its own field.
 */
package metrix.provider;

public final class ProviderException extends Throwable {
   public final String code;
   public final String detail;
   public final ErrorInfo cause;

   public ProviderException(String code, String detail, ErrorInfo cause) {
      this.code = code;
      this.detail = detail;
      this.cause = cause;
   }

   @Override
   public final String getMessage() {
      return this.detail;
   }
}

package app.crash;

/**
 * Abstract base for checked exceptions.
 */
public abstract class ReportException extends Exception {
}

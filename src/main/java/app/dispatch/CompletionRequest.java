/*
 * Holds one mutable, public, untyped completer slot for reporting the request's completion.
 */
package app.dispatch;

/** A request whose completion is reported through the completer it is handed. */
public class CompletionRequest {
    public Object completer;
}

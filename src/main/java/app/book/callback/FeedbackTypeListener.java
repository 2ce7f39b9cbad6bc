/*
 * Interface with no methods, so implementing it adds no behavior.
 */
package app.book.callback;

public interface FeedbackTypeListener {
}

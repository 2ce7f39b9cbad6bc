package app.model;

/**
 * Posted through EventBus when a book is added to, removed from or changed on the shelf, so the
 * shelf reloads. Has no fields: only its type carries meaning.
 */
public class BookshelfChangeEvent {
}

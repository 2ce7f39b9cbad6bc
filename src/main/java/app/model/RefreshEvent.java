/*
 * A fieldless type; any meaning it carries comes from its class alone.
 */
package app.model;

public class RefreshEvent {
}

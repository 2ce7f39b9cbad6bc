/*
 * Carries a name, an on/off flag and an optional index as one event payload; the two-argument
 * constructor leaves index at 0.
 */
package app.model;

public class MessageEvent {
    public String name;
    public boolean enabled;
    public int index;

    public MessageEvent(String name,boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public MessageEvent(String name,boolean enabled,int index) {
        this.name = name;
        this.enabled = enabled;
        this.index = index;
    }

}

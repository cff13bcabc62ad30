// Stand-in for Legacy4J's BindingState: whether a controller binding was pressed this tick.
package wily.legacy.client.controller;

public class BindingState {
    public boolean justPressed;
}

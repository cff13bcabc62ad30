// Stand-in for Legacy4J's ControllerBinding: a controller button or stick and its state.
package wily.legacy.client.controller;

public class ControllerBinding<T extends BindingState> {
    public final T bindingState;

    public ControllerBinding(T bindingState) {
        this.bindingState = bindingState;
    }
}

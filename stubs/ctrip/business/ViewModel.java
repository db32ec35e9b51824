// Stand-in for the app's base view model: a plain cloneable model.
package ctrip.business;

public class ViewModel implements Cloneable {
    @Override
    public ViewModel clone() {
        try {
            return (ViewModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

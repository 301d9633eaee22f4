/*
 * Stand-in for a renamed androidx.lifecycle LiveData, handed on to the served LiveData; anyone may
 * set or post its value.
 */
package androidx.lifecycle;

public class f0_2 extends LiveData<Object> {
    @Override
    public void setValue(Object value) {
        super.setValue(value);
    }

    @Override
    public void postValue(Object value) {
        super.postValue(value);
    }
}

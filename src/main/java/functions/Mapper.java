/*
 * Maps one value to another.
 */
package functions;

public interface Mapper {
    Object apply(Object input);
}

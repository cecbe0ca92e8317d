/*
 * Final class built from an ArgumentSource; its constructor keeps no state.
 */
package unnamed;

public final class ArgumentHolder {

    public ArgumentHolder(ArgumentSource source) {
    }

}

/*
 * Single-method interface for anything that can supply a Config.Builder.
 */
package unnamed;

public interface BuilderProvider {

    Config.Builder getBuilder();
}

package app.resource;

/**
 * The outermost scope; only named as a parameter type so far.
 */
public interface ScopeRoot {
}

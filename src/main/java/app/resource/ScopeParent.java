package app.resource;

/**
 * A scope that can own child scopes; only named as a parameter type so far.
 */
public interface ScopeParent {
}

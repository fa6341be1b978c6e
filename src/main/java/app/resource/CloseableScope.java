package app.resource;

import java.io.Closeable;

public final class CloseableScope implements Closeable {
  /**
   * Both arguments are ignored, and every call returns the single shared EMPTY instance.
   */
  public static CloseableScope empty(boolean enable, ScopeParent parent) {
    return EMPTY;
  }

  private static final CloseableScope EMPTY = new CloseableScope(false, null);

  private CloseableScope(boolean enable, ScopeRoot root) {
  }

  @Override public final void close() {
  }
}

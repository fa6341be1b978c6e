/*
 * Callbacks a spinning progress view fires as it starts, advances, stops and finishes.
 */
package adapter;

/** What a CustomCircularProgressView reports while it spins. */
public interface CircularProgressListener {
    void onStart();

    void onProgress(float progress);

    void onStop(float progress);

    void onFinished(boolean isSuccess);
}

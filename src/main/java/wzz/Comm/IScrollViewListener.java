/*
 * Receives the new and previous scroll offsets from an ObservableScrollView.
 */
package wzz.Comm;

public interface IScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}

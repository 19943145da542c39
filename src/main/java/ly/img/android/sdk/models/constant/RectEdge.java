package ly.img.android.sdk.models.constant;

/**
 * An edge or corner of a rect; x and y are -1 for left/top, 1 for right/bottom, 0 for neither.
 */
public enum RectEdge {
    LEFT(-1, 0), TOP(0, -1), RIGHT(1, 0), BOTTOM(0, 1),
    /**
     * Corners combine the x of the left or right edge with the y of the top or bottom edge.
     */
    TOP_LEFT(-1, -1), TOP_RIGHT(1, -1), BOTTOM_LEFT(-1, 1), BOTTOM_RIGHT(1, 1);

    public final int x;
    public final int y;

    RectEdge(int x, int y) {
        this.x = x;
        this.y = y;
    }
}

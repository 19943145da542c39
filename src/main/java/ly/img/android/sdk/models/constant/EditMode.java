package ly.img.android.sdk.models.constant;

/**
 * The editor's tool modes.
 */
public enum EditMode {
    /**
     * EditorShowState holds one of these, or null where no mode is set.
     */
    TRANSFORM, FRAME
}

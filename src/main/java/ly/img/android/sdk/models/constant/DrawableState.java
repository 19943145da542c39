package ly.img.android.sdk.models.constant;

/**
 * A drawable state and the android state set it stands for.
 */
public enum DrawableState {
    NORMAL(android.R.attr.state_enabled),
    PRESSED(android.R.attr.state_enabled, android.R.attr.state_pressed),
    SELECTED(android.R.attr.state_enabled, android.R.attr.state_selected),
    /**
     * A negative attribute means the state must be absent, so this matches a drawable that is not
     * enabled.
     */
    DISABLED(-android.R.attr.state_enabled);

    public final int[] stateSet;

    DrawableState(int... stateSet) {
        this.stateSet = stateSet;
    }
}

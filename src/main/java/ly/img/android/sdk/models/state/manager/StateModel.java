package ly.img.android.sdk.models.state.manager;

/**
 * Base of the state models: each knows the StateHandler that made it.
 */
public abstract class StateModel {
    /**
     * StateHandler sets this after the constructor has run, so it is null during construction.
     */
    StateHandler stateHandler;

    public StateHandler getStateHandler() {
        return stateHandler;
    }

    protected void dispatchEvent(String event) {
        stateHandler.dispatch(event);
    }

    public <T extends StateModel> T getStateModel(Class<T> modelClass) {
        return stateHandler.getStateModel(modelClass);
    }
}

/*
 * Keeps the image filter, starting with a NoneImageFilter so FilterOperation has a matrix before
 * any filter is chosen.
 */
package ly.img.android.sdk.models.state;

import android.support.annotation.NonNull;

import ly.img.android.sdk.filter.NoneImageFilter;
import ly.img.android.sdk.models.config.interfaces.ImageFilterInterface;
import ly.img.android.sdk.models.state.manager.StateModel;
import ly.img.sdk.android.events.Events;

/**
 * The filter applied to the image.
 */
public class FilterSettings extends StateModel {
    @NonNull
    private ImageFilterInterface filter = new NoneImageFilter();

    @NonNull
    public ImageFilterInterface getFilter() {
        return filter;
    }

    public void setFilter(@NonNull ImageFilterInterface filter) {
        this.filter = filter;
        // Every filter change is announced as PREVIEW_DIRTY rather than as an event named for the
        // filter.
        dispatchEvent(Events.FilterSettings_PREVIEW_DIRTY);
    }
}

package ly.img.android.sdk.models.state.layer;

import ly.img.android.sdk.models.state.manager.StateModel;

/**
 * The settings of the picture layer; it has none of its own yet.
 */
public class PictureLayerSettings extends StateModel {
}

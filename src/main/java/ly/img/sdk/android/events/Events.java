/*
 * Holds string constants used as event names. Each value equals its own constant name, written as
 * a state model's class name, an underscore and the event. Being plain strings, they match by
 * equality, so any two different names are distinct events.
 */
package ly.img.sdk.android.events;

/**
 * The names of the events that the state models dispatch.
 */
public final class Events {
    public static final String EditorLoadSettings_SOURCE_IMAGE_INFO = "EditorLoadSettings_SOURCE_IMAGE_INFO";
    public static final String EditorShowState_EDIT_MODE = "EditorShowState_EDIT_MODE";
    public static final String EditorShowState_IMAGE_RECT = "EditorShowState_IMAGE_RECT";
    public static final String EditorShowState_PREVIEW_DIRTY = "EditorShowState_PREVIEW_DIRTY";
    public static final String EditorShowState_TRANSFORMATION = "EditorShowState_TRANSFORMATION";
    public static final String TransformSettings_ASPECT = "TransformSettings_ASPECT";
    /**
     * CROP_RECT and CROP_RECT_TRANSLATE are separate strings, so listening to one does not catch
     * the other.
     */
    public static final String TransformSettings_CROP_RECT = "TransformSettings_CROP_RECT";
    public static final String TransformSettings_CROP_RECT_TRANSLATE = "TransformSettings_CROP_RECT_TRANSLATE";
    public static final String TransformSettings_ROTATION = "TransformSettings_ROTATION";
    public static final String FrameSettings_FRAME_CONFIG = "FrameSettings_FRAME_CONFIG";
    public static final String FrameSettings_FRAME_SCALE = "FrameSettings_FRAME_SCALE";
    /**
     * Several models have a PREVIEW_DIRTY event; only the model prefix keeps their strings apart.
     */
    public static final String FrameSettings_PREVIEW_DIRTY = "FrameSettings_PREVIEW_DIRTY";
    public static final String FilterSettings_PREVIEW_DIRTY = "FilterSettings_PREVIEW_DIRTY";
    public static final String ColorAdjustmentSettings_EXPOSURE = "ColorAdjustmentSettings_EXPOSURE";
    public static final String ColorAdjustmentSettings_CONTRAST = "ColorAdjustmentSettings_CONTRAST";
    public static final String ColorAdjustmentSettings_BRIGHTNESS = "ColorAdjustmentSettings_BRIGHTNESS";
    public static final String ColorAdjustmentSettings_SATURATION = "ColorAdjustmentSettings_SATURATION";
    public static final String ColorAdjustmentSettings_HIGHLIGHT = "ColorAdjustmentSettings_HIGHLIGHT";
    public static final String ColorAdjustmentSettings_CLARITY = "ColorAdjustmentSettings_CLARITY";
    public static final String ColorAdjustmentSettings_SHADOW = "ColorAdjustmentSettings_SHADOW";
}

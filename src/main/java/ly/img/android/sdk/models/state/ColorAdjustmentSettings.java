/*
 * Holds seven colour adjustment values for one StateHandler. Each setter stores its value and then
 * dispatches an event named for that value, so listeners called during the dispatch read the new
 * value through the getter. ColorAdjustmentOperation reads exposure, contrast, brightness and
 * saturation into a paint's colour matrix. AdjustOperation reads highlight, shadow and clarity and
 * applies them per pixel.
 */
package ly.img.android.sdk.models.state;

import ly.img.android.sdk.models.state.manager.StateModel;
import ly.img.sdk.android.events.Events;

/**
 * The colour adjustments, each from -1 to 1, where 0 leaves the image unchanged.
 */
public class ColorAdjustmentSettings extends StateModel {
    /**
     * All values start at 0. At 0, ColorAdjustmentOperation builds an identity matrix: scale 2^0 *
     * 1 = 1, shift 0 and saturation 1. AdjustOperation returns its source untouched when
     * highlight, shadow and clarity are all 0.
     */
    private float exposure = 0;
    private float contrast = 0;
    private float brightness = 0;
    private float saturation = 0;
    private float highlight = 0;
    private float clarity = 0;
    private float shadow = 0;

    public float getExposure() {
        return exposure;
    }

    public void setExposure(float exposure) {
        // The value is stored before the dispatch because listeners run during dispatchEvent and
        // read it back. No range check is made here.
        this.exposure = exposure;
        dispatchEvent(Events.ColorAdjustmentSettings_EXPOSURE);
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
        dispatchEvent(Events.ColorAdjustmentSettings_CONTRAST);
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        dispatchEvent(Events.ColorAdjustmentSettings_BRIGHTNESS);
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
        dispatchEvent(Events.ColorAdjustmentSettings_SATURATION);
    }

    public float getHighlight() {
        return highlight;
    }

    public void setHighlight(float highlight) {
        this.highlight = highlight;
        dispatchEvent(Events.ColorAdjustmentSettings_HIGHLIGHT);
    }

    public float getClarity() {
        return clarity;
    }

    public void setClarity(float clarity) {
        this.clarity = clarity;
        dispatchEvent(Events.ColorAdjustmentSettings_CLARITY);
    }

    public float getShadow() {
        return shadow;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
        dispatchEvent(Events.ColorAdjustmentSettings_SHADOW);
    }
}

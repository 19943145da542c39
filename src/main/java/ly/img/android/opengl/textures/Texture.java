/*
 * Contract shared by GL textures: the target to bind to, the GL texture name, and freeing of that
 * name.
 */
package ly.img.android.opengl.textures;

public interface Texture {

    void release();

    int getTextureTarget();

    int getTextureId();

}

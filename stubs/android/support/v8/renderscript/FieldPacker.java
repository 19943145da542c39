/*
 * Stand-in for the RenderScript support library's FieldPacker (see RenderScript): passed on only.
 */
package android.support.v8.renderscript;

public class FieldPacker {
}

/*
 * Stand-in for the RenderScript support library's Element (see RenderScript): a named data kind.
 */
package android.support.v8.renderscript;

public class Element {
    private final String kind;

    private Element(String kind) {
        this.kind = kind;
    }

    public static Element U8_4(RenderScript rs) {
        return new Element("U8_4");
    }

    public static Element ALLOCATION(RenderScript rs) {
        return new Element("ALLOCATION");
    }

    public boolean isCompatible(Element element) {
        return kind.equals(element.kind);
    }
}

/*
 * Stand-in for the support library's FileProvider, which no registry here serves: Decoder only
 * creates one, so this is a plain class with that constructor.
 */
package android.support.v4.content;

/**
 * Extends Object here; the library's FileProvider is a ContentProvider.
 */
public class FileProvider {
}

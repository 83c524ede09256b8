// Stand-in for a camera library's GL input format (not served).
package glutil;

public enum InputFormat {
    DEFAULT,
    YUV
}

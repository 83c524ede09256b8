// Stand-in for a camera library's image-available listener (not served).
package imaging;

public interface ImageListener {
    void bindTo(ImageReaderHandle reader);
}

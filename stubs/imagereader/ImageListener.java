// Stand-in for a camera library's image-available listener (not served under this name).
package imagereader;

public interface ImageListener {
    void onImageAvailable(ImageReaderHandle reader);
}

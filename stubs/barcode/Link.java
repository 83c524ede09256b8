// Stand-in for an ML Kit barcode value class (not served under this name).
package barcode;

public final class Link {
    public final String title;
    public final String url;

    public Link(String title, String url) {
        this.title = title;
        this.url = url;
    }
}

// Stand-in for an ML Kit barcode value class (not served under this name).
package barcode;

public final class Address {
    public final int type;
    public final String address;
    public final String subject;
    public final String body;

    public Address(int type, String address, String subject, String body) {
        this.type = type;
        this.address = address;
        this.subject = subject;
        this.body = body;
    }
}

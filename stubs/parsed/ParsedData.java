// Stand-in for an ML Kit barcode value class (not served under this name).
package parsed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import barcode.Address;
import barcode.Group;
import barcode.LabelValue;
import names.ParsedName;

public final class ParsedData {
    public final List<String> values;
    public final ParsedName start;
    public final ParsedName end;
    public final ParsedData name;
    public final List<LabelValue> phones;
    public final List<Address> emails;
    public final List<String> urls;
    public final List<Group> addresses;

    /** A calendar event: five texts, start and end. */
    public ParsedData(String a, String b, String c, String d, String e, ParsedName start, ParsedName end) {
        this(Arrays.asList(a, b, c, d, e), start, end, null, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    }

    /** A person's name: seven texts. */
    public ParsedData(String a, String b, String c, String d, String e, String f, String g) {
        this(Arrays.asList(a, b, c, d, e, f, g), null, null, null, Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    }

    /** A contact: name, organisation, title and its lists. */
    public ParsedData(ParsedData name, String organization, String title, ArrayList<LabelValue> phones, ArrayList<Address> emails,
                      List<String> urls, ArrayList<Group> addresses) {
        this(Arrays.asList(organization, title), null, null, name, phones, emails, urls, addresses);
    }

    private ParsedData(List<String> values, ParsedName start, ParsedName end, ParsedData name, List<LabelValue> phones,
                       List<Address> emails, List<String> urls, List<Group> addresses) {
        this.values = values;
        this.start = start;
        this.end = end;
        this.name = name;
        this.phones = phones;
        this.emails = emails;
        this.urls = urls;
        this.addresses = addresses;
    }
}

// Stand-in for the credentials Play-services hidden activity (its AAR is not on the class path): the static the callers read.
package androidx.credentials.playservices;

public class HiddenActivity {
    public static int c;
}

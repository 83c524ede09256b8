/*
 * Holds fixed int codepoint values under named constants, plus one shared instance of the class.
 */
package net.garlanor.authenticator.helpers;

public final class GarlanorCodepoint {
    /**
     * Created once when the class loads; it carries no state, since every other field is a static
     * constant.
     */
    public static final GarlanorCodepoint INSTANCE = new GarlanorCodepoint();

    public static final int CREDENTIALS_BOLD = 0xe950;
    public static final int ENTRY_OTP = 0xe9b7;
    public static final int ENTRY_PASSWORD_LIST = 0xe9b8;
    public static final int ENTRY_PASSKEY_FIDO = 0xee13;
    public static final int ENTRY_CERTIFICATE = 0xe997;
    public static final int ENTRY_INFORMATION_CREDIT_CARD = 0xe9ab;
    public static final int ENTRY_INFORMATION_BANK = 0xec40;
    public static final int ENTRY_INFORMATION_WEB = 0xe9b3;
    public static final int ENTRY_INFORMATION_ACCOUNT = 0xe9a8;
    public static final int NO_DATA_ENTRY_BOLD = 0xea59;
    public static final int MAIL = 0xeb72;
    public static final int API_KEY = 0xebbb;

    /**
     * Private, so the INSTANCE field is the only object of this class.
     */
    private GarlanorCodepoint() { }
}

package unnamed;

import java.util.regex.Pattern;

/**
 * Format checks for what users type: e-mail addresses, mobile numbers (Chinese language) and
 * numeric readings.
 */
public class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern NUMBER = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /** A plain decimal such as "-3" or "21.5", which Double.parseDouble always accepts. */
    public static boolean isNumeric(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }
}

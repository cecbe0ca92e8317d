package unnamed;

import com.priteren.environment.en.configwifi.aplink.LinkedModule;

/**
 * The linked module as the AP-link result dialog shows it.
 */
public class LinkedModuleFormatter {

    public static String format(LinkedModule module) {
        return "MAC: " + module.getMac() + "\nIP: " + module.getIp();
    }
}

/*
 * Part of the replacement of the app's backend used for running and testing here: the
 * parameters of one request (query and form body together). A required one that is missing or
 * unreadable ends the command with ParameterError.
 */
package portal;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class Params {
    private final Map<String, String> map;

    Params(Map<String, String> map) {
        this.map = map;
    }

    /** Required and not empty. */
    String str(String name) throws PortalException {
        String v = map.get(name);
        if (v == null || v.trim().isEmpty())
            throw new PortalException(Code.ParameterError, "缺少参数：" + name);
        return v;
    }

    String opt(String name, String def) {
        String v = map.get(name);
        return v == null ? def : v;
    }

    int integer(String name) throws PortalException {
        return parseInt(name, str(name));
    }

    int optInt(String name, int def) throws PortalException {
        String v = map.get(name);
        return v == null || v.trim().isEmpty() ? def : parseInt(name, v);
    }

    private static int parseInt(String name, String v) throws PortalException {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new PortalException(Code.ParameterError, "参数不是整数：" + name);
        }
    }

    BigDecimal decimal(String name) throws PortalException {
        try {
            return new BigDecimal(str(name).trim());
        } catch (NumberFormatException e) {
            throw new PortalException(Code.ParameterError, "参数不是数字：" + name);
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" in the server's time zone, as the app's TimeUtil writes it. */
    Date date(String name) throws PortalException {
        String v = str(name).trim();
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setLenient(false);
            return format.parse(v);
        } catch (ParseException e) {
            throw new PortalException(Code.ParameterError, "日期格式应为yyyy-MM-dd HH:mm:ss：" + name);
        }
    }
}

/*
 * Part of the replacement of the app's backend used for running and testing here: a command
 * that cannot be done ends with this, and the server answers its code (HTTP 200 all the same).
 * Some codes carry data too (CheckOpenid answers OpenIdIsExists with the user).
 */
package portal;

final class PortalException extends Exception {
    final Code code;
    final Object data;

    PortalException(Code code) {
        this(code, code.msg, null);
    }

    PortalException(Code code, String msg) {
        this(code, msg, null);
    }

    PortalException(Code code, String msg, Object data) {
        super(msg);
        this.code = code;
        this.data = data;
    }
}

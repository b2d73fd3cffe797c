/*
 * Checked exception that carries a server error code as a string, with the message passed on to
 * Exception.
 */
package cn.melberix.android.http.model;

/**
 * 接口错误：服务端错误码与提示
 */
public class CmaoHttpException extends Exception {
    private final String code;

    public CmaoHttpException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

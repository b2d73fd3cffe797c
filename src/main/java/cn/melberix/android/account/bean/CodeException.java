/*
 * Unchecked exception that carries a string code with its message, the same pair
 * NetFailResultListener.onFailure receives.
 */
package cn.melberix.android.account.bean;

/**
 * 带错误码的异常，本地校验失败时抛给 CommonSubscriber
 */
public class CodeException extends RuntimeException {
    private final String code;

    public CodeException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}

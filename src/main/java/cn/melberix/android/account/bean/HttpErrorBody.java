/*
 * Gson target for the server's error JSON. The fields keep the snake_case key names so default
 * field mapping works.
 */
package cn.melberix.android.account.bean;

/**
 * 账号服务的错误体 {"error_code": "...", "error_message": "..."}
 */
public class HttpErrorBody {
    private String error_code;
    private String error_message;

    public String getError_code() {
        return error_code;
    }

    public String getErrorMessage() {
        return error_message;
    }
}

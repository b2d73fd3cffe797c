/*
 * A generic holder for a string code, a message and a typed payload; callers set the code and
 * message and read back only the message.
 */
package cn.melberix.android.account.rx;

/**
 * 网络异常时本地组装的错误结果，只用于日志
 */
public class ResponseBody<T> {
    private String code;
    private String msg;
    private T data;

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

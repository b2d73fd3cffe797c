/*
 * Singleton lookup of fallback messages keyed by server error code. The table is filled once in
 * the private constructor and only read afterwards.
 */
package cn.melberix.android.account.rx;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器未给出提示时，按错误码给出的默认提示
 */
public class ErrorCodeTips {
    private static final ErrorCodeTips INSTANCE = new ErrorCodeTips();
    private final Map<String, String> tips = new HashMap<>();

    private ErrorCodeTips() {
        tips.put("A_5", "参数格式错误");
        tips.put("AC3_1", "该手机号还未注册");
        tips.put("AC3_2", "账号或密码错误");
        tips.put("AC3_13", "验证码错误");
        tips.put("AC3_20", "该微信已绑定别的账号");
        tips.put("AC3_23", "验证码发送过于频繁");
        tips.put("AC3_77", "您已超过登录设备数，请用已登录设备上课或解绑其他设备");
        tips.put("AC3_79", "账号已失效，请重新登录");
    }

    public static ErrorCodeTips getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for any code not in the table, so callers need their own fallback text.
     */
    public String getTip(String code) {
        return tips.get(code);
    }
}

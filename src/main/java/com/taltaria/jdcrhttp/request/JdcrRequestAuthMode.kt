package com.taltaria.jdcrhttp.request

/**
 * Applied to each request by applyAuthMode; DEFAULT adds nothing.
 */
enum class JdcrRequestAuthMode {
    /** 不显式干预，使用客户端安装的认证配置。 */
    DEFAULT,

    /** 强制本次请求携带认证 Token。 */
    REQUIRED,

    /** 本次请求完全不携带认证 Token。 */
    EXCLUDED,

    /** 手动处理认证 Token。 */
    MANUAL,
}

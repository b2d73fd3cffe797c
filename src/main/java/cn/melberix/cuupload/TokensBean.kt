/*
 * Holds the five string fields of an upload-token response, which Gson fills by reflection from
 * the keys named in each SerializedName. Outside code can read only token and file_path, and every
 * setter is private, so values come only from deserialization. Equality, hashing and toString
 * cover all five fields.
 */
package cn.melberix.cuupload

import com.google.gson.annotations.SerializedName

/**
 * descr: 用于描述上传所需字段的实体类
 */


class TokensBean {
    @SerializedName("token")
    lateinit var token: String
        private set

    @SerializedName("access_key")
    private lateinit var access_key: String

    @SerializedName("policy")
    private lateinit var policy: String

    @SerializedName("file_path")
    lateinit var file_path: String
        private set

    @SerializedName("save_key")
    private lateinit var save_key: String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TokensBean) return false

        if (token != other.token) return false
        if (access_key != other.access_key) return false
        if (policy != other.policy) return false
        if (file_path != other.file_path) return false
        if (save_key != other.save_key) return false

        return true
    }

    override fun hashCode(): Int {
        // Reading a lateinit field whose key was missing from the JSON throws, so equals, hashCode
        // and toString all need every one of the five keys to have been present.
        var result = token.hashCode()
        result = 31 * result + access_key.hashCode()
        result = 31 * result + policy.hashCode()
        result = 31 * result + file_path.hashCode()
        result = 31 * result + save_key.hashCode()
        return result
    }

    override fun toString(): String {
        return "TokensBean(token=$token, access_key=$access_key, policy=$policy, file_path=$file_path, save_key=$save_key)"
    }

}

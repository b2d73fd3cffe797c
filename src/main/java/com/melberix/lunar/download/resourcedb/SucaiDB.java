/*
 * Room entity for one row of sucai_resources, keyed by the pair sucaiId and userId, so one sucaiId
 * can be stored once per user.
 */
package com.melberix.lunar.download.resourcedb;

import androidx.room.Entity;

import com.melberix.lunar.bean.NoProguard;
import com.melberix.lunar.util.MelbeRixHelper;

@Entity(tableName = "sucai_resources", primaryKeys = {"sucaiId", "userId"})
public class SucaiDB implements NoProguard {
    public long sucaiId;
    public String bcmPath; // 素材存储路径
    public long bcmVersion; // 素材版本
    public long userId = MelbeRixHelper.INSTANCE.getUserId(); // 用户ID
    public boolean opened;
    public String materialsUrl;
}

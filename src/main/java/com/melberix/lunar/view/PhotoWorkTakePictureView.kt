package com.melberix.lunar.view

import com.melberix.lunarb2c.R

/**
 * Raw audio resource ids for the photo-work guide prompts, one per step.
 */
val GUIDE_AUDIO_NON_NEW_USER_TAKE_PICTURE = R.raw.cs_photowork_audio_guide_non_new_user//非新用户拍照引导
val GUIDE_AUDIO_TAKE_PICTURE = R.raw.cs_photowork_audio_guide_take_picture//拍照
val GUIDE_AUDIO_ALBUM = R.raw.cs_photowork_audio_guide_album//从手机相册选择
val GUIDE_AUDIO_DELETE = R.raw.cs_photowork_audio_guide_delete//删除照片
val GUIDE_AUDIO_SUBMIT = R.raw.cs_photowork_audio_guide_submit//提交

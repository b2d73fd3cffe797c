/*
 * Assembles the startup payload for the web page. It combines user identity and login state from
 * WebUserInfo, display options from TheateConfigInfo, the device's pad flag, the work id, the
 * webview's left padding and the stage rectangles. Stage geometry nests three levels deep:
 * orientation (landscape or portrait), then mode (normal or fullscreen), then a rectangle with
 * size and edge offsets. Each level is built through its own setters.
 */
package com.dranorel.creativestore.bean;

import com.melberix.creativestore.bean.BaseJsonBean;

import com.dranorel.creativestore.CreativeStoreUtils;

/**
 * web初始化时传给web的用户信息
 */
public class InitWebDateMsg extends BaseJsonBean {
  public String user_id;
  public String work_id;
  public String bcm_version;
  public String nickname;
  public int user_level;
  public String avatar_url;
  public String user_token;
  public boolean is_login;//用户登录状态
  public String translucent_block_visible;
  public boolean enable_hide;
  private StagePositionBean stage_position;
  private boolean is_pad;
  public boolean context_menu_with_set_block_visibility;
  public int webview_height;
  public int webview_padding_left;//webview左侧偏移量
  /**
   * Copies values out of userInfo and config_info once, so later changes to those objects do not
   * reach this message. Both must be non-null, or the field reads throw NullPointerException.
   * stage_position is kept by reference, so later edits to it do show up.
   */
  public  InitWebDateMsg(String work_id,int webview_padding_left,StagePositionBean stage_position,TheateConfigInfo config_info, WebUserInfo userInfo){
    this.stage_position=stage_position;
    this.work_id=work_id;
    this.nickname=userInfo.nickname;
    this.user_token=userInfo.user_token;
    this.user_id=userInfo.user_id;
    this.user_level=userInfo.user_level;
    // Taken from the shared CreativeStoreUtils instance rather than a parameter, so it reflects
    // that object's state at construction time.
    this.is_pad= CreativeStoreUtils.getInstance().ispad;
    this.avatar_url=userInfo.avatar_url;
    this.bcm_version=userInfo.bcm_version;
    this.enable_hide=config_info.enable_hide;
    // The config's block_visible value is stored under the name translucent_block_visible.
    this.translucent_block_visible=config_info.block_visible;
    this.is_login=userInfo.isLogin;
    this.context_menu_with_set_block_visibility=config_info.hasBlockVisSet;
    this.webview_padding_left=webview_padding_left;
  }

  /**
   * Stage placement for both orientations; either side stays null unless its setter is called.
   */
  public static class StagePositionBean extends BaseJsonBean {
    private StageLocationBean landscape;
    private StageLocationBean portrait;

    public void setPortrait(StageLocationBean portrait) {
      this.portrait = portrait;
    }

    public void setLandscape(StageLocationBean landscape) {
      this.landscape = landscape;
    }

    public static class StageLocationBean extends BaseJsonBean {
      private NormalBean normal;
      private NormalBean fullscreen;

      public void setNormal(NormalBean normal) {
        this.normal = normal;
      }

      public void setFullscreen(NormalBean fullscreen) {
        this.fullscreen = fullscreen;
      }

      /**
       * One stage rectangle: integer width and height plus left, top, right and bottom offsets.
       */
      public static class NormalBean extends BaseJsonBean {
        private int width;
        private int height;
        private int left;
        private int top;
        private int right;
        private int bottom;
        private int ratio;

        public void setWidth(int width) {
          this.width = width;
        }

        public void setHeight(int height) {
          this.height = height;
        }

        public void setTop(int top) {
          this.top = top;
        }

        public void setRight(int right) {
          this.right = right;
        }

        public void setLeft(int left) {
          this.left = left;
        }

        public void setBottom(int bottom) {
          this.bottom = bottom;
        }
      }
    }
  }
}

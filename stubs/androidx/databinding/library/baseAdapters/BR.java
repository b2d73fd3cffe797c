// Replacement: the BR class that the data binding compiler generates for the databinding library
// module; the app's modules share one id space, so these are the ids of com.melberix.creativecenter.BR.
package androidx.databinding.library.baseAdapters;

public class BR {
  public static final int _all = 0;
  public static final int actor = 2;
  public static final int bean = 3;
  public static final int can_reset = 4;
  public static final int collectDeleteAble = 5;
  public static final int current_style_id = 7;
  public static final int dashboardItemVM = 8;
  public static final int data = 9;
  public static final int downlaodStatus = 11;
  public static final int editStatus = 12;
  public static final int isFirst = 13;
  public static final int isLogin = 14;
  public static final int isPad = 15;
  public static final int isPadMode = 16;
  public static final int isSelect = 17;
  public static final int landscapeStage = 18;
  public static final int listener = 19;
  public static final int locked = 20;
  public static final int name = 21;
  public static final int observer = 22;
  public static final int openManagerMode = 23;
  public static final int progress = 24;
  public static final int rotation = 25;
  public static final int scale = 26;
  public static final int selected = 27;
  public static final int self = 28;
  public static final int showEmpty = 29;
  public static final int showThemeNewVersion = 30;
  public static final int sidebar = 31;
  public static final int status = 32;
  public static final int type = 33;
  public static final int uploading = 34;
  public static final int versionBean = 35;
  public static final int visible = 36;
  public static final int vm = 37;
  public static final int x = 38;
  public static final int y = 39;
}

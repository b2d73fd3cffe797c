/*
 * Logs in again with the stored token's id and access token, which are null if no token is stored.
 */
package cn.melberix.cv.imview

internal object CvIMManagerReloginAction : () -> Unit {
  override fun invoke() {
    CvIMManager.login(CvIMManager.imToken?.imId, CvIMManager.imToken?.imAccessToken)
  }
}

/*
 * Outcome of a permission request, with the refused names attached.
 */
package cn.melberix.cupermissions;

/**
 * 权限申请结果：已授予、被拒绝、被永久拒绝（需去设置页打开），附带未授予的权限列表
 */
public enum Status {
    GRANT, DENIED, PERMANENTDENIED;

    /**
     * Enum constants are single shared instances, so these arrays persist across requests and
     * every holder of the constant sees them until they are set again.
     */
    private String[] deniedPermissions;
    private String[] permanentDeniedPermissions;

    public boolean isGrant() {
        return this == GRANT;
    }

    public String[] getDeniedPermissions() {
        return deniedPermissions;
    }

    public void setDeniedPermissions(String[] deniedPermissions) {
        this.deniedPermissions = deniedPermissions;
    }

    public String[] getPermanentDeniedPermissions() {
        return permanentDeniedPermissions;
    }

    public void setPermanentDeniedPermissions(String[] permanentDeniedPermissions) {
        this.permanentDeniedPermissions = permanentDeniedPermissions;
    }
}

/*
 * Holds a background's rotation and its horizontal and vertical mirror state. Rotation accumulates
 * and is kept within 0 to 360.
 */
package cn.melberix.android.sketch.model;

public class BackgroundVO {

    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float rotate = 0;

    public float getRotate() {
        return rotate;
    }

    /**
     * Adds a delta rather than setting an absolute angle: 350 plus 20 gives 10, and 10 plus -30
     * gives -20, which is raised to 340.
     */
    public void setRotate(float rotate) {
        this.rotate += rotate;
        this.rotate %= 360;
        if (this.rotate < 0) {
            this.rotate += 360;
        }
    }

	/**
	 * Each call flips the sign, toggling the mirror.
	 */
	public void setScaleX() {
		scaleX *= -1.0f;
	}

	public void setScaleY() {
		scaleY *= -1.0f;
	}
}

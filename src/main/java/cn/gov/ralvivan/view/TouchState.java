package cn.gov.ralvivan.view;

/**
 * Plain mutable gesture fields with no logic. Callers read and write them directly.
 */
class TouchState {
	/** 手势 */
	public int mode;
	/** 起始点x */
	public float startX;
	/** 起始点y */
	public float startY;
	/** 位移 */
	public float deltaX;
	/** 放大缩小 */
	public float deltaY;
	/** 多点触控个数 */
	public int pointerCount;
}

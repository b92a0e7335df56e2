/*
 * Adapts the owning FlyFile to GestureClass: gestures use its FlyMatrix, hit-test through it, and
 * report as UI.
 */
package com.sylelix.drawing.paint.common.fly;

public class FlyFileGesture extends GestureClass
{
	private FlyFile m_parent;

	public FlyFileGesture(FlyFile parent)
	{
		m_parent = parent;
	}

	@Override
	public FlyMatrix gesGetMatrix()
	{
		return m_parent.getFlyMatrix();
	}

	@Override
	public boolean gesHitTest(int xinput,int yinput)
	{
		return m_parent.hittest(xinput, yinput);
	}

	@Override
	public boolean isUI()
	{
		return true;
	}
}

/*
 * Holds one pen's settings (type, width, flip) for a DrawView and pushes them into a PenEngine.
 * The constructor leaves the engine null; init creates it and resets the type to -1. gen and
 * cancel run only after a type other than -1 has been set, so callers are expected to call init
 * and then setType before gen or cancel. dispose releases the engine and resets all fields.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.PenEngine;
import com.sylelix.drawing.paint.common.dib.PenFlip;

/**
 * 画笔设置流程
 */

public class FlyOpPen {
    // 父亲
    private DrawView m_parent;
    // 画笔
    private PenEngine m_engine;
    // 属性
    private int m_type;
    private float m_width;
    private int m_flip;

    // 构造、析构 -----------------------------------------------------------------------------------------------
    public FlyOpPen(DrawView parent) {
        m_parent = parent;
        reset();
    }

    // 重置参数
    private void reset() {
        m_engine = null;
        // -1 means no pen type has been chosen; isValid, and so gen and cancel, depend on it.
        m_type = -1;
        m_width = 0.5f;
        m_flip = 0;
    }

    // 是否有效
    private boolean isValid() {
        return m_type != -1;
    }

    // 生命周期 ---------------------------------------------------------------------------------------------------------
    // 初始化画笔
    public void init() {
        reset();
        // reset runs first, so type, width and flip go back to defaults and must be set again
        // after init.
        m_engine = new PenEngine();
    }

    // 销毁画笔
    public void dispose() {
        if (m_engine != null) {
            m_engine.dispose();
            m_engine = null;
        }
        reset();
    }

    // 属性 ---------------------------------------------------------------------------------------------------------
    public PenEngine getEngine() {
        return m_engine;
    }

    public int getType() {
        return m_type;
    }

    public float getWidth() {
        return m_width;
    }

    public String getName() {
        if (m_engine == null) {
            return "";
        } else {
            return m_engine.getName();
        }
    }

    public int getFlip() {
        return m_flip;
    }

    public void setType(int type) {
        m_type = type;
    }

    public void setWidth(float width) {
        m_width = width;
    }

    public void setFlip(int flip) {
        m_flip = flip;
    }

    // 应用画笔 ---------------------------------------------------------------------------------------------------------
    // 生成当前画笔
    public void gen(boolean scaleaswidth) {
        if (!isValid()) {
            return;
        }
        // Applies all stored settings in one call; scaleaswidth is passed straight to the engine.
        m_engine.doChange(m_type, scaleaswidth, m_width, m_flip);
    }

    // 增加画笔使用次数
    public void addPenNum() {
        // Adds to the usage count kept in the parent's file data, by the amount PenFlip.getFlipNum
        // derives from the flip value; it requires a parent whose file and data are present.
        m_parent.getFile().getData().addPenNum(PenFlip.getFlipNum(m_flip));
    }

    // 取消画笔
    public void cancel() {
        if (!isValid()) {
            return;
        }
        // Guarded by the same type check as gen, so with no type set nothing is cancelled.
        m_engine.doCancel();
    }
}

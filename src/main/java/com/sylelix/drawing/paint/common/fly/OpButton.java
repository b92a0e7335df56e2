/*
 * Holds a button whose label cycles through up to NAME_NUM names. Call start, then add for each
 * name, then end, before hittest or drawCanvas. start places it at x = seq*(BUTTONWIDTH+20) and
 * the parent's y for its level. A hit moves to the next label and calls the parent's
 * opButton(seq).
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;

// 文件编辑中的子操作按钮
public class OpButton {
    public static final int NAME_NUM = 20;

    private int m_level;
    private int m_seq;
    private int m_current;
    private int m_num;
    private String[] m_names;

    private OpClass m_parent;
    private DrawView.MyButton m_button;

    public OpButton(OpClass parent, int level, int seq) {
        this.m_parent = parent;
        this.m_level = level;
        this.m_seq = seq;
        this.m_current = 0;
        this.m_num = 0;
        this.m_names = new String[NAME_NUM];
        this.m_button = null;
    }

    private String getName() {
        return this.m_names[this.m_current];
    }

    private void change() {
        this.m_current++;
        // With 2 names, index 1 wraps to 0.
        if (this.m_current >= this.m_num) {
            this.m_current = 0;
        }

        this.m_button.setName(this.getName());
        this.m_parent.opButton(this.m_seq);
    }

    public boolean start() {
        this.m_current = 0;
        this.m_num = 0;
        this.m_button = new DrawView.MyButton("", m_seq * (FlyDef.BUTTONWIDTH + 20), m_parent.getButtonY(m_level), false);
        return true;
    }

    public void add(String name) {
        // Only NAME_NUM names fit; one more add throws ArrayIndexOutOfBoundsException.
        this.m_names[this.m_num] = name;
        this.m_num++;
    }

    public void end(int current) {
        this.setCurrent(current);
    }

    public int getCurrent() {
        return this.m_current;
    }

    /**
     * Clamps to 0..m_num-1: with 3 names, 5 becomes 2 and -1 becomes 0; with no names the label is
     * null.
     */
    public void setCurrent(int current) {
        if (this.m_num == 0) {
            this.m_current = 0;
        } else {
            this.m_current = current;
            this.m_current = Math.min(current, this.m_num - 1);
            this.m_current = Math.max(this.m_current, 0);
        }
        this.m_button.setName(this.getName());
    }

    public int getNum() {
        return this.m_num;
    }

    public boolean hittest(int xPos, int yPos) {
        if (!this.m_button.hittest(xPos, yPos)) {
            return false;
        }

        this.change();
        return true;
    }

    public void drawCanvas(DibCanvas canvas) {
        this.m_button.drawCanvas(canvas);
    }
}

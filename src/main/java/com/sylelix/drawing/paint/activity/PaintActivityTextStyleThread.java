/*
 * Applies one text style to the current text op on a worker thread, then posts back to the UI
 * thread to clear the selected area and show the top command bar. The caller supplies a style
 * index, a size percentage and a direction flag, then starts the thread; owner.wordStr is read as
 * it stands when run executes.
 */
package com.sylelix.drawing.paint.activity;

import android.view.View;

import com.sylelix.drawing.paint.common.fly.OpText;

class PaintActivityTextStyleThread extends Thread {
    final PaintActivity owner;
    /**
     * Picks the one style set true: 0 bold, 1 italic, 2 deleteline, 3 underline, 4 horflip, 5
     * shade; any other value sets all six false.
     */
    final int type;
    /**
     * Percentage, divided as a float, e.g. 75 gives 0.75 rather than 0.
     */
    final int size;
    /**
     * Only 1 turns setShu on.
     */
    final int fx;

    PaintActivityTextStyleThread(PaintActivity owner,int type, int size, int fx) {
        this.owner = owner;
        this.type = type;
        this.size = size;
        this.fx = fx;
    }

    /**
     * Runs opGen off the UI thread and posts the view changes back to it. It only acts when the
     * current op is named "text"; otherwise nothing changes.
     */
    @Override
    public void run() {
        // Any other op is left untouched and no UI change is posted.
        if (owner.drawView.getM_opclass().getName().equals("text")) {
            ((OpText) owner.drawView.getM_opclass()).setText(owner.wordStr);
            ((OpText) owner.drawView.getM_opclass()).setFont("", 0);
            ((OpText) owner.drawView.getM_opclass()).setBold(type == 0);
            ((OpText) owner.drawView.getM_opclass()).setItalic(type == 1);
            ((OpText) owner.drawView.getM_opclass()).setDeleteline(type == 2);
            ((OpText) owner.drawView.getM_opclass()).setUnderline(type == 3);
            ((OpText) owner.drawView.getM_opclass()).setHorflip(type == 4);
            ((OpText) owner.drawView.getM_opclass()).setShade(type == 5);
            ((OpText) owner.drawView.getM_opclass()).setSize((float) size / 100);
            ((OpText) owner.drawView.getM_opclass()).setShu(fx == 1);
            // opGen runs after every setter, so it sees the full new style.
            owner.drawView.getM_opclass().opGen();
            // View fields are changed on the UI thread, and only after opGen returns.
            owner.runOnUiThread(() -> {
                owner.selectPartArea = null;
                owner.ll_top_cmd.setVisibility(View.VISIBLE);
            });
        }
    }
}

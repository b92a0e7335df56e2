package com.sylelix.drawing.bean.user;

import com.sylelix.drawing.base_rebuild.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * get_user_message: actions the server asks the app to take (1 open a web page, 2 show a dialog).
 */
public class GetUserMessageBean extends BaseBean implements Serializable {

    private ArrayList<ActionInfo> actions;

    public ArrayList<ActionInfo> getActions() {
        return actions;
    }

    /**
     * One action and its data.
     */
    public static class ActionInfo implements Serializable {

        private int action;
        private ActionData data;

        public int getAction() {
            return action;
        }

        public ActionData getData() {
            return data;
        }
    }

    /**
     * What the action shows; show_type 1 shows a dialog once a day, 2 every time.
     */
    public static class ActionData implements Serializable {

        private int dialog_id;
        private int show_type;
        private String html_url;
        private String title;
        private String content1;
        private String content2;
        private String cover_url;

        public int getDialog_id() {
            return dialog_id;
        }

        public int getShow_type() {
            return show_type;
        }

        public String getHtml_url() {
            return html_url;
        }

        public String getTitle() {
            return title;
        }

        public String getContent1() {
            return content1;
        }

        public String getContent2() {
            return content2;
        }

        public String getCover_url() {
            return cover_url;
        }
    }
}

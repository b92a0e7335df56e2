/*
 * Carries one event between screens as a type code plus whichever values that type needs. Each of
 * the four constructors fills the type and at most one text, int or object value. Fields that no
 * constructor sets keep their defaults, 0 or null, until a setter fills them.
 */
package com.sylelix.drawing.bean;

/**
 * EventBus payload: a type code plus optional text, int and object parameters.
 */
public class EventMessage {

    private int type;
    private String msg;
    /**
     * Only setMsg2 fills this, because no constructor takes a second text, so a new message holds
     * null here.
     */
    private String msg2;
    private int mIntParam;
    /**
     * Likewise only setmIntParam2 sets this, and until then it reads 0, which looks the same as a
     * sent 0.
     */
    private int mIntParam2;
    private Object object;

    public EventMessage(int type) {
        this.type = type;
    }

    public EventMessage(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public EventMessage(int type, int mIntParam) {
        this.type = type;
        this.mIntParam = mIntParam;
    }

    public EventMessage(int type, int mIntParam, Object object) {
        this.type = type;
        this.mIntParam = mIntParam;
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg2() {
        return msg2;
    }

    public void setMsg2(String msg2) {
        this.msg2 = msg2;
    }

    public int getmIntParam() {
        return mIntParam;
    }

    public void setmIntParam(int mIntParam) {
        this.mIntParam = mIntParam;
    }

    public int getmIntParam2() {
        return mIntParam2;
    }

    public void setmIntParam2(int mIntParam2) {
        this.mIntParam2 = mIntParam2;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}

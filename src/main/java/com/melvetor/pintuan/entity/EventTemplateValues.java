/*
 * Holds an event template's two string values, require_num and validate, which Events carries as
 * event_template_values.
 */
package com.melvetor.pintuan.entity;

public class EventTemplateValues {
    private String require_num;
    private String validate;

    /**
     * This is the only constructor, so every instance is built with both values supplied.
     */
    public EventTemplateValues(String require_num,String validate) {
        this.require_num = require_num;
        this.validate = validate;
    }
    public String getRequire_num() {
        return require_num;
    }

    public void setRequire_num(String require_num) {
        this.require_num = require_num;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    @Override
    public String toString() {
        return "EventTemplateValues [require_num=" + require_num + ", validate=" + validate + "]";
    }
}

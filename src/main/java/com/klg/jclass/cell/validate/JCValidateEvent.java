package com.klg.jclass.cell.validate;

import java.util.EventObject;

/**
 * An event representing validation information for a cell value: the old
 * data, the new data and whether the new data is valid.
 */
public class JCValidateEvent extends EventObject {
    protected Object old_value;
    protected Object value;
    protected int position;
    protected boolean beep;
    protected boolean valid;

    /** Instantiates a new verify event.
     */
    public JCValidateEvent(Object source) {
        // The values stay null and both valid and beep stay false until set.
        super(source);
    }

    /**
     * Create a new verify event.
     *
     * @param source       The source of the event.
     * @param old_value    The old data.
     * @param value        The data that should be in the cell.
     * @param valid        <B>true</B> if the data is valid.
     */
    public JCValidateEvent(Object source, Object old_value, Object value, boolean valid) {
        this(source);
        this.old_value = old_value;
        this.value = value;
        // Beep defaults to off. The five-argument constructor overrides it afterwards.
        this.beep = false;
        this.valid = valid;
    }

    /** Constructs a verify event.
     *
     * @param beep         <B>true</B> if the verify event should trigger a beep.
     */
    public JCValidateEvent(Object source, Object old_value, Object value, boolean valid,
                           boolean beep) {
        this(source, old_value, value, valid);
        // Assigned after delegation, because the delegated constructor resets beep to false.
        this.beep = beep;
    }

    /** If true, then the user should beep when a non-verifiable input occurs.
     * The input is still considered to be non-verifiable. If false, no beep is required.
     * @return Returns the beep flag.
     */
    public boolean getBeep() {
        return beep;
    }

    /** If true, then the user should beep when a non-verifiable input occurs.
     * The input is still considered to be non-verifiable. If false, no beep is required.
     *
     * @param beep         The flag indicating whether a beep should sound when the data
     *                     is found to be non-verifiable.
     */
    public void setBeep(boolean beep) {
        this.beep = beep;
    }

    /** Returns the new data that should go into this cell.
     */
    public Object getValue() {
        return value;
    }

    /** Set the new value for this cell. */
    public void setValue(Object value) {
        // The event is mutable: the value can be replaced after construction, and getValue returns
        // the replacement.
        this.value = value;
    }

    /** Returns the old data value.
     */
    public Object getOldValue() {
        return old_value;
    }

    /** Returns the validity of the data.
     */
    public boolean isValid() {
        return valid;
    }

    /** Set the new validity for this cell. */
    public void setValid(boolean valid) {
        // Validity can likewise be changed after construction, and isValid reports the latest
        // setting.
        this.valid = valid;
    }
}

/*
 * A CardDetailsTable whose model shows the signal present and EQ bits of an InputCardDetails.
 */
package com.melnenix.modules.nk3grouter.tables;

import com.melnenix.modules.nk3grouter.InputCardDetails;

public class InputCardDetailsTable extends CardDetailsTable {

    private InputCardDetails details;

    public InputCardDetailsTable(InputCardDetails details) {
        super(new InputCardDetailsModel(details));
        this.details = details;
    }

    public InputCardDetailsTable() {
        this(new InputCardDetails());
    }
    
    public InputCardDetails getDetails() {
        return details;
    }

    /**
     * This replaces only this field. The model built in the constructor keeps reading the details
     * object it was given.
     */
    public void setDetails(InputCardDetails details) {
        this.details = details;
    }
    
    
}

/*
 * A CardDetailsTable over an OutputCardDataRateModel. The no-argument form shows a new, empty
 * OutputCardDetails.
 */
package com.melnenix.modules.nk3grouter.tables;

import com.melnenix.modules.nk3grouter.OutputCardDetails;

public class OutputCardDataRateTable extends CardDetailsTable {

    public OutputCardDataRateTable() {
        super(new OutputCardDataRateModel(new OutputCardDetails()));
    }

    public OutputCardDataRateTable(OutputCardDetails details) {
        super(new OutputCardDataRateModel(details));
    }
}

/*
 * Power-supply card details that add an alarm flag; its setter marks the object changed before
 * notifying, since Observable stays silent otherwise.
 */
package com.melnenix.modules.nk3grouter;

public class PSUDetails extends RouterCardDetails {
    
    
    private boolean alarmEnabled;
    
    
    public boolean isAlarmEnabled () {
    
        return this.alarmEnabled;
    }

    public void setAlarmEnabled(boolean alarmEnabled) {
        this.alarmEnabled = alarmEnabled;
        this.setChanged();
        this.notifyObservers();
    }
    
}

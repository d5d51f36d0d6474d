/*
 * Stand-in for the listener of the rotary dial library (com.sdsmdg.harjot:croller), which no
 * registry reachable here serves.
 */
package com.sdsmdg.harjot.crollerTest;

public interface OnCrollerChangeListener {

    void onProgressChanged(Croller croller, int progress);

    void onStartTrackingTouch(Croller croller);

    void onStopTrackingTouch(Croller croller);
}

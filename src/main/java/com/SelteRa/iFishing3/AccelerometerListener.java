package com.SelteRa.iFishing3;

/**
 * Receives accelerometer readings, either as a single shake strength or as the raw three-axis
 * values.
 */
public interface AccelerometerListener {
	
	 // for shake events
    public void onShake(float force);
        
    // for simple values
    public void onAccelerationChanged(float x, float y, float z);
}

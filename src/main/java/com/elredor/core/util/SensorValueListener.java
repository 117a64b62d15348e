package com.elredor.core.util;

/**
 * Receives indexed sensor values and value deltas.
 */
public interface SensorValueListener
{
	/**
	 * Receives a set of values.
	 * 
	 * @param indices The indices of the values.
	 * @param xValues The X values.
	 * @param yValues The Y values.
	 */
	public void applyValueArrays( int[] indices, float[] xValues, float[] yValues );
	
	/**
	 * Receives a set of value deltas.
	 * 
	 * @param indices The indices of the deltas.
	 * @param xDeltas The X deltas.
	 * @param yDeltas The Y deltas.
	 */
	public void applyDeltaArrays( int[] indices, float[] xDeltas, float[] yDeltas );
	
	/**
	 * Receives an individual value.
	 * 
	 * @param index The index of the value.
	 * @param x The X value.
	 * @param y The Y value.
	 */
	public void applyValues( int index, float x, float y );
	
	/**
	 * Receives an individual value delta.
	 * 
	 * @param index The index of the delta.
	 * @param xDelta The X delta.
	 * @param yDelta The Y delta.
	 */
	public void applyDeltas( int index, float xDelta, float yDelta );
} // end SensorValueListener

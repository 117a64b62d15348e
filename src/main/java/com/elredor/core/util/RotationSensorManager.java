/*
 * Tracks device orientation from Android sensors and reports it in degrees to registered
 * OrientationListener objects. initialize counts the available sensors and picks a mode: sensor
 * fusion when an accelerometer and gyroscope exist together with a magnetometer or rotation vector
 * sensor, otherwise the legacy orientation sensor. Sensors are registered only in onActivityResume
 * and unregistered in stopSensors, driven by the ActivityNotifier context. In fusion mode the
 * sensor callbacks keep gyroscope-integrated angles in fusedAngles and absolute angles in
 * orientationAngles, while a Timer runs OrientationSmoothingTask to blend them, write the result
 * back and notify listeners. In orientation mode onSensorChanged notifies listeners directly,
 * throttled by sampleIntervalSeconds.
 */
package com.elredor.core.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Timer;

/**
 * The class that manages the device's rotation sensors to keep track of orientation and orientation change.
 */
public final class RotationSensorManager extends LifecycleComponent implements SensorEventListener
{
	private SensorManager sensorManager = null;
	private float[] gyroValues = new float[3];
	/**
	 * Row-major 3x3 matrix, element (r, c) at index r*3+c, integrated from gyroscope deltas; it is
	 * package-visible because OrientationSmoothingTask rebuilds it from the smoothed angles, so
	 * both the sensor callback and the timer thread write it.
	 */
	float[] rotationMatrix = new float[9];
	/**
	 * Azimuth, pitch and roll in radians, in the order SensorManager.getOrientation fills them,
	 * taken from the integrated matrix and overwritten by each smoothing pass.
	 */
	float[] fusedAngles = new float[3];
	/**
	 * Absolute angles from accelerometer plus magnetometer, or from the filtered rotation vector;
	 * the smoothing task gives them weight 0.02 against 0.98 for fusedAngles.
	 */
	float[] orientationAngles = new float[3];
	float[] smoothedAngles = new float[3];
	/**
	 * Cleared by the first gyroscope event, which seeds rotationMatrix with the absolute
	 * orientation available at that moment.
	 */
	private boolean initialFrame = true;
	private Timer timer = null;
	private float[] accelerometerValues = new float[3];
	private float[] magneticValues = new float[3];
    private float[] tempRotationMatrix = new float[9];
	private float[] rotationVector = new float[3];
	private float[] spareVector = new float[3];
	private boolean initialized = false;
	private boolean running = false;
	private Context context = null;
	/**
	 * Used both as the smoothing timer period and as the minimum spacing between
	 * orientation-sensor notifications; 1/30 s becomes a 33 ms period after the cast to long.
	 */
	private double sampleIntervalSeconds = 1.0 / 30.0;
	int accelerometerCount = 0;
	int gyroscopeCount = 0;
	int magnetometerCount = 0;
	int rotationSensorCount = 0;
	int orientationSensorCount = 0;
	/**
	 * Nanosecond timestamp of the previous gyroscope event; 0 means there is none, so the next
	 * event integrates no time step.
	 */
	private long lastTimestamp;
	private boolean useOrientation = false;
	private boolean useSensorFusion = false;
	private Boolean unusedFlag = null;
    /**
     * Latest reported angles in degrees, set by OrientationSmoothingTask in fusion mode and by
     * onSensorChanged in orientation mode.
     */
    float azimuth;
    float pitch;
    float roll;
	private ArrayList<OrientationListener> listeners = new ArrayList<OrientationListener>();
	private FrameTimer frameTimer = new FrameTimer();

	/**
	 * Returns a snapshot taken under the instance lock, so listeners can be added or removed, even
	 * from inside a callback, while notifyListeners iterates.
	 */
	private synchronized OrientationListener[] copyListeners()
	{
		OrientationListener[] targetListeners = new OrientationListener[listeners.size()];
		return listeners.toArray(targetListeners);
	}
	
	/**
	 * Called from the Timer thread in fusion mode and from the sensor callback in orientation
	 * mode; the callbacks run outside the lock, on the snapshot.
	 */
	void notifyListeners( float pitch, float roll, float azimuth )
	{
		OrientationListener[] targetListeners = copyListeners();
		for (OrientationListener listener : targetListeners)
			listener.onOrientationChanged(pitch, roll, azimuth);
	}

	public final synchronized void addListener( OrientationListener listener )
	{
		if (listener == null)
			throw new NullPointerException("The given listener cannot be null.");
		// Duplicates are ignored, so each listener gets one call per notification.
		if (listeners.contains(listener) == false)
			listeners.add(listener);
	}
	
	public final synchronized void removeListener( OrientationListener listener )
	{
		listeners.remove(listener);
	}

	public final void initialize( Context context )
	{
		if (initialized)
			throw new IllegalStateException("Trying to initialize an already initialized " + getClass().getName() + " instance.");
		if (context == null)
			throw new NullPointerException("The given context cannot be null.");

		this.context = context;
		sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
		
        // These counts only decide the mode; no sensor is registered here, that happens in
        // onActivityResume.
        accelerometerCount = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size();
        gyroscopeCount = sensorManager.getSensorList(Sensor.TYPE_GYROSCOPE).size();
        magnetometerCount = sensorManager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).size();
        rotationSensorCount = sensorManager.getSensorList(Sensor.TYPE_ROTATION_VECTOR).size();
        orientationSensorCount = sensorManager.getSensorList(Sensor.TYPE_ORIENTATION).size();
        
        // Check that we have all the sensors we need: either
        // "gyroscope, acceleration, magnetic" or "gyroscope, acceleration, rotation vector".
        if ((accelerometerCount > 0 && gyroscopeCount > 0 && magnetometerCount > 0) ||
                (accelerometerCount > 0 && gyroscopeCount > 0 && rotationSensorCount > 0))
        {
            useSensorFusion = true;
            useOrientation = false;
        }
        else
        {
            // Without the fusion sensors the legacy orientation sensor is used; if that is absent
            // too, both flags stay false and onActivityResume registers no sensor, though it still
            // sets running.
            if (orientationSensorCount > 0)
            {
                // Use old orientation sensor (deprecated)
                useOrientation = true;
                useSensorFusion = false;
            }
            else
            {
                System.err.println("There is no way to start any rotation management: not enough sensors found in the system. At least Gyroscope, Accelerometer and Magnetometer or Rotation vector are needed. Otherwise, the old orientation sensor should be present as fallback. None of these were found in the system.");
            }
        }
        
        System.out.println("RotationManagerSensorFunction.init: numAccelerometerSensors = " + accelerometerCount + ", numGyroscopeSensors = " + gyroscopeCount +
        	", numMagenticFieldSensors = " + magnetometerCount + ", numOrientationSensors = " + orientationSensorCount +
        	", numRotationSensors = " + rotationSensorCount + ", useOrientation = " + useOrientation + ", useSensorFusion = " + useSensorFusion);

		//Use an activity notifier as the context (that is, the parent activity) to optimize sensor usage.
		if (this.context instanceof ActivityNotifier)
			((ActivityNotifier)this.context).addListener(this);
		else
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
		
        // Reset the fused angles and initialize the rotation matrix to identity
        fusedAngles[0] = 0;
        fusedAngles[1] = 0;
        fusedAngles[2] = 0;
        // Identity, so the first gyroscope event's seeding multiplication leaves exactly the
        // matrix of orientationAngles.
        rotationMatrix[0] = 1;
        rotationMatrix[1] = 0;
        rotationMatrix[2] = 0;
        rotationMatrix[3] = 0;
        rotationMatrix[4] = 1;
        rotationMatrix[5] = 0;
        rotationMatrix[6] = 0;
        rotationMatrix[7] = 0;
        rotationMatrix[8] = 1;
        
        initialized = true;
	}
	
	/**
	 * Stops the sensors if they are running, detaches from the ActivityNotifier and drops the
	 * context. After this, initialize may be called again.
	 */
	public final void terminate()
	{
		if (initialized == false)
			throw new IllegalStateException("Trying to end a non initialized " + getClass().getName() + " instance.");

		// stopSensors is skipped when not running, for example after a pause already stopped them.
		if (running)
			stopSensors();

		if (context instanceof ActivityNotifier)
			((ActivityNotifier)context).removeListener(this);
		else
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");

		context = null;
		initialized = false;
	}
	
	@Override
	public final void onActivityPause()
	{
		super.onActivityPause();

		// Both pause and stop call stopSensors; a second call finds the timer already null and
		// only unregisters again.
		if (initialized)
			stopSensors();
	}

	@Override
	public final void onActivityStop()
	{
		super.onActivityStop();

		if (initialized)
			stopSensors();
	}

	@Override
	public final void onActivityResume()
	{
		super.onActivityResume();
		
		if (initialized)
		{
			if (initialized == false)
				throw new IllegalStateException("The instance has not been initialized yet.");
			
			// The legacy sensor uses SENSOR_DELAY_GAME and no timer, since onSensorChanged
			// notifies listeners directly.
			if (useOrientation)
			{
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
			} //end if
			else if (useSensorFusion)
			{
				//Use the Fusion algorithm.
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_FASTEST);
				// The magnetometer is preferred when present; otherwise fusion mode was chosen
				// because a rotation vector sensor exists.
				if (magnetometerCount > 0)
					sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_FASTEST);
				else
					sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_FASTEST);
				
				// Cancelling any previous timer means repeated resumes never leave two smoothing
				// tasks running.
				if (timer != null)
				{
					timer.cancel();
					timer = null;
				}
				
				timer = new Timer();
				// The first smoothing pass runs after 1000 ms, letting sensor events arrive before
				// the first blend, then every 33 ms at fixed rate.
				timer.scheduleAtFixedRate(new OrientationSmoothingTask(this), 1000, (long)(sampleIntervalSeconds * 1000));
			} //end else
			
			running = true;
		}		
	}

	@Override
	public final void onAccuracyChanged( Sensor sensor, int accuracy )
	{
	}
	
	public final void setContext( Context context )
	{
		if (initialized == false)
			throw new IllegalStateException("The instance has not been initialized yet.");
		if (context == null)
			throw new NullPointerException("The given context cannot be null.");
		
		// Moves the ActivityNotifier registration from the old context to the new one; registered
		// sensors keep running.
		if (this.context instanceof ActivityNotifier)
			((ActivityNotifier)this.context).removeListener(this);
		else
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
		
		this.context = context;

		if (this.context instanceof ActivityNotifier)
			((ActivityNotifier)this.context).addListener(this);
		else
			System.err.println("The given context is not an instance of ActivityNotifier. Sensors might drain the battery.");
	}

	
	private void stopSensors()
	{
		if (initialized == false)
			throw new IllegalStateException("The instance has not been initialized yet.");
		
		running = false;
		// Resetting the timestamp makes the first gyroscope event after a restart only record its
		// time instead of integrating across the pause.
		lastTimestamp = 0;
		try
		{
			if (sensorManager != null)
				sensorManager.unregisterListener(this);
		}
		catch (Exception ex)
		{
		}
		
		// Only fusion mode creates a timer, so only it has one to cancel.
		if (useOrientation == false)
		{
			if (timer != null)
				if (useSensorFusion)
				{
					timer.cancel();
					timer = null;
				}	
		}
	} //end stopSensors

	@Override
	public final void onSensorChanged( SensorEvent event )
	{
        int sensorType = event.sensor.getType();

        switch (sensorType)
        {
        // Accelerometer events recompute orientationAngles from the latest magnetometer values;
        // magnetometer events only store theirs.
        case Sensor.TYPE_ACCELEROMETER:
        	System.arraycopy(event.values, 0, accelerometerValues, 0, 3);
        	computeOrientation(sensorType);
            break;
            
        case Sensor.TYPE_MAGNETIC_FIELD:
        	System.arraycopy(event.values, 0, magneticValues, 0, 3);
            break;

        case Sensor.TYPE_GYROSCOPE:
            if (orientationAngles == null)
                break;
            
            // Runs once: rotationMatrix, still identity from initialize, becomes the matrix of the
            // current orientationAngles, so integration starts from the absolute orientation.
            if (initialFrame)
            {
                float[] matrixValues = eulerToMatrix(orientationAngles);
                float[] initialOrientation = new float[3]; 
                SensorManager.getOrientation(matrixValues, initialOrientation);
                rotationMatrix = multiplyMatrices(rotationMatrix, matrixValues);
                initialFrame = false;
            }
                
            // Stays all zeros when there is no previous timestamp; getRotationMatrixFromVector
            // turns that zero quaternion into the identity, leaving rotationMatrix unchanged.
            float[] deltaRV = new float[4];
            if (lastTimestamp != 0)
            {
                // Event timestamps are in nanoseconds, so dT is in seconds.
                final float dT = (event.timestamp - lastTimestamp) * 1.0e-9f;
                
                //Get rotation factors along each axis.
                System.arraycopy(event.values, 0, gyroValues, 0, 3);
                float omegaMagnitude = (float)Math.sqrt(gyroValues[0] * gyroValues[0]  +
                        gyroValues[1] * gyroValues[1] +
                        gyroValues[2] * gyroValues[2]);
                
                //Normalize rotation factors, if there's any.
                final float EPSILON = 0.000000001f;
                float[] normValues = new float[3];
                // Below EPSILON normValues stay zero, so a still device produces a delta of about
                // no rotation instead of dividing by zero.
                if (omegaMagnitude > EPSILON)
                {
                    normValues[0] = gyroValues[0] / omegaMagnitude;
                    normValues[1] = gyroValues[1] / omegaMagnitude;
                    normValues[2] = gyroValues[2] / omegaMagnitude;
                }
                
                //Get the rotation angle from the current axis value, as well as its sine and cosine.
                float thetaOverTwo = omegaMagnitude * dT / 2.0f;
                // Example: 2 rad/s about z over 0.01 s gives thetaOverTwo = 0.01 and deltaRV = (0,
                // 0, sin 0.01, cos 0.01).
                float sinThetaOverTwo = (float)Math.sin(thetaOverTwo);
                float cosThetaOverTwo = (float)Math.cos(thetaOverTwo);
                
                //Build the delta rotation quaternion from these values.
                deltaRV[0] = sinThetaOverTwo * normValues[0];
                deltaRV[1] = sinThetaOverTwo * normValues[1];
                deltaRV[2] = sinThetaOverTwo * normValues[2];
                deltaRV[3] = cosThetaOverTwo;
            }
            
            lastTimestamp = event.timestamp;
            
            //Set the rotation matrix as the product of this matrix by the delta rotation matrix.
            float[] deltaMatrix = new float[9];
            SensorManager.getRotationMatrixFromVector(deltaMatrix, deltaRV);
            // multiplyMatrices returns a new array, so rotationMatrix is replaced rather than
            // updated in place; fusedAngles is then read back from it.
            rotationMatrix = multiplyMatrices(rotationMatrix, deltaMatrix);
            
            //Convert the rotation matrix into an orientation vector, yaw, pitch and roll.
            SensorManager.getOrientation(rotationMatrix, fusedAngles);
            break;
            
        case Sensor.TYPE_ROTATION_VECTOR:
        	float[] values = event.values;
        	float[] old = rotationVector;
        	
        	// rotationVector is created with three elements and never reassigned, so the filter
        	// always runs and only the first three values are kept.
        	if (old != null)
            {
        		// Compute the min in case we are getting less values in the new vector.
        		int n = Math.min(values.length, old.length);

        		// Low pass filtering
        		final float factor = 0.25f;
        		
        		for (int i = 0; i < n; i++)
                {
        			// Moves each component a quarter of the way toward the new reading: stored 0
        			// and new 0.8 give 0.2.
        			old[i] = old[i] + factor * (values[i] - old[i]);
                }
        		
        		values = old;
            }
        	
        	rotationVector[0] = values[0];
        	rotationVector[1] = values[1];
        	rotationVector[2] = values[2];
        	
            computeOrientation(sensorType);
            break;

        default:
            break;
        } //end switch
        
		// The legacy sensor reports degrees; azimuth becomes 360 minus the reading (90 gives 270)
		// and pitch and roll are negated.
		if (sensorType == Sensor.TYPE_ORIENTATION)
		{
			azimuth = 360 - event.values[0]; // Turning it upside-down,
												// otherwise rotation is reversed.
			pitch = -event.values[1];
			roll = -event.values[2];
			
			frameTimer.tick();
			
			// Notifies at most once per sampleIntervalSeconds: events add elapsed time until it
			// reaches 1/30 s, then the timer restarts from zero.
			if (frameTimer.getElapsed().getSeconds() >= sampleIntervalSeconds)
			{
				frameTimer.reset();
				notifyListeners(pitch, roll, azimuth);
			} //end if
		} //end if
	} //end onSensorChanged
	
	private void computeOrientation( int sensorType )
	{
		boolean updated = true;
		
		// A rotation vector always yields a matrix; getRotationMatrix returns false when the
		// accelerometer and magnetometer readings define no rotation, and orientationAngles then
		// keeps its previous values.
		if (sensorType == Sensor.TYPE_ROTATION_VECTOR)
			SensorManager.getRotationMatrixFromVector(tempRotationMatrix, rotationVector);
		else
			updated = SensorManager.getRotationMatrix(tempRotationMatrix, null, accelerometerValues, magneticValues);
		
		if (updated)
			SensorManager.getOrientation(tempRotationMatrix, orientationAngles);
	}
	
    // Converts Euler angles into a rotation matrix
    static float[] eulerToMatrix(float[] euler)
    {
        // Takes angles in getOrientation order: azimuth drives Rz, pitch Rx and roll Ry, combined
        // as Rz * (Rx * Ry); all zeros gives the identity.
        float[] Rx = new float[9];
        float[] Ry = new float[9];
        float[] Rz = new float[9];

        // Pre-calculate sine and cosine of x,y,z
        float sx  = (float) Math.sin(euler[1]);
        float cx  = (float) Math.cos(euler[1]);
        float sy  = (float) Math.sin(euler[2]);
        float cy  = (float) Math.cos(euler[2]);
        float sz  = (float) Math.sin(euler[0]);
        float cz  = (float) Math.cos(euler[0]);

        Rx[0] = 1;
        Rx[1] = 0;
        Rx[2] = 0;
        Rx[3] = 0;
        Rx[4] = cx;
        Rx[5] = sx;
        Rx[6] = 0;
        Rx[7] = -sx;
        Rx[8] = cx;

        Ry[0] = cy;
        Ry[1] = 0;
        Ry[2] = sy;
        Ry[3] = 0;
        Ry[4] = 1;
        Ry[5] = 0;
        Ry[6] = -sy;
        Ry[7] = 0;
        Ry[8] = cy;

        Rz[0] = cz;
        Rz[1] = sz;
        Rz[2] = 0;
        Rz[3] = -sz;
        Rz[4] = cz;
        Rz[5] = 0;
        Rz[6] = 0;
        Rz[7] = 0;
        Rz[8] = 1;

        float[] rotMatrix = multiplyMatrices(Rz, multiplyMatrices(Rx, Ry));

        return rotMatrix;
    }
	
    // This function performs the 3x3 matrix multiplication A * B
    private static float[] multiplyMatrices(float[] a, float[] b)
    {
        // Row-major, element (r, c) at index r*3+c; a fresh array is returned and neither input is
        // modified, so a caller may pass an array and assign the result back to it.
        float[] result = new float[ ]
                {
                // Row 1
                a[0] * b[0] + a[1] * b[3] + a[2] * b[6],
                a[0] * b[1] + a[1] * b[4] + a[2] * b[7],
                a[0] * b[2] + a[1] * b[5] + a[2] * b[8],
                // Row 2
                a[3] * b[0] + a[4] * b[3] + a[5] * b[6],
                a[3] * b[1] + a[4] * b[4] + a[5] * b[7],
                a[3] * b[2] + a[4] * b[5] + a[5] * b[8],
                // Row 3
                a[6] * b[0] + a[7] * b[3] + a[8] * b[6],
                a[6] * b[1] + a[7] * b[4] + a[8] * b[7],
                a[6] * b[2] + a[7] * b[5] + a[8] * b[8]
                };

        return result;
    }
} //end RotationSensorManager

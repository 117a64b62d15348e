package com.elredor.core.util;

import java.util.TimerTask;

/**
 * Combines the gyroscope-integrated angles with the sensor-derived orientation angles through a
 * complementary filter and notifies the listeners of the resulting orientation.
 */
final class OrientationSmoothingTask extends TimerTask
{
	final RotationSensorManager owner;
	
	OrientationSmoothingTask( RotationSensorManager owner )
	{
		this.owner = owner;
	}
	
	/**
	 * Runs on the Timer thread and reads and writes the manager's arrays without locking. The
	 * sensor-derived angles get weight 0.02 and the gyroscope angles 0.98.
	 */
	@Override
	public final void run()
	{
        // Weight of the sensor-derived orientation angles in the complementary filter.
        float factor = 1 - 0.98f; 
        
        // Take care of the cycles of rotation in yaw
        if (owner.fusedAngles[0] < -0.5 * Math.PI && owner.orientationAngles[0] > 0.0)
        {
        	// Angles lie in (-π, π]. When they sit on opposite sides of ±π, the negative one is
        	// shifted by 2π before blending. For example, fused -3.1 and sensor 3.1 blend to
        	// 3.1815, which wraps to -3.1017 instead of the naive -2.976.
        	owner.smoothedAngles[0] = (float)(((1 - factor) * (owner.fusedAngles[0] + 2 * Math.PI) + factor * owner.orientationAngles[0]));
        	owner.smoothedAngles[0] -= (owner.smoothedAngles[0] > Math.PI) ? 2 * Math.PI : 0;
        }
        else if (owner.orientationAngles[0] < -0.5 * Math.PI && owner.fusedAngles[0] > 0.0)
        {
        	owner.smoothedAngles[0] = (float)((1 - factor) * owner.fusedAngles[0] + factor * (owner.orientationAngles[0] + 2 * Math.PI));
        	owner.smoothedAngles[0] -= (owner.smoothedAngles[0] > Math.PI) ? 2 * Math.PI : 0f;
        }
        else
        {
        	owner.smoothedAngles[0] = (float)((1 - factor) * owner.fusedAngles[0] + factor * owner.orientationAngles[0]);
        }

        // Take care of the cycles of rotation in pitch
        if (owner.fusedAngles[1] < -0.5 * Math.PI && owner.orientationAngles[1] > 0.0)
        {
        	owner.smoothedAngles[1] = (float) (((1 - factor) * (owner.fusedAngles[1] + 2 * Math.PI) + factor * owner.orientationAngles[1]));
        	owner.smoothedAngles[1] -= (owner.smoothedAngles[1] > Math.PI) ? 2 * Math.PI : 0f;
        }
        else if (owner.orientationAngles[1] < -0.5 * Math.PI && owner.fusedAngles[1] > 0.0)
        {
        	owner.smoothedAngles[1] = (float)((1 - factor) * owner.fusedAngles[1] + factor * (owner.orientationAngles[1] + 2 * Math.PI));
        	owner.smoothedAngles[1] -= (owner.smoothedAngles[1] > Math.PI) ? 2 * Math.PI : 0f;
        }
        else
        {
        	owner.smoothedAngles[1] = (float)((1 - factor) * owner.fusedAngles[1] + factor * owner.orientationAngles[1]);
        }

        // Take care of the cycles of rotation in roll
        if (owner.fusedAngles[2] < -0.5 * Math.PI && owner.orientationAngles[2] > 0.0)
        {
        	owner.smoothedAngles[2] = (float)(((1 - factor) * (owner.fusedAngles[2] + 2 * Math.PI) + factor * owner.orientationAngles[2]));
        	owner.smoothedAngles[2] -= (owner.smoothedAngles[2] > Math.PI) ? 2 * Math.PI : 0f;
        }
        else if (owner.orientationAngles[2] < -0.5 * Math.PI && owner.fusedAngles[2] > 0.0)
        {
        	owner.smoothedAngles[2] = (float)((1 - factor) * owner.fusedAngles[2] + factor * (owner.orientationAngles[2] + 2 * Math.PI));
        	owner.smoothedAngles[2] -= (owner.smoothedAngles[2] > Math.PI) ? 2 * Math.PI : 0f;
        }
        else
        {
        	owner.smoothedAngles[2] = (1 - factor) * owner.fusedAngles[2] + factor * owner.orientationAngles[2];
        }

        //Rebuild the rotation matrix from the smoothed euler angles.
        owner.rotationMatrix = owner.eulerToMatrix(owner.smoothedAngles);
        
        //Copy smoothed angles to sensor-fused angles.
        System.arraycopy(owner.smoothedAngles, 0, owner.fusedAngles, 0, 3);
        // Radians to degrees. Azimuth and pitch are negated and roll is not; an azimuth of π/2
        // reports -90.
        owner.azimuth = -(float)(180f * owner.smoothedAngles[0] / Math.PI);
        owner.pitch = -(float)(180f * owner.smoothedAngles[1] / Math.PI);
        owner.roll = (float)(180f * owner.smoothedAngles[2] / Math.PI);
        
		owner.notifyListeners(owner.pitch, owner.roll, owner.azimuth);
	} //end run
} //end OrientationSmoothingTask

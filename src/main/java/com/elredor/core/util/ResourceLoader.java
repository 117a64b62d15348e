package com.elredor.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * An instance of this class holds and loads the resources for an application.
 */
public final class ResourceLoader 
{

	/**
	 * The activity that is used to obtain the assets directory.
	 */
	private Context context = null;
	
	/**
	 * Whether the instance has properly initialized. 
	 */
	private boolean initialized = false;
	
	HashMap<String, List<String>> cache = null;
	
	/**
	 * Constructor.
	 */
	public ResourceLoader()
	{
		super();
	}
	
	/**
	 * Initializes the resource loader instance.
	 * 
	 * @param context The activity to use as an asset provider.
	 */
	public void init(Context context)
	{
		if (this.initialized)
		{
			throw new IllegalStateException("Trying to initialize an " +
										    "already initialized " + 
										    this.getClass().getName() + 
										    " instance.");
		}
		
		if (context == null)
		{
			throw new NullPointerException("The given context cannot be null.");
		}
		
		this.context = context;
		
		this.initialized = true;
	}
	
	/**
	 * Releases the resource loader instance.
	 */
	public void release()
	{
		if (!this.initialized)
		{
			throw new IllegalStateException("Trying to end a non initialized " + 
										    this.getClass().getName() + " instance.");
		}
		
		this.context = null;
		
		this.initialized = false;
	}
	
	/**
	 * Sets the activity that is used to obtain the assets directory.
	 * 
	 * @param context The activity that is used to obtain the assets directory.
	 */
	public void setContext(Context context)
	{
		if (!this.initialized)
		{
			throw new IllegalStateException("The instance has not " +
										    "been initialized yet.");
		}
		
		if (context == null)
		{
			throw new NullPointerException("The given context cannot be null.");
		}
		
		this.context = context;
	}
	
	/**
	 * Reads the resource received as parameter and returns it as a byte array.
	 * 
	 * @param path The resource location.
	 * @return The resource as a byte array.
	 */
	public byte[] load(StorageType storageType, String path)
	{	
		if (!this.initialized)
		{
			throw new IllegalStateException("The instance has not " +
										    "been initialized yet.");
		}
		
		byte[] byteArray = null;
		
		// A storage type without a case here yields null, as does any failed read; nothing is
		// thrown for a missing resource.
		switch(storageType)
		{
			case APP_STORAGE:
			{
				byteArray = loadAsset(path);
				break;
			}
			case INTERNAL_STORAGE:
			{
				byteArray = loadFromStorage(StorageType.INTERNAL_STORAGE, path);
				break;
			}
			case EXTERNAL_STORAGE:
			{
				byteArray = loadFromStorage(StorageType.EXTERNAL_STORAGE, path);
				break;
			}
		}		
		
		return byteArray;
	}
	
	/**
	 * Resolves path against the root of the chosen storage. Internal and temporary both use the
	 * app's files directory.
	 */
	private byte[] loadFromStorage(StorageType storageType, String path)
	{		
		if (!this.initialized)
		{
			throw new IllegalStateException("The instance has not " +
										    "been initialized yet.");
		}
		
		if (!this.initialized)
		{
			throw new IllegalStateException("The instance has not " +
										    "been initialized yet.");
		}
		
		String parentPath = "";
		
		switch(storageType)
		{
			case INTERNAL_STORAGE:
			{
				parentPath = this.context.getFilesDir().getAbsolutePath();
				break;
			}
			
			case TEMPORARY_STORAGE:
			{
				parentPath = this.context.getFilesDir().getAbsolutePath();
				break;
			}
			
			case EXTERNAL_STORAGE:
			{
				parentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				break;
			}
		}
	
		byte[] byteArray = null;
		
		try
		{
			final File file = new File(parentPath, path);
			
			// A missing or unreadable file yields null.
			byteArray = StreamUtils.readBytes(new FileInputStream(file));
		}
		catch(IOException e)
		{
		
		}
		
		return byteArray;
	}
	
	/**
	 * Reads the asset received as parameter and returns it as a byte array.
	 * 
	 * @param path The asset location.
	 * @return The asset as a byte array.
	 */
	private byte[] loadAsset(String path)
	{	
		if (!this.initialized)
		{
			throw new IllegalStateException("The instance has not " +
										    "been initialized yet.");
		}
		
		try
		{
			// Removes '.' segments and the leading slash. For example, "/img/./a.png" becomes
			// "/img/a.png" and then "img/a.png".
			path = path.replace("/./", "/");
			path = new File(path).getCanonicalPath();
			
			//Assets can not start with a slash, for this reason
			//we extract the leading slash.
			path = path.substring(1);
		}
		catch(IOException e)
		{
			// If canonicalizing fails, the path is used as it stood after the '/./' replacement,
			// leading slash included.
			e.printStackTrace();
		}		
		
		byte[] byteArray = null;
		
		try
		{
			// A missing asset yields null.
			byteArray = StreamUtils.readBytes(this.context.getAssets().open(path));
		}
		catch(IOException e)
		{
			
		}
		
		return byteArray;
	}
}

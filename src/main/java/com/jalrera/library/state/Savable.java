package com.jalrera.library.state;

public interface Savable {
	/**
	 * @return the registry used to save and restore the target
	 */
	public Registry getHandlers();

	/**
	 * Return the Object which will be saved/restored.
	 * 
	 * @return Object
	 */
	public Object getTarget();

	void onStart();

	void onStop();
}

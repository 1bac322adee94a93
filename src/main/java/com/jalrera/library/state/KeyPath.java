package com.jalrera.library.state;

/**
 * KeyPath is a path string identifying an object's position during
 * encoding/decoding.
 */
public class KeyPath {

	/**
	 * Each append adds a segment " =====> <name" or " =====> [index" with no closing bracket. For
	 * example, appendField("a") then appendIndex(2) on an empty path gives " =====> <a =====> [2".
	 */
	private StringBuilder path;

	public KeyPath() {
		super();
		path = new StringBuilder();
	}

	public KeyPath(String path) {
		super();
		this.path = new StringBuilder(path);
	}

	public KeyPath(KeyPath keyPath) {
		super();
		path = new StringBuilder(keyPath.path);
	}

	/**
	 * Use it after handle a new Object or LanguagePrimitiveType field.
	 * @param fieldName The field's name to append to the key path.
	 * @return this path
	 */
	public KeyPath appendField(String fieldName) {
		path.append(" =====> ").append("<").append(fieldName);
		return this;
	}

	/**
	 * Use it after handle a new Array, List, Map item
	 * @param arrayIndex index of the item
	 * @return this path
	 */
	public KeyPath appendIndex(int arrayIndex) {
		path.append(" =====> ").append("[").append(arrayIndex);
		return this;
	}

	public String getPath() {
		return path.toString();
	}

	@Override
	public String toString() {
		return getPath();
	}

	@Override
	public int hashCode() {
		return getPath().hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hash depend only on the rendered string, so separately built paths with the
		// same segments are equal. Appending to a path already used as a map key changes its hash.
		return o == this || (o instanceof KeyPath && ((KeyPath) o).getPath().equals(this.getPath()));
	}

}

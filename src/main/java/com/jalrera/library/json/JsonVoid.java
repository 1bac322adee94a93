package com.jalrera.library.json;

/**
 * The type of a response without data.
 */
public interface JsonVoid extends JsonInterface {
}

package com.jalrera.library.json;

/**
 * Marks a class read from and written to JSON with Gson, field by field (also how @DataField saves it).
 */
public interface JsonInterface {
}

package com.jalrera.library.state;

/**
 * A TypeHandler of a container, whose restored items can be copied into an existing container.
 */
interface ContainerHandler extends TypeHandler {
    void copy(Object dest, Object source);
}

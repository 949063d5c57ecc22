package com.zennetra.framework;

/**
 * A chip's implementation of the device functions, found by class name through
 * Utils.reflectChipInterfaceFactory; it needs a public no-argument constructor.
 */
public interface IChipInterfaceFactory {
}

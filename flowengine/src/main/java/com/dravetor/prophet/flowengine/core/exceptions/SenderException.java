/*
 * Declares a class with no fields, methods or explicit supertype.
 */
package com.dravetor.prophet.flowengine.core.exceptions;

public class SenderException {
}

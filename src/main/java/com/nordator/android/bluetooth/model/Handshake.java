/*
 * Declares an empty type with no fields or behaviour.
 */
package com.nordator.android.bluetooth.model;

public class Handshake {}

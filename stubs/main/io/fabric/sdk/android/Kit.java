/*
 * Stand-in for Fabric, which no registry serves: a kit that Fabric starts. It sends nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
